/*
 * Short-lived fragment particle built on the base sprite particle. It sets a random lifetime
 * between 10 and 16 ticks and a size between 0.2 and 0.4, turns off gravity, and fades out
 * linearly over its life.
 */
package cn.nornetec.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;

public class MurasamaParticle extends StarGuitarSpriteParticle {

    protected MurasamaParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet spriteSet) {
        super(level, x, y, z, xd, yd, zd, spriteSet);
        this.f_107225_ = this.f_107223_.m_216332_(10, 16); // 寿命短一点
        this.f_107663_ = Mth.m_216267_(this.f_107223_, 0.2F, 0.4F); // 散落的小块
        this.f_107226_ = 0.0F;
        this.m_108339_(spriteSet);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // The fourth colour channel falls from 1 toward 0 with age; with a lifetime of 10, age 5
        // gives 0.5.
        this.f_107230_ = 1.0F - (float)this.f_107224_ / (float)this.f_107225_;
    }

    public static class Provider extends StarGuitarSpriteParticle.BaseProvider<MurasamaParticle> {
        public Provider(SpriteSet spriteSet) { super(spriteSet); }
        @Override
        protected MurasamaParticle create(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            // Builds a new fragment at the requested position and velocity with the provider's
            // sprite set.
            return new MurasamaParticle(level, x, y, z, xd, yd, zd, this.spriteSet);
        }
    }
}
