// Stand-in for Minecraft's ByteTag: a byte NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) {
        this.data = data;
    }

    /**
     * A new tag every call; Minecraft's hands out cached instances.
     */
    public static ByteTag valueOf(byte data) { return new ByteTag(data); }

    @Override
    public Number getAsNumber() { return data; }

    @Override
    public byte getId() { return TAG_BYTE; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeByte(data); }
}
