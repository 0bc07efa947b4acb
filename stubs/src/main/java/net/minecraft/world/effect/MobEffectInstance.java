// Stand-in for Minecraft's MobEffectInstance: an effect with duration, amplifier and flags, counting down each tick.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;
    public static final int f_267414_ = INFINITE_DURATION;

    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }

    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }

    public MobEffectInstance(MobEffect effect) { this(effect, 0); }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public MobEffect getEffect() { return effect; }
    public MobEffect m_19544_() { return getEffect(); }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public int m_19564_() { return getAmplifier(); }
    public boolean isAmbient() { return ambient; }
    public boolean isVisible() { return visible; }
    public boolean showIcon() { return showIcon; }
    public boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }
    public String getDescriptionId() { return effect.getDescriptionId(); }

    /** Takes over a stronger or longer instance of the same effect; answers whether anything changed. */
    public boolean update(MobEffectInstance other) {
        // A stronger but shorter effect simply replaces this one here; vanilla keeps the longer,
        // weaker one as a hidden effect and restores it when the stronger one runs out.
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && (other.isInfiniteDuration() || (!isInfiniteDuration() && other.duration > duration))) {
            duration = other.duration;
            changed = true;
        }
        if (other.ambient != ambient || other.visible != visible || other.showIcon != showIcon) {
            ambient = other.ambient;
            visible = other.visible;
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    /** Applies the effect's tick when due and counts down; answers whether the effect is still running. */
    public boolean tick(LivingEntity entity, Runnable onUpdate) {
        // onUpdate is never run here; vanilla runs it when a hidden effect takes over.
        if (!hasRemainingDuration()) return false;
        if (effect.isDurationEffectTick(isInfiniteDuration() ? 1 : duration, amplifier)) {
            effect.applyEffectTick(entity, amplifier);
        }
        if (!isInfiniteDuration()) duration--;
        return hasRemainingDuration();
    }

    private boolean hasRemainingDuration() { return isInfiniteDuration() || duration > 0; }

    /**
     * Orders by amplifier, highest first, then by shorter duration, unlike vanilla, which compares
     * ambient, infinite duration, duration and colour.
     */
    @Override
    public int compareTo(MobEffectInstance other) {
        return Integer.compare(other.amplifier, amplifier) != 0 ? Integer.compare(other.amplifier, amplifier) : Integer.compare(duration, other.duration);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MobEffectInstance m && m.effect == effect && m.duration == duration && m.amplifier == amplifier
                && m.ambient == ambient && m.visible == visible && m.showIcon == showIcon;
    }

    @Override
    public int hashCode() { return 31 * (31 * effect.hashCode() + duration) + amplifier; }

    @Override
    public String toString() { return getDescriptionId() + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
