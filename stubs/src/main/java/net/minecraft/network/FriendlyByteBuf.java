// Stand-in for Minecraft's FriendlyByteBuf: Minecraft's value encodings over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & -128) != 0) {
            source.writeByte(v & 127 | 128);
            v >>>= 7;
        }
        source.writeByte(v);
        return this;
    }

    public int readVarInt() {
        int v = 0, shift = 0;
        byte b;
        do {
            b = source.readByte();
            v |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) {
                throw new RuntimeException("VarInt too big");
            }
        } while ((b & 128) != 0);
        return v;
    }

    public FriendlyByteBuf writeVarLong(long v) {
        while ((v & -128L) != 0L) {
            source.writeByte((int) (v & 127L) | 128);
            v >>>= 7;
        }
        source.writeByte((int) v);
        return this;
    }

    /**
     * No limit on the byte count here, unlike Minecraft, which throws once a VarLong runs past ten
     * bytes.
     */
    public long readVarLong() {
        long v = 0L;
        int shift = 0;
        byte b;
        do {
            b = source.readByte();
            v |= (long) (b & 127) << shift;
            shift += 7;
        } while ((b & 128) != 0);
        return v;
    }

    public FriendlyByteBuf writeUtf(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /**
     * The maximum length is ignored here, while Minecraft throws when the encoded string is longer
     * than it.
     */
    public FriendlyByteBuf writeUtf(String s, int maxLength) { return writeUtf(s); }

    public String readUtf() {
        byte[] bytes = new byte[readVarInt()];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * The maximum is ignored here, and the no-argument form has no limit either, while Minecraft
     * throws when the string is longer than the limit.
     */
    public String readUtf(int maxLength) { return readUtf(); }

    public FriendlyByteBuf writeUUID(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() { return new UUID(source.readLong(), source.readLong()); }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }

    public FriendlyByteBuf m_130085_(ResourceLocation id) { return writeResourceLocation(id); }

    public ResourceLocation readResourceLocation() { return new ResourceLocation(readUtf()); }

    public ResourceLocation m_130281_() { return readResourceLocation(); }

    public void writeVector3f(Vector3f v) {
        source.writeFloat(v.x());
        source.writeFloat(v.y());
        source.writeFloat(v.z());
    }

    public Vector3f readVector3f() { return new Vector3f(source.readFloat(), source.readFloat(), source.readFloat()); }

    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        // A boolean byte marks null here, unlike Minecraft, which writes the tag-type byte, 0 for
        // a null tag, so the two encodings do not match.
        source.writeBoolean(tag != null);
        if (tag != null) {
            try {
                tag.write(new ByteBufOutputStream(source));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return this;
    }

    public CompoundTag readNbt() {
        if (!source.readBoolean()) {
            return null;
        }
        try {
            return (CompoundTag) Tag.read(Tag.TAG_COMPOUND, new ByteBufInputStream(source));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeByte(int v) { source.writeByte(v); return this; }
    public byte readByte() { return source.readByte(); }
    public FriendlyByteBuf writeShort(int v) { source.writeShort(v); return this; }
    public short readShort() { return source.readShort(); }
    public FriendlyByteBuf writeInt(int v) { source.writeInt(v); return this; }
    public int readInt() { return source.readInt(); }
    public FriendlyByteBuf writeLong(long v) { source.writeLong(v); return this; }
    public long readLong() { return source.readLong(); }
    public FriendlyByteBuf writeFloat(float v) { source.writeFloat(v); return this; }
    public float readFloat() { return source.readFloat(); }
    public FriendlyByteBuf writeDouble(double v) { source.writeDouble(v); return this; }
    public double readDouble() { return source.readDouble(); }
    public FriendlyByteBuf writeBytes(byte[] b) { source.writeBytes(b); return this; }
    public FriendlyByteBuf readBytes(byte[] b) { source.readBytes(b); return this; }
    public int readableBytes() { return source.readableBytes(); }
}
