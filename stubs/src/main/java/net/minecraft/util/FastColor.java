// Stand-in for Minecraft's FastColor: packing/unpacking of ARGB ints.
package net.minecraft.util;

public class FastColor {
    public static class ARGB32 {
        public static int alpha(int c) { return c >>> 24; }
        public static int m_13655_(int c) { return alpha(c); }
        public static int red(int c) { return c >> 16 & 0xFF; }
        public static int m_13665_(int c) { return red(c); }
        public static int green(int c) { return c >> 8 & 0xFF; }
        public static int m_13667_(int c) { return green(c); }
        public static int blue(int c) { return c & 0xFF; }
        public static int m_13669_(int c) { return blue(c); }
        public static int color(int a, int r, int g, int b) { return a << 24 | r << 16 | g << 8 | b; }
        public static int m_13660_(int a, int r, int g, int b) { return color(a, r, g, b); }
    }
}
