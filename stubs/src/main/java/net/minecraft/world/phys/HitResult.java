// Stand-in for Minecraft's HitResult: where a ray or projectile hit, and what kind of thing.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public abstract class HitResult {
    protected final Vec3 location;
    protected final Vec3 f_82445_;

    protected HitResult(Vec3 location) {
        this.location = location;
        this.f_82445_ = location;
    }

    public abstract Type getType();

    public Type m_6662_() { return getType(); }

    public Vec3 getLocation() { return location; }

    public Vec3 m_82450_() { return getLocation(); }

    public double distanceTo(Entity e) {
        double dx = location.x - e.getX(), dy = location.y - e.getY(), dz = location.z - e.getZ();
        return dx * dx + dy * dy + dz * dz;
    }

    public enum Type {
        MISS, BLOCK, ENTITY
    }
}
