// Stand-in for Minecraft's LivingEntityRenderer: poses the model from the entity (rotations, scale, limbs, attack), draws it and its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>>
        extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
        this.f_114477_ = shadowRadius;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) {
        return f_115291_.add(layer);
    }

    @Override
    public M m_7200_() {
        return f_115290_;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        // Plain linear blend, where Minecraft uses rotLerp, which takes the short way across the
        // ±180° wrap.
        float bodyYaw = entity.f_20884_ + (entity.f_20883_ - entity.f_20884_) * partialTick;
        float headYaw = entity.f_20886_ + (entity.f_20885_ - entity.f_20886_) * partialTick;
        float headPitch = entity.f_19860_ + (entity.m_146909_() - entity.f_19860_) * partialTick;
        float ageInTicks = entity.f_19797_ + partialTick;
        f_115290_.f_102608_ = entity.oAttackAnim + (entity.attackAnim - entity.oAttackAnim) * partialTick;
        m_7523_(entity, poseStack, ageInTicks, bodyYaw, partialTick);
        poseStack.scale(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, poseStack, partialTick);
        poseStack.translate(0.0F, -1.501F, 0.0F);
        // Both stay 0, so the model never walks, where Minecraft reads them from the entity's walk
        // animation.
        float limbSwing = 0.0F;
        float limbSwingAmount = 0.0F;
        f_115290_.m_6839_(entity, limbSwing, limbSwingAmount, partialTick);
        f_115290_.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, headYaw - bodyYaw, headPitch);
        RenderType renderType = f_115290_.m_103119_(m_5478_(entity));
        int overlay = OverlayTexture.pack(0, entity.f_20916_ > 0 ? 3 : 10);
        f_115290_.m_7695_(poseStack, buffer.m_6299_(renderType), packedLight, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
        for (RenderLayer<T, M> layer : f_115291_) {
            layer.m_6494_(poseStack, buffer, packedLight, entity, limbSwing, limbSwingAmount, partialTick, ageInTicks,
                    headYaw - bodyYaw, headPitch);
        }
        poseStack.popPose();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Only turns by body yaw, where Minecraft also tips a dying entity over and poses sleeping
     * ones.
     */
    protected void m_7523_(T entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(180.0F - rotationYaw)));
    }

    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) {
    }

    @Override
    protected boolean m_6512_(T entity) {
        return false;
    }
}
