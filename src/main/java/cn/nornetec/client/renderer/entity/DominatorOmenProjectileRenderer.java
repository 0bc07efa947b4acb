/*
 * Draws the projectile as one camera-facing textured square half a block wide, with fixed
 * lighting. The pose is pushed, scaled, turned to the camera's orientation and popped before the
 * base renderer runs, so the base render sees the untouched pose. A helper writes each corner with
 * white full-alpha colour, no overlay and an upward normal.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.entity.projectile.DominatorOmenProjectile;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class DominatorOmenProjectileRenderer extends EntityRenderer<DominatorOmenProjectile> {
    private static final ResourceLocation TEXTURE_LOCATION =
            CelestisynthEnhancementMod.prefix("textures/entity/dominator_omen_projectile.png");
    private static final RenderType RENDER_TYPE = RenderType.m_110458_(TEXTURE_LOCATION);

    public DominatorOmenProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(DominatorOmenProjectile entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        float scale = 0.5F;
        poseStack.m_85841_(scale, scale, scale);
        // Turning by the camera orientation keeps the quad, which lies in the XY plane, facing the
        // viewer.
        poseStack.m_252781_(this.f_114476_.m_253208_());
        PoseStack.Pose pose = poseStack.m_85850_();
        VertexConsumer vertexConsumer = buffer.m_6299_(RENDER_TYPE);
        // The constant light value replaces packedLight, so world light does not dim the quad;
        // these corners map v = 0 to the lower edge, the reverse of the phantom renderer.
        vertex(vertexConsumer, pose, 15728880, -0.5F, -0.5F, 0.0F, 0.0F);
        vertex(vertexConsumer, pose, 15728880, 0.5F, -0.5F, 1.0F, 0.0F);
        vertex(vertexConsumer, pose, 15728880, 0.5F, 0.5F, 1.0F, 1.0F);
        vertex(vertexConsumer, pose, 15728880, -0.5F, 0.5F, 0.0F, 1.0F);
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, int packedLight, float x, float y, float u, float v) {
        // The normal goes through the pose's normal matrix so it follows the camera rotation
        // applied above.
        consumer.m_252986_(pose.m_252922_(), x, y, 0.0F)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(DominatorOmenProjectile entity) {
        return TEXTURE_LOCATION;
    }
}
