// Stand-in for Minecraft's RenderSystem: the GL state calls do nothing.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void blendFunc(int source, int destination) {
    }

    public static void defaultBlendFunc() {
    }
}
