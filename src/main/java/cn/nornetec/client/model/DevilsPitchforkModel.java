/*
 * Points a GeckoLib model at three resources for the SunderingScissors projectile: a geometry
 * file, a texture and an animation file, each built with CelestisynthEnhancementMod.prefix from a
 * fixed path. No getter reads the animatable, so every instance shares the same three resources.
 */
package cn.nornetec.client.model;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.entity.projectile.SunderingScissors;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/** 飞行中的恶魔三叉戟（断裂剪刀的投掷体）。 */
public class DevilsPitchforkModel extends GeoModel<SunderingScissors> {

    @Override
    public ResourceLocation getModelResource(SunderingScissors animatable) {
        return CelestisynthEnhancementMod.prefix("geo/devils_pitchfork.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(SunderingScissors animatable) {
        return CelestisynthEnhancementMod.prefix("textures/entity/devils_pitchfork.png");
    }

    @Override
    public ResourceLocation getAnimationResource(SunderingScissors animatable) {
        return CelestisynthEnhancementMod.prefix("animations/devils_pitchfork.animation.json");
    }
}
