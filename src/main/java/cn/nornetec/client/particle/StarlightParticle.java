/*
 * A particle that keeps one fixed sprite, tinted with one of three palette colours pulled toward
 * white, and spins and shrinks over its life. The constructor draws a size from sizeScale,
 * f_107225_ from 30 up, a starting angle and a spin rate. Each m_5989_ call advances the angle by
 * spinSpeed and scales f_107663_ and f_107230_ by the fraction of f_107225_ that is left.
 */
package cn.nornetec.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;

public class StarlightParticle extends StarGuitarSpriteParticle {
    private static final float[][] PALETTE = {
            {1.0F, 0.55F, 0.76F},
            {0.56F, 0.76F, 1.0F},
            {1.0F, 0.87F, 0.54F}
    };
    private final float baseSize;
    private final float spinSpeed;

    protected StarlightParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet spriteSet, float sizeScale) {
        super(level, x, y, z, xd, yd, zd, spriteSet);
        this.f_107219_ = false;
        this.f_107226_ = 0.0F;
        this.f_172258_ = 0.90F;
        float[] color = PALETTE[this.f_107223_.m_188503_(PALETTE.length)];
        this.m_107253_(whiten(color[0]), whiten(color[1]), whiten(color[2]));
        // For a draw between 0 and 1, the size lies between 0.75 and 1.25 times sizeScale, or 0.41
        // to 0.69 for the Provider's 0.55.
        this.baseSize = sizeScale * (0.75F + this.f_107223_.m_188501_() * 0.5F);
        this.f_107663_ = this.baseSize;
        this.f_107225_ = 30 + this.f_107223_.m_188503_(15);
        this.f_107231_ = this.f_107223_.m_188501_() * ((float)Math.PI * 2F);
        // Starts both angle fields equal, so the first frame shows no jump.
        this.f_107204_ = this.f_107231_;
        // Centring the draw on zero lets the spin go either way, up to 0.175 per call for draws in
        // 0 to 1.
        this.spinSpeed = (this.f_107223_.m_188501_() - 0.5F) * 0.35F;
        this.animateByAge = false;
        // Chosen once; animateByAge is false, so the base m_5989_ never swaps it.
        this.m_108337_(spriteSet.m_5819_(0, 1));
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Saves the angle before advancing it, so the two fields hold the previous and current
        // values.
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += this.spinSpeed;
        // The clamp keeps size and f_107230_ from going negative if f_107224_ passes f_107225_.
        float lifeRatio = Mth.m_14036_((float)this.f_107224_ / (float)this.f_107225_, 0.0F, 1.0F);
        this.f_107663_ = this.baseSize * (1.0F - lifeRatio);
        // At a ratio of 0.5 the size is half of baseSize and this is 0.5.
        this.f_107230_ = 1.0F - lifeRatio;
    }

    // Blends a color channel most of the way towards white
    private static float whiten(float channel) {
        // For example, 0.55 becomes 0.55 + 0.45 × 0.68 = 0.856.
        return channel + (1.0F - channel) * 0.68F;
    }

    public static class Provider extends StarGuitarSpriteParticle.BaseProvider<StarlightParticle> {
        public Provider(SpriteSet spriteSet) {
            super(spriteSet);
        }

        @Override
        protected StarlightParticle create(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new StarlightParticle(level, x, y, z, xd, yd, zd, this.spriteSet, 0.55F);
        }
    }
}
