// Stand-in for Minecraft's CubeListBuilder: collects the boxes of one part.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

/**
 * Gathers one part's boxes as cubes.
 */
public class CubeListBuilder {
    final List<ModelPart.Cube> cubes = new ArrayList<>();
    private boolean mirror;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    /**
     * Texture offsets are dropped here, unlike Minecraft, which maps the following boxes' textures
     * from them.
     */
    public CubeListBuilder texOffs(int u, int v) {
        return this;
    }

    public CubeListBuilder mirror() {
        return mirror(true);
    }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(String comment, float x, float y, float z, int width, int height, int depth,
                                  CubeDeformation deformation, int u, int v) {
        return addBox(x, y, z, width, height, depth, deformation);
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        return addBox(x, y, z, width, height, depth, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth, boolean mirror) {
        this.mirror = mirror;
        return addBox(x, y, z, width, height, depth);
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth,
                                  CubeDeformation deformation) {
        cubes.add(new ModelPart.Cube(x, y, z, width, height, depth,
                deformation.growX, deformation.growY, deformation.growZ, mirror));
        return this;
    }
}
