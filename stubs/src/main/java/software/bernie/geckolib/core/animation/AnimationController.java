// Stand-in for GeckoLib's AnimationController: runs its state handler each render and records the animation set.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected RawAnimation currentRawAnimation;
    protected boolean playing;

    /**
     * transitionTickTime is ignored here, so animations switch with no blending, unlike GeckoLib,
     * where it sets the transition length between animations.
     */
    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> stateHandler) {
        this.animatable = animatable;
        this.name = name;
        this.stateHandler = stateHandler;
    }

    public String getName() {
        return name;
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentRawAnimation;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setAnimation(RawAnimation rawAnimation) {
        currentRawAnimation = rawAnimation;
    }

    /** Runs the state handler; STOP or no animation stops the controller. */
    public void process(AnimationState<T> state) {
        state.withController(this);
        playing = stateHandler.handle(state) == PlayState.CONTINUE && currentRawAnimation != null;
        if (!playing) {
            currentRawAnimation = null;
        }
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
