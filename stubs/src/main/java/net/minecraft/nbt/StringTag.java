// Stand-in for Minecraft's StringTag: a string NBT value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private final String data;

    /**
     * Accepts null; Minecraft rejects it with a NullPointerException.
     */
    private StringTag(String data) {
        this.data = data;
    }

    public static StringTag valueOf(String data) { return new StringTag(data); }

    public static StringTag m_129297_(String data) { return valueOf(data); }

    @Override
    public byte getId() { return TAG_STRING; }

    @Override
    public Tag copy() { return this; }

    @Override
    public void write(DataOutput out) throws IOException { out.writeUTF(data); }

    @Override
    public String getAsString() { return data; }

    @Override
    public boolean equals(Object o) { return o instanceof StringTag s && s.data.equals(data); }

    @Override
    public int hashCode() { return data.hashCode(); }

    @Override
    public String toString() { return "\"" + data + "\""; }
}
