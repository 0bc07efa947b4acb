/*
 * Very brief sweep particle lasting 4 ticks at a constant light value. Its size is taken from the
 * x speed given at spawn rather than used as motion.
 */
package cn.nornetec.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

public class MurasamaSweepParticle extends SweepParticle {


    MurasamaSweepParticle(ClientLevel pLevel, double pX, double pY, double pZ, double pQuadSizeMultiplier, SpriteSet pSprites) {
        super(pLevel, pX, pY, pZ, 0.0, pSprites);
        this.f_107225_ = 4;
        // Size shrinks as the multiplier grows: 0 gives 2.25, 1 gives 1.75, and 4.5 gives zero.
        this.f_107663_ = 2.25F - (float)pQuadSizeMultiplier * 0.5F;
        this.m_108339_(pSprites);
    }

    public int m_6355_(float pPartialTick) {
        // Constant light value, so the sweep does not darken in unlit places.
        return 15728880;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet pSprites) {
            this.sprites = pSprites;
        }

        public Particle m_6966_(SimpleParticleType pType, ClientLevel pLevel, double pX, double pY, double pZ, double pXSpeed, double pYSpeed, double pZSpeed) {

            // The x speed slot is forwarded as the size multiplier; the y and z speeds are
            // ignored.
            return new MurasamaSweepParticle(pLevel, pX, pY, pZ, pXSpeed, this.sprites);
        }
    }
}
