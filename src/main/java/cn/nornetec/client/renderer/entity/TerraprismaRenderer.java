/*
 * Draws the Terraprisma sword spirit. The pose is centred at half the entity's height, turned by
 * the render yaw, and then pitched according to the slashing or idle state. The model is tinted
 * with the entity's colour for this frame and drawn full-bright. A pose captured 0.5 along the
 * blade and the same colour are then handed to the entity's swordTrail, so the trail follows the
 * sword's tip.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.client.EsRenderType;
import cn.nornetec.client.model.entity.TerraprismaModel;
import cn.nornetec.entity.TerraprismaEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * 泰拉棱镜剑灵：平时剑尖朝上悬浮，攻击时剑尖转向突刺方向，斩击时绕横轴挥一圈；
 * 剑身按剑灵的循环颜色着色、全亮，并画出剑刃拖尾。
 */
public class TerraprismaRenderer extends EntityRenderer<TerraprismaEntity> {
    private static final ResourceLocation TEXTURE = CelestisynthEnhancementMod.prefix("textures/entity/terraprisma.png");

    private final TerraprismaModel<TerraprismaEntity> model;

    public TerraprismaRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new TerraprismaModel<>(context.m_174023_(TerraprismaModel.LAYER_LOCATION));
    }

    @Override
    public void m_7392_(TerraprismaEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // The colour is read once per frame and shared by the model tint and the trail, so both
        // always match.
        int rgb = entity.getColor(partialTicks);
        poseStack.m_85836_();
        // Lifting to half height makes the following rotations pivot around the sword's middle
        // rather than its base.
        poseStack.m_85837_(0.0D, entity.m_20206_() / 2.0F, 0.0D);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-entity.getRenderYaw(partialTicks)));
        // While slashing, the pitch is slashTicks × 40 − 90. At tick 0 this is −90°, the same as
        // the idle tip-up pose, and each tick adds 40°, so 9 ticks make one full turn.
        if (entity.isSlashing()) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_(entity.getSlashTicks(partialTicks) * 40.0F - 90.0F));
        } else if (!entity.isAttacking()) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0F));
        }
        // The extra push, translate and pop keep the matrix of a point 0.5 along local z for the
        // trail without moving the model itself.
        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, 0.0D, 0.5D);
        PoseStack.Pose swordPose = poseStack.m_85850_();
        poseStack.m_85849_();
        // The channels are unpacked from 0xRRGGBB into 0–1 floats. For example, 0xFF8000 gives a
        // tint of 1.0, about 0.5, and 0.0.
        this.model.m_7695_(poseStack, buffer.m_6299_(EsRenderType.entityTranslucentAdditiveGlow(TEXTURE)), 15728880,
                OverlayTexture.f_118083_, (rgb >> 16 & 0xFF) / 255.0F, (rgb >> 8 & 0xFF) / 255.0F, (rgb & 0xFF) / 255.0F, 1.0F);
        poseStack.m_85849_();
        // The trail is drawn after the pose is popped, using the interpolated entity position and
        // the saved swordPose instead of the live stack.
        entity.swordTrail.render(entity.m_20318_(partialTicks), poseStack, buffer, packedLight, swordPose, rgb);
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(TerraprismaEntity entity) {
        return TEXTURE;
    }
}
