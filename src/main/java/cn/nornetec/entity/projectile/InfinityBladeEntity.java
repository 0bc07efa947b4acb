package cn.nornetec.entity.projectile;

import cn.nornetec.common.DeathSickleHandler;
import cn.nornetec.common.InfinitySwordHandler;
import cn.nornetec.item.InfinitySwordItem;
import cn.nornetec.registry.ModEntities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Autonomous blade tied to an Infinity Sword holder. It rests in a formation
 * beside its owner and, on the server, runs one of several combat states:
 *
 *   FORMATION — fly in to and hold a slot beside the owner.
 *   SWIRL     — circle the owner, hitting nearby enemies; ends shortly after
 *               the owner stops sneaking.
 *   LUNGE     — dash along a direction, hitting what it passes, then vanish.
 *   CHARGE    — a longer, slower dash; drops primed TNT on nearby bosses.
 *   BLOCK     — approach a target and sweep an arc around it with one AoE hit.
 *   RAIN      — fall straight down, hitting each enemy once, then stick into
 *               the ground for a moment and vanish.
 *   PRISM     — track a target with arcing thrusts and periodic spiral
 *               slashes; at the end of its life it fires a finishing dash or
 *               rejoins the formation.
 *
 * The blade is discarded whenever its owner is gone or no longer holds an
 * Infinity Sword.
 */
public class InfinityBladeEntity extends Entity {

    /**
     * The swirl ring and the PRISM start headings both divide the circle by six, so blades sit 60°
     * apart. FORMATION_OFFSETS also has six rows; any slot at or above its length falls back to
     * row 0.
     */
    public static final int BLADES_PER_PLAYER = 6;
    public static final int FLY_IN_TICKS = 15;

    // Formation offsets relative to the owner: { left, up, forward }.
    private static final double[][] FORMATION_OFFSETS = {
        {-1.05, 0.45, -0.3},
        {-1.15, 1.15, -0.4},
        {-1.25, 1.85, -0.5},
        { 1.05, 0.45, -0.3},
        { 1.15, 1.15, -0.4},
        { 1.25, 1.85, -0.5},
    };

    /**
     * Value 4 is unused. The server tick sends any value not listed here back to FORMATION.
     */
    public static final int STATE_FORMATION = 0;
    public static final int STATE_SWIRL = 1;
    public static final int STATE_LUNGE = 2;
    public static final int STATE_CHARGE = 3;
    public static final int STATE_BLOCK = 5;
    public static final int STATE_RAIN = 6;
    public static final int STATE_PRISM = 7;

    public static final double LUNGE_SPEED = 2.5;
    public static final int LUNGE_TICKS = 20;
    public static final double CHARGE_SPEED = 2.0;
    public static final int CHARGE_TICKS = 30;
    public static final int SWIRL_TICKS = 8;                   // grace ticks after the owner stops sneaking
    public static final double LATERAL_SHIFT = -0.5;
    public static final double WHEEL_RADIUS = 1.6;
    public static final double WHEEL_HEIGHT = 1.2;

    public static final double RAIN_HEIGHT = 6.0;
    public static final double RAIN_SPEED = 1.6;          // blocks/tick descent
    public static final double RAIN_AOE_RADIUS = 2.0;     // hit radius around the falling blade
    public static final int RAIN_LIFETIME = 60;

    public static final double PRISM_SEEK_RADIUS = 12.0;
    public static final double PRISM_HIT_DISTANCE = 1.6;     // collides within this of the foe
    public static final int PRISM_COLLIDE_INTERVAL = 12;
    public static final int PRISM_HIT_INTERVAL = 10;
    public static final int PRISM_DAMAGE_WINDOW = 60;        // rolling damage cap window per target
    public static final float PRISM_MAX_DAMAGE_PER_WINDOW = 12.0F;
    public static final float PRISM_DAMAGE_RATIO = 1.0F;
    public static final float PRISM_FINISH_DAMAGE_RATIO = 2.0F;
    public static final int PRISM_STRIKE_DURATION = 12;   // thrust ticks of one strike cycle
    public static final int PRISM_STRIKE_HOLD = 6;        // turning ticks of one strike cycle
    public static final double PRISM_TURN_JITTER_DEG = 40.0;
    public static final double PRISM_TURN_LIFT = 0.3;
    public static final double PRISM_ARC_DEG_PER_TICK = 4.5;
    public static final double PRISM_THRUST_SPEED_MIN = 0.3;
    public static final double PRISM_THRUST_SPEED_MAX = 0.65;
    public static final double PRISM_HEIGHT_EASE = 0.25;
    public static final double PRISM_THRUST_LIFT = 0.25;
    public static final double PRISM_THRUST_DROP = 0.15;
    public static final double PRISM_SLASH_RADIUS_EASE = 0.25;
    public static final double PRISM_SLASH_DROP = 0.22;
    public static final int PRISM_SLASH_EVERY = 4;        // completed strikes before a spiral slash
    public static final int PRISM_SLASH_TICKS = 18;
    public static final double PRISM_SLASH_DEG_PER_TICK = 40.0;
    public static final double PRISM_SLASH_RADIUS = 1.8;
    public static final double PRISM_SLASH_AOE_RADIUS = 2.5;
    public static final float PRISM_SLASH_DAMAGE_RATIO = 0.8F;
    public static final double PRISM_HOVER_RADIUS = 2.0;
    public static final double PRISM_HOVER_HEIGHT = 1.3;
    public static final double PRISM_HOVER_DEG_PER_TICK = 3.2;
    public static final int PRISM_LIFETIME = 200;
    public static final int PRISM_SLOT_BASE = 20;

    public static final double SWIRL_HIT_RADIUS = 1.3;
    public static final float SWIRL_DAMAGE_RATIO = 0.5F;

    public static final double WHEEL_DEGREES_PER_TICK = 30.0;

    public static final double BLOCK_APPROACH_SPEED = 1.6;
    public static final double BLOCK_ORBIT_RADIUS = 2.2;
    public static final double BLOCK_AOE_RADIUS = 2.5;
    public static final double BLOCK_SWING_DEGREES = 120.0;
    public static final int BLOCK_SWING_TICKS = 24;
    public static final double BLOCK_ORBIT_HEIGHT = 0.9;     // orbit around the mid-body, not the feet
    public static final double BLOCK_SWING_LIFT = 0.45;
    public static final int BLOCK_ALIGN_TICKS = 6;           // blend ticks from the arrival pose into the swing

    public static final double PARRY_RADIUS = 3.0;

    private static final double STRIKE_RADIUS = 2.0;
    private static final int STRIKE_HIT_INTERVAL = 10; // ticks between re-hits of a lingering target

    /** Damage ratio for the shift-variant skills (2× the base ratio). */
    public static float shiftSkillRatio(float baseRatio) {
        return baseRatio * 2.0F;
    }

    /**
     * SLOT, STATE and OWNER_ID are synced so the client can place FORMATION and SWIRL blades
     * itself. The other fields exist only on the server.
     */
    private static final EntityDataAccessor<Integer> SLOT =
        SynchedEntityData.m_135353_(InfinityBladeEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> STATE =
        SynchedEntityData.m_135353_(InfinityBladeEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Optional<UUID>> OWNER_ID =
        SynchedEntityData.m_135353_(InfinityBladeEntity.class, EntityDataSerializers.f_135041_);

    @Nullable
    private UUID ownerId;
    private Vec3 dashDir = Vec3.f_82478_;  // movement / facing direction
    private boolean spent = false;
    @Nullable
    private Entity blockTarget;
    private boolean blockArrived = false;
    private int blockSwingTicks = 0;
    private double blockStartAngle = 0.0;   // swing origin, measured around the target
    private double blockEntryAngle = 0.0;   // pose at arrival (azimuth,
    private double blockEntryRadius = 2.2;  // distance and height) — the swing eases
    private double blockEntryHeight = 0.0;  // out of it so the hand-off has no jump
    private double blockOrbitRadius = BLOCK_ORBIT_RADIUS;
    private double blockOrbitHeight = BLOCK_ORBIT_HEIGHT;
    private int blockSwingDir = 1;
    private boolean blockHitDone = false;
    private float damageMultiplier = 1.0F;
    private boolean noSweepFx = false;      // suppresses the per-hit sweep particles
    @Nullable
    private Entity rainTarget;
    private boolean volleyRain = false;
    private boolean rained = false;
    // remaining life in ticks for PRISM and RAIN
    private int prismLife = 0;
    // PRISM damage cap: per-target { windowStartTick, damageSpent }
    private final java.util.Map<UUID, float[]> prismWindow = new java.util.HashMap<>();
    /**
     * In PRISM, one strike cycle is 18 ticks: ticks 0–11 are the thrust and ticks 12–17 are the
     * turn.
     */
    private int prismStrikeTimer = 0;             // strike-cycle counter
    private Vec3 prismThrustDir = new Vec3(1, 0, 0); // thrust heading
    private int prismCollideCd = 0;               // ticks until the next collision hit is allowed
    private int prismCompletedStrikes = 0;         // strikes since the last spiral slash
    private boolean prismSlashing = false;
    private int prismSlashTicks = 0;
    private double prismSlashAngle = 0.0;         // spiral start azimuth (around the target)
    private int prismSlashDir = 1;                // spiral direction (±1)
    private double prismSlashRadius = 1.8;        // current orbit radius (eases toward PRISM_SLASH_RADIUS)
    private double prismLockY = 0.0;              // thrust-plane Y, locked at cycle start
    private int prismArcDir = 1;
    @Nullable
    private LivingEntity prismTarget = null;
    private boolean rainStuck = false;
    private int rainStickTicks = 0;
    // each target is hit at most once per rain blade
    private final java.util.Set<UUID> rainHitSet = new java.util.HashSet<>();
    private int stateTicks = 0;
    /**
     * Last hit tick per target for LUNGE/CHARGE. Entries are never removed, but a dash lasts at
     * most CHARGE_TICKS.
     */
    private final Map<UUID, Integer> strikeLastTick = new HashMap<>();

    public InfinityBladeEntity(EntityType<? extends InfinityBladeEntity> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    // culling box one block larger than the hitbox
    @Override
    public AABB m_6921_() {
        return this.m_20191_().m_82400_(1.0D);
    }

    public InfinityBladeEntity(Level level, Player owner, int slot) {
        this(ModEntities.INFINITY_BLADE.get(), level);
        this.setOwner(owner);
        this.slot(slot);
        // start behind the player, then fly in to the formation position
        Vec3 back = owner.m_20154_().m_82490_(-1.0);
        // Only the x and z of the reversed look vector are used. The blade starts 15 blocks behind
        // the owner horizontally and flies in from there.
        this.m_6034_(owner.m_20185_() + back.f_82479_ * 15, owner.m_20188_(), owner.m_20189_() + back.f_82481_ * 15);
    }

    public void setOwner(@Nullable Player owner) {
        this.ownerId = owner == null ? null : owner.m_20148_();
        this.f_19804_.m_135381_(OWNER_ID, Optional.ofNullable(this.ownerId));
    }

    public void slot(int slot) {
        this.f_19804_.m_135381_(SLOT, slot);
    }

    public int slot() {
        return this.f_19804_.m_135370_(SLOT);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(SLOT, 0);
        this.f_19804_.m_135372_(STATE, STATE_FORMATION);
        this.f_19804_.m_135372_(OWNER_ID, Optional.empty());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            // Client: snap to the formation point (only when already close)
            // or to the swirl ring; other states keep the server's position.
            Player owner = this.findOwner();
            if (owner != null && owner.m_6084_()) {
                int st = this.state();
                Vec3 target = null;
                if (st == STATE_FORMATION) {
                    double[] off = this.slot() < FORMATION_OFFSETS.length
                        ? FORMATION_OFFSETS[this.slot()] : FORMATION_OFFSETS[0];
                    Vec3 formation = formationPoint(owner, off[0], off[1], off[2]);
                    // This is a squared distance, so the snap only happens within 3 blocks. A
                    // blade that is still flying in is left at the server's position.
                    if (this.m_20182_().m_82557_(formation) <= 9.0D) target = formation;
                } else if (st == STATE_SWIRL) {
                    target = wheelPointAt(owner.m_20182_(), this.slot(), owner.f_19797_);
                }
                if (target != null) this.m_146884_(target);
            }
            return;
        }
        Player owner = this.findOwner();
        // The blade is discarded if the owner is missing or dead, or if neither hand holds an
        // InfinitySwordItem.
        if (owner == null || !owner.m_6084_()
            || !(owner.m_21205_().m_41720_() instanceof InfinitySwordItem
                || owner.m_21206_().m_41720_() instanceof InfinitySwordItem)) {
            this.m_146870_();
            return;
        }
        int state = this.f_19804_.m_135370_(STATE);
        switch (state) {
            case STATE_LUNGE -> this.tickDash(owner, STATE_LUNGE);
            case STATE_CHARGE -> this.tickDash(owner, STATE_CHARGE);
            case STATE_BLOCK -> this.tickBlockCounter(owner);
            case STATE_RAIN -> this.tickRain(owner);
            case STATE_PRISM -> this.tickPrism(owner);
            case STATE_SWIRL -> this.tickSwirl(owner);
            case STATE_FORMATION -> this.tickFormation(owner);
            default -> this.backToFormation();
        }
        // A zero dashDir keeps the last facing, as after backToFormation. The asin argument is
        // clamped because a normalized y can round slightly past ±1.
        if (this.dashDir.m_82556_() > 1.0E-6) {
            Vec3 n = this.dashDir.m_82541_();
            this.m_146922_((float) Math.toDegrees(-Math.atan2(n.f_82479_, n.f_82481_)));
            this.m_146926_((float) Math.toDegrees(-Math.asin(Mth.m_14008_(n.f_82480_, -1.0, 1.0))));
        }
    }

    private void tickFormation(Player owner) {
        double[] off = this.slot() < FORMATION_OFFSETS.length
            ? FORMATION_OFFSETS[this.slot()] : FORMATION_OFFSETS[0];
        Vec3 pos = formationPoint(owner, off[0], off[1], off[2]);
        if (this.stateTicks < FLY_IN_TICKS) {
            this.stateTicks++;
            // After FLY_IN_TICKS the point is set directly. backToFormation uses this by setting
            // stateTicks to FLY_IN_TICKS.
            this.m_146884_(this.m_20182_().m_165921_(pos, 0.25)); // fly-in
        } else {
            this.m_146884_(pos);
        }
    }

    private static Vec3 formationPoint(Player owner, double left, double up, double forward) {
        return formationPointAt(owner.m_20182_(), owner.m_146908_(), left, up, forward);
    }

    /**
     * Formation point for an owner at {@code ownerPos} facing yaw
     * {@code yRotDeg} (degrees).
     */
    public static Vec3 formationPointAt(Vec3 ownerPos, float yRotDeg,
        double left, double up, double forward) {
        double rad = Math.toRadians(yRotDeg);
        Vec3 horiz = new Vec3(-Math.sin(rad), 0, Math.cos(rad)); // player-facing
        Vec3 leftVec = new Vec3(0, 1, 0).m_82537_(horiz).m_82541_();
        // LATERAL_SHIFT is added to every left offset, so the two columns are not mirror images.
        // For example, -1.05 becomes -1.55 and 1.05 becomes 0.55.
        return ownerPos.m_82549_(leftVec.m_82490_(left + LATERAL_SHIFT))
            .m_82520_(0, up, 0)
            .m_82549_(horiz.m_82490_(forward));
    }

    private void tickSwirl(Player owner) {
        // sneaking keeps the swirl going; after release it ends within SWIRL_TICKS
        if (owner.m_6144_()) {
            // Any tick spent sneaking resets the grace counter. The swirl ends only after
            // SWIRL_TICKS ticks in a row without sneaking.
            this.stateTicks = 0;
        } else if (++this.stateTicks >= SWIRL_TICKS) {
            this.backToFormation();
            return;
        }
        this.m_146884_(wheelPointAt(owner.m_20182_(), this.slot(), owner.f_19797_));
        // one shared limiter per owner; more blades shorten the hit interval
        int owned = Math.max(1, InfinitySwordItem.cachedBladeCount(owner.m_20148_()));
        // One owned blade gives an interval of 14 ticks and six blades give 4. The floor of 2 is
        // reached at seven or more.
        int interval = Math.max(2, 14 - 2 * (owned - 1));
        long nowGt = this.m_9236_().m_46467_();
        if (InfinitySwordItem.trySwirlHit(owner, nowGt, interval)) {
            for (Entity e : this.m_9236_().m_6249_(this, this.m_20191_().m_82400_(SWIRL_HIT_RADIUS),
                x -> x.m_6084_() && x instanceof LivingEntity && x != owner)) {
                // strike reads damageMultiplier and noSweepFx from the fields. They are swapped in
                // for this hit and restored, so the blade's own values survive the swirl.
                float keep = this.damageMultiplier;
                boolean keepFx = this.noSweepFx;
                this.damageMultiplier = shiftSkillRatio(SWIRL_DAMAGE_RATIO);
                this.noSweepFx = true;
                strike(owner, (LivingEntity) e);
                this.damageMultiplier = keep;
                this.noSweepFx = keepFx;
            }
        }
        if (this.f_19797_ % 10 == 0) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11821_, SoundSource.PLAYERS, 0.4F, 2.0F);
        }
    }

    /**
     * The swirl ring as a pure function of (owner position, slot, ticks):
     * blades spread 60° apart on a circle above the owner's feet.
     */
    public static Vec3 wheelPointAt(Vec3 ownerPos, int slot, double ticks) {
        // At 30°/tick the ring turns once every 12 ticks. The slot term puts slot 0 at 0°, slot 1
        // at 60°, up to slot 5 at 300°.
        double angle = Math.toRadians(ticks * WHEEL_DEGREES_PER_TICK + 360.0 * slot / BLADES_PER_PLAYER);
        return new Vec3(ownerPos.f_82479_ + Math.cos(angle) * WHEEL_RADIUS,
            ownerPos.f_82480_ + WHEEL_HEIGHT, ownerPos.f_82481_ + Math.sin(angle) * WHEEL_RADIUS);
    }

    /**
     * Client render hint: the interpolated position to draw this blade at,
     * or {@code null} to use the entity's own position.
     */
    @Nullable
    public Vec3 clientVisualPos(float partialTicks) {
        // This is null on the server and for every state other than SWIRL and FORMATION. It also
        // returns null in FORMATION beyond 3 blocks, matching the client snap in the tick method.
        if (!this.m_9236_().f_46443_) return null;
        Player owner = this.findOwner();
        if (owner == null || !owner.m_6084_()) return null;
        Vec3 ownerRenderPos = owner.m_20318_(partialTicks);
        int st = this.state();
        if (st == STATE_SWIRL) {
            // The owner's tick count plus partialTicks drives the angle, so the ring keeps turning
            // between ticks.
            return wheelPointAt(ownerRenderPos, this.slot(), owner.f_19797_ + partialTicks);
        }
        if (st == STATE_FORMATION) {
            double[] off = this.slot() < FORMATION_OFFSETS.length
                ? FORMATION_OFFSETS[this.slot()] : FORMATION_OFFSETS[0];
            Vec3 formation = formationPointAt(ownerRenderPos, owner.m_146908_(), off[0], off[1], off[2]);
            return this.m_20182_().m_82557_(formation) <= 9.0D ? formation : null;
        }
        return null;
    }

    /**
     * Dash along {@code viewDir} for {@link #LUNGE_TICKS}, then vanish.
     */
    public void startLunge(Vec3 viewDir) {
        // The direction is normalized with no zero-length guard. tickDash falls back to the
        // owner's look direction if dashDir is zero.
        this.dashDir = viewDir.m_82541_();
        this.stateTicks = 0;
        this.f_19804_.m_135381_(STATE, STATE_LUNGE);
    }

    public void startBlockDash(Vec3 dir) {
        this.dashDir = dir.m_82556_() > 1.0E-8 ? dir.m_82541_() : new Vec3(0, 0, 1);
        this.stateTicks = 0;
        // spent is set by every skill start except startLunge, startCharge and startSwirl. Only
        // rejoinFormation clears it.
        this.spent = true;
        this.f_19804_.m_135381_(STATE, STATE_LUNGE);
    }

    public void startBlockCounter(Entity target, RandomSource rand) {
        this.blockTarget = target;
        this.spent = true;
        this.stateTicks = 0;
        this.blockArrived = false;
        this.blockSwingTicks = 0;
        this.blockHitDone = false;
        // randomized orbit radius/height and swing direction per blade
        this.blockOrbitRadius = BLOCK_ORBIT_RADIUS + (rand.m_188500_() - 0.5) * 0.5;
        this.blockOrbitHeight = BLOCK_ORBIT_HEIGHT + (rand.m_188500_() - 0.5) * 0.6;
        this.blockSwingDir = rand.m_188499_() ? 1 : -1;
        this.damageMultiplier = 1.0F;
        // BLOCK keeps a ratio of 1.0 and suppresses the sweep particles for its single AoE hit.
        this.noSweepFx = true;
        this.f_19804_.m_135381_(STATE, STATE_BLOCK);
    }

    /**
     * Dash along {@code dir} with the given damage ratio; the first hit
     * schedules a rain on that target.
     */
    public void startVolley(Vec3 dir, float damageRatio) {
        this.dashDir = dir.m_82556_() > 1.0E-8 ? dir.m_82541_() : new Vec3(0, 0, 1);
        this.spent = true;
        this.stateTicks = 0;
        this.damageMultiplier = damageRatio;
        this.noSweepFx = true;
        this.volleyRain = true;
        this.rained = false;
        this.f_19804_.m_135381_(STATE, STATE_LUNGE);
    }

    /**
     * Place the blade at {@code above} and let it fall; it hits each enemy
     * around it once, sticks into the ground it reaches, and vanishes shortly
     * after (or when its lifetime runs out mid-fall).
     */
    public void startRain(Vec3 above, float damageRatio, @Nullable Entity target) {
        this.m_146884_(above);
        this.dashDir = new Vec3(0, -1, 0);
        this.spent = true;
        this.stateTicks = 0;
        this.damageMultiplier = damageRatio;
        this.noSweepFx = true;
        this.rainTarget = target;
        this.rainStuck = false;
        this.rainStickTicks = 0;
        this.rainHitSet.clear();
        // The rain lifetime reuses prismLife. At RAIN_SPEED, 60 ticks allow a fall of up to 96
        // blocks.
        this.prismLife = 60;
        this.f_19804_.m_135381_(STATE, STATE_RAIN);
    }

    /**
     * Enter PRISM as spear {@code index} (slot {@code PRISM_SLOT_BASE + index})
     * for {@link #PRISM_LIFETIME} ticks.
     */
    public void startPrism(int index) {
        this.slot(PRISM_SLOT_BASE + index);
        this.spent = true;
        this.stateTicks = 0;
        this.prismLife = PRISM_LIFETIME;
        this.damageMultiplier = shiftSkillRatio(PRISM_DAMAGE_RATIO);
        this.noSweepFx = true;
        // stagger the strike cycles of the spears
        int cycleLen = PRISM_STRIKE_DURATION + PRISM_STRIKE_HOLD;
        // The cycle length is 18, so spears 0–5 start at cycle offsets 0, 3, 6, 9, 12 and 15.
        // Spear 6 would wrap back to 0.
        this.prismStrikeTimer = (index * 3) % cycleLen;
        this.prismLockY = this.m_20186_();
        this.prismCollideCd = 0;
        this.prismCompletedStrikes = 0;
        this.prismSlashing = false;
        this.prismSlashTicks = 0;
        // The arc direction is random per spear and is re-rolled at every turn phase.
        this.prismArcDir = this.f_19796_.m_188499_() ? 1 : -1;
        this.prismTarget = null;
        this.prismSlashRadius = PRISM_SLASH_RADIUS;
        // The damage cap window starts empty for each PRISM run.
        this.prismWindow.clear();
        // Initial thrust headings are spread 60° apart by index, like the swirl ring.
        this.prismThrustDir = new Vec3(Math.cos(Math.toRadians(60.0 * index)), 0,
            Math.sin(Math.toRadians(60.0 * index)));
        this.f_19804_.m_135381_(STATE, STATE_PRISM);
    }

    public Vec3 getDashDir() {
        return this.dashDir;
    }

    public boolean isSpent() {
        return this.spent;
    }

    /**
     * Enter SWIRL; it ends shortly after the owner stops sneaking (see {@link #tickSwirl}).
     */
    public void startSwirl() {
        this.stateTicks = 0;
        this.f_19804_.m_135381_(STATE, STATE_SWIRL);
    }

    /** Dash along {@code dir} for {@link #CHARGE_TICKS}, dropping TNT on nearby bosses. */
    public void startCharge(Vec3 dir) {
        this.dashDir = dir.m_82541_();
        this.stateTicks = 0;
        this.f_19804_.m_135381_(STATE, STATE_CHARGE);
    }

    /**
     * BLOCK counter: approach the target until within the orbit radius, then
     * sweep an eased arc of {@link #BLOCK_SWING_DEGREES} around it with a
     * single AoE hit at mid-swing, and vanish at the end of the swing.
     */
    private void tickBlockCounter(Player owner) {
        Entity target = this.blockTarget;
        if (target == null || !target.m_6084_()) {
            this.m_146870_();
            return;
        }
        this.stateTicks++;
        Vec3 center = target.m_20182_().m_82520_(0, this.blockOrbitHeight, 0);
        Vec3 toTarget = center.m_82546_(this.m_20182_());
        if (toTarget.m_82556_() > 1.0E-6) {
            this.dashDir = toTarget.m_82541_();   // approach facing; replaced by the swing below
        }
        if (!this.blockArrived) {
            double dist = toTarget.m_82553_();
            // The 0.15 tolerance makes sure the approach, which stops exactly at the orbit radius,
            // counts as arrived.
            if (dist <= this.blockOrbitRadius + 0.15) {
                // capture the arrival pose so the swing starts from it without a jump
                this.blockArrived = true;
                this.blockEntryAngle = Math.atan2(this.m_20189_() - center.f_82481_, this.m_20185_() - center.f_82479_);
                this.blockEntryRadius = Math.hypot(this.m_20185_() - center.f_82479_, this.m_20189_() - center.f_82481_);
                this.blockEntryHeight = this.m_20186_() - center.f_82480_;
                // The swing origin is offset 60° to 110° from the arrival azimuth. The blend below
                // carries the blade from the entry angle to that origin over BLOCK_ALIGN_TICKS.
                double back = Math.toRadians(60 + this.f_19796_.m_188500_() * 50);
                this.blockStartAngle = this.blockEntryAngle + back * this.blockSwingDir;
            } else {
                this.m_146884_(this.m_20182_().m_82549_(
                    toTarget.m_82541_().m_82490_(Math.min(BLOCK_APPROACH_SPEED, dist - this.blockOrbitRadius))));
                return;
            }
        }
        this.blockSwingTicks++;
        // The swing runs on ticks 1–23 and the blade is discarded on tick 24, so p never reaches
        // 1.
        if (this.blockSwingTicks >= BLOCK_SWING_TICKS) {
            if (this.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    4, 0.1, 0.1, 0.1, 0.02);
            }
            this.m_146870_();
            return;
        }
        double p = (double) this.blockSwingTicks / BLOCK_SWING_TICKS;
        // This is a quadratic ease-in-out: p=0.25 gives 0.125 and p=0.5 gives 0.5. The radius
        // therefore shrinks from 1.25× toward 0.7× the orbit radius, and the lift peaks at 0.45 at
        // mid-swing.
        double ease = p < 0.5 ? 2.0 * p * p : 1.0 - Math.pow(-2.0 * p + 2.0, 2.0) / 2.0;
        double targetAngle = this.blockStartAngle + Math.toRadians(BLOCK_SWING_DEGREES) * ease * this.blockSwingDir;
        double targetRadius = this.blockOrbitRadius * (1.25 - 0.55 * ease); // reach in, then fling out
        double targetLift = Math.sin(p * Math.PI) * BLOCK_SWING_LIFT;
        // smoothstep blend from the arrival pose into the swing path
        double w = Mth.m_14008_(this.blockSwingTicks / (double) BLOCK_ALIGN_TICKS, 0.0, 1.0);
        w = w * w * (3.0 - 2.0 * w);
        // Both angles are measured from the same entry azimuth, so the interpolation never crosses
        // a ±π wrap.
        double angle = this.blockEntryAngle + (targetAngle - this.blockEntryAngle) * w;
        double radius = this.blockEntryRadius + (targetRadius - this.blockEntryRadius) * w;
        double lift = this.blockEntryHeight + (targetLift - this.blockEntryHeight) * w;
        this.m_6034_(center.f_82479_ + Math.cos(angle) * radius, center.f_82480_ + lift,
            center.f_82481_ + Math.sin(angle) * radius);
        // face along the arc tangent, tilting up then down over the swing
        this.dashDir = new Vec3(-Math.sin(angle) * this.blockSwingDir, 0, Math.cos(angle) * this.blockSwingDir)
            .m_82520_(0, Math.cos(p * Math.PI) * 0.25, 0)
            .m_82541_();
        // The single AoE hit lands at swing tick 12. Unlike rain, the filter here does not exclude
        // other players.
        if (!this.blockHitDone && this.blockSwingTicks == BLOCK_SWING_TICKS / 2) {
            this.blockHitDone = true;
            for (Entity e : this.m_9236_().m_6249_(this, this.m_20191_().m_82400_(BLOCK_AOE_RADIUS),
                x -> x.m_6084_() && x instanceof LivingEntity && x != owner)) {
                this.strike(owner, (LivingEntity) e);
            }
        }
    }

    private void tickRain(Player owner) {
        // Once stuck, the blade stays put for 30 ticks; the lifetime countdown no longer applies.
        if (this.rainStuck) {
            // planted in the ground: linger, then vanish
            if (++this.rainStickTicks >= 30) {
                if (this.m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        4, 0.12, 0.06, 0.12, 0.02);
                }
                this.m_146870_();
            }
            return;
        }
        if (--this.prismLife <= 0) {
            this.m_146870_();
            return;
        }
        this.dashDir = new Vec3(0, -1, 0);
        this.m_146884_(this.m_20182_().m_82520_(0, -RAIN_SPEED, 0));
        // Damage is applied before the ground test and again once stuck. The second pass catches
        // anything reached on the final step, and rainHitSet keeps both passes to one hit per
        // target.
        this.rainDamageAround(owner);
        BlockPos at = this.m_20183_();
        // The blade sticks when the block at its position or the block below it tests true, or
        // when it gets within 0.5 of the level's minimum height.
        boolean insideSolid = !this.m_9236_().m_8055_(at).m_60795_();
        boolean groundBelow = !this.m_9236_().m_8055_(at.m_7495_()).m_60795_();
        boolean bottomOut = this.m_20186_() <= this.m_9236_().m_141937_() + 0.5;
        if (!insideSolid && !groundBelow && !bottomOut) {
            return;
        }
        this.rainStuck = true;
        this.rainStickTicks = 0;
        this.rainDamageAround(owner);
        // This lowers the blade 0.55 so it appears planted in the ground.
        this.m_6034_(this.m_20185_(), this.m_20186_() - 0.55, this.m_20189_());
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                10, 0.5, 0.3, 0.5, 0.05);
            sl.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                4, 0.3, 0.1, 0.3, 0.02);
        }
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
            SoundEvents.f_11669_, SoundSource.PLAYERS, 0.5F, 2.2F);
    }

    private void rainDamageAround(Player owner) {
        for (Entity e : this.m_9236_().m_6249_(this, this.m_20191_().m_82400_(RAIN_AOE_RADIUS),
            x -> x.m_6084_() && x instanceof LivingEntity && x != owner && !(x instanceof Player))) {
            LivingEntity living = (LivingEntity) e;
            if (!this.rainHitSet.add(living.m_20148_())) continue;
            float dmg = DeathSickleHandler.attackOf(owner) * this.damageMultiplier;
            living.f_19802_ = 0;
            if (living.m_6469_(this.m_9236_().m_269111_().m_269104_(this, owner), dmg)
                && this.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123744_, living.m_20185_(),
                    living.m_20186_() + living.m_20206_() * 0.5, living.m_20189_(),
                    6, 0.35, 0.3, 0.35, 0.03);
            }
        }
    }

    private void tickPrism(Player owner) {
        if (--this.prismLife <= 0) {
            this.endPrism(owner);
            return;
        }
        if (this.prismCollideCd > 0) {
            this.prismCollideCd--;
        }
        // 324 is 18², so a target more than 18 blocks from the owner is dropped and a new one is
        // sought.
        if (this.prismTarget == null || !this.prismTarget.m_6084_() || this.prismTarget.m_20280_(owner) > 324.0) {
            this.prismTarget = this.findPrismTarget(owner);
        }
        LivingEntity target = this.prismTarget;
        if (target == null) {
            this.prismHover(owner);
            return;
        }
        if (this.prismSlashing) {
            this.tickPrismSlash(owner, target);
            return;
        }
        this.prismStrikeTimer++;
        int cycle = this.prismStrikeTimer % (PRISM_STRIKE_DURATION + PRISM_STRIKE_HOLD);
        Vec3 center = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        if (cycle < PRISM_STRIKE_DURATION) {
            // thrust phase: arc forward, easing toward the locked height
            if (cycle == 0) {
                this.prismLockY = center.f_82480_;
            }
            double speed = PRISM_THRUST_SPEED_MIN
                + (PRISM_THRUST_SPEED_MAX - PRISM_THRUST_SPEED_MIN) * Math.min(cycle / 8.0, 1.0);
            // At 4.5°/tick, the heading bends about 54° over the 12 thrust ticks, which makes the
            // arc.
            this.prismThrustDir = this.prismThrustDir.m_82524_((float) Math.toRadians(PRISM_ARC_DEG_PER_TICK * this.prismArcDir)).m_82541_();
            Vec3 next = this.m_20182_().m_82549_(this.prismThrustDir.m_82490_(speed));
            // Each tick the blade closes 25% of the gap to the height locked at cycle 0, rather
            // than jumping to it.
            this.m_6034_(next.f_82479_, this.m_20186_() + (this.prismLockY - this.m_20186_()) * PRISM_HEIGHT_EASE,
                next.f_82481_);
            // The blade aims up on cycles 0–3, level on cycles 4–8, and down on cycles 9–11.
            double aimY = cycle < 4 ? PRISM_THRUST_LIFT : cycle < 9 ? 0.0 : -PRISM_THRUST_DROP;
            this.dashDir = this.prismThrustDir.m_82520_(0, aimY, 0).m_82541_();
            // This is the blade's offset past the target centre along the heading. A value of 2 or
            // more means it is 2 blocks beyond the centre.
            double past = this.m_20182_().m_82546_(center).m_82526_(this.prismThrustDir);
            if (past >= 2.0) {
                // passed through the target: end the thrust early
                this.prismStrikeTimer += PRISM_STRIKE_DURATION - 1 - cycle;
                this.prismCompletedStrikes++;
            } else if (cycle == PRISM_STRIKE_DURATION - 1) {
                this.prismCompletedStrikes++;
            }
        } else {
            // turning phase: re-aim at the target with some jitter
            if (cycle == PRISM_STRIKE_DURATION) {
                Vec3 to = new Vec3(center.f_82479_ - this.m_20185_(), 0, center.f_82481_ - this.m_20189_());
                if (to.m_82556_() > 1.0E-4) {
                    this.prismThrustDir = to.m_82541_().m_82524_(
                        (float) Math.toRadians((this.f_19796_.m_188501_() - 0.5F) * 2.0F * PRISM_TURN_JITTER_DEG));
                }
                this.prismArcDir = this.f_19796_.m_188499_() ? 1 : -1;
            }
            this.dashDir = this.prismThrustDir.m_82520_(0, PRISM_TURN_LIFT, 0).m_82541_();
        }
        // 1.6² = 2.56. The 12-tick blade cooldown starts only when tryPrismHit also allows the
        // hit.
        if (this.prismCollideCd <= 0 && this.m_20182_().m_82557_(center) < PRISM_HIT_DISTANCE * PRISM_HIT_DISTANCE
            && InfinitySwordItem.tryPrismHit(owner, this.m_9236_().m_46467_(), PRISM_HIT_INTERVAL)) {
            this.prismCollideCd = PRISM_COLLIDE_INTERVAL;
            this.prismHit(owner, target);
        }
        if (this.prismCompletedStrikes >= PRISM_SLASH_EVERY) {
            this.prismCompletedStrikes = 0;
            this.prismSlashing = true;
            this.prismSlashTicks = 0;
            this.prismSlashDir = this.f_19796_.m_188499_() ? 1 : -1;
            // The spiral starts from the blade's current azimuth around the target, so the slash
            // does not jump.
            this.prismSlashAngle = Math.atan2(this.m_20189_() - center.f_82481_, this.m_20185_() - center.f_82479_);
        }
    }

    /** End of PRISM life: a finishing dash at a target if there is one, else rejoin or vanish. */
    private void endPrism(Player owner) {
        LivingEntity target = this.prismTarget;
        if (target == null || !target.m_6084_()) {
            target = this.findPrismTarget(owner);
        }
        if (target != null && target.m_6084_()) {
            Vec3 aim = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0).m_82546_(this.m_20182_());
            if (aim.m_82556_() > 1.0E-6) {
                // The finishing dash uses a ratio of 4.0 and leaves volleyRain off, so it
                // schedules no rain.
                this.startFinishVolley(aim, shiftSkillRatio(PRISM_FINISH_DAMAGE_RATIO));
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_11821_, SoundSource.PLAYERS, 0.8F, 1.8F);
                return;
            }
        }
        // If the owner has no free slot, the blade is discarded instead of rejoining.
        if (!this.rejoinFormation(owner)) {
            this.m_146870_();
        }
    }

    public void startFinishVolley(Vec3 dir, float damageRatio) {
        this.dashDir = dir.m_82556_() > 1.0E-8 ? dir.m_82541_() : new Vec3(0, 0, 1);
        this.spent = true;
        this.stateTicks = 0;
        this.damageMultiplier = damageRatio;
        this.noSweepFx = true;
        this.volleyRain = false;
        this.rained = false;
        this.prismTarget = null;
        this.f_19804_.m_135381_(STATE, STATE_LUNGE);
    }

    private boolean rejoinFormation(Player owner) {
        int free = InfinitySwordItem.findFreeSlot(owner.m_9236_(), owner);
        if (free < 0) {
            return false;
        }
        this.slot(free);
        this.spent = false;
        this.stateTicks = 0;
        this.damageMultiplier = 1.0F;
        this.noSweepFx = false;
        this.volleyRain = false;
        this.rained = false;
        this.rainStuck = false;
        this.prismTarget = null;
        this.prismSlashing = false;
        this.f_19804_.m_135381_(STATE, STATE_FORMATION);
        return true;
    }

    /** The owner's last attack target if close enough, else the nearest non-player around the owner. */
    @Nullable
    private LivingEntity findPrismTarget(Player owner) {
        LivingEntity preferred = owner.m_21214_();
        if (preferred != null && preferred.m_6084_() && !(preferred instanceof Player)
            && preferred.m_20280_(this) <= PRISM_SEEK_RADIUS * PRISM_SEEK_RADIUS) {
            return preferred;
        }
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity living : this.m_9236_().m_6443_(LivingEntity.class,
            owner.m_20191_().m_82400_(PRISM_SEEK_RADIUS),
            x -> x.m_6084_() && x != owner && !(x instanceof Player))) {
            double d = living.m_20280_(this);
            if (d < bestDist) {
                bestDist = d;
                best = living;
            }
        }
        return best;
    }

    /** No target: circle slowly beside the owner, pointing up. */
    private void prismHover(Player owner) {
        // Using -prismLife advances the angle 3.2° each tick as life counts down. PRISM slots are
        // 20+index, so slot·60 mod 360 gives 120°+60°·index: still 60° apart.
        double a = Math.toRadians(-this.prismLife * PRISM_HOVER_DEG_PER_TICK + this.slot() * 60.0);
        double bob = Math.sin((this.f_19797_ + this.slot() * 7) * 0.09) * 0.18;
        Vec3 hover = new Vec3(owner.m_20185_() + Math.cos(a) * PRISM_HOVER_RADIUS,
            owner.m_20186_() + PRISM_HOVER_HEIGHT + bob,
            owner.m_20189_() + Math.sin(a) * PRISM_HOVER_RADIUS);
        this.m_146884_(this.m_20182_().m_165921_(hover, 0.25));
        this.dashDir = new Vec3(Math.sin(this.f_19797_ * 0.08) * 0.16, 1.0,
            Math.cos(this.f_19797_ * 0.08) * 0.16).m_82541_();
    }

    /** Hit with the damage ratio capped per target over a rolling window. */
    private void prismHit(Player owner, LivingEntity target) {
        UUID id = target.m_20148_();
        // The window is timed by this blade's own tick counter, so the cap applies per target per
        // blade.
        float[] win = this.prismWindow.computeIfAbsent(id, k -> new float[]{this.f_19797_, 0.0F});
        if (this.f_19797_ - win[0] >= PRISM_DAMAGE_WINDOW) {
            win[0] = this.f_19797_;
            win[1] = 0.0F;
        }
        // The cap limits the damage ratio, not the final damage. With the PRISM ratio of 2.0, six
        // full hits use up 12.0; after that hits are trimmed or skipped until 60 ticks pass.
        float ratio = Math.min(this.damageMultiplier, Math.max(0.0F, PRISM_MAX_DAMAGE_PER_WINDOW - win[1]));
        if (ratio <= 0.0F) {
            return;
        }
        win[1] += ratio;
        float keep = this.damageMultiplier;
        this.damageMultiplier = ratio;
        this.strike(owner, target);
        this.damageMultiplier = keep;
    }

    /** Spiral slash around the target with two AoE hits. */
    private void tickPrismSlash(Player owner, LivingEntity target) {
        Vec3 center = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        if (this.prismSlashTicks == 0) {
            // The slash radius starts at the blade's current distance, with a floor of 0.6. It
            // closes 25% of the gap toward 1.8 each tick, so 4.0 becomes 3.45 after the first
            // tick.
            this.prismSlashRadius = Math.max(0.6, this.m_20182_().m_82554_(center));
        }
        this.prismSlashTicks++;
        this.prismSlashRadius += (PRISM_SLASH_RADIUS - this.prismSlashRadius) * PRISM_SLASH_RADIUS_EASE;
        double t = this.prismSlashTicks - 1;
        // t runs from 0 to 17. At 40°/tick the spiral covers 680°, almost two full turns.
        double ang = this.prismSlashAngle + Math.toRadians(PRISM_SLASH_DEG_PER_TICK) * t * this.prismSlashDir;
        double bob = Math.sin(t * 0.35) * 0.35;
        Vec3 p = new Vec3(center.f_82479_ + Math.cos(ang) * this.prismSlashRadius, center.f_82480_ + bob,
            center.f_82481_ + Math.sin(ang) * this.prismSlashRadius);
        Vec3 radial = new Vec3(p.f_82479_ - center.f_82479_, 0, p.f_82481_ - center.f_82481_);
        this.dashDir = radial.m_82556_() > 1.0E-6
            ? radial.m_82541_().m_82520_(0, -PRISM_SLASH_DROP, 0).m_82541_() : this.dashDir;
        this.m_146884_(p);
        // The two AoE hits land on slash ticks 6 and 13. Each is still subject to tryPrismHit, and
        // players are excluded.
        if ((this.prismSlashTicks == 6 || this.prismSlashTicks == 13)
            && InfinitySwordItem.tryPrismHit(owner, this.m_9236_().m_46467_(), PRISM_HIT_INTERVAL)) {
            for (Entity e : this.m_9236_().m_6249_(this, this.m_20191_().m_82400_(PRISM_SLASH_AOE_RADIUS),
                x -> x.m_6084_() && x instanceof LivingEntity && x != owner && !(x instanceof Player))) {
                float keep = this.damageMultiplier;
                this.damageMultiplier = shiftSkillRatio(PRISM_SLASH_DAMAGE_RATIO);
                this.strike(owner, (LivingEntity) e);
                this.damageMultiplier = keep;
            }
        }
        if (this.prismSlashTicks >= PRISM_SLASH_TICKS) {
            this.prismSlashing = false;
            this.prismSlashTicks = 0;
            // The next tick increments the timer first, so thrusting resumes at cycle 1. The
            // locked height is kept until the next cycle 0.
            this.prismStrikeTimer = 0;
        }
    }

    /**
     * LUNGE/CHARGE travel: advance along the stored direction, hitting each
     * nearby living entity at most every {@link #STRIKE_HIT_INTERVAL} ticks;
     * CHARGE also drops primed TNT on nearby bosses.
     */
    private void tickDash(Player owner, int state) {
        double speed = state == STATE_LUNGE ? LUNGE_SPEED : CHARGE_SPEED;
        int duration = state == STATE_LUNGE ? LUNGE_TICKS : CHARGE_TICKS;
        // The end check runs before the increment. A lunge therefore moves exactly 20 steps of 2.5
        // (50 blocks) and a charge 30 steps of 2.0 (60 blocks).
        if (this.stateTicks >= duration) {
            if (this.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    4, 0.1, 0.1, 0.1, 0.02);
            }
            this.m_146870_();
            return;
        }
        this.stateTicks++;
        Vec3 dir = this.dashDir.m_82556_() > 1.0E-6 ? this.dashDir.m_82541_() : owner.m_20154_().m_82541_();
        this.m_146884_(this.m_20182_().m_82549_(dir.m_82490_(speed)));
        // On every fifth tick, a CHARGE spawns one primed TNT at each matching entity within 5
        // blocks. That is up to six per entity over a full charge.
        if (state == STATE_CHARGE && this.stateTicks % 5 == 0) {
            for (Entity boss : this.m_9236_().m_6249_(this, this.m_20191_().m_82400_(5.0),
                x -> x.m_6084_() && (x.m_6095_() == EntityType.f_20565_
                    || x.m_6095_() == EntityType.f_20496_))) {
                PrimedTnt tnt = new PrimedTnt(
                    this.m_9236_(), boss.m_20185_(), boss.m_20186_(), boss.m_20189_(), owner);
                tnt.m_32085_(20); // shorter fuse
                this.m_9236_().m_7967_(tnt);
            }
        }
        if (this.stateTicks % 5 == 0) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11821_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
        for (Entity e : this.m_9236_().m_6249_(this, this.m_20191_().m_82400_(STRIKE_RADIUS),
            x -> x.m_6084_() && x instanceof LivingEntity && x != owner)) {
            LivingEntity living = (LivingEntity) e;
            // The default of -10 lets the first contact through at any tick count of 0 or more.
            int last = this.strikeLastTick.getOrDefault(living.m_20148_(), -STRIKE_HIT_INTERVAL);
            if (this.f_19797_ - last < STRIKE_HIT_INTERVAL) continue;
            this.strikeLastTick.put(living.m_20148_(), this.f_19797_);
            this.strike(owner, living);
            // a volley schedules one rain on the first entity it hits
            if (this.volleyRain && !this.rained) {
                this.rained = true;
                InfinitySwordHandler.scheduleRain(owner, living);
            }
        }
    }

    private void strike(Player owner, LivingEntity target) {
        float damage = DeathSickleHandler.attackOf(owner) * this.damageMultiplier;
        target.f_19802_ = 0;
        if (target.m_6469_(DeathSickleHandler.scytheSource(this.m_9236_(), this, owner), damage)
            && !this.noSweepFx && this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123766_, target.m_20185_(),
                target.m_20186_() + target.m_20206_() * 0.75, target.m_20189_(),
                2, 0.4, 0.4, 0.4, 0.0);
        }
    }

    private void backToFormation() {
        this.f_19804_.m_135381_(STATE, STATE_FORMATION);
        this.stateTicks = FLY_IN_TICKS; // snap straight to the formation point
        this.dashDir = Vec3.f_82478_;
    }

    @Nullable
    private Player findOwner() {
        // On the client, setOwner has not run, so the id is read from the synced data the first
        // time it is needed and then cached.
        if (this.ownerId == null) {
            this.ownerId = this.f_19804_.m_135370_(OWNER_ID).orElse(null);
        }
        if (this.ownerId == null) return null;
        return this.m_9236_().m_46003_(this.ownerId);
    }

    @Override
    public boolean m_20068_() {
        return true;
    }

    public boolean isIdle() {
        return this.f_19804_.m_135370_(STATE) == STATE_FORMATION;
    }

    public boolean isActing() {
        return this.f_19804_.m_135370_(STATE) != STATE_FORMATION;
    }

    public int state() {
        return this.f_19804_.m_135370_(STATE);
    }

    public @Nullable UUID getOwnerId() {
        if (this.ownerId == null) {
            this.ownerId = this.f_19804_.m_135370_(OWNER_ID).orElse(null);
        }
        return this.ownerId;
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // Reading saved data sets only the field. findOwner prefers the field over the synced
        // value.
        this.ownerId = tag.m_128403_("OwnerId") ? tag.m_128342_("OwnerId") : null;
        this.slot(tag.m_128451_("Slot"));
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        if (this.ownerId != null) {
            tag.m_128362_("OwnerId", this.ownerId);
        }
        tag.m_128405_("Slot", this.slot());
    }
}
