/*
 * Larger, longer-lived golden variant of SweepParticle. It reuses the base tick and frame playback
 * but replaces the life, size and tint after the base constructor has set its own. The provider
 * passes xSpeed through as the size multiplier.
 */
package cn.nornetec.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

/** 碎晶巨扫：更大、更久的金色横扫刀光。 */
public class ShardGsweepParticle extends SweepParticle {

    ShardGsweepParticle(ClientLevel level, double x, double y, double z, double quadSizeMultiplier, SpriteSet sprites) {
        super(level, x, y, z, quadSizeMultiplier, sprites);
        this.f_107225_ = 7;
        // Size is 3.0 − 0.5·multiplier: 3.0 at 0 and 2.5 at 1, three times the base sweep's 1.0
        // for a zero multiplier.
        this.f_107663_ = 3.0F - (float) quadSizeMultiplier * 0.5F;
        this.m_107253_(1.0F, 0.85F, 0.4F);
        // Picks the sprite again now that f_107225_ is 7, because the base constructor chose one
        // under its own 4-tick value and frames follow the lifetime.
        this.m_108339_(sprites);
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return new ShardGsweepParticle(level, x, y, z, xSpeed, this.sprites);
        }
    }
}
