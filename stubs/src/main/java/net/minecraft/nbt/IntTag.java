// Stand-in for Minecraft's IntTag: a int NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int data;

    /**
     * Allocates each time; Minecraft caches -128 to 1024.
     */
    private IntTag(int data) {
        this.data = data;
    }

    public static IntTag valueOf(int data) { return new IntTag(data); }

    @Override
    public Number getAsNumber() { return data; }

    @Override
    public byte getId() { return TAG_INT; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeInt(data); }
}
