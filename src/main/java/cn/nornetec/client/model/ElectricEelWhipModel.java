/*
 * Configures the shared WhipModel as a 10-segment whip. The constructor hands the baked root and
 * the count to WhipModel, and createBodyLayer asks WhipModel for a layer with the same count and a
 * first-segment thickness of 2.0.
 */
package cn.nornetec.client.model;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.client.model.entity.WhipModel;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;

/** 电鳗鞭：十节首尾相接的鞭身。 */
public class ElectricEelWhipModel<T extends Entity> extends WhipModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(CelestisynthEnhancementMod.prefix("electric_eel_whip"), "main");
    /**
     * Read by both the constructor and createBodyLayer. If the two disagreed, the constructor
     * would look up a segment name the layer never created.
     */
    private static final int SEGMENTS = 10;

    public ElectricEelWhipModel(ModelPart root) {
        super(root, SEGMENTS);
    }

    public static LayerDefinition createBodyLayer() {
        return createWhipLayer(SEGMENTS, 2.0F);
    }
}
