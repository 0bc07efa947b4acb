/*
 * Specialises WhipModel into a 16-segment whip with a first-segment thickness of 1.5. The
 * constructor and createBodyLayer share SEGMENTS, so WhipModel finds exactly the segment parts its
 * layer created.
 */
package cn.nornetec.client.model.entity;

import cn.nornetec.CelestisynthEnhancementMod;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;

/** 万花筒鞭：十六节首尾相接的鞭身。 */
public class KaleidoscopeModel<T extends Entity> extends WhipModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(CelestisynthEnhancementMod.prefix("kaleidoscope"), "main");
    /**
     * With WhipModel's taper, the last segment (i = 15) is 1.5 * (1 - 0.5 * 15 / 16), about 0.80
     * thick.
     */
    private static final int SEGMENTS = 16;

    public KaleidoscopeModel(ModelPart root) {
        super(root, SEGMENTS);
    }

    public static LayerDefinition createBodyLayer() {
        return createWhipLayer(SEGMENTS, 1.5F);
    }
}
