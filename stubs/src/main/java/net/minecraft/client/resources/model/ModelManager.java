// Stand-in for Minecraft's ModelManager: one (quad-less) baked model per location, and the missing model.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;

public class ModelManager {
    private final TextureAtlas blocks = new TextureAtlas(TextureAtlas.f_118259_);
    private final Map<ResourceLocation, BakedModel> models = new HashMap<>();
    private final BakedModel missingModel = model(new ResourceLocation("missingno"));

    /** A model named by its location. */
    private BakedModel model(ResourceLocation location) {
        TextureAtlasSprite sprite = blocks.getSprite(location);
        return new BakedModel() {
            @Override
            public TextureAtlasSprite m_6160_() {
                return sprite;
            }

            @Override
            public String toString() {
                return location.toString();
            }
        };
    }

    /** Every location stands for a baked model: models are art and none is loaded. */
    public BakedModel m_119422_(ModelResourceLocation location) {
        return models.computeIfAbsent(location, this::model);
    }

    public BakedModel m_119409_() {
        return missingModel;
    }
}
