// Stand-in for PlayerAnimator's ModifierLayer: one animation plus the modifiers (fades, adjustments) over it.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractModifier;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private final List<AbstractModifier> modifiers = new ArrayList<>();
    @Nullable
    private T animation;

    @Nullable
    public T getAnimation() {
        return animation;
    }

    public void setAnimation(@Nullable T animation) {
        this.animation = animation;
        // Points every modifier straight at the animation; in the library each modifier wraps the
        // next and only the last wraps the animation.
        modifiers.forEach(modifier -> modifier.setAnim(animation));
    }

    /** Switches to a new animation, fading it in (from nothing too when fadeFromNothing). */
    public void replaceAnimationWithFade(AbstractFadeModifier fadeModifier, @Nullable T newAnimation,
                                         boolean fadeFromNothing) {
        if (fadeFromNothing || animation != null && animation.isActive()) {
            addModifierLast(fadeModifier);
        }
        setAnimation(newAnimation);
    }

    public void addModifier(AbstractModifier modifier, int index) {
        modifier.setAnim(animation);
        modifiers.add(index, modifier);
    }

    public void addModifierLast(AbstractModifier modifier) {
        addModifier(modifier, modifiers.size());
    }

    @Override
    public boolean isActive() {
        return animation != null && animation.isActive();
    }

    @Override
    public void tick() {
        modifiers.forEach(AbstractModifier::tick);
        modifiers.removeIf(modifier -> modifier instanceof AbstractFadeModifier fade && fade.isFinished());
        if (animation != null) {
            animation.tick();
        }
    }

    @Override
    public FirstPersonMode getFirstPersonMode(float tickDelta) {
        return animation != null ? animation.getFirstPersonMode(tickDelta) : IAnimation.super.getFirstPersonMode(tickDelta);
    }
}
