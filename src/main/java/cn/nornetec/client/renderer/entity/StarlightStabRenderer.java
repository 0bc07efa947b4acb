/*
 * Draws a spinning, star-shaped wave for the projectile from three textured quads set 60 degrees
 * apart. Each quad is drawn twice: once in a translucent pass and once larger and fainter in an
 * additive glow pass over the same texture. Each frame the flight direction comes from velocity,
 * falling back to the entity's pitch and yaw and then to +Z. That direction becomes pitch and yaw,
 * and the stack is rotated to match before the blades are spun by the entity's age.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.client.EsRenderType;
import cn.nornetec.entity.projectile.StarlightStabEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class StarlightStabRenderer extends EntityRenderer<StarlightStabEntity> {
    private static final ResourceLocation STAR_WAVE = CelestisynthEnhancementMod.prefix(
            "textures/effect/star_wave.png");
    /**
     * Before WAVE_SCALE a quad is 2*2.7 by 2*1.02, so after it the wave is 2.7 wide and 1.02 tall.
     * The glow adds 22% to each half size; for example, 2.7 * 1.22 gives a half width of 3.294
     * before scaling.
     */
    private static final float WAVE_HALF_WIDTH = 2.7F;
    private static final float WAVE_HALF_HEIGHT = 1.02F;
    private static final float WAVE_SCALE = 0.5F;
    private static final float WAVE_RED = 0.45F;
    private static final float WAVE_GREEN = 0.75F;
    private static final float WAVE_BLUE = 1.0F;
    private static final float WAVE_ALPHA = 0.85F;
    private static final float GLOW_SCALE = 1.22F;
    private static final float GLOW_RED = 0.6F;
    private static final float GLOW_GREEN = 0.85F;
    private static final float GLOW_BLUE = 1.0F;
    private static final float GLOW_ALPHA = 0.3F;
    /**
     * At 6 degrees per tick, one full turn takes 60 ticks.
     */
    private static final float SPIN_DEGREES_PER_TICK = 6.0F;

    public StarlightStabRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(StarlightStabEntity entity) {
        return STAR_WAVE;
    }

    @Override
    public void m_7392_(StarlightStabEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight) {
        Vec3 dir = entity.m_20184_();
        // A squared length under 1.0E-7 counts as no motion. The second check covers a direction
        // from pitch and yaw that is still near zero, so the normalization below never gets a
        // near-zero vector.
        if (dir.m_82556_() < 1.0E-7D) {
            dir = Vec3.m_82498_(entity.m_146909_(), entity.m_146908_());
        }
        if (dir.m_82556_() < 1.0E-7D) {
            dir = new Vec3(0.0D, 0.0D, 1.0D);
        }

        Vec3 unit = dir.m_82541_();
        // 57.29577951308232 is 180/π, which converts radians to degrees. A unit direction of
        // (0,0,1) gives pitch 0 and yaw 0. A unit direction of (1,0,0) gives yaw -90, so the first
        // rotation below turns by +90.
        float pitch = (float) (Math.atan2(-unit.f_82480_, Math.sqrt(unit.f_82479_ * unit.f_82479_ + unit.f_82481_ * unit.f_82481_)) * 57.29577951308232D);
        float yaw = (float) (Math.atan2(-unit.f_82479_, unit.f_82481_) * 57.29577951308232D);
        float spin = (entity.f_19797_ + partialTick) * SPIN_DEGREES_PER_TICK;

        VertexConsumer waveBuffer = bufferSource.m_6299_(EsRenderType.m_234338_(STAR_WAVE));
        VertexConsumer glowBuffer = bufferSource.m_6299_(EsRenderType.entityTranslucentAdditiveGlow(STAR_WAVE));

        poseStack.m_85836_();
        // The rotations apply in this order: yaw, pitch, the spin about Axis.f_252403_, then a
        // fixed 270 degrees about the yaw axis. The uniform scale comes last.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(spin));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(270.0F));
        poseStack.m_85841_(WAVE_SCALE, WAVE_SCALE, WAVE_SCALE);

        // Rotations build up from one pass to the next, so the blades sit at 0, 60 and 120
        // degrees. The matrix is read again on each pass because the top of the stack changes
        // after every rotation.
        for (int blade = 0; blade < 3; blade++) {
            Matrix4f matrix = poseStack.m_85850_().m_252922_();
            addQuad(waveBuffer, matrix, WAVE_HALF_WIDTH, WAVE_HALF_HEIGHT,
                    WAVE_RED, WAVE_GREEN, WAVE_BLUE, WAVE_ALPHA);
            addQuad(glowBuffer, matrix, WAVE_HALF_WIDTH * GLOW_SCALE, WAVE_HALF_HEIGHT * GLOW_SCALE,
                    GLOW_RED, GLOW_GREEN, GLOW_BLUE, GLOW_ALPHA);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(60.0F));
        }

        poseStack.m_85849_();
        // The parent is called after the pose is restored, so it sees the stack as it was passed
        // in.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private static void addQuad(VertexConsumer consumer, Matrix4f matrix, float halfWidth, float halfHeight,
                                float red, float green, float blue, float alpha) {
        // v is 1 on the bottom edge and 0 on the top edge, and u runs from 0 on the left to 1 on
        // the right.
        vertex(consumer, matrix, -halfWidth, -halfHeight, 0.0F, 0.0F, 1.0F, red, green, blue, alpha);
        vertex(consumer, matrix, halfWidth, -halfHeight, 0.0F, 1.0F, 1.0F, red, green, blue, alpha);
        vertex(consumer, matrix, halfWidth, halfHeight, 0.0F, 1.0F, 0.0F, red, green, blue, alpha);
        vertex(consumer, matrix, -halfWidth, halfHeight, 0.0F, 0.0F, 0.0F, red, green, blue, alpha);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float z,
                               float u, float v, float red, float green, float blue, float alpha) {
        // Colour is given as floats, and the light is the fixed 15728880 whatever packedLight
        // holds. The normal is a raw (0,1,0) that does not go through the pose's normal matrix.
        consumer.m_252986_(matrix, x, y, z)
                .m_85950_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_5601_(0.0F, 1.0F, 0.0F)
                .m_5752_();
    }
}
