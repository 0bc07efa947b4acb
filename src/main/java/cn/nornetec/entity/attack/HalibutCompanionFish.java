/*
 * Runs on the server as a companion that perches beside its owning player and fires homing arrows.
 * Each tick it re-resolves its owner and removes itself unless that owner is a living player
 * holding a HalibutBowItemT3. It then snaps to a bobbing perch around the player's eyes and runs a
 * small state machine. A queued look-shot, or the player's explicit attack target from
 * HalibutShoulderBowManager, starts a nine-tick draw whose pull stage climbs from 1 to 3, and the
 * arrow leaves when the draw ends. Slot, side, pull stage and owner id are synced entity data for
 * clients.
 */
package cn.nornetec.entity.attack;

import cn.nornetec.entity.projectile.HalibutArrow;
import cn.nornetec.item.bow.HalibutBowItemT3;
import cn.nornetec.item.combat.EsEntityUtil;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class HalibutCompanionFish extends Entity {
    /**
     * Set only by the load method; the tick method checks it first, so a companion restored from
     * saved data discards itself without ever acting.
     */
    private boolean loadedFromDisk = false;
    private static final EntityDataAccessor<Integer> SIDE =
            SynchedEntityData.m_135353_(HalibutCompanionFish.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> SLOT =
            SynchedEntityData.m_135353_(HalibutCompanionFish.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> PULL_STAGE =
            SynchedEntityData.m_135353_(HalibutCompanionFish.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> OWNER_ENTITY_ID =
            SynchedEntityData.m_135353_(HalibutCompanionFish.class, EntityDataSerializers.f_135028_);

    private static final int DRAW_TICKS = 9;
    private static final int AUTO_FIRE_COOLDOWN_TICKS = 40;
    private static final int TARGET_SCAN_TICKS = 10;
    private static final double TARGET_RADIUS = 18.0D;

    /**
     * setSlot clamps slots into 0..MAX_PERCHES-1; even slots get side 1 and odd slots side -1, so
     * slots 0/2 and 1/3 mirror each other across the player.
     */
    public static final int MAX_PERCHES = 4;

    /** Per slot: [forwardOffset, verticalOffset, bobPhase, sideHorizontalMagnitude, unused]. */
    public static final double[][] PERCH_OFFSETS = {
            {-0.20D, -0.04D, 6.0D, 0.70D, 1.00D},
            {-0.20D, -0.04D, 0.0D, 0.70D, 1.00D},
            {-0.02D, -1.02D, 6.0D, 0.70D, 1.00D},
            {-0.02D, -1.02D, 0.0D, 0.70D, 1.00D}
    };

    public static final double BOB_AMPLITUDE = 0.06D;
    public static final double BOB_SPEED = 0.22D;

    public static double[] perchOffsets(int slot) {
        // An out-of-range slot falls back to slot 0's row instead of throwing; for example, slot 7
        // gets {-0.20, -0.04, 6.0, 0.70, 1.00}.
        if (slot < 0 || slot >= PERCH_OFFSETS.length) return PERCH_OFFSETS[0];
        return PERCH_OFFSETS[slot];
    }

    /**
     * getCompensatedAimDirection also uses this speed to estimate flight time, so changing it
     * shifts the gravity lead as well as the launch speed.
     */
    private static final float ARROW_SPEED = 2.70F;
    private static final float ARROW_DIVERGENCE = 0.85F;

    private static final String TAG_OWNER = "owner";
    private static final String TAG_DAMAGE = "damage";
    private static final String TAG_INTERVAL = "interval";
    private static final String TAG_FIRE_LASER = "fire_laser";
    private static final String TAG_LASER_DAMAGE = "laser_damage";

    /**
     * The live reference is lost on reload; ownerUuid is what gets saved and is used to look the
     * owner up again in the server level.
     */
    @Nullable private LivingEntity owner;
    @Nullable private UUID ownerUuid;

    private float damage = 2.0F;
    private int interval = 48;
    private boolean fireLaser = false;
    private float laserDamage = 7.0F;

    /**
     * Set only for auto-targeted shots, so the draw keeps re-aiming at a moving target; queued
     * look-shots keep their fixed direction.
     */
    @Nullable private UUID trackedTargetUuid;
    @Nullable private Vec3 queuedShotDirection;
    @Nullable private Vec3 preparedShotDirection;
    private int drawTicksRemaining;
    private int cooldownTicks;
    /**
     * firePreparedArrow applies the interval check only when this is zero or more, so the negative
     * start means the first shot is never held back.
     */
    private long lastFiredTick = -AUTO_FIRE_COOLDOWN_TICKS;

    public HalibutCompanionFish(EntityType<? extends HalibutCompanionFish> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    @Override
    protected void m_8097_() {
        // Side 1 matches the default slot 0, which is even; an owner id of -1 marks that no owner
        // has been assigned yet.
        this.f_19804_.m_135372_(SIDE, 1);
        this.f_19804_.m_135372_(SLOT, 0);
        this.f_19804_.m_135372_(PULL_STAGE, 0);
        this.f_19804_.m_135372_(OWNER_ENTITY_ID, -1);
    }

    /**
     * Stores both the UUID and the live owner and places the fish on its perch at once rather than
     * waiting for the first tick.
     */
    public void init(LivingEntity owner, float damage, int interval) {
        this.ownerUuid = owner.m_20148_();
        this.owner = owner;
        this.damage = damage;
        this.interval = interval;
        setOwnerEntityId(owner.m_19879_());
        refreshShoulderTransform(owner);
    }

    /**
     * This also overwrites interval, so calling it after init replaces the interval that init set.
     */
    public void setFireLaser(boolean fireLaser, float laserDamage, int interval) {
        this.fireLaser = fireLaser;
        this.laserDamage = laserDamage;
        this.interval = interval;
    }

    @Nullable
    public LivingEntity getOwner() { return owner; }

    public int getSide() { return (Integer) f_19804_.m_135370_(SIDE); }

    public int getSlot() { return (Integer) f_19804_.m_135370_(SLOT); }

    public void setSlot(int slot) {
        // Example: setSlot(5) clamps to 3, which is odd, giving side -1; setSlot(2) gives side 1.
        int s = Mth.m_14045_(slot, 0, MAX_PERCHES - 1);
        f_19804_.m_135381_(SLOT, s);
        f_19804_.m_135381_(SIDE, (s % 2 == 0) ? 1 : -1);
    }

    public int getPullStage() { return (Integer) f_19804_.m_135370_(PULL_STAGE); }

    public void setPullStage(int stage) { f_19804_.m_135381_(PULL_STAGE, Mth.m_14045_(stage, 0, 3)); }

    public int getOwnerEntityId() { return (Integer) f_19804_.m_135370_(OWNER_ENTITY_ID); }

    public void setOwnerEntityId(int entityId) { f_19804_.m_135381_(OWNER_ENTITY_ID, entityId); }

    /**
     * Only directions with non-negligible length are stored, normalized; a later call before the
     * draw starts replaces the earlier one.
     */
    public void queueLookShot(Vec3 direction) {
        if (direction != null && direction.m_82556_() > 1.0E-6D) {
            this.queuedShotDirection = direction.m_82541_();
        }
    }

    @Override
    public void m_8119_() {
        if (this.loadedFromDisk) { this.m_146870_(); return; }
        this.m_20242_(true);
        super.m_8119_();
        // Client copies stop here; targeting and firing run only on the server and reach clients
        // through the synced fields.
        if (this.m_9236_().f_46443_) return;
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        // If the saved UUID no longer finds a living entity, it is cleared, and the owner check
        // below then removes the fish.
        if (this.owner == null && this.ownerUuid != null) {
            if (serverLevel.m_8791_(this.ownerUuid) instanceof LivingEntity living) {
                this.owner = living;
            }
            if (this.owner == null) { this.ownerUuid = null; }
        }

        // Removal happens as soon as the owner is missing, is not a player, is dead, or no longer
        // holds a HalibutBowItemT3 in the main hand.
        if (!(this.owner instanceof Player player) || !player.m_6084_()
                || !(player.m_21205_().m_41720_() instanceof HalibutBowItemT3)) {
            this.m_146870_(); return;
        }

        setOwnerEntityId(player.m_19879_());
        refreshShoulderTransform(player);
        spawnIdleParticles(serverLevel);

        // The cooldown keeps counting down during a draw, so draw time overlaps with waiting time.
        if (cooldownTicks > 0) cooldownTicks--;

        // Trace: beginDrawing sets 9 at stage 1; remaining 8..6 keeps stage 1, 5..3 gives stage 2,
        // 2..0 gives stage 3, and reaching 0 fires, which resets the stage to 0.
        if (drawTicksRemaining > 0) {
            drawTicksRemaining--;
            setPullStage(stageForRemainingDrawTicks(drawTicksRemaining));
            updateAimDuringDraw(serverLevel, player);
            if (drawTicksRemaining == 0) {
                firePreparedArrow(serverLevel, player);
            }
            return;
        }

        setPullStage(0);

        // A queued look-shot takes priority over auto-targeting, but it waits here while the
        // cooldown is still positive.
        if (queuedShotDirection != null && cooldownTicks <= 0) {
            beginDrawing(queuedShotDirection);
            queuedShotDirection = null;
            return;
        }

        // Scans run only when the tick count is a multiple of 10, so an auto shot can begin up to
        // 9 ticks after the cooldown ends.
        if (cooldownTicks <= 0 && f_19797_ % TARGET_SCAN_TICKS == 0) {
            LivingEntity target = findAttackTarget(serverLevel, player);
            if (target != null) {
                // Aims at 60% of the target's eye height above its feet, roughly the body centre.
                Vec3 targetPos = target.m_20182_().m_82520_(0.0D, target.m_20192_() * 0.60D, 0.0D);
                Vec3 aim = getCompensatedAimDirection(targetPos);
                beginDrawing(aim);
                trackedTargetUuid = target.m_20148_();
            }
        }
    }

    /**
     * Example: at yaw 0, forward is (0,0,1) and right is (-1,0,0); slot 0 (side 1) then sits 0.70
     * along x = -0.70, 0.20 behind, and 0.04 below eye height plus bob. Bob phases 6 and 0 keep
     * paired fish out of step.
     */
    private void refreshShoulderTransform(LivingEntity ownerPlayer) {
        double yawRad = Math.toRadians(ownerPlayer.m_146908_());
        Vec3 forward = new Vec3(-Math.sin(yawRad), 0.0D, Math.cos(yawRad));
        Vec3 right = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        double[] perch = perchOffsets(getSlot());
        double sideOffset = perch[3] * getSide();
        double bob = Math.sin((f_19797_ + perch[2]) * BOB_SPEED) * BOB_AMPLITUDE;
        Vec3 shoulder = ownerPlayer.m_20182_()
                .m_82520_(0.0D, ownerPlayer.m_20192_() + perch[1] + bob, 0.0D)
                .m_82549_(right.m_82490_(sideOffset))
                .m_82549_(forward.m_82490_(perch[0]));
        m_6034_(shoulder.f_82479_, shoulder.f_82480_, shoulder.f_82481_);
    }

    @Nullable
    private LivingEntity findAttackTarget(ServerLevel serverLevel, Player ownerPlayer) {
        // Only shoot at the player's explicit attack target; never
        // auto-detect nearby hostiles.
        java.util.UUID targetId =
                cn.nornetec.entity.attack.HalibutShoulderBowManager
                        .getPlayerAttackTarget(ownerPlayer.m_20148_());
        if (targetId == null) return null;
        if (serverLevel.m_8791_(targetId) instanceof LivingEntity living) {
            // The target must also be alive, not the owner, allowed by EsEntityUtil.shouldHarm,
            // and within TARGET_RADIUS; squared distance is compared against 18² = 324.
            if (living.m_6084_() && living.m_6087_() && living != ownerPlayer
                    && cn.nornetec.item.combat.EsEntityUtil.shouldHarm(ownerPlayer, living)
                    && living.m_20275_(m_20185_(), m_20186_(), m_20189_())
                            <= (TARGET_RADIUS * TARGET_RADIUS)) {
                return living;
            }
        }
        return null;
    }

    private void beginDrawing(Vec3 direction) {
        // A near-zero direction is ignored, so a degenerate aim leaves the fish idle instead of
        // starting a draw.
        if (direction == null || direction.m_82556_() <= 1.0E-6D) return;
        this.preparedShotDirection = direction.m_82541_();
        this.drawTicksRemaining = DRAW_TICKS;
        setPullStage(1);
    }

    private void updateAimDuringDraw(ServerLevel serverLevel, Player ownerPlayer) {
        // If the tracked target has gone or died, tracking stops and the last computed direction
        // is kept; if no usable direction remains, the owner's look vector is used.
        if (trackedTargetUuid != null) {
            Entity tracked = serverLevel.m_8791_(trackedTargetUuid);
            if (tracked instanceof LivingEntity living && living.m_6084_()) {
                Vec3 trackedPos = living.m_20182_().m_82520_(0.0D, living.m_20192_() * 0.60D, 0.0D);
                preparedShotDirection = getCompensatedAimDirection(trackedPos);
            } else {
                trackedTargetUuid = null;
            }
        }
        if (preparedShotDirection == null || preparedShotDirection.m_82556_() <= 1.0E-6D) {
            preparedShotDirection = ownerPlayer.m_20154_().m_82541_();
        }
    }

    /**
     * Computes an aim direction that compensates for arrow gravity.
     * Shots fly along a direct line (matching normal arrow shooting) but
     * the vertical component is advanced by the expected gravity drop so
     * the arrow lands on the target instead of tunnelling below it.
     */
    private Vec3 getCompensatedAimDirection(Vec3 targetPos) {
        Vec3 delta = targetPos.m_82546_(this.m_20182_());
        double horizontalDistance = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
        // A target straight above or below gets the plain normalized delta; if the target
        // coincides with the fish, the result is the zero vector, which beginDrawing then rejects.
        if (horizontalDistance <= 1.0E-6D) {
            return delta.m_82556_() > 1.0E-6D ? delta.m_82541_() : Vec3.f_82478_;
        }

        // Time for arrow to travel horizontal distance at base speed (no divergence)
        double travelTicks = horizontalDistance / ARROW_SPEED;
        // Approximate the drop as 0.05 * t² / 2
        double dropCompensation = 0.025 * travelTicks * travelTicks;

        // Apply drop compensation to the vertical component only.
        Vec3 compensated = new Vec3(delta.f_82479_, delta.f_82480_ + dropCompensation, delta.f_82481_);
        return compensated.m_82556_() > 1.0E-6D ? compensated.m_82541_() : delta.m_82541_();
    }

    private void firePreparedArrow(ServerLevel serverLevel, Player ownerPlayer) {
        // Example: with interval 48, a last shot at game time 1000, and a draw ending at 1030, 30
        // < 48, so the cooldown rises to 18 and the shot is dropped without firing.
        if (lastFiredTick >= 0L
                && serverLevel.m_46467_() - lastFiredTick < interval) {
            cooldownTicks = Math.max(cooldownTicks, (int) (interval - (serverLevel.m_46467_() - lastFiredTick)));
            preparedShotDirection = null; trackedTargetUuid = null; setPullStage(0); return;
        }

        Vec3 direction = preparedShotDirection;
        if (direction == null || direction.m_82556_() <= 1.0E-6D) {
            direction = ownerPlayer.m_20154_();
        }

        // The arrow belongs to the player, not the fish, uses laserDamage when fireLaser is set,
        // cannot be picked up, and starts 0.02 above the fish.
        HalibutArrow arrow = new HalibutArrow(m_9236_(), ownerPlayer, new ItemStack(Items.f_42412_));
        arrow.m_36781_(fireLaser ? laserDamage : damage);
        arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
        arrow.setHoming(true);
        arrow.m_6034_(m_20185_(), m_20186_() + 0.02D, m_20189_());
        arrow.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, ARROW_SPEED, ARROW_DIVERGENCE);
        m_9236_().m_7967_(arrow);
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                SoundEvents.f_11687_, SoundSource.PLAYERS, 0.45F,
                1.35F + f_19796_.m_188501_() * 0.10F);
        lastFiredTick = serverLevel.m_46467_();
        // Each slot adds 2 ticks to the cooldown, so slot 3 waits interval + 6 and several fish
        // drift out of sync.
        cooldownTicks = interval + getSlot() * 2;
        preparedShotDirection = null; trackedTargetUuid = null; setPullStage(0);
    }

    private void spawnIdleParticles(ServerLevel serverLevel) {
        // Particles are spawned only every third tick to limit packet volume.
        if (f_19797_ % 3 != 0) return;
        serverLevel.m_8767_(ParticleTypes.f_123809_, m_20185_(), m_20186_() + 0.08D, m_20189_(),
                2, 0.08D, 0.04D, 0.08D, 0.0D);
    }

    private static int stageForRemainingDrawTicks(int remainingTicks) {
        if (remainingTicks >= 6) return 1;
        if (remainingTicks >= 3) return 2;
        return 3;
    }

    @Override public boolean m_6087_() { return false; }
    @Override protected MovementEmission m_142319_() { return MovementEmission.NONE; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Side is not saved because setSlot rebuilds it from the slot on load.
        if (ownerUuid != null) tag.m_128362_(TAG_OWNER, ownerUuid);
        tag.m_128350_(TAG_DAMAGE, damage);
        tag.m_128405_(TAG_INTERVAL, interval);
        tag.m_128379_(TAG_FIRE_LASER, fireLaser);
        tag.m_128350_(TAG_LASER_DAMAGE, laserDamage);
        tag.m_128405_("slot", getSlot());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // The values are restored, but this flag makes the next tick discard the entity anyway.
        this.loadedFromDisk = true;
        if (tag.m_128403_(TAG_OWNER)) ownerUuid = tag.m_128342_(TAG_OWNER);
        damage = tag.m_128457_(TAG_DAMAGE);
        interval = tag.m_128451_(TAG_INTERVAL);
        fireLaser = tag.m_128471_(TAG_FIRE_LASER);
        laserDamage = tag.m_128457_(TAG_LASER_DAMAGE);
        if (tag.m_128441_("slot")) setSlot(tag.m_128451_("slot"));
    }
}
