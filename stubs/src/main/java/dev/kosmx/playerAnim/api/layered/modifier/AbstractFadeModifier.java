// Stand-in for PlayerAnimator's AbstractFadeModifier: blends an animation in over a number of ticks.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.core.util.Ease;

public abstract class AbstractFadeModifier extends AbstractModifier {
    protected final int length;
    protected int time;

    protected AbstractFadeModifier(int length) {
        this.length = length;
    }

    public static AbstractFadeModifier standardFadeIn(int length, Ease ease) {
        return new AbstractFadeModifier(length) {
            @Override
            protected float getAlpha(float progress) {
                return ease.invoke(progress);
            }
        };
    }

    protected abstract float getAlpha(float progress);

    /** Current blend weight of the new animation, 0..1. */
    public float getAlpha() {
        return length <= 0 ? 1 : getAlpha(Math.min(1f, (float) time / length));
    }

    public boolean isFinished() {
        return time >= length;
    }

    @Override
    public void tick() {
        if (!isFinished()) {
            time++;
        }
    }
}
