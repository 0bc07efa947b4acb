// Stand-in for PlayerAnimator's KeyframeAnimationPlayer: plays a KeyframeAnimation tick by tick.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

/**
 * Only the tick counter and first-person settings are kept; PlayerAnimator's player also applies
 * keyframe transforms to body parts through get3DTransform.
 */
public class KeyframeAnimationPlayer implements IAnimation {
    private final KeyframeAnimation data;
    private int currentTick;
    private FirstPersonMode firstPersonMode = FirstPersonMode.NONE;
    private FirstPersonConfiguration firstPersonConfiguration = new FirstPersonConfiguration();

    public KeyframeAnimationPlayer(KeyframeAnimation animation) {
        this(animation, 0);
    }

    public KeyframeAnimationPlayer(KeyframeAnimation animation, int startTick) {
        this.data = animation;
        this.currentTick = startTick;
    }

    public KeyframeAnimation getData() {
        return data;
    }

    public int getTick() {
        return currentTick;
    }

    @Override
    public boolean isActive() {
        return data.isInfinite || currentTick < data.endTick;
    }

    @Override
    public void tick() {
        if (!isActive()) {
            return;
        }
        currentTick++;
        if (data.isInfinite && currentTick >= data.endTick) {
            currentTick = data.returnToTick;
        }
    }

    public KeyframeAnimationPlayer setFirstPersonMode(FirstPersonMode mode) {
        firstPersonMode = mode;
        return this;
    }

    public KeyframeAnimationPlayer setFirstPersonConfiguration(FirstPersonConfiguration configuration) {
        firstPersonConfiguration = configuration;
        return this;
    }

    @Override
    public FirstPersonMode getFirstPersonMode(float tickDelta) {
        return firstPersonMode;
    }

    @Override
    public FirstPersonConfiguration getFirstPersonConfiguration(float tickDelta) {
        return firstPersonConfiguration;
    }
}
