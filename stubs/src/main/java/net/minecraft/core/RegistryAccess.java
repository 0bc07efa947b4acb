// Stand-in for Minecraft's RegistryAccess: the built-in registries plus the data ones (damage types...), shared by all worlds.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private static final Map<ResourceKey<?>, Registry<?>> DATA_REGISTRIES = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> builtIn = BuiltInRegistries.REGISTRY.get(key.location());
        if (builtIn != null) {
            return (Registry<E>) builtIn;
        }
        // An unknown key gets a new registry, kept for later calls, where Minecraft's
        // registryOrThrow throws.
        return (Registry<E>) DATA_REGISTRIES.computeIfAbsent(key, k -> new Registry<>((ResourceKey) k));
    }

    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) { return registryOrThrow(key); }
}
