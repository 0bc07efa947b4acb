/*
 * Base for sprite particles whose colour moves from fromColor to toColor over their life. The
 * constructor applies fromColor and sets f_107226_ to zero. Each m_5989_ call runs the superclass
 * step first, then reselects the sprite from sprites, and then recomputes the colour and f_107230_
 * from t, which is f_107224_ divided by f_107225_. For example, 3 of 12 gives t 0.25: the colour
 * is a quarter of the way to toColor and f_107230_ is 0.75.
 */
package cn.nornetec.client.particle.effect;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

/** 全亮、逐帧播放贴图的粒子：颜色由 fromColor 渐变到 toColor 并淡出，不受重力。 */
public abstract class FadingGlowParticle extends TextureSheetParticle {
    protected final SpriteSet sprites;
    /**
     * Colour endpoints are held as RGB in x, y and z. The passed vectors are kept by reference, so
     * a later change to them shows in the next m_5989_.
     */
    private final Vector3f fromColor;
    private final Vector3f toColor;

    protected FadingGlowParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites,
            Vector3f fromColor, Vector3f toColor) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.fromColor = fromColor;
        this.toColor = toColor;
        this.f_107226_ = 0.0F;
        // Applies the colour at once so the particle already has fromColor before its first
        // m_5989_.
        this.m_107253_(fromColor.x(), fromColor.y(), fromColor.z());
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        this.m_108339_(this.sprites);
        // Both operands are cast to float because integer division would give 0 until the last
        // step.
        float t = (float) this.f_107224_ / (float) this.f_107225_;
        this.m_107253_(Mth.m_14179_(t, fromColor.x(), toColor.x()), Mth.m_14179_(t, fromColor.y(), toColor.y()),
                Mth.m_14179_(t, fromColor.z(), toColor.z()));
        this.f_107230_ = 1.0F - t;
    }

    @Override
    protected int m_6355_(float partialTick) {
        // Returns the same constant 15728880 for every partialTick.
        return 15728880;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }
}
