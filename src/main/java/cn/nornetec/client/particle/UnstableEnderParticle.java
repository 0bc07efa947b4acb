/*
 * Client particle that takes one random sprite from its set when created and is tinted from a
 * single random brightness. Every tick it moves by a small random jitter on top of the parent's
 * normal update. The nested provider builds one for each spawn, passing along the shared sprite
 * set and the starting velocity.
 */
package cn.nornetec.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class UnstableEnderParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    public UnstableEnderParticle(ClientLevel level, double x, double y, double z, SpriteSet spriteSet, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        this.f_172258_ = 0.77f;
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;

        // Size starts between 0.03 and 0.045, and the scale call below multiplies it by 2.25,
        // giving about 0.0675 to 0.101.
        this.f_107663_ = 0.1F * (this.f_107223_.m_188501_() * 0.15F + 0.3F);

        this.m_6569_(2.25F);

        // Math.random() stays below 1, so the cast adds 0 to 24, for a lifetime of 5 to 29 ticks.
        this.f_107225_ = 5 + (int) (Math.random() * 25);
        this.sprites = spriteSet;
        this.f_107226_ = 0.0F;

        // Sprite choice reads the sprites field, so it has to come after that field is assigned.
        this.randomlyAnimate();

        // Brightness falls in 0.4..1.0 and the three channels take 0.9, 0.3 and 1.0 of it; for
        // example, 0.5 gives 0.45, 0.15 and 0.5.
        float grayscale = this.f_107223_.m_188501_() * 0.6F + 0.4F;

        this.f_107227_ = grayscale * 0.9F;
        this.f_107228_ = grayscale * 0.3F;
        this.f_107229_ = grayscale;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Each axis gets an offset of up to 0.02 in either direction. It is applied after the
        // parent tick, and the particle is placed directly at the new position.
        float xj = this.f_107223_.m_188501_() / 50.0F * ((this.f_107223_.m_188499_()) ? 1 : -1);
        float yj = this.f_107223_.m_188501_() / 50.0F * ((this.f_107223_.m_188499_()) ? 1 : -1);
        float zj = this.f_107223_.m_188501_() / 50.0F * ((this.f_107223_.m_188499_()) ? 1 : -1);
        this.m_107264_(this.f_107212_ + xj, this.f_107213_ + yj, this.f_107214_ + zj);
    }

    private void randomlyAnimate() {
        this.m_108337_(this.sprites.m_213979_(this.f_107223_));
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107430_;
    }

    /**
     * Holds the sprite set handed over at registration, and every particle it creates shares it.
     */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet spriteSet) {
            this.sprites = spriteSet;
        }

        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new UnstableEnderParticle(level, x, y, z, this.sprites, xd, yd, zd);
        }
    }
}
