/*
 * Supplies SpinningCubeRenderer with a comet layer location, a texture and spin factor 8.
 * createBodyLayer builds the matching mesh as a cube of half size 4, which is 8 units on each
 * side, and it must be registered under MODEL_LAYER_LOCATION.
 */
package cn.nornetec.client.renderer;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.entity.projectile.RComet;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** 彗星：一块自转的发光方石。 */
public class RCometRenderer extends SpinningCubeRenderer<RComet> {
    public static final ModelLayerLocation MODEL_LAYER_LOCATION =
            new ModelLayerLocation(CelestisynthEnhancementMod.prefix("r_comet"), "main");

    public RCometRenderer(EntityRendererProvider.Context context) {
        super(context, MODEL_LAYER_LOCATION, CelestisynthEnhancementMod.prefix("textures/entity/r_comet.png"), 8.0F);
    }

    public static LayerDefinition createBodyLayer() {
        return createCubeLayer(4.0F);
    }
}
