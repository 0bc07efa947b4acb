/*
 * Mob renderer for ElectricEel. It builds an ElectricEelModel from its baked layer, passes 0.3F as
 * the MobRenderer shadow radius, and returns the same texture for every eel.
 */
package cn.nornetec.client.renderer;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.client.model.ElectricEelModel;
import cn.nornetec.entity.mob.ElectricEel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class ElectricEelRenderer extends MobRenderer<ElectricEel, ElectricEelModel<ElectricEel>> {
    private static final ResourceLocation TEXTURE = CelestisynthEnhancementMod.prefix("textures/entity/electric_eel.png");

    public ElectricEelRenderer(EntityRendererProvider.Context context) {
        super(context, new ElectricEelModel<>(context.m_174023_(ElectricEelModel.LAYER_LOCATION)), 0.3F);
    }

    @Override
    public ResourceLocation m_5478_(ElectricEel entity) {
        return TEXTURE;
    }
}
