/*
 * Draws an ice spike as two crossed flat quads along its velocity. The render method turns the
 * motion vector into yaw and pitch, and renderCrossed turns the pose and emits both quads.
 * renderCrossed is package-visible because ThrownShatteredBladeRenderer reuses it with angles
 * taken from the entity's rotation.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.entity.projectile.IceSpike;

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

/** 冰刺：沿飞行方向的两张交叉冰锥贴图。 */
public class IceSpikeRenderer extends EntityRenderer<IceSpike> {
    private static final ResourceLocation TEXTURE = CelestisynthEnhancementMod.prefix("textures/entity/ice_spike.png");

    public IceSpikeRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(IceSpike entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        Vec3 motion = entity.m_20184_();
        // Near-zero motion would give no usable direction, so a spike at rest is drawn as if it
        // were falling straight down.
        if (motion.m_82556_() < 1.0E-7D) {
            motion = new Vec3(0.0D, -1.0D, 0.0D);
        }
        // This is the heading from the motion's x and z parts, converted from radians to degrees.
        float yaw = (float) (Mth.m_14136_(motion.f_82479_, motion.f_82481_) * (180.0D / Math.PI));
        // The pitch compares the vertical part against the horizontal length, so pitch depends
        // only on how steeply the spike travels.
        float pitch = (float) (Mth.m_14136_(motion.f_82480_, motion.m_165924_()) * (180.0D / Math.PI));
        renderCrossed(poseStack, buffer.m_6299_(RenderType.m_110458_(TEXTURE)), packedLight, yaw, pitch);
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /** 沿 yaw/pitch 方向的两张交叉贴图。 */
    static void renderCrossed(PoseStack poseStack, VertexConsumer vc, int packedLight, float yaw, float pitch) {
        // The push is matched by the pop at the end, so the yaw, pitch and 90° turns never leak
        // into the caller's pose.
        poseStack.m_85836_();
        // The yaw is applied first and then the negated pitch, so the local z axis ends up along
        // the flight direction that the vertex layout expects.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-pitch));
        // There are two passes over the same quad. The turn at the end of the first pass rotates
        // the second quad 90° about the flight axis, making a cross that still shows width when
        // seen edge-on.
        for (int i = 0; i < 2; i++) {
            // The pose is read again on each pass because the rotation from the previous pass has
            // changed it.
            PoseStack.Pose pose = poseStack.m_85850_();
            // The quad spans x from -0.25 to 0.25 and z from -1 to 1, so it is 0.5 wide and 2 long
            // and centred on the entity. u follows x, and v runs from 1 at the back end to 0 at
            // the front end.
            vertex(vc, pose, packedLight, -0.25F, -1.0F, 0.0F, 1.0F);
            vertex(vc, pose, packedLight, 0.25F, -1.0F, 1.0F, 1.0F);
            vertex(vc, pose, packedLight, 0.25F, 1.0F, 1.0F, 0.0F);
            vertex(vc, pose, packedLight, -0.25F, 1.0F, 0.0F, 0.0F);
            poseStack.m_252781_(Axis.f_252403_.m_252977_(90.0F));
        }
        poseStack.m_85849_();
    }

    /** 顶点在 x 横向、z 沿飞行方向的平面上。 */
    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, int light, float x, float z, float u, float v) {
        // Every vertex is opaque white with no overlay and a fixed normal along local y, so only
        // the texture and the passed light affect the colour.
        vc.m_252986_(pose.m_252922_(), x, 0.0F, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(IceSpike entity) {
        return TEXTURE;
    }
}
