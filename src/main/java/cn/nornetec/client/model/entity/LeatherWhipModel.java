/*
 * Specialises WhipModel into an 8-segment whip with a first-segment thickness of 1.0, using the
 * shared count for both construction and layer creation.
 */
package cn.nornetec.client.model.entity;

import cn.nornetec.CelestisynthEnhancementMod;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;

/** 皮鞭：八节首尾相接的鞭身。 */
public class LeatherWhipModel<T extends Entity> extends WhipModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(CelestisynthEnhancementMod.prefix("leather_whip"), "main");
    /**
     * With WhipModel's taper, the eighth segment (i = 7) is 1.0 * (1 - 0.5 * 7 / 8) = 0.5625
     * thick.
     */
    private static final int SEGMENTS = 8;

    public LeatherWhipModel(ModelPart root) {
        super(root, SEGMENTS);
    }

    public static LayerDefinition createBodyLayer() {
        return createWhipLayer(SEGMENTS, 1.0F);
    }
}
