/*
 * Gives every BaiGodBlackBallEntity the same GeckoLib geometry, texture and animation, all
 * resolved through CelestisynthEnhancementMod.prefix. The entity argument is ignored, so no
 * per-instance variation is possible.
 */
package cn.nornetec.client.model;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.entity.fx.BaiGodBlackBallEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BaiGodBlackBallModel extends GeoModel<BaiGodBlackBallEntity> {

    @Override
    public ResourceLocation getModelResource(BaiGodBlackBallEntity animatable) {
        return CelestisynthEnhancementMod.prefix("geo/bai_god_fx_blackball.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(BaiGodBlackBallEntity animatable) {
        return CelestisynthEnhancementMod.prefix("textures/item/bai_god_fx_blackball.png");
    }

    @Override
    public ResourceLocation getAnimationResource(BaiGodBlackBallEntity animatable) {
        return CelestisynthEnhancementMod.prefix("animations/bai_god_fx_blackball.animation.json");
    }
}
