/*
 * Supplies the fixed GeckoLib resources for GeoPillarEntity, resolved through
 * CelestisynthEnhancementMod.prefix, and ignores the entity passed in.
 */
package cn.nornetec.client.model;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.entity.projectile.GeoPillarEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class GeoPillarModel extends GeoModel<GeoPillarEntity> {

    @Override
    public ResourceLocation getModelResource(GeoPillarEntity animatable) {
        return CelestisynthEnhancementMod.prefix("geo/geo_pillar_fx.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(GeoPillarEntity animatable) {
        // This texture sits under textures/entity, not textures/item.
        return CelestisynthEnhancementMod.prefix("textures/entity/geo_pillar_fx.png");
    }

    @Override
    public ResourceLocation getAnimationResource(GeoPillarEntity animatable) {
        // This animation file is named independently of the geometry file.
        return CelestisynthEnhancementMod.prefix("animations/zhuzi.animation.json");
    }
}
