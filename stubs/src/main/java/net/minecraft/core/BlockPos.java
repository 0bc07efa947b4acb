// Stand-in for Minecraft's BlockPos: integer block coordinates.
package net.minecraft.core;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(Vec3i v) {
        this(v.getX(), v.getY(), v.getZ());
    }

    public static BlockPos containing(double x, double y, double z) { return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z)); }
    public static BlockPos m_274561_(double x, double y, double z) { return containing(x, y, z); }
    public static BlockPos containing(Position p) { return containing(p.x(), p.y(), p.z()); }
    public static BlockPos m_274446_(Position p) { return containing(p); }

    /**
     * Always a new object here; Minecraft's offset gives back this position itself when all three
     * offsets are zero.
     */
    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos m_7918_(int dx, int dy, int dz) { return offset(dx, dy, dz); }
    public BlockPos offset(Vec3i v) { return offset(v.getX(), v.getY(), v.getZ()); }
    public BlockPos relative(Direction d, int n) { return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n); }
    public BlockPos relative(Direction d) { return relative(d, 1); }
    public BlockPos m_121945_(Direction d) { return relative(d); }
    public BlockPos above() { return offset(0, 1, 0); }
    public BlockPos m_7494_() { return above(); }
    public BlockPos above(int n) { return offset(0, n, 0); }
    public BlockPos below() { return offset(0, -1, 0); }
    public BlockPos m_7495_() { return below(); }
    public BlockPos below(int n) { return offset(0, -n, 0); }
    /**
     * Always a new copy here; Minecraft's immutable BlockPos returns itself, and only its mutable
     * subclass copies.
     */
    public BlockPos immutable() { return new BlockPos(x, y, z); }
    public BlockPos m_7949_() { return immutable(); }
    public Vec3 getCenter() { return Vec3.atCenterOf(this); }
    public Vec3 m_252807_() { return getCenter(); }
    public MutableBlockPos mutable() { return new MutableBlockPos(x, y, z); }
    public MutableBlockPos m_122032_() { return mutable(); }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos(double x, double y, double z) {
            super(Mth.floor(x), Mth.floor(y), Mth.floor(z));
        }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public MutableBlockPos m_122178_(int x, int y, int z) { return set(x, y, z); }
        public MutableBlockPos set(double x, double y, double z) { return set(Mth.floor(x), Mth.floor(y), Mth.floor(z)); }
        public MutableBlockPos m_122169_(double x, double y, double z) { return set(x, y, z); }
        public MutableBlockPos set(Vec3i v) { return set(v.getX(), v.getY(), v.getZ()); }
        public MutableBlockPos move(Direction d) { return set(x + d.getStepX(), y + d.getStepY(), z + d.getStepZ()); }
        public MutableBlockPos m_122173_(Direction d) { return move(d); }
        public MutableBlockPos move(int dx, int dy, int dz) { return set(x + dx, y + dy, z + dz); }
        public MutableBlockPos m_142448_(int y) { this.y = y; return this; }
    }
}
