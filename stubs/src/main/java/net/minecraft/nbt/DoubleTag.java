// Stand-in for Minecraft's DoubleTag: a double NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double data;

    /**
     * Always allocates; Minecraft reuses a shared ZERO tag for 0.0.
     */
    private DoubleTag(double data) {
        this.data = data;
    }

    public static DoubleTag valueOf(double data) { return new DoubleTag(data); }

    public static DoubleTag m_128500_(double data) { return valueOf(data); }

    @Override
    public Number getAsNumber() { return data; }

    @Override
    public byte getId() { return TAG_DOUBLE; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeDouble(data); }
}
