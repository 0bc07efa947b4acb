/*
 * A homing projectile that, on the server, drifts with a small random wobble for its first 20
 * ticks. It then locks on to the nearest harmable living entity within 24 blocks and steers at it
 * at a speed of at least 1.5 blocks per tick. The tick counter is synced entity data, so clients
 * use it to spin the meteor faster as it ages. Block hits bounce the meteor off the struck face.
 * Entity hits and close approach both go through hurtTarget, which deals damage once and removes
 * the meteor. Any instance restored from saved data is removed on its first tick.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.client.particle.TrailEffect;
import cn.nornetec.entity.interfaces.TrailOwner;
import cn.nornetec.item.combat.EsEntityUtil;
import cn.nornetec.registry.ModEntities;

import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector4f;

public class ConstellationMeteor extends ThrowableProjectile implements TrailOwner {
    /**
     * Set by the load method so that the next tick discards a restored meteor instead of resuming
     * it.
     */
    private boolean loadedFromDisk = false;
    private static final String TAG_SPAWNED_TICKS = "spawned_ticks";
    private static final String TAG_DAMAGE = "damage";
    
    public float oSpin;
    public float spin;
    /**
     * Synced so the client-side spin calculation sees the same age as the server.
     */
    protected static final EntityDataAccessor<Integer> SPAWNED_TICKS = SynchedEntityData.m_135353_(ConstellationMeteor.class, EntityDataSerializers.f_135028_);
    public int getSpawnedTicks(){
        return this.m_20088_().m_135370_(SPAWNED_TICKS);
    }
    public void setSpawnedTicks(int ticks){
        this.m_20088_().m_135381_(SPAWNED_TICKS,ticks);
    }
    
    /**
     * Damage per hit; it stays 1 unless the shooter constructor or saved data supplies another
     * value.
     */
    private float damage = 1;
    /**
     * Held only on the server and never saved; null until retarget finds a candidate.
     */
    @Nullable
    private LivingEntity target;

    public ConstellationMeteor(EntityType<? extends ConstellationMeteor> entityType, Level level) {
        super(entityType, level);
        m_20242_(true);
    }

    public ConstellationMeteor(Level level, LivingEntity shooter, float damage) {
        super(ModEntities.CONSTELLATION_METEOR.get(), shooter, level);
        this.damage = damage;
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(SPAWNED_TICKS, 0);
    }

    @Override
    public void m_8119_() {
        if (loadedFromDisk) {
            m_146870_(); // Not saved
            return;
        }
        super.m_8119_();
        if (!m_9236_().f_46443_) {
            // At exactly tick 20 a target is picked, which ends the wobble phase.
            if (getSpawnedTicks() == 20) {
                retarget();
            }
            if (getSpawnedTicks() > 20) {
                // Looks for a new target when the current one is gone or dead; retarget leaves the
                // old value in place if it finds nobody.
                if (getTarget() == null || !getTarget().m_6084_()) {
                    retarget();
                }
                LivingEntity target = getTarget();
                if (target != null && target.m_6084_()) {
                    // Aims at 40% of the target's height above its feet, e.g. 0.72 blocks up on a
                    // mob 1.8 blocks tall.
                    final Vec3 dir = target.m_20182_().m_82520_(0, target.m_20206_() * 0.4, 0).m_82546_(m_20182_()).m_82541_();
                    // Keeps any higher speed but never lets it drop below 1.5.
                    final double speed = Math.max(m_20184_().m_82553_(), 1.5);
                    m_20256_(dir.m_82490_(speed));
                    // 3.24 is 1.8 squared, because the distance is squared. The return skips the
                    // tick increment once the meteor is removed.
                    if (m_20280_(target) < 3.24) {
                        hurtTarget(target);
                        return;
                    }
                }
            } else {
                // Each component of the random offset lies in [-0.5, 0.5).
                final Vec3 delta = new Vec3(f_19796_.m_188501_() - 0.5, f_19796_.m_188501_() - 0.5, f_19796_.m_188501_() - 0.5);
                double length = m_20184_().m_82553_();
                // Nudges the heading by 5% of the speed (at least 0.005), then rescales to the old
                // length so only the direction changes.
                m_20256_(m_20184_().m_82549_(delta.m_82541_().m_82490_(Math.max(length * 0.05, 0.005))).m_82541_().m_82490_(length));
            }
            // Lifetime cap: the meteor is removed once it passes 400 ticks.
            if (getSpawnedTicks() > 400) {
                m_146870_();
            }
            setSpawnedTicks(getSpawnedTicks() + 1);
        }
        oSpin = spin;
        // The spin rate grows with age; at tick 100 it adds about 0.188 radians per tick.
        spin += 0.18849556F * (getSpawnedTicks() / 100F);
    }

    private void retarget() {
        final List<LivingEntity> possibleTargets = m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(24), e -> {
            return e.m_19879_() != this.m_19879_() && e != this.m_19749_() && e.m_6084_() && e.m_6087_() && EsEntityUtil.shouldHarm(this.m_19749_(), e);
        });
        // Sorted by squared distance, so the nearest candidate comes first.
        possibleTargets.sort(Comparator.comparingDouble(e -> e.m_20280_(this)));
        if (!possibleTargets.isEmpty()) {
            setTarget(possibleTargets.get(0));
        }
    }

    @Nullable
    public LivingEntity getTarget(){
        return this.target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    @Override
    public TrailEffect createNewTrail() {
        return new TrailEffect(0.125F, 3);
    }

    @Override
    public void updateTrail(TrailEffect trailEffect) {
        Vec3 oldPos = new Vec3(f_19790_, f_19791_, f_19792_);
        trailEffect.update(getTrailPosition(oldPos));
        if (m_213877_()) {
            // After removal the trail shrinks by 0.5 per update down to zero, fading out rather
            // than vanishing.
            trailEffect.setLength(Math.max(trailEffect.getLength() - 0.5F, 0));
        }
    }

    @Override
    public Vector4f getTrailColor() {
        return new Vector4f(0.3137255f, 0.627451f, 1, 2);
    }

    @Override
    public boolean isTrailFullBright() {
        return true;
    }

    @Override
    public boolean m_6060_() {
        return false;
    }

    @Override
    protected void m_8060_(BlockHitResult hitResult) {
        super.m_8060_(hitResult);
        // Negates only the velocity component along the hit face's axis, a mirror bounce that
        // keeps the speed.
        switch (hitResult.m_82434_().m_122434_()) {
            case X -> m_20256_(m_20184_().m_82542_(-1, 1, 1));
            case Y -> m_20256_(m_20184_().m_82542_(1, -1, 1));
            case Z -> m_20256_(m_20184_().m_82542_(1, 1, -1));
        }
    }

    @Override
    protected void m_5790_(EntityHitResult hitResult) {
        super.m_5790_(hitResult);
        hurtTarget(hitResult.m_82443_());
    }

    private void hurtTarget(Entity target) {
        // The owner is never damaged, but the meteor is removed either way.
        if (target != m_19749_()) {
            // Clears invulnerability frames so rapid successive hits each land.
            target.f_19802_ = 0;
            target.m_6469_(m_269291_().m_269104_(this, m_19749_()), damage);
        }
        m_146870_();
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        this.loadedFromDisk = true;
        super.m_7378_(tag);
        setSpawnedTicks(tag.m_128451_(TAG_SPAWNED_TICKS));
        // Type 99 matches any numeric tag; saves without a damage entry keep the default of 1.
        if(tag.m_128425_("damage",99)) {
            this.damage = tag.m_128457_(TAG_DAMAGE);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_(TAG_SPAWNED_TICKS, getSpawnedTicks());
        tag.m_128350_(TAG_DAMAGE,this.damage);
    }

    @Override
    public boolean m_142391_() {
        return false;
    }
}
