/*
 * Same setup as the comet renderer but with a smaller, faster cube. Half size 2 gives a 4-unit
 * cube, and spin factor 24 turns it three times as fast as the factor 8 used for RComet. The
 * "body" child that SpinningCubeRenderer fetches comes from createCubeLayer.
 */
package cn.nornetec.client.renderer;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.entity.projectile.RMagicMissileProjectile;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** 魔法飞弹：一颗快速自转的发光小方块。 */
public class RMagicMissileRenderer extends SpinningCubeRenderer<RMagicMissileProjectile> {
    public static final ModelLayerLocation MODEL_LAYER_LOCATION =
            new ModelLayerLocation(CelestisynthEnhancementMod.prefix("r_magic_missile"), "main");

    public RMagicMissileRenderer(EntityRendererProvider.Context context) {
        super(context, MODEL_LAYER_LOCATION, CelestisynthEnhancementMod.prefix("textures/entity/r_magic_missile.png"), 24.0F);
    }

    public static LayerDefinition createBodyLayer() {
        return createCubeLayer(2.0F);
    }
}
