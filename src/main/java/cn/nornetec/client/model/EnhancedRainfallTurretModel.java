/*
 * Maps the EnhancedRainfallTurret entity to its GeckoLib geometry, texture and animation
 * resources, each built with CelestisynthEnhancementMod.prefix. No getter reads the animatable, so
 * all turrets share one set of files. Renaming a resource file requires changing the matching
 * string here.
 */
package cn.nornetec.client.model;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.entity.mob.EnhancedRainfallTurret;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/** 强化雨幕炮台。 */
public class EnhancedRainfallTurretModel extends GeoModel<EnhancedRainfallTurret> {

    @Override
    public ResourceLocation getModelResource(EnhancedRainfallTurret animatable) {
        return CelestisynthEnhancementMod.prefix("geo/enhanced_rainfall_turret.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(EnhancedRainfallTurret animatable) {
        return CelestisynthEnhancementMod.prefix("textures/entity/enhanced_rainfall_turret.png");
    }

    @Override
    public ResourceLocation getAnimationResource(EnhancedRainfallTurret animatable) {
        return CelestisynthEnhancementMod.prefix("animations/enhanced_rainfall_turret.animation.json");
    }
}
