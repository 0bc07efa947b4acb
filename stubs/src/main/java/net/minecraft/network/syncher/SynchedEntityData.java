// Stand-in for Minecraft's SynchedEntityData: per-entity table of synched values (ids counted per class chain).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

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

    public <T> void define(EntityDataAccessor<T> key, T value) { values.put(key.getId(), value); }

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
            if (entity != null) {
                entity.onSyncedDataUpdated(key);
            }
        }
    }

    public <T> void m_276349_(EntityDataAccessor<T> key, T value, boolean force) { set(key, value, force); }
}
