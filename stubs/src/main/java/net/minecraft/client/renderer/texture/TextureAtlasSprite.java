// Stand-in for Minecraft's TextureAtlasSprite: a named sprite covering the full 0..1 uv range.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation;
    private final SpriteContents contents;

    public TextureAtlasSprite(ResourceLocation atlasLocation, SpriteContents contents) {
        this.atlasLocation = atlasLocation;
        this.contents = contents;
    }

    public SpriteContents m_245424_() {
        return contents;
    }

    /**
     * Fixed uv bounds here; Minecraft's give the sprite's own region of the atlas.
     */
    public float getU0() {
        return 0.0F;
    }

    public float getU1() {
        return 1.0F;
    }

    public float getV0() {
        return 0.0F;
    }

    public float getV1() {
        return 1.0F;
    }

    @Override
    public String toString() {
        return "TextureAtlasSprite{" + contents.name() + "}";
    }
}
