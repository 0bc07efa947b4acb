/*
 * Specialises WhipModel into a 12-segment whip with a first-segment thickness of 1.5. The
 * constructor and createBodyLayer both read SEGMENTS, which keeps the baked tree and WhipModel's
 * segment lookups in step.
 */
package cn.nornetec.client.model.entity;

import cn.nornetec.CelestisynthEnhancementMod;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;

/** 寒霜鞭：十二节首尾相接的鞭身。 */
public class ColdsnapModel<T extends Entity> extends WhipModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(CelestisynthEnhancementMod.prefix("coldsnap"), "main");
    private static final int SEGMENTS = 12;

    public ColdsnapModel(ModelPart root) {
        super(root, SEGMENTS);
    }

    public static LayerDefinition createBodyLayer() {
        return createWhipLayer(SEGMENTS, 1.5F);
    }
}
