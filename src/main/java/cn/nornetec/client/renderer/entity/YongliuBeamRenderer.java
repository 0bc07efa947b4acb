/*
 * Draws the Yongliu beam as a spinning hexagonal prism of quads. The yaw comes from the owning
 * player when that player is loaded, and the prism starts EYE_FORWARD ahead of the eye and
 * EYE_DOWN below it. Each entry in FACE_ANGLES becomes one face, oriented by
 * YongliuBeamEntity.faceQuat with the spin angle added. Every face is emitted at HEX_APOTHEM from
 * the axis in a fixed translucent blue at full brightness.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.client.EsRenderType;
import cn.nornetec.entity.projectile.YongliuBeamEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.UUID;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import org.joml.Matrix4f;

/**
 * 勇流光束：从持有者眼前下方沿水平视线伸出的六棱柱水柱，绕自身轴旋转；
 * 实体位于持有者眼睛处，六个面按 {@link YongliuBeamEntity#faceQuat} 摆放。
 */
public class YongliuBeamRenderer extends EntityRenderer<YongliuBeamEntity> {
    private static final ResourceLocation TEXTURE = CelestisynthEnhancementMod.prefix("textures/entity/yongliu_beam.png");

    public YongliuBeamRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(YongliuBeamEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        UUID ownerId = entity.getOwnerId();
        // The owner is looked up by UUID in the entity's level. A missing id or an owner that is
        // not loaded leaves owner null, and the entity's own yaw is used instead.
        Player owner = ownerId == null ? null : entity.m_9236_().m_46003_(ownerId);
        float yawRad = (float) Math.toRadians(owner != null ? owner.m_146908_() : entity.m_146908_());
        // The spin in degrees is the age in ticks plus partialTicks, multiplied by
        // BEAM_SPIN_DEG_PER_TICK, so the rotation is continuous between ticks.
        float spin = (float) ((entity.f_19797_ + partialTicks) * YongliuBeamEntity.BEAM_SPIN_DEG_PER_TICK);
        float length = (float) YongliuBeamEntity.BEAM_LENGTH;
        // In a regular hexagon the side equals the radius, so a half-width of HEX_RADIUS / 2 gives
        // faces exactly HEX_RADIUS wide that meet at their edges.
        float halfWidth = YongliuBeamEntity.HEX_RADIUS / 2.0F;
        VertexConsumer vc = buffer.m_6299_(EsRenderType.entityTranslucentAdditiveGlow(TEXTURE));
        poseStack.m_85836_();
        // The offset is a horizontal step of EYE_FORWARD along the yaw plus a drop of EYE_DOWN. At
        // yaw 0 it is (0, −EYE_DOWN, EYE_FORWARD), and at yaw 90° the forward part moves to −x.
        poseStack.m_85837_(-Math.sin(yawRad) * YongliuBeamEntity.EYE_FORWARD, -YongliuBeamEntity.EYE_DOWN,
                Math.cos(yawRad) * YongliuBeamEntity.EYE_FORWARD);
        // Each face gets its own push and pop, so its rotation does not compound with the previous
        // face's rotation.
        for (float angle : YongliuBeamEntity.FACE_ANGLES) {
            poseStack.m_85836_();
            poseStack.m_252781_(YongliuBeamEntity.faceQuat(yawRad, angle + spin));
            Matrix4f pose = poseStack.m_85850_().m_252922_();
            // The quad runs along y from 0 to BEAM_LENGTH and across x over ±halfWidth. u spans
            // the width and v spans the length.
            vertex(vc, pose, -halfWidth, 0.0F, 0.0F, 0.0F);
            vertex(vc, pose, halfWidth, 0.0F, 1.0F, 0.0F);
            vertex(vc, pose, halfWidth, length, 1.0F, 1.0F);
            vertex(vc, pose, -halfWidth, length, 0.0F, 1.0F);
            poseStack.m_85849_();
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /** 面的局部坐标：x 沿面宽（up 列），y 沿光束（look 列），面离轴 HEX_APOTHEM。 */
    private static void vertex(VertexConsumer vc, Matrix4f pose, float x, float y, float u, float v) {
        // Each vertex sits HEX_APOTHEM off the axis and uses a fixed colour of 0.3, 0.7, 1.0 with
        // 0.8 alpha, full-bright light and a constant normal, so world lighting never darkens the
        // beam.
        vc.m_252986_(pose, x, y, YongliuBeamEntity.HEX_APOTHEM)
                .m_85950_(0.3F, 0.7F, 1.0F, 0.8F)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_5601_(0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(YongliuBeamEntity entity) {
        return TEXTURE;
    }
}
