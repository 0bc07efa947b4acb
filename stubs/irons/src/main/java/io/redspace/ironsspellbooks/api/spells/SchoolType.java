// Stand-in for Iron's Spells' SchoolType: a school of magic and its targeting colour.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

public class SchoolType {
    private final ResourceLocation id;
    private final Vector3f targetingColor;

    public SchoolType(ResourceLocation id, Vector3f targetingColor) {
        this.id = id;
        this.targetingColor = targetingColor;
    }

    public Vector3f getTargetingColor() {
        return new Vector3f(targetingColor);
    }
}
