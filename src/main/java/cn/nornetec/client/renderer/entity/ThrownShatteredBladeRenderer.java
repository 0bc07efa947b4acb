package cn.nornetec.client.renderer.entity;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.entity.projectile.ThrownShatteredBlade;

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

/** 掷出的断刃：沿实体朝向（飞行时即飞行方向）的两张交叉刀刃贴图。 */
public class ThrownShatteredBladeRenderer extends EntityRenderer<ThrownShatteredBlade> {
    private static final ResourceLocation TEXTURE = CelestisynthEnhancementMod.prefix("textures/entity/shattered_blade.png");

    public ThrownShatteredBladeRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(ThrownShatteredBlade entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        float yaw = Mth.m_14189_(partialTicks, entity.f_19859_, entity.m_146908_());
        float pitch = Mth.m_14179_(partialTicks, entity.f_19860_, entity.m_146909_());
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(TEXTURE));
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-pitch));
        for (int i = 0; i < 2; i++) {
            PoseStack.Pose pose = poseStack.m_85850_();
            vertex(vc, pose, packedLight, -0.25F, -1.0F, 0.0F, 1.0F);
            vertex(vc, pose, packedLight, 0.25F, -1.0F, 1.0F, 1.0F);
            vertex(vc, pose, packedLight, 0.25F, 1.0F, 1.0F, 0.0F);
            vertex(vc, pose, packedLight, -0.25F, 1.0F, 0.0F, 0.0F);
            poseStack.m_252781_(Axis.f_252403_.m_252977_(90.0F));
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /** 顶点在 x 横向、z 沿飞行方向的平面上。 */
    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, int light, float x, float z, float u, float v) {
        vc.m_252986_(pose.m_252922_(), x, 0.0F, z)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(ThrownShatteredBlade entity) {
        return TEXTURE;
    }
}
