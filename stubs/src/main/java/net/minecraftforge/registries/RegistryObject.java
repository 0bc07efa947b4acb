// Stand-in for Forge's RegistryObject: a named entry, answered from its registry once registration has run.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final IForgeRegistry<? super T> registry;

    private RegistryObject(ResourceLocation name, IForgeRegistry<? super T> registry) {
        this.name = name;
        this.registry = registry;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(name, registry);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // Looks the value up in the registry on every call, unlike Forge's RegistryObject, which
        // keeps a reference that is updated when registration runs.
        Object value = registry.getValue(name);
        if (value == null) {
            throw new NullPointerException("Registry Object not present: " + name);
        }
        return (T) value;
    }

    public ResourceLocation getId() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public ResourceKey<T> getKey() {
        return ResourceKey.create((ResourceKey<Registry<T>>) (Object) registry.getRegistryKey(), name);
    }

    public boolean isPresent() {
        return registry.containsKey(name);
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + "]";
    }
}
