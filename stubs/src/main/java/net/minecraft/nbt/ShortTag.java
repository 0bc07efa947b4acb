// Stand-in for Minecraft's ShortTag: a short NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    private final short data;

    /**
     * Allocates each time; Minecraft caches -128 to 1024.
     */
    private ShortTag(short data) {
        this.data = data;
    }

    public static ShortTag valueOf(short data) { return new ShortTag(data); }

    @Override
    public Number getAsNumber() { return data; }

    @Override
    public byte getId() { return TAG_SHORT; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeShort(data); }
}
