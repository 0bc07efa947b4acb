/*
 * Moves a thrown projectile that damages living entities caught on a 200-degree arc of sample
 * points around it, steers toward harmable targets ahead of it, and bursts into a particle sphere
 * as it slows down. On each server tick, tick() tests the arc, hurts each new entity once, tracked
 * in messagedEntities, and discards the projectile after a hit. It then lets findTarget pick
 * something to steer toward, moves by the current velocity and, after 30 ticks, decays that
 * velocity until detonate fires and the projectile is removed. EsEntityUtil.shouldHarm and an
 * owner check decide who can be hit or chased; clients only draw a trail.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.common.effect.EnhancedEffects;
import cn.nornetec.item.combat.EsEntityUtil;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModParticles;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A GeckoLib animatable with no animation controllers registered; the cache exists only to satisfy
 * GeoEntity.
 */
public class EternalThunder extends ThrowableProjectile implements GeoEntity {
    /**
     * Set when loaded from a save; tick() then discards the projectile before doing anything else.
     */
    private boolean loadedFromDisk = false;
    private static final String TAG_DAMAGE = "damage";
    private static final String TAG_ITERATION = "iteration";

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private float damage = 1;
    private int iteration = 0;
    private boolean slowingDown = false;
    /**
     * UUIDs already damaged by this projectile, so one entity is hurt at most once even when
     * several arc points overlap it; the set is not saved.
     */
    private final Set<UUID> messagedEntities = new HashSet<>();

    private static final double SEEK_DISTANCE = 40.0; // Distance ahead along the motion to search for a target.
    private static final double SEEK_THRESHOLD = 0.15; // Cosine of the angle for the target to be "in front".

    public EternalThunder(EntityType<? extends EternalThunder> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    /**
     * damage is the amount passed to hurt() for each struck entity; the level-only constructor
     * leaves it at 1.
     */
    public EternalThunder(Level level, Player thrower, float damage) {
        super(ModEntities.ETERNAL_THUNDER.get(), thrower, level);
        this.damage = damage;
        setNoGravity(true);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    protected void defineSynchedData() {}

    @Override
    public void tick() {
        // Check for disk load immediately
        if(loadedFromDisk) {
            this.discard();
            return;
        }

        // Thirty samples spaced 200/30, about 6.67 degrees, apart cover angles from 0 to about
        // 193.3 degrees; yaw and pitch are offset by 90 degrees to orient the arc from the
        // projectile's rotation.
        double radius = 1.0; // maximum radius
        double particleNum = 30; // number of sample points along the arc
        double arcAngle = 200.0; // angle of the arc in degrees
        double yaw = this.getYRot() + 90; // yaw angle of the arc in degrees
        double pitch = -1 * (this.getXRot() + 90); // pitch angle of the arc in degrees

        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        Level level = this.level();
        if (!level.isClientSide()) {
            for (int i = 0; i < (int) particleNum; i++) {
                double angle = i * ((double) arcAngle / particleNum);
                double angleRad = Math.toRadians(angle);

                // Rotation matrix for pitch and yaw
                double x = (Math.sin(angleRad) * Math.sin(pitchRad) * Math.cos(yawRad) + Math.cos(angleRad) * Math.sin(yawRad)) * -1;
                double y = (Math.sin(angleRad) * Math.cos(pitchRad));
                double z = (Math.sin(angleRad) * Math.sin(pitchRad) * Math.sin(yawRad) * -1 + Math.cos(angleRad) * Math.cos(yawRad));

                x = x * radius;
                y = y * radius;
                z = z * radius;

                double particleX = this.getX() + x;
                double particleY = this.getY() + y;
                double particleZ = this.getZ() + z;

                // Each point is tested with a 1-block cube centred on it, so the arc reaches up to
                // about 1.5 blocks from the projectile's position.
                AABB box = new AABB(particleX, particleY, particleZ, particleX, particleY, particleZ).inflate(0.5);

                List<LivingEntity> hitEntities = level.getEntitiesOfClass(LivingEntity.class, box,
                        e -> e != this.getOwner() && e.isAlive() && EsEntityUtil.shouldHarm(this.getOwner(), e));

                for (LivingEntity target : hitEntities) {
                    UUID uuid = target.getUUID();
                    if (!messagedEntities.contains(uuid)) {
                        messagedEntities.add(uuid);

                        target.invulnerableTime = 0; // Reset invulnerability to ensure damage is applied
                        target.hurt(level.damageSources().indirectMagic(this, this.getOwner()), this.damage);

                        // Applied half the time, and only when the owner is a living entity, with
                        // a duration argument of 300.
                        if (this.getOwner() instanceof LivingEntity livingOwner && this.random.nextFloat() < 0.5f) {
                            EnhancedEffects.addScorch(target, livingOwner, 300);
                        }

                        if (level instanceof ServerLevel serverLevel) {
                            serverLevel.sendParticles(ModParticles.GAEL_SMOKE.get(), target.getX(), target.getY() + 1, target.getZ(), 25, 0.3, 0.5, 0.3, 0.2);
                        }
                        // discard() only marks the projectile as removed; the remaining targets,
                        // the other arc points and the rest of this tick still run, so one tick
                        // can damage several entities.
                        discard();
                    }
                }
            }
        }

        // Homing runs only on the server and only while an owner exists.
        if (getOwner() != null && !this.level().isClientSide) {
            Entity target = findTarget();
            if (target instanceof LivingEntity) {
                Vec3 vectorToTarget = ((LivingEntity) target).position().add(0, ((LivingEntity) target).getBbHeight() / 2.0, 0).subtract(this.position());
                Vec3 currentMotion = this.getDeltaMovement();
                double steeringStrength = 0.5; // Controls how fast it can change direction

                // Calculate the target velocity vector and interpolate towards it
                Vec3 targetMotion = vectorToTarget.normalize().scale(currentMotion.length());
                // Half of the current velocity is blended with a same-speed vector aimed at the
                // target's mid-height, then rescaled; for example, speed 1 heading (1,0,0) with
                // the target along (0,0,1) gives (0.5,0,0.5), rescaled to about (0.707,0,0.707).
                Vec3 newMotion = currentMotion.scale(1.0 - steeringStrength).add(targetMotion.scale(steeringStrength));

                // Maintain the original speed
                newMotion = newMotion.normalize().scale(currentMotion.length());
                this.setDeltaMovement(newMotion);
            }
        }
        //  spawn a cool trail of particles while moving
        if (this.level().isClientSide) {
            this.level().addParticle(ModParticles.GAEL_SMOKE.get(),
                    this.getX(), this.getY() + 0.9, this.getZ(),
                    (this.random.nextDouble() - 0.5) * 0.1,
                    (this.random.nextDouble() - 0.5) * 0.1,
                    (this.random.nextDouble() - 0.5) * 0.1);
        }

        // Manually move the projectile every tick
        this.setPos(
                this.getX() + this.getDeltaMovement().x,
                this.getY() + this.getDeltaMovement().y,
                this.getZ() + this.getDeltaMovement().z
        );


        // iteration counts ticks since launch and is restored from NBT on load; on the 30th tick
        // the decay starts and is applied on that same tick.
        iteration++;
        if (!slowingDown && iteration >= 30) {
            slowingDown = true;
        }

        // Each decaying tick multiplies velocity by 0.88, so squared speed falls by a factor of
        // 0.7744. Starting from speed 1 and counting only this factor, squared speed is about 0.36
        // after 4 ticks, 0.28 after 5 (detonation starts) and 0.13 after 8 (removed), and every
        // tick between the two thresholds emits another burst.
        if (slowingDown) {
            Vec3 motion = this.getDeltaMovement();
            Vec3 newMotion = motion.scale(0.88);
            this.setDeltaMovement(newMotion);


            if (newMotion.lengthSqr() < 0.3 && this.level() instanceof ServerLevel serverLevel) {
                detonate(serverLevel, this.getX() + 0.2, this.getY() + 0.9, this.getZ());
            }

            if (newMotion.lengthSqr() < 0.15) {
                this.discard();
            }
        }

        // super.tick() runs after the manual step and the decay, so the base ThrowableProjectile
        // update starts from the already-moved position and the adjusted velocity.
        super.tick();
    }

    // Sphere explosion particle emitter
    private void detonate(ServerLevel level, double x, double y, double z) {
        // The golden angle is about 2.39996 radians; turning each successive point by it while y
        // falls evenly from 1 to -1 spreads the 50 points nearly evenly over a unit sphere.
        double goldenAngle = Math.PI * (3.0 - Math.sqrt(5.0));
        double pointsInSphere = 50.0;

        for (int i = 0; i < pointsInSphere; i++) {
            double yPos = 1 - (i / (pointsInSphere - 1.0)) * 2;
            double radius = Math.sqrt(1 - yPos * yPos);
            double theta = goldenAngle * i;

            double xPos = Math.cos(theta) * radius;
            double zPos = Math.sin(theta) * radius;

            // Each point's coordinates, scaled by 0.35, are passed as the spread arguments for a
            // single particle at the centre with speed 0.
            level.sendParticles(ModParticles.GAEL_SMOKE.get(),
                    x, y, z,
                    1,
                    xPos * 0.35, yPos * 0.35, zPos * 0.35, 0.0);
        }
    }


    /**
     * Returns null when the projectile has no velocity. Otherwise it searches a box stretched 40
     * blocks along the heading and padded 1.5 blocks sideways and 20 blocks vertically. It picks
     * the live, harmable, non-owner entity that can see the projectile and whose mid-height lies
     * most directly ahead.
     */
    private Entity findTarget() {
        Vec3 motion = this.getDeltaMovement().normalize();
        if (motion.lengthSqr() >= 1.0E-6) {
            AABB searchBox = this.getBoundingBox().expandTowards(motion.scale(SEEK_DISTANCE)).inflate(1.5, 20, 1.5);
            // bestDot starts at -1, but the threshold check means any chosen target scores above
            // 0.15.
            double bestDot = -1.0;
            LivingEntity bestTarget = null;
            for (LivingEntity living : this.level().getEntitiesOfClass(LivingEntity.class, searchBox)) {
                if (living.isAlive() && living.hasLineOfSight(this)) {
                    if (living == this.getOwner() || !EsEntityUtil.shouldHarm(this.getOwner(), living)) {
                        continue;
                    }
                    Vec3 dir = living.position().add(0, living.getBbHeight() / 2.0, 0).subtract(this.position()).normalize();
                    double dot = motion.dot(dir);
                    // Monsters get a 0.1 bonus: a monster at cosine 0.1 scores 0.2 and passes the
                    // 0.15 threshold (about 81 degrees off the heading), while any other entity at
                    // the same angle is rejected.
                    if (living instanceof Monster) {
                        dot += 0.1;
                    }
                    if (dot > SEEK_THRESHOLD && dot > bestDot) {
                        bestDot = dot;
                        bestTarget = living;
                    }
                }
            }
            return bestTarget;
        }
        return null;
    }

    /**
     * Direct collisions do nothing here; damage comes only from the arc check in tick().
     */
    @Override
    protected void onHitEntity(EntityHitResult hitResult) {
    }

    @Override
    protected void onHit(HitResult pResult) {
        super.onHit(pResult);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        this.loadedFromDisk = true; // Mark that we were loaded from a file.
        super.readAdditionalSaveData(tag);
        // Type 99 accepts any numeric tag, so a missing or non-numeric damage entry keeps the
        // current value.
        if (tag.contains(TAG_DAMAGE, 99)) this.damage = tag.getFloat(TAG_DAMAGE);
        this.iteration = tag.getInt(TAG_ITERATION);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat(TAG_DAMAGE, this.damage);
        tag.putInt(TAG_ITERATION, this.iteration);
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }
}
