/*
 * Arrow projectile that goes through three phases each tick. While the tick count is below a
 * synced muzzle delay, it hovers in place without gravity and drops particles on the client. After
 * that, if the synced homing flag is set, it flies weightless straight at a target; otherwise it
 * flies as a normal arrow with gravity. The server picks the homing target, rescans for it
 * periodically and publishes its entity id through synced data, which the client uses to steer its
 * own copy. Hitting an entity deals base damage, boosted when critical, and may electrify the
 * victim; any hit removes the arrow.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.item.combat.EsEntityUtil;
import cn.nornetec.registry.ModEntities;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/** 大比目鱼箭：不可回收箭矢。 */
public class HalibutArrow extends AbstractArrow {

    /**
     * Save-data keys for the muzzle delay, homing flag and last target id; the electrify flag uses
     * an inline key.
     */
    private static final String TAG_DELAY = "delayTicks";
    private static final String TAG_HOMING = "homing";
    private static final String TAG_TARGET = "homingTargetId";

    /**
     * While steering, velocity is always set to HOMING_SPEED in length. The server re-picks its
     * target every HOMING_RESCAN_TICKS ticks and drops it beyond HOMING_KEEP_RANGE blocks,
     * compared as a squared distance of 1296.
     */
    private static final double HOMING_SPEED = 2.5D;
    private static final int HOMING_RESCAN_TICKS = 4;
    private static final double HOMING_KEEP_RANGE = 36.0D;

    /**
     * These are synced so the client sees the same hover delay, homing flag and target id that the
     * server set; a target id of -1 means no target.
     */
    private static final EntityDataAccessor<Integer> MUZZLE_TICKS =
            SynchedEntityData.m_135353_(HalibutArrow.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> HOMING =
            SynchedEntityData.m_135353_(HalibutArrow.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> TARGET_ID =
            SynchedEntityData.m_135353_(HalibutArrow.class, EntityDataSerializers.f_135028_);

    /**
     * Not synced; it is read only on a server-side entity hit and is kept across save and load.
     */
    private boolean electrify = false;
    /**
     * Server-side cached target; the client resolves its target from TARGET_ID instead.
     */
    @Nullable private LivingEntity homingTarget;

    public HalibutArrow(EntityType<? extends HalibutArrow> type, Level level) {
        super(type, level);
    }

    public HalibutArrow(Level level, LivingEntity shooter, ItemStack weapon) {
        super(ModEntities.HALIBUT_ARROW.get(), shooter, level);
    }

    @Override protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(MUZZLE_TICKS, 0);
        f_19804_.m_135372_(HOMING, false);
        f_19804_.m_135372_(TARGET_ID, -1);
    }

    /**
     * Negative delays are clamped to 0, which gives no hover phase at all, since the tick count
     * starts at 0.
     */
    public void setDelayTicks(int delayTicks) { f_19804_.m_135381_(MUZZLE_TICKS, Math.max(0, delayTicks)); }
    public void setHoming(boolean homing) { f_19804_.m_135381_(HOMING, homing); }
    public void setElectrify(boolean electrify) { this.electrify = electrify; }

    /**
     * Sets yaw and pitch to face a direction; a null or near-zero vector leaves the rotation
     * unchanged. Example: (0,0,1) gives yaw atan2(0,1)=0 and pitch 0. The previous-rotation fields
     * are set too, so rendering does not interpolate from the old heading.
     */
    public void aimAt(Vec3 direction) {
        if (direction == null || direction.m_82556_() <= 1.0E-6) return;
        Vec3 dir = direction.m_82541_();
        float yaw = (float)(Mth.m_14136_(dir.f_82479_, dir.f_82481_) * (180.0D / Math.PI));
        float pitch = (float)(Mth.m_14136_(dir.f_82480_, dir.m_165924_()) * (180.0D / Math.PI));
        m_146922_(yaw); m_146926_(pitch);
        f_19859_ = yaw; f_19860_ = pitch;
    }

    @Override public void m_8119_() {
        // Hover phase: with a delay of 10, ticks 0 to 9 zero the velocity and disable gravity
        // every tick, so the arrow stays where it spawned.
        if (f_19797_ < f_19804_.m_135370_(MUZZLE_TICKS)) {
            m_20242_(true); m_20256_(Vec3.f_82478_);
            if (m_9236_().f_46443_ && f_19797_ % 2 == 0) {
                m_9236_().m_7106_(ParticleTypes.f_123809_, m_20185_(), m_20186_(), m_20189_(), 0.0, 0.02, 0.0);
            }
            super.m_8119_();
            return;
        }

        if (f_19804_.m_135370_(HOMING)) {
            m_20242_(true);
            LivingEntity target = resolveHomingTarget();
            if (target != null) {
                // Aims at 40% of the target's height and replaces the velocity each tick, so the
                // arrow snaps toward the target rather than turning gradually.
                Vec3 aim = target.m_20182_().m_82520_(0, target.m_20206_() * 0.4, 0);
                Vec3 dir = aim.m_82546_(m_20182_());
                if (dir.m_82556_() > 1.0E-6) m_20256_(dir.m_82541_().m_82490_(HOMING_SPEED));
            } else if (m_9236_().f_46443_) {
                m_20256_(Vec3.f_82478_);
            } else {
                // On the server with no target, only a nearly stopped arrow is given a fresh
                // velocity built from its view vector; an arrow that is already moving keeps its
                // motion.
                if (m_20184_().m_82556_() < 0.01D) {
                    Vec3 look = m_20252_(1.0F);
                    m_20256_(new Vec3(-look.f_82479_, -look.f_82480_, look.f_82481_).m_82541_().m_82490_(HOMING_SPEED));
                }
            }
            super.m_8119_();
            return;
        }

        // 普通发射：恢复重力
        m_20242_(false);
        super.m_8119_();
    }

    /**
     * On the client, the target is whatever live living entity TARGET_ID names. On the server, the
     * cached target is kept unless it died, moved beyond the keep range, or a rescan tick (every
     * fourth) has come. The synced id is written only when it differs.
     */
    @Nullable private LivingEntity resolveHomingTarget() {
        if (m_9236_().f_46443_) {
            int id = f_19804_.m_135370_(TARGET_ID);
            if (id < 0) return null;
            Entity e = m_9236_().m_6815_(id);
            return (e instanceof LivingEntity living && living.m_6084_()) ? living : null;
        }
        if (homingTarget == null || !homingTarget.m_6084_()
                || homingTarget.m_20280_(this) > HOMING_KEEP_RANGE * HOMING_KEEP_RANGE
                || f_19797_ % HOMING_RESCAN_TICKS == 0) {
            homingTarget = findHomingTarget();
            int id = homingTarget != null ? homingTarget.m_19879_() : -1;
            if (f_19804_.m_135370_(TARGET_ID) != id) f_19804_.m_135381_(TARGET_ID, id);
        }
        return homingTarget;
    }

    /**
     * Searches a box 24 blocks around the arrow for live, pickable entities other than the owner
     * that the shared harm check allows, and returns the closest. The 64-block starting bound
     * exceeds any distance inside that box, so it never rejects a found candidate.
     */
    @Nullable private LivingEntity findHomingTarget() {
        LivingEntity nearest = null;
        double best = 64.0 * 64.0;
        for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class,
                m_20191_().m_82400_(24.0),
                e2 -> e2.m_6084_() && e2.m_6087_() && e2 != m_19749_()
                        && EsEntityUtil.shouldHarm(m_19749_(), e2))) {
            double d = e.m_20280_(this);
            if (d < best) { best = d; nearest = e; }
        }
        return nearest;
    }

    /**
     * Invulnerability frames are cleared on both sides before damage, so consecutive arrows each
     * land. Damage is base damage times 1.5 when critical: base 2.0 gives 3.0. The source credits
     * the owner, or the arrow itself when there is no owner. Electrification has a 10% chance. The
     * arrow is discarded on any entity hit.
     */
    @Override protected void m_5790_(EntityHitResult result) {
        if (result.m_82443_() instanceof LivingEntity living) living.f_19802_ = 0;
        if (!m_9236_().f_46443_ && result.m_82443_() instanceof LivingEntity living && living.m_6084_()) {
            float damage = (float) m_36789_();
            if (m_36792_()) damage *= 1.5F;
            living.m_6469_(m_269291_().m_269418_(this, m_19749_() == null ? this : m_19749_()), damage);
            if (electrify && f_19796_.m_188501_() < 0.1F) EnhancedRainfallLaser.applyHalibutElectrify(living);
        }
        m_146870_();
    }

    /**
     * Block hits discard the arrow instead of sticking it in the block.
     */
    @Override protected void m_8060_(BlockHitResult result) { m_146870_(); }

    /**
     * Only the target id is saved, not the cached target object.
     */
    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_(TAG_DELAY, f_19804_.m_135370_(MUZZLE_TICKS));
        tag.m_128379_(TAG_HOMING, f_19804_.m_135370_(HOMING));
        tag.m_128405_(TAG_TARGET, f_19804_.m_135370_(TARGET_ID));
        tag.m_128379_("electrify", electrify);
    }

    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_19804_.m_135381_(MUZZLE_TICKS, tag.m_128451_(TAG_DELAY));
        f_19804_.m_135381_(HOMING, tag.m_128471_(TAG_HOMING));
        // A tag without the target key falls back to -1, meaning no target.
        f_19804_.m_135381_(TARGET_ID, tag.m_128441_(TAG_TARGET) ? tag.m_128451_(TAG_TARGET) : -1);
        electrify = tag.m_128471_("electrify");
    }

    /**
     * An empty pickup stack means the arrow cannot be collected.
     */
    @Override protected ItemStack m_7941_() { return ItemStack.f_41583_; }
}
