/*
 * Draws a flat square particle lying in the horizontal plane at its position, growing over its
 * life. The constructor copies the radius, the getLifetime value and the colour from
 * BlastwaveParticleOptions. m_5902_ turns the age-to-lifetime ratio into a radius, and m_5989_
 * recomputes f_107230_ as 1 minus that ratio each tick. m_5744_ emits the square twice, once in
 * each winding order, around the interpolated position. Provider builds an instance from the
 * options and passes the speeds to m_172260_.
 */
package cn.nornetec.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** 冲击波：平躺在地面上的一圈光环，在寿命内从零扩到 scale 半径并淡出，正反两面可见，全亮。 */
public class BlastwaveParticle extends TextureSheetParticle {
    /**
     * Multiplier applied in m_5902_ to the age-to-lifetime ratio; it is read once from the options
     * in the constructor.
     */
    private final float maxRadius;

    protected BlastwaveParticle(ClientLevel level, double x, double y, double z, BlastwaveParticleOptions options,
                                SpriteSet sprites) {
        super(level, x, y, z);
        this.maxRadius = options.m_175813_();
        // f_107225_ is the divisor in both m_5902_ and m_5989_. Both divisions are in float, so a
        // lifetime of 0 yields an infinite or NaN result instead of throwing.
        this.f_107225_ = options.getLifetime();
        this.f_107226_ = 0.0F;
        this.m_107253_(options.m_252837_().x(), options.m_252837_().y(), options.m_252837_().z());
        this.m_108339_(sprites);
    }

    @Override
    public float m_5902_(float partialTick) {
        // Uses the age plus partialTick. With f_107224_ at 5, partialTick 0.5 and f_107225_ 11,
        // the ratio is 5.5 / 11 = 0.5 before it goes through Mth.m_14036_ with bounds 0 and 1; the
        // result is then multiplied by maxRadius.
        return this.maxRadius * Mth.m_14036_((this.f_107224_ + partialTick) / this.f_107225_, 0.0F, 1.0F);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Computed from f_107224_ after super.m_5989_ returns. For example, age 5 of lifetime 20
        // gives 1 - 5/20 = 0.75.
        this.f_107230_ = 1.0F - (float) this.f_107224_ / (float) this.f_107225_;
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 cameraPos = camera.m_90583_();
        // Each coordinate is interpolated by partialTick between a pair of stored values and then
        // made relative to the camera position, which is the space the vertices are written in.
        float x = (float) (Mth.m_14139_(partialTick, this.f_107209_, this.f_107212_) - cameraPos.m_7096_());
        float y = (float) (Mth.m_14139_(partialTick, this.f_107210_, this.f_107213_) - cameraPos.m_7098_());
        float z = (float) (Mth.m_14139_(partialTick, this.f_107211_, this.f_107214_) - cameraPos.m_7094_());
        // The same radius from m_5902_ is used for all four corners, so one side of the square is
        // 2r.
        float r = this.m_5902_(partialTick);
        float u0 = this.m_5970_();
        float u1 = this.m_5952_();
        float v0 = this.m_5951_();
        float v1 = this.m_5950_();
        int light = this.m_6355_(partialTick);
        // Each row holds an X offset, a Z offset, and that corner's U and V. All corners share the
        // particle's Y, which keeps the quad flat.
        float[][] corners = {{-r, -r, u0, v0}, {-r, r, u0, v1}, {r, r, u1, v1}, {r, -r, u1, v0}};
        for (int i = 0; i < 4; i++) {
            vertex(buffer, x + corners[i][0], y, z + corners[i][1], corners[i][2], corners[i][3], light);
        }
        // Emitting the same four corners in reverse gives a second quad with the opposite winding,
        // so the face points the other way as well.
        for (int i = 3; i >= 0; i--) {
            vertex(buffer, x + corners[i][0], y, z + corners[i][1], corners[i][2], corners[i][3], light);
        }
    }

    private void vertex(VertexConsumer buffer, float x, float y, float z, float u, float v, int light) {
        // Colour comes from the three colour fields plus f_107230_, which m_5989_ recomputes each
        // tick.
        buffer.m_5483_(x, y, z).m_7421_(u, v)
                .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_85969_(light).m_5752_();
    }

    @Override
    protected int m_6355_(float partialTick) {
        // Returns a fixed value whatever partialTick is; m_5744_ writes that value on every
        // vertex.
        return 15728880;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static class Provider implements ParticleProvider<BlastwaveParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(BlastwaveParticleOptions options, ClientLevel level, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            BlastwaveParticle particle = new BlastwaveParticle(level, x, y, z, options, this.sprites);
            // The spawn speeds are applied after construction, so the constructor itself sets
            // none.
            particle.m_172260_(xSpeed, ySpeed, zSpeed);
            return particle;
        }
    }
}
