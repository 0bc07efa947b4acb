// Stand-in for Minecraft's Registry: a simple map-backed id <-> value table (shared with Forge's IForgeRegistry).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new HashMap<>();
    private final List<T> byId = new ArrayList<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * Re-registering an id rebinds its holder and moves the value to the end of the id list: with
     * a=0, b=1, c=2, re-registering a gives b=0, c=1, a=2; nothing is ever frozen, unlike
     * Minecraft's registries.
     */
    public <V extends T> V register(ResourceLocation id, V value) {
        Holder.Reference<T> ref = byLocation.get(id);
        if (ref == null) {
            ref = new Holder.Reference<>(this, ResourceKey.create(key, id), value);
            byLocation.put(id, ref);
        } else {
            byValue.remove(ref.value());
            byId.remove(ref.value());
            ref.bindValue(value);
        }
        byValue.put(value, ref);
        byId.add(value);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) { return registry.register(id, value); }
    public static <V, T extends V> T register(Registry<V> registry, String id, T value) { return register(registry, new ResourceLocation(id), value); }
    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) { return register(registry, key.location(), value); }

    public T get(ResourceLocation id) {
        Holder.Reference<T> ref = id == null ? null : byLocation.get(id);
        return ref == null ? null : ref.value();
    }

    public T m_7745_(ResourceLocation id) { return get(id); }
    public T get(ResourceKey<T> key) { return key == null ? null : get(key.location()); }

    /**
     * Unknown values give null; Minecraft's defaulted registries, such as items, give their
     * default key.
     */
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().location();
    }

    public ResourceLocation m_7981_(T value) { return getKey(value); }
    public boolean containsKey(ResourceLocation id) { return byLocation.containsKey(id); }
    public Set<ResourceLocation> keySet() { return byLocation.keySet(); }
    public int getId(T value) { return byId.indexOf(value); }
    public T byId(int id) { return id >= 0 && id < byId.size() ? byId.get(id) : null; }
    public int size() { return byId.size(); }
    public Stream<T> stream() { return byId.stream(); }

    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) { return Optional.ofNullable(byLocation.get(key.location())); }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key + ": " + key));
    }

    public Holder.Reference<T> m_246971_(ResourceKey<T> key) { return getHolderOrThrow(key); }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    public Holder<T> m_263177_(T value) { return wrapAsHolder(value); }

    /** Adds entries to a tag (what a data pack's tag file does). */
    public void bindTag(TagKey<T> tag, Collection<ResourceLocation> ids) {
        // Only adds to the tag; Minecraft replaces all tag bindings on reload.
        tags.computeIfAbsent(tag, t -> new HashSet<>()).addAll(ids);
    }

    public boolean isInTag(TagKey<T> tag, ResourceLocation id) {
        Set<ResourceLocation> members = tags.get(tag);
        return members != null && members.contains(id);
    }

    @Override
    public Iterator<T> iterator() { return byId.iterator(); }

    @Override
    public String toString() { return "Registry[" + key.location() + "]"; }
}
