/*
 * Draws a thrown shattered blade as the same two crossed quads as the ice spike. Here the
 * direction comes from the entity's stored yaw and pitch rather than from its velocity.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.entity.projectile.ThrownShatteredBlade;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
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
        // Both angles are interpolated from the previous-tick value to the current one by
        // partialTicks, so the blade turns smoothly between ticks.
        float yaw = Mth.m_14189_(partialTicks, entity.f_19859_, entity.m_146908_());
        float pitch = Mth.m_14179_(partialTicks, entity.f_19860_, entity.m_146909_());
        // The crossed quads come from IceSpikeRenderer.renderCrossed, so any change to that
        // method's shape or size also changes this blade.
        IceSpikeRenderer.renderCrossed(poseStack, buffer.m_6299_(RenderType.m_110458_(TEXTURE)), packedLight, yaw, pitch);
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(ThrownShatteredBlade entity) {
        return TEXTURE;
    }
}
