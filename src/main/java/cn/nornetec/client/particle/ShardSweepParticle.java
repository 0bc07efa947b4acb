/*
 * Pale cyan variant of SweepParticle that keeps the base tick and frame playback and changes only
 * the life (to 5 ticks), the size and the tint. The provider uses xSpeed as the size multiplier,
 * so callers pass the size in the first speed argument.
 */
package cn.nornetec.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

/** 碎晶横扫：淡青色的横扫刀光。 */
public class ShardSweepParticle extends SweepParticle {

    ShardSweepParticle(ClientLevel level, double x, double y, double z, double quadSizeMultiplier, SpriteSet sprites) {
        super(level, x, y, z, quadSizeMultiplier, sprites);
        this.f_107225_ = 5;
        // Size is 2.0 − 0.5·multiplier: 2.0 at 0 and 1.5 at 1.
        this.f_107663_ = 2.0F - (float) quadSizeMultiplier * 0.5F;
        this.m_107253_(0.7F, 0.95F, 1.0F);
        // Picks the frame again after f_107225_ changes from the base 4 to 5, because the frame
        // choice follows the lifetime.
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
            return new ShardSweepParticle(level, x, y, z, xSpeed, this.sprites);
        }
    }
}
