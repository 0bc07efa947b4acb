// Stand-in for Minecraft's ProjectileUtil: hit detection along a motion segment (blocks via Level.clip, then entities).
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Vec3 motion = projectile.getDeltaMovement();
        Vec3 from = projectile.position();
        Vec3 to = from.add(motion);
        HitResult hit = projectile.level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        EntityHitResult entityHit = getEntityHitResult(projectile.level(), projectile, from, to, projectile.getBoundingBox().expandTowards(motion).inflate(1.0), filter);
        return entityHit != null ? entityHit : hit;
    }
    public static HitResult m_278158_(Entity projectile, Predicate<Entity> filter) { return getHitResultOnMoveVector(projectile, filter); }

    /** Nearest entity (by start distance) whose inflated box the segment from-to crosses, within maxDistSqr. */
    @Nullable
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double maxDistSqr) {
        double best = maxDistSqr;
        Entity found = null;
        Vec3 foundAt = null;
        for (Entity e : shooter.level().getEntities(shooter, area, filter)) {
            AABB box = e.getBoundingBox().inflate(e.getPickRadius());
            Optional<Vec3> clip = box.clip(from, to);
            if (box.contains(from)) {
                if (best >= 0.0) {
                    found = e;
                    foundAt = clip.orElse(from);
                    best = 0.0;
                }
            } else if (clip.isPresent()) {
                double d = from.distanceToSqr(clip.get());
                // Unlike Minecraft, an entity sharing the shooter's root vehicle is handled like
                // any other. Once an entity containing the start has set best to 0, a later
                // crossed entity does not replace it here, while Minecraft's version lets it
                // replace.
                if (d < best || best == 0.0 && found == null) {
                    found = e;
                    foundAt = clip.get();
                    best = d;
                }
            }
        }
        return found == null ? null : new EntityHitResult(found, foundAt);
    }
    @Nullable
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double maxDistSqr) {
        return getEntityHitResult(shooter, from, to, area, filter, maxDistSqr);
    }

    @Nullable
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter) {
        return getEntityHitResult(level, projectile, from, to, area, filter, 0.3F);
    }
    @Nullable
    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter) {
        return getEntityHitResult(level, projectile, from, to, area, filter);
    }

    @Nullable
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, float margin) {
        double best = Double.MAX_VALUE;
        Entity found = null;
        for (Entity e : level.getEntities(projectile, area, filter)) {
            AABB box = e.getBoundingBox().inflate(margin);
            Optional<Vec3> clip = box.clip(from, to);
            if (clip.isPresent()) {
                double d = from.distanceToSqr(clip.get());
                if (d < best) {
                    found = e;
                    best = d;
                }
            }
        }
        return found == null ? null : new EntityHitResult(found);
    }
    @Nullable
    public static EntityHitResult m_150175_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, float margin) {
        return getEntityHitResult(level, projectile, from, to, area, filter, margin);
    }

    public static void rotateTowardsMovement(Entity e, float speed) {
        Vec3 v = e.getDeltaMovement();
        if (v.lengthSqr() == 0.0) return;
        double h = v.horizontalDistance();
        e.setYRot((float) (Mth.atan2(v.z, v.x) * 180.0 / Math.PI) + 90.0F);
        e.setXRot((float) (Mth.atan2(h, v.y) * 180.0 / Math.PI) - 90.0F);
        float xo = e.f_19860_, yo = e.f_19859_;
        while (e.getXRot() - xo < -180.0F) xo -= 360.0F;
        while (e.getXRot() - xo >= 180.0F) xo += 360.0F;
        while (e.getYRot() - yo < -180.0F) yo -= 360.0F;
        while (e.getYRot() - yo >= 180.0F) yo += 360.0F;
        e.xRotO = e.f_19860_ = xo;
        e.yRotO = e.f_19859_ = yo;
        e.setXRot(Mth.lerp(speed, xo, e.getXRot()));
        e.setYRot(Mth.lerp(speed, yo, e.getYRot()));
    }
    public static void m_37284_(Entity e, float speed) { rotateTowardsMovement(e, speed); }
}
