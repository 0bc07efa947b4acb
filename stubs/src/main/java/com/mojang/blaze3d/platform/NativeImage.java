// Stand-in for Minecraft's NativeImage: an in-memory RGBA image (blank: no texture is loaded).
package com.mojang.blaze3d.platform;

public class NativeImage {
    private final int width;
    private final int height;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        // Always zero here, whatever clear says; Minecraft's image sits in native memory.
        this.pixels = new int[width * height];
    }

    public int m_84982_() {
        return width;
    }

    public int m_85084_() {
        return height;
    }

    public int m_84985_(int x, int y) {
        return pixels[x + y * width];
    }
}
