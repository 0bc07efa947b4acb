// Stand-in for Minecraft's EntityDataSerializers: the serializers of synched entity values.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Only some of Minecraft's serializers are present here; there is none for components, block
 * positions, poses and other types.
 */
public class EntityDataSerializers {
    private static final List<EntityDataSerializer<?>> SERIALIZERS = new ArrayList<>();
    public static final EntityDataSerializer<Byte> BYTE = simple((b, v) -> b.writeByte(v), FriendlyByteBuf::readByte);
    public static final EntityDataSerializer<Integer> INT = simple(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    public static final EntityDataSerializer<Integer> f_135028_ = INT;
    public static final EntityDataSerializer<Long> LONG = simple(FriendlyByteBuf::writeVarLong, FriendlyByteBuf::readVarLong);
    public static final EntityDataSerializer<Float> FLOAT = simple(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
    public static final EntityDataSerializer<Float> f_135029_ = FLOAT;
    public static final EntityDataSerializer<String> STRING = simple(FriendlyByteBuf::writeUtf, FriendlyByteBuf::readUtf);
    public static final EntityDataSerializer<String> f_135030_ = STRING;
    /**
     * Writing throws and reading gives EMPTY without reading any bytes, unlike Minecraft, which
     * sends and reads the whole stack.
     */
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = of((b, v) -> {
        throw new UnsupportedOperationException("item stacks are not sent here");
    }, b -> ItemStack.EMPTY, ItemStack::copy);
    public static final EntityDataSerializer<ItemStack> f_135033_ = ITEM_STACK;
    /**
     * Writing throws and reading gives null without reading any bytes, unlike Minecraft, which
     * sends the block state's id.
     */
    public static final EntityDataSerializer<BlockState> BLOCK_STATE = simple((b, v) -> {
        throw new UnsupportedOperationException("block states are not sent here");
    }, b -> null);
    public static final EntityDataSerializer<Boolean> BOOLEAN = simple(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);
    public static final EntityDataSerializer<Boolean> f_135035_ = BOOLEAN;
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = simple((b, v) -> {
        b.writeBoolean(v.isPresent());
        v.ifPresent(b::writeUUID);
    }, b -> b.readBoolean() ? Optional.of(b.readUUID()) : Optional.empty());
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = OPTIONAL_UUID;
    public static final EntityDataSerializer<CompoundTag> COMPOUND_TAG = of(FriendlyByteBuf::writeNbt, FriendlyByteBuf::readNbt, CompoundTag::copy);
    public static final EntityDataSerializer<CompoundTag> f_135042_ = COMPOUND_TAG;
    public static final EntityDataSerializer<Vector3f> VECTOR3 = of(FriendlyByteBuf::writeVector3f, FriendlyByteBuf::readVector3f, Vector3f::new);
    public static final EntityDataSerializer<Vector3f> f_268676_ = VECTOR3;
    public static final EntityDataSerializer<Quaternionf> QUATERNION = of((b, q) -> {
        b.writeFloat(q.x());
        b.writeFloat(q.y());
        b.writeFloat(q.z());
        b.writeFloat(q.w());
    }, b -> new Quaternionf(b.readFloat(), b.readFloat(), b.readFloat(), b.readFloat()), Quaternionf::new);

    private static <T> EntityDataSerializer<T> simple(BiConsumer<FriendlyByteBuf, T> writer, Function<FriendlyByteBuf, T> reader) {
        return of(writer, reader, v -> v);
    }

    private static <T> EntityDataSerializer<T> of(BiConsumer<FriendlyByteBuf, T> writer, Function<FriendlyByteBuf, T> reader,
                                                  UnaryOperator<T> copier) {
        EntityDataSerializer<T> s = new EntityDataSerializer<>() {
            @Override public void m_6856_(FriendlyByteBuf buf, T value) { writer.accept(buf, value); }
            @Override public T m_6709_(FriendlyByteBuf buf) { return reader.apply(buf); }
            @Override public T m_7020_(T value) { return copier.apply(value); }
        };
        registerSerializer(s);
        return s;
    }

    /**
     * The list only grows here and gives no serializer a number, while Minecraft's registry
     * assigns each one an id that is used on the wire.
     */
    public static void registerSerializer(EntityDataSerializer<?> s) { SERIALIZERS.add(s); }

    public static void m_135050_(EntityDataSerializer<?> s) { registerSerializer(s); }
}
