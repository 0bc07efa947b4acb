/*
 * Particle with a random lifetime from 16 to 24 and a random size from 0.1 to 0.2. Each m_5989_
 * shrinks it by 4% and sets f_107230_ to the share of its life that is left. Its f_107226_ of
 * -0.05 differs from the zero used by the sibling particles. Provider plugs this constructor into
 * BaseProvider.
 */
package cn.nornetec.client.particle.effect;

import cn.nornetec.client.particle.StarGuitarSpriteParticle;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;

/** 灵魂拖尾：缓缓上飘，缩小并淡出。 */
public class SoulTrailParticle extends StarGuitarSpriteParticle {

    protected SoulTrailParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet spriteSet) {
        super(level, x, y, z, xd, yd, zd, spriteSet);
        this.f_107225_ = this.f_107223_.m_216332_(16, 24);
        this.f_107663_ = Mth.m_216267_(this.f_107223_, 0.1F, 0.2F);
        this.f_107226_ = -0.05F;
        this.f_172258_ = 0.92F;
        this.m_108339_(spriteSet);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // life reaches 0 when f_107224_ equals f_107225_; for example, 12 of 24 gives 0.5.
        float life = 1.0F - (float) this.f_107224_ / (float) this.f_107225_;
        // The shrink compounds, so after 20 steps the size is 0.96^20 ≈ 0.44 of its start.
        this.f_107663_ *= 0.96F;
        this.f_107230_ = life;
    }

    public static class Provider extends StarGuitarSpriteParticle.BaseProvider<SoulTrailParticle> {
        public Provider(SpriteSet spriteSet) { super(spriteSet); }
        @Override
        protected SoulTrailParticle create(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new SoulTrailParticle(level, x, y, z, xd, yd, zd, this.spriteSet);
        }
    }
}
