// Stand-in for Forge's ForgeRegistry: an IForgeRegistry over a vanilla Registry (BuiltInRegistries or its own).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final Registry<V> vanilla;

    public ForgeRegistry(ResourceKey<Registry<V>> key, Registry<V> vanilla) {
        this.key = key;
        this.vanilla = vanilla;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public void register(ResourceLocation id, V value) {
        vanilla.register(id, value);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return vanilla.containsKey(id);
    }

    @Override
    public V getValue(ResourceLocation id) {
        return vanilla.get(id);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return vanilla.getKey(value);
    }

    @Override
    public Collection<V> getValues() {
        Collection<V> values = new ArrayList<>();
        // Builds a new, modifiable list on every call, unlike Forge's ForgeRegistry, which returns
        // an unmodifiable view of its values.
        vanilla.forEach(values::add);
        return values;
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + key.location() + "]";
    }
}
