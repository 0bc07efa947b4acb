// Stand-in for Minecraft's ModelResourceLocation: a resource location with a model variant.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public class ModelResourceLocation extends ResourceLocation {
    private final String variant;

    public ModelResourceLocation(String namespace, String path, String variant) {
        super(namespace, path);
        // Keeps the variant as given; Minecraft lowercases it, so here "Inventory" and "inventory"
        // differ.
        this.variant = variant;
    }

    public ModelResourceLocation(ResourceLocation location, String variant) {
        this(location.getNamespace(), location.getPath(), variant);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ModelResourceLocation o && super.equals(o) && variant.equals(o.variant);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + variant.hashCode();
    }

    @Override
    public String toString() {
        return super.toString() + "#" + variant;
    }
}
