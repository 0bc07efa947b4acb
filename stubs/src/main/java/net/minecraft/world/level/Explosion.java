// Stand-in for Minecraft's Explosion: hurts the living entities around its centre; breaks no blocks.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final DamageSource damageSource;

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.damageSource = level.damageSources().explosion(source, source);
    }

    /** Damages every living entity within twice the radius, more the closer it is. */
    public void explode() {
        double reach = radius * 2.0;
        Vec3 centre = new Vec3(x, y, z);
        AABB box = new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box, e -> e != source)) {
            double dist = Math.sqrt(e.distanceToSqr(centre)) / reach;
            if (dist > 1.0) continue;
            double impact = 1.0 - dist;
            // Minecraft scales impact by how much of the entity the blast can see, truncates
            // damage to a whole number and pushes entities back; none of that happens here.
            e.hurt(damageSource, (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
        }
    }

    @Nullable
    public Vec3 getPosition() { return new Vec3(x, y, z); }
    public float getRadius() { return radius; }
}
