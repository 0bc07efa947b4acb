/*
 * Renders the turret entity with GeckoLib's GeoEntityRenderer, supplying a new
 * EnhancedRainfallTurretModel at construction and adding no rendering logic of its own.
 */
package cn.nornetec.client.renderer;

import cn.nornetec.client.model.EnhancedRainfallTurretModel;
import cn.nornetec.entity.mob.EnhancedRainfallTurret;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class EnhancedRainfallTurretRenderer extends GeoEntityRenderer<EnhancedRainfallTurret> {
    public EnhancedRainfallTurretRenderer(EntityRendererProvider.Context context) {
        super(context, new EnhancedRainfallTurretModel());
    }
}
