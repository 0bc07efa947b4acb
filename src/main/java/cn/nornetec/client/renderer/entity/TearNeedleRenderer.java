/*
 * Draws the projectile as four crossed textured quads, scaled by 1.4 and aimed along its motion by
 * the same yaw-then-pitch rule as SunderingScissorsRenderer. Each quad lies at y 0 with its long
 * side on Z. Each is turned about Axis.f_252403_ by 45 degrees more than the last. Every vertex
 * uses the fixed light 15728880 instead of packedLight.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.entity.projectile.TearNeedle;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class TearNeedleRenderer extends EntityRenderer<TearNeedle> {
    private static final ResourceLocation TEX = CelestisynthEnhancementMod.prefix("textures/entity/tear_needle.png");

    public TearNeedleRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(TearNeedle tearNeedle, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        poseStack.m_85841_(1.4f, 1.4f, 1.4f);
        Vec3 motion = tearNeedle.m_20184_();
        // +Z stands in for motion too small to use, so a needle at rest keeps a fixed facing.
        if (motion.m_82556_() < 1.0E-7) motion = new Vec3(0, 0, 1);   // 防零向量
        float xRot = -((float) (Mth.m_14136_(motion.m_165924_(), motion.f_82480_) * (180F / (float)Math.PI)) - 90.0F);
        float yRot = -((float) (Mth.m_14136_(motion.f_82481_, motion.f_82479_) * (180F / (float)Math.PI)) + 90F);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yRot)); // Y 轴 yaw
        poseStack.m_252781_(Axis.f_252529_.m_252977_(xRot)); // X 轴 pitch

        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(TEX));
        // Each quad saves and restores the pose around its own rotation, so the angles do not
        // build up; the passes draw at 0, 45, 90 and 135 degrees.
        for (int i = 0; i < 4; i++) {
            poseStack.m_85836_();
            poseStack.m_252781_(Axis.f_252403_.m_252977_(i * 45.0f));
            PoseStack.Pose pose = poseStack.m_85850_();
            // The quad spans x from -0.5 to 0.5 and z from -1.5 to 1.5, so after the 1.4 scale it
            // is 1.4 wide and 4.2 long.
            vertex(vc, pose, 15728880, -0.5f, 0F, -1.5f, 0, 0);
            vertex(vc, pose, 15728880, 0.5f, 0F, -1.5f, 1, 0);
            vertex(vc, pose, 15728880, 0.5f, 0F, 1.5f, 1, 1);
            vertex(vc, pose, 15728880, -0.5f, 0F, 1.5f, 0, 1);
            poseStack.m_85849_();
        }

        poseStack.m_85849_();
        // The parent runs after the outer pose is restored, so the needle's transforms do not
        // reach it.
        super.m_7392_(tearNeedle, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, int light,
                               float x, float y, float z, float u, float v) {
        vc.m_252986_(pose.m_252922_(), x, y, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(pose.m_252943_(), 0, 1, 0)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(TearNeedle tearNeedle) {
        return TEX;
    }
}
