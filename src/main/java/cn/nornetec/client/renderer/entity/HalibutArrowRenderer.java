/*
 * Draws HalibutArrow with the standard arrow renderer, only swapping its texture for the plain
 * arrow texture from the minecraft namespace.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.entity.projectile.HalibutArrow;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class HalibutArrowRenderer extends ArrowRenderer<HalibutArrow> {
    public static final ResourceLocation TEXTURE = new ResourceLocation("minecraft:textures/entity/projectiles/arrow.png");

    public HalibutArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(HalibutArrow entity) {
        return TEXTURE;
    }
}
