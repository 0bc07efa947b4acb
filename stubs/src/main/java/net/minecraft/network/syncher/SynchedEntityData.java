// Stand-in for Minecraft's SynchedEntityData: per-entity table of synched values (ids counted per class chain), with what changed for the client.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();
    /** The keys by id in the order defined, and the value each was defined with. */
    private final Map<Integer, EntityDataAccessor<?>> keys = new LinkedHashMap<>();
    private final Map<Integer, Object> initial = new HashMap<>();
    /** Ids set since the changes were last packed for the client. */
    private final Set<Integer> dirty = new HashSet<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        int id;
        synchronized (ID_COUNTS) {
            if (ID_COUNTS.containsKey(clazz)) {
                id = ID_COUNTS.get(clazz) + 1;
            } else {
                id = 0;
                for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                    if (ID_COUNTS.containsKey(c)) {
                        id = ID_COUNTS.get(c) + 1;
                        break;
                    }
                }
            }
            ID_COUNTS.put(clazz, id);
        }
        return serializer.createAccessor(id);
    }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        return defineId(clazz, serializer);
    }

    public <T> void define(EntityDataAccessor<T> key, T value) {
        values.put(key.getId(), value);
        keys.put(key.getId(), key);
        initial.put(key.getId(), value);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) { define(key, value); }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.getId())) {
            throw new IllegalArgumentException("Unknown data id " + key.getId() + " on " + entity);
        }
        return (T) values.get(key.getId());
    }

    public <T> T m_135370_(EntityDataAccessor<T> key) { return get(key); }

    public <T> void set(EntityDataAccessor<T> key, T value) { set(key, value, false); }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { set(key, value); }

    public <T> void set(EntityDataAccessor<T> key, T value, boolean force) {
        get(key);
        if (force || !Objects.equals(values.get(key.getId()), value)) {
            values.put(key.getId(), value);
            dirty.add(key.getId());
            if (entity != null) {
                entity.onSyncedDataUpdated(key);
            }
        }
    }

    public <T> void m_276349_(EntityDataAccessor<T> key, T value, boolean force) { set(key, value, force); }

    /** A value as the entity-data packet carries it: id, serializer and a copy of the value. */
    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
        static <T> DataValue<T> of(EntityDataAccessor<T> key, Object value) {
            @SuppressWarnings("unchecked") T v = (T) value;
            return new DataValue<>(key.getId(), key.getSerializer(), key.getSerializer().copy(v));
        }
    }

    /** The values set since the last call (what the server sends each tick), then none is changed. */
    public List<DataValue<?>> packDirty() {
        List<DataValue<?>> out = new ArrayList<>();
        keys.forEach((id, key) -> {
            if (dirty.contains(id)) out.add(DataValue.of(key, values.get(id)));
        });
        dirty.clear();
        return out;
    }

    /** The values that differ from those defined (what the server sends with a new entity). */
    public List<DataValue<?>> getNonDefaultValues() {
        List<DataValue<?>> out = new ArrayList<>();
        keys.forEach((id, key) -> {
            if (!Objects.equals(initial.get(id), values.get(id))) out.add(DataValue.of(key, values.get(id)));
        });
        return out;
    }

    /** The client's side: takes the values received, then tells the entity of each. */
    public void assignValues(List<DataValue<?>> received) {
        List<EntityDataAccessor<?>> changed = new ArrayList<>();
        for (DataValue<?> v : received) {
            if (!keys.containsKey(v.id())) continue;
            values.put(v.id(), v.value());
            changed.add(keys.get(v.id()));
        }
        if (entity != null) changed.forEach(entity::onSyncedDataUpdated);
    }
}
