/*
 * Draws a breeze slash as one textured quad lying in the local horizontal plane, turned toward the
 * direction of travel. renderFlat is package-visible so EnhancedBreezeRoarSlashRenderer can reuse
 * it with its own texture, size and roll. It pushes the pose, rotates, scales, emits four corners
 * through vertex and pops, so the caller's stack is left as it was.
 */
package cn.nornetec.client.renderer;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.client.EsRenderType;
import cn.nornetec.entity.projectile.EnhancedBreezeSlash;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** 强化疾风斩：沿飞行方向平放的一道风刃，全亮。 */
public class EnhancedBreezeSlashRenderer extends EntityRenderer<EnhancedBreezeSlash> {
    private static final ResourceLocation TEXTURE = CelestisynthEnhancementMod.prefix("textures/entity/breeze_slash.png");
    private static final float SIZE = 3.0F;

    public EnhancedBreezeSlashRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(EnhancedBreezeSlash entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        renderFlat(entity, poseStack, buffer, TEXTURE, SIZE, 0.0F);
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /** 沿飞行方向平放、绕前进轴倾斜 roll 度的一道全亮风刃。 */
    static void renderFlat(Entity entity, PoseStack poseStack, MultiBufferSource buffer, ResourceLocation texture, float size, float roll) {
        Vec3 motion = entity.m_20184_();
        // Heading is atan2(x, z) of the motion in degrees; for example, motion (1, 0, 1) gives 45.
        // When m_165924_ of the motion is at most 1.0E-4, it falls back to the negated m_146908_,
        // since a near-zero vector gives no usable direction.
        float yaw = motion.m_165924_() > 1.0E-4D
                ? (float) Math.toDegrees(Math.atan2(motion.f_82479_, motion.f_82481_)) : -entity.m_146908_();
        poseStack.m_85836_();
        // The heading rotation comes before the roll rotation, so the roll acts in the already
        // turned frame; swapping them would tilt around a different axis.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(roll));
        // A uniform scale turns the unit quad into a size × size square; for example, SIZE 3 makes
        // it 3 wide and 3 long.
        poseStack.m_85841_(size, size, size);
        PoseStack.Pose pose = poseStack.m_85850_();
        VertexConsumer vc = buffer.m_6299_(EsRenderType.entityTranslucentAdditiveGlow(texture));
        // The corners of a unit square centred on the origin, in winding order, with UVs covering
        // the whole texture.
        vertex(vc, pose, -0.5F, -0.5F, 0.0F, 0.0F);
        vertex(vc, pose, 0.5F, -0.5F, 1.0F, 0.0F);
        vertex(vc, pose, 0.5F, 0.5F, 1.0F, 1.0F);
        vertex(vc, pose, -0.5F, 0.5F, 0.0F, 1.0F);
        poseStack.m_85849_();
    }

    /** 水平面上的一个顶点（x 横向，z 沿飞行方向）。 */
    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, float x, float z, float u, float v) {
        // Every vertex gets opaque white, the no-overlay coordinates, the constant 15728880 and
        // the normal (0, 1, 0) passed with pose.m_252943_().
        vc.m_252986_(pose.m_252922_(), x, 0.0F, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(EnhancedBreezeSlash entity) {
        return TEXTURE;
    }
}
