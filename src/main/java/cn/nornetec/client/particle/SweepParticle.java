/*
 * Sweep particle that stays where it spawns and plays its sprite frames over a short life, drawn
 * at a fixed light value. It spawns with zero speed and its tick replaces the base tick entirely,
 * so nothing moves it.
 */
package cn.nornetec.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;

/** 横扫刀光：原地不动，按寿命逐帧播放贴图，全亮。 */
public class SweepParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    protected SweepParticle(ClientLevel level, double x, double y, double z, double quadSizeMultiplier, SpriteSet sprites) {
        super(level, x, y, z, 0.0D, 0.0D, 0.0D);
        this.sprites = sprites;
        this.f_107225_ = 4;
        // The multiplier from the provider shrinks the quad: size 1.0 at 0 and 0.5 at 1.
        this.f_107663_ = 1.0F - (float) quadSizeMultiplier * 0.5F;
        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        // Copies the current position into the previous fields on every tick because the base tick
        // is not called, so interpolation always lands on the same point.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        // The increment comes after the check. With a life of 4, the check sees 0 to 3 and picks a
        // new frame each time, then on the fifth tick sees 4 and calls m_107274_.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
        } else {
            this.m_108339_(this.sprites);
        }
    }

    @Override
    public int m_6355_(float partialTick) {
        // Returns a fixed value whatever partialTick is, which keeps the sweep at the full
        // brightness its description gives.
        return 15728880;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107432_;
    }
}
