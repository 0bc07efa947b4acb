/*
 * Drives a homing missile through one fixed pipeline per tick in m_8119_: hit detection along the
 * current motion, a move by that motion, then orientation from it. On the server it then bends
 * toward its held target, keeping its speed, and retargets when needed, preferring the owner's
 * stored attack target over SwordUtils.findNearestTarget. An entity hit goes through m_5790_,
 * which hands damage to SwordUtils.modifyDamage and ends the missile through beforeDiscard, as
 * passing 100 ticks of age also does. Missiles restored from save data are discarded on their
 * first tick.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.item.sword.SwordUtils;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModParticles;
import cn.nornetec.registry.ModSounds;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public class RMagicMissileProjectile extends AbstractHurtingProjectile {
    /**
     * Set only by m_7378_, so a missile restored from save data is removed on its next tick
     * instead of resuming flight.
     */
    private boolean loadedFromDisk = false;
    private static final double BASE_SPEED = .55;
    /**
     * Seeded from the motion on tick 1 and overwritten with the motion after every travel step.
     */
    public Vec3 deltaMovementOld = Vec3.f_82478_;
    private float damage = 1;
    /**
     * Steering target; on the server it is replaced whenever it is null, dead or of a category the
     * retarget test rejects.
     */
    @Nullable
    private LivingEntity target;
    private Vec3 centerPos;
    public RMagicMissileProjectile(EntityType<? extends RMagicMissileProjectile> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(true);
    }


    public RMagicMissileProjectile(Level level, LivingEntity owner, Vec3 centerPos) {
        super(ModEntities.R_MAGIC_MISSILE.get(), level);
        this.m_5602_(owner);
        this.setTargetPos(centerPos);
        this.m_20242_(true);
    }

    public double getBaseSpeed() {
        return (target == null || target.m_21224_() || f_19797_ < 10) ? 0.5 : 1.0;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }
    public void setTargetPos(Vec3 centerPos) {
        this.centerPos = centerPos;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public float getDamage() {
        return this.damage;
    }

    /**
     * Spawns points along the motion vector, each jittered by up to 0.02 per axis, and that jitter
     * is also the particle velocity. The count is min(20, round(length)*3)+1. At the 2.5 speed
     * from shoot, round(2.5)=3 gives 10 points and deltaPerSegment 0.25, so the points sit at 0,
     * 0.25 … 2.25 times the motion vector.
     */
    public void trailParticles() {
        Vec3 cali = this.m_20184_();
        double length = cali.m_82553_();
        int i = (int) Math.min(20, Math.round(length) * 3) + 1;
        float deltaPerSegment = (float) length / i;
        for (int j = 0; j < i; j++) {
            Vec3 randomVec3 = getRandomVec3(0.02);
            Vec3 pos = cali.m_82490_(deltaPerSegment * j);
            this.m_9236_().m_7106_(ModParticles.UNSTABLE_ENDER.get(), this.m_20185_() + randomVec3.f_82479_ + pos.f_82479_, this.m_20186_() + randomVec3.f_82480_ + pos.f_82480_, this.m_20189_() + randomVec3.f_82481_ + pos.f_82481_, randomVec3.f_82479_, randomVec3.f_82480_, randomVec3.f_82481_);
        }
    }

    /**
     * Each component is uniform in [-radius, radius); at 0.02 it ranges from -0.02 to just under
     * 0.02.
     */
    private Vec3 getRandomVec3(double radius) {
        RandomSource rand = this.m_9236_().f_46441_;
        return new Vec3((rand.m_188500_() - .5) * 2 * radius, (rand.m_188500_() - .5) * 2 * radius, (rand.m_188500_() - .5) * 2 * radius);
    }

    public float getSpeed() {
        return 2.5f;
    }

    /**
     * Scales vec3 by getSpeed without normalizing, so a unit direction gives motion of length 2.5
     * and a length-2 vector gives 5.
     */
    public void shoot(Vec3 vec3) {
        this.m_20256_(vec3.m_82490_(getSpeed()));
    }

    @Override
    public void m_8119_() {
        if (loadedFromDisk) {
            this.m_146870_();
            return ;
        }
        super.m_6075_();
        if (this.f_19797_ == 1) {
            this.deltaMovementOld = this.m_20184_();
        }
        // Trail particles are spawned only when f_46443_ is set; the steering block below runs
        // only when it is not.
        if (this.m_9236_().f_46443_) {
            trailParticles();
        }

        // Hits are checked against this tick's motion before travel takes the step, so anything on
        // the path is struck first.
        this.handleHitDetection();
        this.travel();

        this.deltaMovementOld = this.m_20184_();
        this.rotateWithMotion();

        // Past 100 ticks the impact sound plays and the missile is discarded, yet the rest of this
        // tick still runs.
        if (this.f_19797_ > 100) {
            beforeDiscard();
        }
        //移动
        if (!this.m_9236_().f_46443_) {
            //锁定目标，路径运算
            if (target != null) {
                if (target.m_6084_()) {
                    // Aims at the target's box center shifted by the target's own motion, leading
                    // a moving target by one tick.
                    Vec3 wantedPos = target.m_20191_().m_82399_().m_82549_(target.m_20184_());
                    Vec3 toTarget = wantedPos.m_82546_(this.m_20182_());
                    if (toTarget.m_82553_() > 0) {
                        Vec3 currentMotion = this.m_20184_();
                        double speed = currentMotion.m_82553_();
                        // A near-zero speed is left alone, since normalizing it gives no
                        // direction. Otherwise the direction turns 22% of the angle toward the
                        // target and the old speed is kept; a 90-degree gap closes by 19.8 degrees
                        // this tick.
                        if (speed > 0.001) {
                            Vec3 newMotion = slerp(0.22f, currentMotion.m_82541_(), toTarget.m_82541_()).m_82490_(speed);
                            this.m_20256_(newMotion);
                        }
                    }
                }
                // Once the target has died, the missile takes an extra travel step this tick.
                if (target.m_21224_()) {
                    deltaMovementOld = this.m_20184_();
                    travel();
                }
            }
            //无目标或追踪 / 追踪目标死亡
            if (target == null || target.m_21224_() || target.m_6095_().m_20674_().m_21609_() || target.m_6095_().m_20674_() == MobCategory.MISC) {
                LivingEntity ownerTarget = getOwnerAttackTarget();
                if (ownerTarget != null) {
                    this.setTarget(ownerTarget);
                } else {
                    LivingEntity nearst = SwordUtils.findNearestTarget(this, 2);
                    if (nearst != null) {
                        this.setTarget(nearst);
                    }
                }
            }
        }
    }

    /**
     * Resolves the UUID under xw_attack_target in a player owner's persistent data to a
     * LivingEntity that is not the player and passes m_6084_. It returns null for a non-player
     * owner, an absent key, a level that is not a ServerLevel, or an entity that is not found or
     * not living.
     */
    @Nullable
    private LivingEntity getOwnerAttackTarget() {
        if (this.m_19749_() instanceof Player player) {
            CompoundTag pd = player.getPersistentData();
            if (pd.m_128403_("xw_attack_target")) {
                UUID uuid = pd.m_128342_("xw_attack_target");
                if (this.m_9236_() instanceof ServerLevel sl) {
                    Entity e = sl.m_8791_(uuid);
                    if (e instanceof LivingEntity le && le.m_6084_() && le != player) {
                        return le;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rotates unit vector start toward unit vector end by the fraction t of the angle between
     * them, using a Rodrigues rotation about the normalized start×end axis. Both inputs must be
     * unit length because their dot product is used as the cosine, clamped so acos stays defined
     * under rounding. The v3 term is zero, since that axis is perpendicular to start.
     */
    private static Vec3 slerp(float t, Vec3 start, Vec3 end) {
        double d = Mth.m_14008_(start.m_82526_(end), -1.0D, 1.0D);
        double theta = Math.acos(d) * t;
        // A turn under 1e-4 radians returns end directly, which also covers nearly parallel inputs
        // whose cross product is too small to normalize.
        if (Math.abs(theta) < 1.0E-4D) {
            return end;
        }
        Vec3 relativeVec = start.m_82537_(end).m_82541_();
        double sinTheta = Math.sin(theta);
        double cosTheta = Math.cos(theta);
        Vec3 v1 = start.m_82490_(cosTheta);
        Vec3 v2 = relativeVec.m_82537_(start).m_82490_(sinTheta);
        Vec3 v3 = relativeVec.m_82490_(relativeVec.m_82526_(start) * (1 - cosTheta));
        return v1.m_82549_(v2).m_82549_(v3);
    }


    public void handleHitDetection() {
        // The candidate is filtered through m_5603_. An entity hit's location is then replaced by
        // the point where the segment from the current position to position plus motion meets that
        // entity's box, or by the current position if it misses.
        HitResult hitresult = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hitresult instanceof EntityHitResult ehr) {
            hitresult = new EntityHitResult(ehr.m_82443_(), ehr.m_82443_().m_20191_().m_82371_(m_20182_(), m_20182_().m_82549_(m_20184_())).orElse(m_20182_()));
        }
        // Posting returns true when a listener cancels the event; the hit is then dropped and the
        // missile flies on.
        if (hitresult.m_6662_() != HitResult.Type.MISS && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hitresult))) {
            this.m_6532_(hitresult);
        }
    }
    /**
     * Moves by the full motion, then sets pitch and yaw from it; the 57.29… factor turns atan2
     * radians into degrees. When m_20068_ is false the vertical motion drops by 0.05 per call.
     * rotateWithMotion later in the tick sets both angles again with its own formula.
     */
    public void travel() {
        m_146884_(this.m_20182_().m_82549_(this.m_20184_()));
        Vec3 deltaMovement = this.m_20184_();
        float newUpAngle = (float) (Mth.m_14136_(deltaMovement.m_165924_(), deltaMovement.f_82480_) * 57.2957763671875) - 90f;
        float newFwdAngle = (float) (Mth.m_14136_(deltaMovement.f_82481_, deltaMovement.f_82479_) * 57.2957763671875) + 90f;

        this.m_146926_(Mth.m_14177_(-newUpAngle));
        this.m_146922_(Mth.m_14177_(-newFwdAngle));

        if (!this.m_20068_()) {
            Vec3 vec34 = this.m_20184_();
            this.m_20334_(vec34.f_82479_, vec34.f_82480_ - 0.05, vec34.f_82481_);
        }
    }

    protected void rotateWithMotion() {
        Vec3 deltaMovement = this.m_20184_();
        double d = deltaMovement.m_165924_();
        this.m_146922_((float) (Mth.m_14136_(deltaMovement.f_82479_, deltaMovement.f_82481_) * 57.2957763671875));
        this.m_146926_((float) (Mth.m_14136_(deltaMovement.f_82480_, d) * 57.2957763671875));
        // When both stored values are zero they take the current angles directly; otherwise each
        // is shifted by whole turns to sit within 180 degrees of the new angle.
        if (this.f_19860_ == 0.0F && this.f_19859_ == 0.0F) {
            this.f_19859_ = this.m_146908_();
            this.f_19860_ = this.m_146909_();
        } else {
            this.f_19860_ = enforceRotationContinuity(this.f_19860_, this.m_146909_());
            this.f_19859_ = enforceRotationContinuity(this.f_19859_, this.m_146908_());
        }
    }
    /**
     * Shifts originalRotation by multiples of 360 until newRotation minus it lies in [-180, 180).
     * Example: with 170 and -170 the difference is -340, so original becomes -190 and the
     * difference becomes 20.
     */
    protected static float enforceRotationContinuity(float originalRotation, float newRotation) {
        while (newRotation - originalRotation < -180.0F) {
            originalRotation -= 360.0F;
        }

        while (newRotation - originalRotation >= 180.0F) {
            originalRotation += 360.0F;
        }

        return originalRotation;
    }
    @Override
    protected boolean m_5603_(Entity pTarget) {
        Entity ownerRef = this.m_19749_();
        // Rejects the owner and anything the owner's m_7307_ accepts, on top of the base checks;
        // with no owner only the base checks apply.
        return super.m_5603_(pTarget) && pTarget != ownerRef && (ownerRef == null || !ownerRef.m_7307_(pTarget));
    }

    public void m_6043_() {
    }

    @Override
    protected void m_6532_(HitResult pResult) {
        if (pResult.m_6662_() == HitResult.Type.ENTITY) {
            this.m_5790_((EntityHitResult) pResult);
        }
    }
    @Override
    protected void m_5790_(EntityHitResult entityHitResult) {
        // With no owner nothing is damaged, but the missile is still discarded below.
        if (this.m_19749_() != null) {
            Entity target = entityHitResult.m_82443_();
            // A player whose m_7500_ is true is skipped, and the missile survives to fly on.
            if (target instanceof Player pl && pl.m_7500_()) {
                return;
            }
            // Only a living target of a player owner is damaged: f_19802_ is zeroed first, then
            // SwordUtils.modifyDamage takes over. A non-player owner deals no damage but still
            // ends the missile.
            if (target instanceof LivingEntity le && this.m_19749_() instanceof Player owner) {
                le.f_19802_ = 0;
                SwordUtils.modifyDamage(this, owner, le, 1);
            }
        }
        beforeDiscard();
    }

    /**
     * Shared by the entity-hit path and the 100-tick age limit: plays CRYSTAL_IMPACT at the
     * current position, then discards.
     */
    public void beforeDiscard() {
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), ModSounds.CRYSTAL_IMPACT.get(), SoundSource.NEUTRAL, 1, 1);
        this.m_146870_();
    }

    @Override
    protected void m_8060_(BlockHitResult pResult) {
        // A block hit only plays the sound; the missile is not discarded here.
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), ModSounds.CRYSTAL_IMPACT.get(), SoundSource.NEUTRAL, 1, 1);
    }


    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128350_("Damage", this.damage);
        compound.m_128405_("Age", f_19797_);
    }
    @Override
    public void m_7378_(CompoundTag pCompound) {
        // The flag is raised before reading, so the restored Damage and Age never drive a flight.
        loadedFromDisk = true;
        super.m_7378_(pCompound);
        this.damage = pCompound.m_128457_("Damage");
        f_19797_ = pCompound.m_128451_("Age");
    }

    @Override
    public boolean m_142391_() {
        return false;
    }
}
