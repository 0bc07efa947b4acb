/*
 * Explosion burst built on FadingGlowParticle, which receives the colour pair from
 * ESExplosionParticleOptions. This class only sets a random life of 10 to 14 ticks, a size twice
 * the options' scale and a slow drift. The provider forwards the spawn speeds and the options
 * unchanged.
 */
package cn.nornetec.client.particle.effect;

import cn.nornetec.client.particle.ESExplosionParticleOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;

/** 爆炸：原地逐帧播放的爆炸贴图，颜色由 fromColor 渐变到 toColor 并淡出，全亮。 */
public class ESExplosionParticle extends FadingGlowParticle {
    protected ESExplosionParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
            ESExplosionParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z, sprites, options.fromColor(), options.toColor());
        this.f_107225_ = this.f_107223_.m_216332_(10, 14);
        // Doubles the scale, so an options scale of 0.5 draws at size 1.0.
        this.f_107663_ = options.scale() * 2.0F;
        // Spawn speeds are cut to a tenth, so a speed of 1 moves 0.1 per tick and the burst stays
        // near where it spawned.
        this.m_172260_(xd * 0.1D, yd * 0.1D, zd * 0.1D);
        this.m_108339_(sprites);
    }

    public static class Provider implements ParticleProvider<ESExplosionParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(ESExplosionParticleOptions options, ClientLevel level, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return new ESExplosionParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, options, this.sprites);
        }
    }
}
