// Stand-in for Minecraft's LongTag: a long NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long data;

    /**
     * Allocates each time; Minecraft caches -128 to 1024.
     */
    private LongTag(long data) {
        this.data = data;
    }

    public static LongTag valueOf(long data) { return new LongTag(data); }

    @Override
    public Number getAsNumber() { return data; }

    @Override
    public byte getId() { return TAG_LONG; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeLong(data); }
}
