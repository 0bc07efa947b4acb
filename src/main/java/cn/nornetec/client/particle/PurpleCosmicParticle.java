/*
 * A sprite particle that picks f_107225_ from 16 to 30 and f_107663_ from 0.20 to 0.35. When
 * spawned with no velocity it gets random motion of up to 0.03 per axis. Each m_5989_ call grows
 * f_107663_ and lowers f_107230_.
 */
package cn.nornetec.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;

public class PurpleCosmicParticle extends StarGuitarSpriteParticle {
    protected PurpleCosmicParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet spriteSet) {
        super(level, x, y, z, xd, yd, zd, spriteSet);
        this.f_107225_ = this.f_107223_.m_216332_(16, 30);
        this.f_107663_ = Mth.m_216267_(this.f_107223_, 0.20F, 0.35F);
        this.f_107226_ = 0.0F;
        // Scattering happens only when all three components are exactly zero, so any given
        // velocity is kept as passed.
        if (xd == 0.0 && yd == 0.0 && zd == 0.0) {
            this.scatterMotion(0.03);
        }
        this.m_108339_(spriteSet);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Compounds by 1.5% per call, so 20 calls multiply it by about 1.35.
        this.f_107663_ *= 1.015F;
        // Falls linearly from 0.90 as f_107224_ nears f_107225_; at the halfway point it is 0.45.
        this.f_107230_ = 0.90F - 0.90F * (float)this.f_107224_ / (float)this.f_107225_;
    }

    public static class Provider extends StarGuitarSpriteParticle.BaseProvider<PurpleCosmicParticle> {
        public Provider(SpriteSet spriteSet) {
            super(spriteSet);
        }

        @Override
        protected PurpleCosmicParticle create(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new PurpleCosmicParticle(level, x, y, z, xd, yd, zd, this.spriteSet);
        }
    }
}
