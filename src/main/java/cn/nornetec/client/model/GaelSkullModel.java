/*
 * Supplies GeckoLib with the geometry, texture and animation locations used to draw the
 * EternalThunder projectile, each built by CelestisynthEnhancementMod.prefix from a fixed path. No
 * getter reads the animatable, so the resources are the same for every instance.
 */
package cn.nornetec.client.model;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.entity.projectile.EternalThunder;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/** 永恒雷霆飞出的盖尔骷髅。 */
public class GaelSkullModel extends GeoModel<EternalThunder> {

    @Override
    public ResourceLocation getModelResource(EternalThunder animatable) {
        return CelestisynthEnhancementMod.prefix("geo/gael_skull.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(EternalThunder animatable) {
        return CelestisynthEnhancementMod.prefix("textures/entity/gael_skull.png");
    }

    @Override
    public ResourceLocation getAnimationResource(EternalThunder animatable) {
        return CelestisynthEnhancementMod.prefix("animations/gael_skull.animation.json");
    }
}
