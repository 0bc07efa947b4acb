// Stand-in for Minecraft's SpriteContents: a sprite's name and its (blank) original image.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
    private final ResourceLocation name;
    private final NativeImage originalImage;

    public SpriteContents(ResourceLocation name, int width, int height) {
        this.name = name;
        // Makes a blank image here; Minecraft's constructor takes the loaded image instead.
        this.originalImage = new NativeImage(width, height, true);
    }

    public ResourceLocation name() {
        return name;
    }

    public NativeImage getOriginalImage() {
        return originalImage;
    }
}
