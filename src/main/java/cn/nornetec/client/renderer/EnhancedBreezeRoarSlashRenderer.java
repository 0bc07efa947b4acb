/*
 * Renders EnhancedBreezeRoarSlash by calling EnhancedBreezeSlashRenderer.renderFlat with its own
 * texture, size 5 and a roll angle that swings with time, then hands off to the base
 * EntityRenderer.
 */
package cn.nornetec.client.renderer;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.entity.projectile.EnhancedBreezeRoarSlash;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/** 强化疾风咆哮斩：更大的风刃，飞行中左右轻摆，全亮。 */
public class EnhancedBreezeRoarSlashRenderer extends EntityRenderer<EnhancedBreezeRoarSlash> {
    private static final ResourceLocation TEXTURE = CelestisynthEnhancementMod.prefix("textures/entity/breeze_roar_slash.png");
    private static final float SIZE = 5.0F;

    public EnhancedBreezeRoarSlashRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(EnhancedBreezeRoarSlash entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // Roll is sin(time × 0.5) × 10, so it stays between -10 and 10 and repeats about every
        // 12.6 ticks; for example, at time π it is sin(π/2) × 10 = 10.
        EnhancedBreezeSlashRenderer.renderFlat(entity, poseStack, buffer, TEXTURE, SIZE,
                (float) Math.sin((entity.f_19797_ + partialTicks) * 0.5F) * 10.0F);
        // renderFlat has already popped its pose, so the base renderer receives the caller's stack
        // unchanged.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(EnhancedBreezeRoarSlash entity) {
        return TEXTURE;
    }
}
