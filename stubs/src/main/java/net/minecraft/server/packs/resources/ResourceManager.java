// Stand-in for Minecraft's ResourceManager: answers a resource by its location.
package net.minecraft.server.packs.resources;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation location);

    default Optional<Resource> m_213713_(ResourceLocation location) { return getResource(location); }
}
