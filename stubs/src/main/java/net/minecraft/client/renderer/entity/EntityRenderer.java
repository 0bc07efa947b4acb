// Stand-in for Minecraft's EntityRenderer: shadow size, texture and light hooks; the base render draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher f_114476_;
    protected float f_114477_;
    protected float f_114478_ = 1.0F;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.f_114476_ = context.getEntityRenderDispatcher();
    }

    /**
     * Draws nothing, where Minecraft's base render draws the name tag.
     */
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
    }

    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    public abstract ResourceLocation m_5478_(T entity);

    public ResourceLocation getTextureLocation(T entity) {
        return m_5478_(entity);
    }

    /**
     * Always 0, where Minecraft gives the block light at pos.
     */
    protected int m_6086_(T entity, BlockPos pos) {
        return 0;
    }

    protected boolean m_6512_(T entity) {
        return false;
    }
}
