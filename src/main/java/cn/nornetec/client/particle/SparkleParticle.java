/*
 * Twinkles with no gravity, whose brightness pulses while an overall linear fade runs over 16 to
 * 28 ticks.
 */
package cn.nornetec.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;

/** 闪光：原地忽明忽暗地闪烁，最后淡出。 */
public class SparkleParticle extends StarGuitarSpriteParticle {

    protected SparkleParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet spriteSet) {
        super(level, x, y, z, xd, yd, zd, spriteSet);
        this.f_107225_ = this.f_107223_.m_216332_(16, 28);
        this.f_107663_ = Mth.m_216267_(this.f_107223_, 0.08F, 0.16F);
        this.f_107226_ = 0.0F;
        this.f_172258_ = 0.9F;
        this.m_108339_(spriteSet);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        float life = 1.0F - (float) this.f_107224_ / (float) this.f_107225_;
        // Remaining life times a pulse of 0.6 + 0.4·sin(1.3·age). The pulse swings between 0.2 and
        // 1.0 and repeats about every 4.8 ticks. At spawn it is 0.6, so the first frame shows at
        // 60% alpha.
        this.f_107230_ = life * (0.6F + 0.4F * Mth.m_14031_(this.f_107224_ * 1.3F));
    }

    public static class Provider extends StarGuitarSpriteParticle.BaseProvider<SparkleParticle> {
        public Provider(SpriteSet spriteSet) { super(spriteSet); }
        @Override
        protected SparkleParticle create(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new SparkleParticle(level, x, y, z, xd, yd, zd, this.spriteSet);
        }
    }
}
