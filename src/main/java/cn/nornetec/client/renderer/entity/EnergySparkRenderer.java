/*
 * Renders the energy spark by passing its own texture and 0.5F to SimpleBillboardRenderer, the
 * smaller value compared with the meteor's 0.8F.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.entity.projectile.EnergySpark;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** 能量火花：朝向相机的小光点，拖尾由 TrailVisualEffect 绘制。 */
public class EnergySparkRenderer extends SimpleBillboardRenderer<EnergySpark> {
    public EnergySparkRenderer(EntityRendererProvider.Context context) {
        super(context, CelestisynthEnhancementMod.prefix("textures/entity/energy_spark.png"), 0.5F);
    }
}
