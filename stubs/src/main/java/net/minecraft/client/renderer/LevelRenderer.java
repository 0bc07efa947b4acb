// Stand-in for Minecraft's LevelRenderer: the packed light at a position (full sky light, no block light).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public class LevelRenderer {
    public static int m_109541_(BlockGetter level, BlockPos pos) {
        // This stub ignores the level and position, unlike Minecraft, which reads the sky and
        // block light at that position.
        return LightTexture.pack(0, 15);
    }
}
