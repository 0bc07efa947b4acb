/*
 * Renders the constellation meteor by passing its own texture and 0.8F to SimpleBillboardRenderer,
 * which does all of the drawing.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.entity.projectile.ConstellationMeteor;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** 星座流星：朝向相机的星光，拖尾由 TrailVisualEffect 绘制。 */
public class ConstellationMeteorRenderer extends SimpleBillboardRenderer<ConstellationMeteor> {
    public ConstellationMeteorRenderer(EntityRendererProvider.Context context) {
        super(context, CelestisynthEnhancementMod.prefix("textures/entity/constellation_meteor.png"), 0.8F);
    }
}
