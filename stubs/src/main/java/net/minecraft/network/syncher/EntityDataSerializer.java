// Stand-in for Minecraft's EntityDataSerializer: how a synched value is written, read and copied.
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;

public interface EntityDataSerializer<T> {
    void m_6856_(FriendlyByteBuf buf, T value);

    T m_6709_(FriendlyByteBuf buf);

    T m_7020_(T value);

    default void write(FriendlyByteBuf buf, T value) { m_6856_(buf, value); }

    default T read(FriendlyByteBuf buf) { return m_6709_(buf); }

    default T copy(T value) { return m_7020_(value); }

    default EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }
}
