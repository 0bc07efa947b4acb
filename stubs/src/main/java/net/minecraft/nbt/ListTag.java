// Stand-in for Minecraft's ListTag: a list of NBT values of one type.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {
    }

    static ListTag read(DataInput in) throws IOException {
        ListTag tag = new ListTag();
        byte t = in.readByte();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            tag.add(Tag.read(t, in));
        }
        return tag;
    }

    @Override
    public byte getId() { return TAG_LIST; }

    public int getElementType() { return type; }

    @Override
    public Tag get(int i) { return list.get(i); }

    @Override
    public int size() { return list.size(); }

    @Override
    public Tag set(int i, Tag t) { return list.set(i, t); }

    @Override
    public void add(int i, Tag t) {
        if (type == TAG_END) {
            type = t.getId();
        }
        list.add(i, t);
    }

    @Override
    public Tag remove(int i) { return list.remove(i); }

    /**
     * A negative index throws here from the backing list, while Minecraft returns the default
     * value for any index out of range.
     */
    public CompoundTag getCompound(int i) { return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    public int getInt(int i) { return i < size() && get(i) instanceof NumericTag n ? n.getAsInt() : 0; }
    public float getFloat(int i) { return i < size() && get(i) instanceof NumericTag n ? n.getAsFloat() : 0.0F; }
    public double getDouble(int i) { return i < size() && get(i) instanceof NumericTag n ? n.getAsDouble() : 0.0; }
    public String getString(int i) { return i < size() ? get(i).getAsString() : ""; }
    public String m_128778_(int i) { return getString(i); }

    @Override
    public ListTag copy() {
        ListTag c = new ListTag();
        list.forEach(t -> c.add(t.copy()));
        return c;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(type);
        out.writeInt(list.size());
        for (Tag t : list) {
            t.write(out);
        }
    }
}
