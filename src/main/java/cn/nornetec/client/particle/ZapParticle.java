/*
 * Brief sprite particle built on StarGuitarSpriteParticle. It has the shortest lifetime of these
 * variants and a small random size that stays fixed. Alpha fades linearly from full to zero over
 * its life, and motionless spawns get a light scatter through the parent.
 */
package cn.nornetec.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;

public class ZapParticle extends StarGuitarSpriteParticle {
    protected ZapParticle(ClientLevel level, double x, double y, double z,
                           double mx, double my, double mz, SpriteSet sprites) {
        super(level, x, y, z, mx, my, mz, sprites);
        // Lifetime is 8 to 14 ticks and the size is 0.10 to 0.20, with no growth afterwards.
        this.f_107225_ = f_107223_.m_216332_(8, 14);
        this.f_107663_ = Mth.m_216267_(f_107223_, 0.10F, 0.20F);
        this.f_107226_ = 0.0F;
        if (mx == 0.0D && my == 0.0D && mz == 0.0D) {
            // Scatter of strength 0.02 applies only when all three velocity components are exactly
            // zero.
            scatterMotion(0.02D);
        }
        m_108339_(sprites);
    }
    @Override
    public void m_5989_() {
        super.m_5989_();
        // Alpha is the share of life left; for example, age 3 of a 12-tick life gives 0.75.
        this.f_107230_ = 1.0F - (float) this.f_107224_ / this.f_107225_;
    }
    public static class Provider extends BaseProvider<ZapParticle> {
        public Provider(SpriteSet sprites) { super(sprites); }
        @Override
        protected ZapParticle create(ClientLevel l, double x, double y, double z, double mx, double my, double mz) {
            return new ZapParticle(l, x, y, z, mx, my, mz, spriteSet);
        }
    }
}
