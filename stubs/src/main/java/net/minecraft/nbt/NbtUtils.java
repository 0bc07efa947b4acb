// Stand-in for Minecraft's NbtUtils: UUIDs as four-int arrays.
package net.minecraft.nbt;

import java.util.UUID;

public class NbtUtils {
    public static IntArrayTag createUUID(UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        return new IntArrayTag(new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    /**
     * Skips Minecraft's tag-type and length checks.
     */
    public static UUID loadUUID(Tag tag) {
        int[] a = ((IntArrayTag) tag).getAsIntArray();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
}
