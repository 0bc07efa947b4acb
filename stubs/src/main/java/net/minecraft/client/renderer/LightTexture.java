// Stand-in for Minecraft's LightTexture: packed block/sky light values.
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int FULL_BRIGHT = 15728880;

    public static int pack(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }

    public static int m_109885_(int blockLight, int skyLight) {
        return pack(blockLight, skyLight);
    }
}
