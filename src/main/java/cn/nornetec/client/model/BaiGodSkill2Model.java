/*
 * Supplies the fixed GeckoLib geometry, texture and animation paths for BaiGodSkill2Entity. Each
 * path is resolved through CelestisynthEnhancementMod.prefix, and the entity passed in is not
 * read.
 */
package cn.nornetec.client.model;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.entity.fx.BaiGodSkill2Entity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BaiGodSkill2Model extends GeoModel<BaiGodSkill2Entity> {

    @Override
    public ResourceLocation getModelResource(BaiGodSkill2Entity animatable) {
        return CelestisynthEnhancementMod.prefix("geo/bai_god_fx_skill2.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(BaiGodSkill2Entity animatable) {
        return CelestisynthEnhancementMod.prefix("textures/item/bai_god_fx_skill2.png");
    }

    @Override
    public ResourceLocation getAnimationResource(BaiGodSkill2Entity animatable) {
        return CelestisynthEnhancementMod.prefix("animations/bai_god_fx_skill2.animation.json");
    }
}
