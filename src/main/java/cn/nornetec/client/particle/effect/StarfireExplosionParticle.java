/*
 * Particle with f_107225_ fixed at 8 and a random size from 0.3 to 0.5. Each m_5989_ grows it by
 * 8% and lowers f_107230_ linearly. Provider supplies this constructor to BaseProvider.
 */
package cn.nornetec.client.particle.effect;

import cn.nornetec.client.particle.StarGuitarSpriteParticle;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;

/** 星火爆炸：原地按帧播放爆炸贴图，逐渐放大并淡出。 */
public class StarfireExplosionParticle extends StarGuitarSpriteParticle {

    protected StarfireExplosionParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet spriteSet) {
        super(level, x, y, z, xd, yd, zd, spriteSet);
        this.f_107225_ = 8;
        this.f_107663_ = Mth.m_216267_(this.f_107223_, 0.3F, 0.5F);
        this.f_107226_ = 0.0F;
        // The xd, yd and zd given to the constructor are overwritten with zeros right after the
        // super call.
        this.m_172260_(0.0D, 0.0D, 0.0D);
        this.m_108339_(spriteSet);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Over the fixed 8 ticks, life drops by 0.125 per tick, so it is 0.5 at tick 4.
        float life = 1.0F - (float) this.f_107224_ / (float) this.f_107225_;
        // Growth compounds, so after 8 steps the size is 1.08^8 ≈ 1.85 times its start.
        this.f_107663_ *= 1.08F;
        this.f_107230_ = life;
    }

    public static class Provider extends StarGuitarSpriteParticle.BaseProvider<StarfireExplosionParticle> {
        public Provider(SpriteSet spriteSet) { super(spriteSet); }
        @Override
        protected StarfireExplosionParticle create(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new StarfireExplosionParticle(level, x, y, z, xd, yd, zd, this.spriteSet);
        }
    }
}
