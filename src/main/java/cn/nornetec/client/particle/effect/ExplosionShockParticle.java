/*
 * Shock streak built on FadingGlowParticle. It takes its colours, size and drag from
 * ExplosionShockParticleOptions, and it picks its launch direction here from random draws instead
 * of from the spawn speeds. Every streak leaves at the same speed from the options.
 */
package cn.nornetec.client.particle.effect;

import cn.nornetec.client.particle.ExplosionShockParticleOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;

/** 冲击线：以 speed 向随机方向飞出、每 tick 速度乘 drag 的光点，颜色由 fromColor 渐变到 toColor 并淡出，全亮。 */
public class ExplosionShockParticle extends FadingGlowParticle {
    protected ExplosionShockParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
            ExplosionShockParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z, sprites, options.fromColor(), options.toColor());
        this.f_107225_ = this.f_107223_.m_216332_(6, 10);
        this.f_107663_ = options.scale();
        // Drag becomes the per-tick speed multiplier. With BLAST's speed 0.06 and drag 0.5 the
        // speed runs 0.06, 0.03, 0.015 and so on, so the streak travels at most about 0.12 in all.
        this.f_172258_ = options.drag();
        double theta = this.f_107223_.m_188500_() * Math.PI * 2.0D;
        double dy = this.f_107223_.m_188500_() * 2.0D - 1.0D;
        // With dy in −1..1, horizontal = sqrt(1 − dy²) makes (cos θ·h, dy, sin θ·h) a unit vector,
        // so each streak starts at exactly options.speed whatever its direction; for example, dy =
        // 0.6 gives h = 0.8.
        double horizontal = Math.sqrt(1.0D - dy * dy);
        this.m_172260_(Math.cos(theta) * horizontal * options.speed(), dy * options.speed(),
                Math.sin(theta) * horizontal * options.speed());
        this.m_108339_(sprites);
    }

    public static class Provider implements ParticleProvider<ExplosionShockParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(ExplosionShockParticleOptions options, ClientLevel level, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return new ExplosionShockParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, options, this.sprites);
        }
    }
}
