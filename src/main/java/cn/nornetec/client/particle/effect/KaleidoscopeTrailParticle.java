/*
 * Short-lived particle whose hue steps around the colour wheel on every m_5989_. Its size shrinks
 * by a fixed factor each step and f_107230_ falls linearly toward 0. It is created through
 * StarGuitarSpriteParticle.BaseProvider, whose create hook Provider fills in with this
 * constructor.
 */
package cn.nornetec.client.particle.effect;

import cn.nornetec.client.particle.StarGuitarSpriteParticle;

import java.awt.Color;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;

/** 万花筒鞭梢光：颜色随时间在色环上轮转，缩小并淡出。 */
public class KaleidoscopeTrailParticle extends StarGuitarSpriteParticle {

    protected KaleidoscopeTrailParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet spriteSet) {
        super(level, x, y, z, xd, yd, zd, spriteSet);
        // f_107225_ is drawn through f_107223_ with bounds 8 and 14, so each particle gets its own
        // lifetime.
        this.f_107225_ = this.f_107223_.m_216332_(8, 14);
        this.f_107663_ = Mth.m_216267_(this.f_107223_, 0.15F, 0.25F);
        this.f_107226_ = 0.0F;
        this.f_172258_ = 0.8F;
        this.m_108339_(spriteSet);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        float life = 1.0F - (float) this.f_107224_ / (float) this.f_107225_;
        // Hue is f_107224_ × 0.08, and HSBtoRGB uses only the fractional part, so the colour cycle
        // repeats every 12.5 ticks; for example, tick 5 gives hue 0.4.
        int rgb = Color.HSBtoRGB(this.f_107224_ * 0.08F, 0.7F, 1.0F);
        // Unpacks the packed 0xRRGGBB int into three channels from 0 to 1, so a red byte of 255
        // gives 1.0.
        this.m_107253_((rgb >> 16 & 0xFF) / 255.0F, (rgb >> 8 & 0xFF) / 255.0F, (rgb & 0xFF) / 255.0F);
        // The shrink compounds, so after 10 steps the size is 0.93^10 ≈ 0.48 of its start.
        this.f_107663_ *= 0.93F;
        this.f_107230_ = life;
    }

    public static class Provider extends StarGuitarSpriteParticle.BaseProvider<KaleidoscopeTrailParticle> {
        public Provider(SpriteSet spriteSet) { super(spriteSet); }
        @Override
        protected KaleidoscopeTrailParticle create(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new KaleidoscopeTrailParticle(level, x, y, z, xd, yd, zd, this.spriteSet);
        }
    }
}
