/*
 * Hunts the nearest harmable living entity within 24 blocks on the server, flying at it with
 * smoothed steering and then circling it at close range, dealing damage every eight ticks. The
 * target is chosen afresh every tick, so it switches whenever another candidate is closer. Either
 * branch only sets motion or position; an explicit step at the end of the tick applies the motion,
 * and hit results are ignored. It lives at most 60 ticks of its own counter, and copies restored
 * from save data are discarded on their first tick.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.item.combat.EsEntityUtil;
import cn.nornetec.registry.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class SpinArkProjectile extends ThrowableProjectile {
    private boolean loadedFromDisk = false;

    private static final String TAG_DAMAGE = "damage";

    private static final int LIFETIME_TICKS = 60;
    private static final int HIT_INTERVAL_TICKS = 8;

    private static final double HOMING_SPEED = 1.1;

    private static final double ORBIT_RADIUS = 1.8;
    private static final double ORBIT_SPEED = 0.22;

    private float damage = 1.0F;
    /**
     * Server-only age counter; the projectile is discarded on the first tick it exceeds
     * LIFETIME_TICKS.
     */
    private int tick = 0;
    /**
     * Counts down on every tick that has a target. It starts at 0, so the first in-range tick hits
     * at once, and later hits come 8 ticks apart.
     */
    private int hitCooldown = 0;

    public SpinArkProjectile(EntityType<? extends SpinArkProjectile> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(true);
    }

    public SpinArkProjectile(Level level, Player owner, float damage) {
        super(ModEntities.SPIN_ARK_PROJECTILE.get(), owner, level);
        this.damage = damage;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        if (loadedFromDisk) {
            this.m_146870_();
            return ;
        }
        super.m_6075_();
        if (!this.m_9236_().f_46443_) {
            tick++;

            if (tick > LIFETIME_TICKS) {
                this.m_146870_();
                return;
            }

            LivingEntity target = null;
            // Squared distances are compared with 24*24, so a candidate from the inflated box must
            // also be closer than 24; the nearest wins and ties keep the earlier one.
            double best = 24.0 * 24.0;
            for (LivingEntity e : this.m_9236_().m_6443_(LivingEntity.class,
                    this.m_20191_().m_82400_(24.0),
                    (candidate) -> candidate.m_6084_()
                            && candidate.m_6087_()
                            && candidate != this.m_19749_()
                            && EsEntityUtil.shouldHarm(this.m_19749_(), candidate))) {
                double d = e.m_20280_(this);
                if (d < best) {
                    best = d;
                    target = e;
                }
            }

            if (target != null) {
                // The aim point is the target's position raised by 0.4 of m_20206_.
                Vec3 targetPos = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.4, 0.0);

                double dx = this.m_20185_() - targetPos.f_82479_;
                double dz = this.m_20189_() - targetPos.f_82481_;
                double hDist = Math.sqrt(dx * dx + dz * dz);

                // Beyond 2.3 blocks horizontally it homes; within that range it orbits. After the
                // 1.1 tangential step the distance is about sqrt(1.8²+1.1²) ≈ 2.11, still under
                // 2.3, so it keeps orbiting a target that stays still.
                if (hDist > 2.3) {
                    Vec3 toTarget = targetPos.m_82546_(this.m_20182_());
                    double dist = toTarget.m_82553_();
                    if (dist > 1.0e-4) {
                        Vec3 currentMotion = this.m_20184_();
                        // A stalled projectile starts from the desired motion, so the blend has a
                        // direction.
                        if (currentMotion.m_82556_() < 1.0e-4) {
                            currentMotion = toTarget.m_82541_().m_82490_(HOMING_SPEED);
                        }
                        Vec3 desiredMotion = toTarget.m_82541_().m_82490_(HOMING_SPEED);
                        double steerStrength = 0.3;
                        // Blends 70% of the current motion with 30% of the desired one, then
                        // rescales to 1.1. Example: (1.1,0,0) and (0,0,1.1) blend to
                        // (0.77,0,0.33), which rescales to about (1.011,0,0.433).
                        Vec3 newMotion = currentMotion.m_82490_(1.0 - steerStrength)
                                            .m_82549_(desiredMotion.m_82490_(steerStrength));
                        if (newMotion.m_82556_() > 1.0e-4) {
                            newMotion = newMotion.m_82541_().m_82490_(HOMING_SPEED);
                        }
                        this.m_20256_(newMotion);
                    }
                } else {
                    // Advances 0.22 radians around the aim point per tick, about 28.6 ticks per
                    // loop, 0.3 above it, with motion set along the tangent.
                    double curAngle = Math.atan2(dz, dx);
                    double newAngle = curAngle + ORBIT_SPEED;
                    double nx = targetPos.f_82479_ + Math.cos(newAngle) * ORBIT_RADIUS;
                    double nz = targetPos.f_82481_ + Math.sin(newAngle) * ORBIT_RADIUS;
                    double ny = targetPos.f_82480_ + 0.3;
                    this.m_6034_(nx, ny, nz);
                    double tanAngle = newAngle + Math.PI / 2.0;
                    this.m_20256_(new Vec3(Math.cos(tanAngle) * HOMING_SPEED, 0.0, Math.sin(tanAngle) * HOMING_SPEED));
                }

                // The countdown also runs while homing, so it is usually at or below zero on
                // arrival.
                hitCooldown--;
                if (hitCooldown <= 0 && hDist <= 2.3) {
                    hitCooldown = HIT_INTERVAL_TICKS;
                    target.f_19802_ = 0;
                    if (this.m_19749_() instanceof Player pl) {
                        target.m_6469_(this.m_269291_().m_269075_(pl), damage);
                    } else {
                        target.m_6469_(this.m_269291_().m_269425_(), damage);
                    }
                    if (this.m_9236_() instanceof ServerLevel sl) {
                        sl.m_8767_(ParticleTypes.f_123810_,
                                target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.6, target.m_20189_(),
                                6, 0.3, 0.3, 0.3, 0.02);
                    }
                }
            } else {
                // With no target, it only emits particles every fourth tick and keeps its current
                // motion.
                if (this.m_9236_() instanceof ServerLevel sl && tick % 4 == 0) {
                    sl.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                            2, 0.1, 0.1, 0.1, 0.01);
                }
            }
            // In the orbit branch this step moves it off the circle along the tangent; the next
            // tick measures its angle again from the new position.
            this.m_6034_(this.m_20185_() + this.m_20184_().f_82479_, this.m_20186_() + this.m_20184_().f_82480_, this.m_20189_() + this.m_20184_().f_82481_);
        }
    }

    @Override
    protected void m_6532_(HitResult hitResult) {
        // 不爆炸、不落地
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // Set before reading, so the restored projectile is discarded on its next tick.
        loadedFromDisk = true;
        super.m_7378_(tag);
        // Damage is read only when the m_128425_ check on the key passes; otherwise the default of
        // 1.0 stays.
        if (tag.m_128425_(TAG_DAMAGE, 99)) {
            this.damage = tag.m_128457_(TAG_DAMAGE);
        }
        this.tick = tag.m_128451_("spintick");
        this.hitCooldown = tag.m_128451_("spinhitcd");
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_(TAG_DAMAGE, this.damage);
        tag.m_128405_("spintick", this.tick);
        tag.m_128405_("spinhitcd", this.hitCooldown);
    }

    @Override
    public boolean m_142391_() {
        return false;
    }
}
