// Stand-in for Minecraft's WorldBorder: a square around a centre.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    /**
     * Centre and size are fixed in this stub, whereas Minecraft's border can be moved and resized.
     */
    private final double centerX = 0.0;
    private final double centerZ = 0.0;
    private final double size = 5.9999968E7D;

    public double getMinX() { return centerX - size / 2.0; }
    public double m_61955_() { return getMinX(); }
    public double getMinZ() { return centerZ - size / 2.0; }
    public double m_61956_() { return getMinZ(); }
    public double getMaxX() { return centerX + size / 2.0; }
    public double m_61957_() { return getMaxX(); }
    public double getMaxZ() { return centerZ + size / 2.0; }
    public double m_61958_() { return getMaxZ(); }

    public boolean isWithinBounds(double x, double z) { return x >= getMinX() && x < getMaxX() && z >= getMinZ() && z < getMaxZ(); }
    public boolean m_156093_(double x, double z) { return isWithinBounds(x, z); }
    public boolean isWithinBounds(BlockPos pos) { return isWithinBounds(pos.getX(), pos.getZ()); }
    public boolean m_61937_(BlockPos pos) { return isWithinBounds(pos); }
}
