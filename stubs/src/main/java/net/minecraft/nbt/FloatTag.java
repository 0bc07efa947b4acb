// Stand-in for Minecraft's FloatTag: a float NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float data;

    /**
     * Always allocates; Minecraft reuses a shared ZERO tag for 0.0.
     */
    private FloatTag(float data) {
        this.data = data;
    }

    public static FloatTag valueOf(float data) { return new FloatTag(data); }

    public static FloatTag m_128566_(float data) { return valueOf(data); }

    @Override
    public Number getAsNumber() { return data; }

    @Override
    public byte getId() { return TAG_FLOAT; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeFloat(data); }
}
