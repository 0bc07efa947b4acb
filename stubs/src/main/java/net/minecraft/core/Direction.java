// Stand-in for Minecraft's Direction: the six block faces and the three axes.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0, Axis.Y),
    UP(0, 1, 0, Axis.Y),
    NORTH(0, 0, -1, Axis.Z),
    SOUTH(0, 0, 1, Axis.Z),
    WEST(-1, 0, 0, Axis.X),
    EAST(1, 0, 0, Axis.X);

    private final Vec3i normal;
    private final Axis axis;

    Direction(int x, int y, int z, Axis axis) {
        this.normal = new Vec3i(x, y, z);
        this.axis = axis;
    }

    public int getStepX() { return normal.getX(); }
    public int m_122429_() { return getStepX(); }
    public int getStepY() { return normal.getY(); }
    public int m_122430_() { return getStepY(); }
    public int getStepZ() { return normal.getZ(); }
    public int m_122431_() { return getStepZ(); }
    public Axis m_122434_() { return axis; }
    public Direction getOpposite() { return values()[ordinal() ^ 1]; }

    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        // Starting below every possible dot product makes a zero vector give DOWN here, the first
        // value checked; Minecraft starts at the smallest positive float, so a zero vector keeps
        // NORTH.
        double bestDot = -Double.MAX_VALUE;
        for (Direction d : values()) {
            double dot = x * d.getStepX() + y * d.getStepY() + z * d.getStepZ();
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public static Direction m_122366_(double x, double y, double z) { return getNearest(x, y, z); }

    public enum Axis {
        X, Y, Z;

        public double choose(double x, double y, double z) {
            return this == X ? x : this == Y ? y : z;
        }

        public int choose(int x, int y, int z) {
            return this == X ? x : this == Y ? y : z;
        }
    }
}
