// Stand-in for Minecraft's ArrowRenderer: an arrow drawn as crossed quads along its flight rotation.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.projectile.AbstractArrow;

import org.joml.Quaternionf;

public abstract class ArrowRenderer<T extends AbstractArrow> extends EntityRenderer<T> {
    public ArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        // Takes the current yaw and pitch, where Minecraft interpolates both with partialTick,
        // adds the shake tilt and a 45° roll, and also draws the end quads; this stub does none of
        // that.
        poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(entity.m_146908_() - 90.0F)));
        poseStack.mulPose(new Quaternionf().rotationZ((float) Math.toRadians(entity.m_146909_())));
        poseStack.scale(0.05625F, 0.05625F, 0.05625F);
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(m_5478_(entity)));
        PoseStack.Pose pose = poseStack.last();
        for (int i = 0; i < 4; i++) {
            poseStack.mulPose(new Quaternionf().rotationX((float) Math.PI / 2.0F));
            vertex(consumer, pose, -8, -2, 0.0F, 0.15625F, packedLight);
            vertex(consumer, pose, 8, -2, 0.5F, 0.15625F, packedLight);
            vertex(consumer, pose, 8, 2, 0.5F, 0.3125F, packedLight);
            vertex(consumer, pose, -8, 2, 0.0F, 0.3125F, packedLight);
        }
        poseStack.popPose();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, int x, int y, float u, float v, int light) {
        consumer.m_252986_(pose.pose(), x, y, 0.0F).m_6122_(255, 255, 255, 255).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(pose.normal(), 0.0F, 0.0F, 1.0F).m_5752_();
    }
}
