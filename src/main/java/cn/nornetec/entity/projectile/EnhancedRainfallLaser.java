package cn.nornetec.entity.projectile;

import cn.nornetec.entity.mob.EnhancedRainfallTurret;
import cn.nornetec.item.RainfallSerenityEnhancedItem;
import cn.nornetec.registry.ModEffects;
import cn.nornetec.registry.ModEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.api.item.CSWeaponUtil;
import org.thecelestialworkshop.celestisynth.common.capabilities.CSEntityCapabilityProvider;
import org.thecelestialworkshop.celestisynth.common.entity.base.CSEffectEntity;
import org.thecelestialworkshop.celestisynth.common.registry.CSParticleTypes;
import org.thecelestialworkshop.celestisynth.common.registry.CSSoundEvents;
import org.thecelestialworkshop.celestisynth.common.registry.CSVisualTypes;
import org.thecelestialworkshop.celestisynth.util.ParticleUtil;

/**
 * Enhanced Rainfall Laser — an AbstractArrow projectile with several modes:
 * <ul>
 *   <li><b>Player-bow mode</b>: damage scales with the draw charge plus a power bonus.
 *       Every {@link #TURRET_SUMMON_TRIGGER}th hit (counted on the bow) summons a turret
 *       near the struck entity. The first hit marks the target as Quasar-imbued; a later
 *       hit by the same player on that marked target drops three rain lasers on it.</li>
 *   <li><b>Turret mode</b>: fixed damage plus weakness and slowness.</li>
 *   <li><b>Rain mode</b>: hovers for its delay, then falls and detonates in a 3-block
 *       radius, dealing a base damage of {@code 6/8/10} for order 0/1/2 plus a share
 *       of each target's max health.</li>
 *   <li><b>Halibut-bow mode</b> ({@link #setHalibutFired}): fixed damage per hit, no
 *       turret/rain chain, a hitbox widened by {@link #setHalibutPiercingLevel(int) piercing},
 *       and an optional 10% chance per hit to apply Electrified
 *       ({@link #setHalibutElectrocute(boolean)}).</li>
 * </ul>
 * Lasers restored from NBT discard themselves on their next tick.
 */
public class EnhancedRainfallLaser extends AbstractArrow implements CSWeaponUtil {

    /** Set when the laser was restored from NBT; it is discarded on the next
     *  {@link #m_8119_} tick. */
    private boolean loadedFromDisk = false;

    // -----------------------------------------------------------------
    // Balance constants
    // -----------------------------------------------------------------

    /** Base damage range for a normal player-bow enhanced laser. */
    public static final double PLAYER_LASER_MIN_DAMAGE = 8.0;
    /**
     * Player-bow damage is MIN + (MAX - MIN) * drawCharge + powerBonus; a half-drawn shot with a
     * 2.0 bonus deals 8 + 6 * 0.5 + 2 = 13.
     */
    public static final double PLAYER_LASER_MAX_DAMAGE = 14.0;

    /** Base damage for turret-fired laser. */
    public static final double TURRET_LASER_DAMAGE = 6.0;

    /**
     * Indexed by rainLaserOrder, which setRainLaserOrder clamps to this array's length, so keep
     * both rain arrays the same length; a shorter percent array would be indexed out of range.
     */
    public static final double[] RAIN_LASER_BASE_DAMAGES = { 6.0, 8.0, 10.0 };
    /**
     * Fraction of each target's max health added to the base; an order-2 blast on a 40-health
     * target deals 10 + 40 * 0.03 = 11.2.
     */
    public static final double[] RAIN_LASER_MAX_HEALTH_PERCENTS = { 0.01, 0.02, 0.03 };

    /** Scale multiplier for the laser entity bbox (Halibut shots add their
     *  piercing bonus on top — see {@link #m_6972_(net.minecraft.world.entity.Pose)}). */
    public static final float LASER_HITBOX_SCALE = 2.0F;

    /** Piercing level treated as infinite. */
    public static final byte INFINITE_PIERCE_LEVEL = (byte) 127;

    /** Player-bow laser hits needed to summon a turret. */
    public static final int TURRET_SUMMON_TRIGGER = 5;

    /** Maximum concurrently-active enhanced turrets per owner. */
    public static final int TURRET_MAX_COUNT = 3;

    /** Number of delayed rain lasers ordered by spawn. */
    public static final int RAIN_LASER_COUNT = 3;

    /** Lifetime of a normal laser. */
    public static final int LASER_MAX_LIFETIME = 12;        // ticks ≈ 0.6 s

    /** Delay in ticks between successive staggered rain lasers. */
    public static final int RAIN_LASER_INTERVAL_TICKS = 8;  // ~0.4 s

    /** Rain lasers need longer to reach the ground. */
    public static final int RAIN_LASER_MAX_LIFETIME = 80;    // ticks = 4 s

    /** Initial downward speed of large rain lasers. */
    public static final double RAIN_LASER_SPEED = 1.5;

    /** NBT key for the hit counter persisted on the enhanced bow ItemStack. */
    public static final String LASER_HIT_COUNT_KEY = "laserHitCount";

    // -----------------------------------------------------------------
    // Synced entity data
    // -----------------------------------------------------------------

    /**
     * Synced flag — {@code true} for rain lasers summoned by the player-bow chain.
     */
    private static final EntityDataAccessor<Boolean> ID_RAIN_LASER =
            SynchedEntityData.m_135353_(EnhancedRainfallLaser.class, EntityDataSerializers.f_135035_);

    /**
     * Synced rain-laser delay. A positive value keeps the arrow floating in
     * place until the per-tick check decrements it to 0, at which point
     * the laser starts flying down.
     */
    private static final EntityDataAccessor<Integer> ID_RAIN_DELAY_TICKS =
            SynchedEntityData.m_135353_(EnhancedRainfallLaser.class, EntityDataSerializers.f_135028_);

    /**
     * Set by the firing code before launch and saved to NBT; a Halibut shot takes priority over
     * this flag when damage is chosen.
     */
    public boolean turretFired = false;
    /** For the rain-summon chain: 0..RAIN_LASER_COUNT-1 picks the damage tier. */
    private int rainLaserOrder = 0;
    /** 0..1 fraction of the bow draw. */
    private float drawCharge = 1.0F;
    /** Bonus damage added to a player-bow laser. */
    private float powerBonus = 0.0F;
    /**
     * Halibut-bow mode: this arrow was fired as a Halibut shot. It deals
     * {@link #halibutDamage} per hit and never summons turrets/rain lasers.
     */
    private boolean halibutFired = false;
    /** Per-hit damage for a Halibut shot. */
    private float halibutDamage = 7.0F;
    /**
     * Halibut piercing level (0 = no piercing). Widens the Halibut shot's
     * hitbox ({@link #m_6972_}); only meaningful when {@link #halibutFired}.
     */
    private int halibutPiercingLevel = 0;
    /**
     * Halibut-only: when set, each entity hit has a 10% chance to be
     * Electrified (see {@link #m_5790_}).
     */
    private boolean halibutElectrocute = false;

    public boolean isHalibutFired() { return halibutFired; }
    /** Halibut-only: the client trail is suppressed during the shot's first
     *  {@link #MUZZLE_MUTE_TICKS} ticks. */
    private boolean isMuzzleMuted() {
        // f_19797_ is Entity's tick-age field (set by the superclass tick counter).
        return halibutFired && this.f_19797_ < MUZZLE_MUTE_TICKS;
    }

    /** Marks this laser as a Halibut shot with the given per-hit damage. */
    public void setHalibutFired(boolean fired, float damage) {
        // The Halibut fields are not written to NBT, which has no effect on behaviour because
        // restored lasers are discarded before acting.
        this.halibutFired = fired;
        this.halibutDamage = damage;
    }
    /**
     * Set the Halibut piercing level. 0 = no piercing; negative values are
     * clamped to 0.
     */
    public void setHalibutPiercingLevel(int level) {
        // For example, piercing 2 widens the hitbox scale from 2.0 to 3.0.
        this.halibutPiercingLevel = Math.max(0, level);
    }
    /**
     * Halibut-only: flag for the electrify chance, rolled per entity hit in
     * {@link #m_5790_}.
     */
    public void setHalibutElectrocute(boolean electrocute) {
        this.halibutElectrocute = electrocute;
    }

    /**
     * Apply the Halibut-bow's Electrified status.
     * <ul>
     *   <li>No current electrified → apply duration 100 amp 0</li>
     *   <li>electrified amp n &lt; 4 → amp n+1, duration 100</li>
     *   <li>Already amp 4 → refresh duration to 100, amp stays at 4 (maximum)</li>
     * </ul>
     * The effect is applied without particles.
     */
    public static void applyHalibutElectrify(LivingEntity target) {
        MobEffectInstance existing = target.m_21124_(ModEffects.ELECTRIFIED.get());
        int amp = existing != null ? Math.min(existing.m_19564_() + 1, 4) : 0;
        target.m_7292_(new MobEffectInstance(ModEffects.ELECTRIFIED.get(), 100, amp, false, false));
    }

    // -----------------------------------------------------------------
    // Synced entity data
    // -----------------------------------------------------------------

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Both accessors need a default defined here before the getters and setters below can use
        // them.
        f_19804_.m_135372_(ID_RAIN_LASER, false);
        f_19804_.m_135372_(ID_RAIN_DELAY_TICKS, 0);
    }

    public boolean isRainLaser() {
        return this.f_19804_.m_135370_(ID_RAIN_LASER);
    }

    public void setRainLaser(boolean rainLaser) {
        this.f_19804_.m_135381_(ID_RAIN_LASER, rainLaser);
    }

    public int getRainDelayTicks() {
        return this.f_19804_.m_135370_(ID_RAIN_DELAY_TICKS);
    }

    public void setRainDelayTicks(int ticks) {
        this.f_19804_.m_135381_(ID_RAIN_DELAY_TICKS, ticks);
    }

    /** Position of this laser in the rain chain (damage tier). */
    public int getRainLaserOrder() {
        return rainLaserOrder;
    }

    public void setRainLaserOrder(int order) {
        // Keeps the detonation's array index valid: order 5 becomes 2 and -1 becomes 0.
        this.rainLaserOrder = Math.max(0, Math.min(order, RAIN_LASER_BASE_DAMAGES.length - 1));
    }

    public float getDrawCharge() { return drawCharge; }
    public void setDrawCharge(float charge) { this.drawCharge = Math.max(0.0F, Math.min(1.0F, charge)); }
    public float getPowerBonus() { return powerBonus; }
    public void setPowerBonus(float bonus) { this.powerBonus = Math.max(0.0F, bonus); }

    // -----------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------

    public EnhancedRainfallLaser(EntityType<? extends EnhancedRainfallLaser> type, Level level) {
        super(type, level);
        // Zero base arrow damage, so the inherited hit handling adds none; all damage comes from
        // m_5790_ and detonateBigLaser.
        this.m_36781_(0.0);
        this.m_20242_(true);
    }

    public EnhancedRainfallLaser(Level level, LivingEntity shooter) {
        super(ModEntities.ENHANCED_LASER.get(), shooter, level);
        this.m_36781_(0.0);
        this.m_20242_(true);
    }

    /** Positional constructor. */
    public EnhancedRainfallLaser(Level level, double x, double y, double z) {
        super(ModEntities.ENHANCED_LASER.get(), x, y, z, level);
        this.m_36781_(0.0);
        this.m_20242_(true);
    }

    // -----------------------------------------------------------------
    // Flight physics
    // -----------------------------------------------------------------

    @Override
    public void m_6686_(double pX, double pY, double pZ, float pVelocity, float pInaccuracy) {
        // The mode flags must be set before this call, because the velocity scaling is chosen from
        // them here.
        super.m_6686_(pX, pY, pZ, pVelocity, pInaccuracy);
        // Scale the launch velocity per mode.
        if (isRainLaser()) {
            // Rain laser: half speed.
            this.m_20256_(this.m_20184_().m_82490_(0.5));
        } else if (halibutFired) {
            // Halibut shot: × 1.575.
            this.m_20256_(this.m_20184_().m_82490_(1.575));
        } else {
            // Player-bow / turret shot — 30× velocity.
            this.m_20256_(this.m_20184_().m_82490_(30.0));
        }
    }

    // -----------------------------------------------------------------
    // Hitbox
    // -----------------------------------------------------------------

    /**
     * Bigger entity hitbox: scaled by {@link #LASER_HITBOX_SCALE}; a Halibut
     * shot adds 0.5 per piercing level on top.
     */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Only Halibut shots get the piercing bonus; other modes keep the 2.0 scale whatever
        // halibutPiercingLevel holds.
        float piercingBonus = halibutFired ? halibutPiercingLevel * 0.5F : 0.0F;
        float scale = LASER_HITBOX_SCALE + piercingBonus;
        return super.m_6972_(pose).m_20388_(scale);
    }

    /** Ticks at the start of a Halibut shot during which its client trail is muted. */
    private static final int MUZZLE_MUTE_TICKS = 2;

    /** Sideways offset of the Halibut shot's client trail. */
    private static final double TRAIL_SIDE_OFFSET = 0.14;

    // -----------------------------------------------------------------
    // Tick
    // -----------------------------------------------------------------

    @Override
    public void m_36762_(boolean pCritArrow) {
        // Crit state is ignored for this projectile.
    }

    @Override
    protected ItemStack m_7941_() {
        return ItemStack.f_41583_; // we do not carry an arrow type
    }

    @Override
    public void m_8119_() {
        // Discard lasers restored from NBT — see {@link #loadedFromDisk}.
        if (this.loadedFromDisk) {
            this.m_146870_();
            return;
        }

        // Rain-summon chain: hover in place until the delay runs out.
        if (isRainLaser() && getRainDelayTicks() > 0) {
            // An order-0 rain laser has a delay of 0, so it skips this branch and keeps its launch
            // velocity. Orders 1 and 2 hover for 8 and 16 ticks.
            setRainDelayTicks(getRainDelayTicks() - 1);
            this.m_20256_(Vec3.f_82478_); // stay put
            if (this.m_9236_().f_46443_) {
                this.m_9236_().m_7106_(net.minecraft.core.particles.ParticleTypes.f_123810_,
                        this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        (this.f_19796_.m_188500_() - 0.5) * 0.05, -0.02,
                        (this.f_19796_.m_188500_() - 0.5) * 0.05);
            }
            if (getRainDelayTicks() == 0) {
                // start falling
                this.m_20334_(0.0, -1.5, 0.0);
            }
            // Age keeps counting while hovering, and the lifetime check below is skipped. An
            // order-2 laser that hovers 16 ticks has about 64 of its 80 ticks left to fall.
            super.m_8119_();
            return;
        }

        // Trail FX: client particles directly, server particles via ParticleUtil.
        if (this.m_9236_().f_46443_) {
            spawnClientTrail();
        } else {
            spawnServerTrail();
            // Cap lifetime on the server.
            int maxLife = isRainLaser() ? RAIN_LASER_MAX_LIFETIME : LASER_MAX_LIFETIME;
            // The check uses a strict >, so a normal laser is discarded once its age reaches 13.
            if (this.f_19797_ > maxLife) {
                this.m_146870_();
            }
        }
        super.m_8119_();
    }

    /** Client-only trail: a sparse line of rainfall energy particles backwards
     *  along the flight vector plus an end-point flash. Halibut shots emit only on
     *  even ticks, with wider spacing and a small sideways offset. */
    private void spawnClientTrail() {
        if (this.isMuzzleMuted()) return;
        // With the two muted ticks, a Halibut trail first appears at age 2 and then on every even
        // tick.
        if (this.halibutFired && this.f_19797_ % 2 != 0) return;
        // Halibut: offset the trail perpendicular to the dominant horizontal axis of flight.
        double dx = 0, dz = 0;
        Vec3 v = this.m_20184_();
        double speed = v.m_82553_();
        if (this.halibutFired && speed > 0.01) {
            Vec3 d = v.m_82541_();
            final double side = TRAIL_SIDE_OFFSET;
            // Ties, including straight vertical flight where both components are 0, take the X
            // offset.
            if (Math.abs(d.f_82479_) > Math.abs(d.f_82481_)) {
                // X-major aim: offset along Z
                dx = 0;
                dz = side;
            } else {
                // Z-major aim: offset along X
                dx = side;
                dz = 0;
            }
        }
        // Backward line: sparse puffs every ~4 blocks.
        if (speed > 0.01) {
            Vec3 dir = v.m_82541_();
            // Capped at 64 blocks. A 30x player-bow shot is often faster than that, giving puffs
            // at 0, 4, …, 64 (17 in all), or 11 at the Halibut stride of 6.
            double max = Math.min(speed, 64.0);
            double stride = this.halibutFired ? 6.0 : 4.0; // Halibut: every ~6 blocks
            for (double dist = 0; dist <= max; dist += stride) {
                this.m_9236_().m_7106_(
                        CSParticleTypes.RAINFALL_ENERGY_SMALL.get(),
                        this.m_20185_() + dx - dir.f_82479_ * dist,
                        this.m_20186_() - dir.f_82480_ * dist,
                        this.m_20189_() + dz  - dir.f_82481_ * dist,
                        -dir.f_82479_ * 0.02, -dir.f_82480_ * 0.02,
                        -dir.f_82481_ * 0.02);
            }
        }
        // End-point flash.
        this.m_9236_().m_7106_(net.minecraft.core.particles.ParticleTypes.f_123810_,
                 this.m_20185_() + dx, this.m_20186_(), this.m_20189_() + dz,
                -m_20184_().f_82479_ * 0.08, -m_20184_().f_82480_ * 0.08, -m_20184_().f_82481_ * 0.08);
        // Extra spark (60% chance) only for the plain, non-rain, non-Halibut laser.
        if (!this.isRainLaser() && !this.halibutFired && this.f_19796_.m_188501_() < 0.6f) {
            this.m_9236_().m_7106_(net.minecraft.core.particles.ParticleTypes.f_123745_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.4,
                    this.m_20186_() + (this.f_19796_.m_188500_() - 0.5) * 0.4,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.4,
                    0, 0, 0);
        }
    }

    /** Server-only trail sent to clients: sparse rainfall energy every ~8 blocks
     *  plus an end-point flash. Halibut shots send nothing. */
    private void spawnServerTrail() {
        // This guard is needed because m_5790_ calls this method on both sides.
        if (this.m_9236_().f_46443_) return;
        if (this.halibutFired) return;

        Vec3 v = this.m_20184_();
        double speed = v.m_82553_();
        if (speed > 0.01) {
            Vec3 dir = v.m_82541_();
            // At most 5 packets per tick: distances 0, 8, 16, 24 and 32.
            double maxDist = Math.min(speed, 32.0);
            for (double dist = 0; dist <= maxDist; dist += 8.0) {
                ParticleUtil.sendParticles(this.m_9236_(),
                        CSParticleTypes.RAINFALL_ENERGY_SMALL.get(),
                        this.m_20185_() - dir.f_82479_ * dist,
                        this.m_20186_() - dir.f_82480_ * dist,
                        this.m_20189_() - dir.f_82481_ * dist,
                        1,
                        -dir.f_82479_ * 0.02,
                        -dir.f_82480_ * 0.02,
                        -dir.f_82481_ * 0.02);
            }
        }
        ParticleUtil.sendParticles(this.m_9236_(),
                net.minecraft.core.particles.ParticleTypes.f_123810_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                1,
                -m_20184_().f_82479_ * 0.08, -m_20184_().f_82480_ * 0.08, -m_20184_().f_82481_ * 0.08);
    }

    // -----------------------------------------------------------------
    // Entity hit
    // -----------------------------------------------------------------

    @Override
    protected void m_5790_(EntityHitResult pResult) {
        spawnServerTrail();
        Entity entity = pResult.m_82443_();

        // Rain lasers detonate on the first living entity they touch.
        if (!this.m_9236_().f_46443_ && this.isRainLaser() && entity instanceof LivingEntity) {
            detonateBigLaser(pResult.m_82450_());
            this.m_146870_();
            return;
        }

        // Damage living, non-friendly targets server-side.
        if (entity instanceof LivingEntity target && entity.m_6084_() && !this.m_9236_().f_46443_) {
            Entity shooter = this.m_19749_();
            // With no shooter, every living target is damaged. Otherwise the shooter itself,
            // allies in either direction and the shooter's owner are skipped.
            if (shooter == null
                    || !(target.m_7306_(shooter) || shooter.m_7307_(target)
                        || target.m_7307_(shooter)
                        || (shooter instanceof OwnableEntity own && own.m_269323_() == target))) {
                target.f_19802_ = 0;
                float damage;
                /*  Halibut shot: its own fixed damage, no charge/power bonus. */
                if (halibutFired) {
                    damage = halibutDamage;
                    // Electrified — 10% per-hit roll when enabled.
                    if (halibutElectrocute && this.f_19796_.m_188501_() < 0.1F) {
                        applyHalibutElectrify(target);
                    }
                } else if (this.turretFired) {
                    damage = (float) TURRET_LASER_DAMAGE;
                } else {
                    /*  Player-bow laser: 8 damage uncharged → 14 at full charge,
                        plus powerBonus on top. */
                    damage = (float) (PLAYER_LASER_MIN_DAMAGE
                            + (PLAYER_LASER_MAX_DAMAGE - PLAYER_LASER_MIN_DAMAGE) * drawCharge
                            + powerBonus);
                }

                if (shooter instanceof LivingEntity livecontribShooter) {
                    initiateAbilityAttack(livecontribShooter, target, damage, AttackHurtTypes.RAPID_NO_KB);
                } else {
                    target.m_6469_(this.m_269291_().m_269418_(this, this), damage);
                }

                /*  Turret shots apply weakness + slowness for 5 seconds. */
                if (this.turretFired) {
                    // 100 ticks at amplifier 1, which is level II of each effect.
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1));
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1));
                }
                /*  Plain player laser hits run two effects:
                    <ol>
                      <li>markAndTriggerRain — marks the target as Quasar-imbued by
                          this player, or drops the rain chain if it already is.</li>
                      <li>onPlayerLaserHit — the bow's NBT counter ticks
                          up, and 5 hits summon a turret.</li>
                    </ol>
                    Turret, rain and Halibut shots skip both. */
                if (!this.turretFired && !this.isRainLaser() && !this.halibutFired && shooter instanceof Player ply) {
                    markAndTriggerRain(ply, target);
                    onPlayerLaserHit(target);
                }
            }
        }
        // Vanilla arrow hit handling deals no extra damage
        this.m_36781_(0.0);
        super.m_5790_(pResult);
    }

    // -----------------------------------------------------------------
    // NBT
    // -----------------------------------------------------------------

    @Override
    public void m_7380_(CompoundTag tag) {
        // Saves only the player, turret and rain state.
        super.m_7380_(tag);
        tag.m_128379_("turretFired", this.turretFired);
        tag.m_128379_("rainLaser", this.isRainLaser());
        tag.m_128405_("rainDelayTicks", this.getRainDelayTicks());
        tag.m_128405_("rainLaserOrder", this.rainLaserOrder);
        tag.m_128350_("drawCharge", this.drawCharge);
        tag.m_128350_("powerBonus", this.powerBonus);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // A laser restored from NBT is discarded on its next tick.
        this.loadedFromDisk = true;
        super.m_7378_(tag);
        this.turretFired = tag.m_128471_("turretFired");
        this.setRainLaser(tag.m_128471_("rainLaser"));
        this.setRainDelayTicks(tag.m_128451_("rainDelayTicks"));
        this.setRainLaserOrder(tag.m_128451_("rainLaserOrder"));
        this.setDrawCharge(tag.m_128457_("drawCharge"));
        this.setPowerBonus(tag.m_128457_("powerBonus"));
    }

    // -----------------------------------------------------------------
    // Impact
    // -----------------------------------------------------------------

    @Override
    protected void m_8060_(BlockHitResult pResult) {
        if (!this.m_9236_().f_46443_) {
            // A rain laser that meets a block also detonates there. Every mode is discarded on a
            // block hit, so lasers never stick.
            if (this.isRainLaser()) {
                detonateBigLaser(pResult.m_82450_());
            } else {
                // Small rainfall-energy burst at the impact point.
                ParticleUtil.sendParticles(this.m_9236_(),
                        CSParticleTypes.RAINFALL_ENERGY_SMALL.get(),
                        pResult.m_82450_().f_82479_, pResult.m_82450_().f_82480_, pResult.m_82450_().f_82481_,
                        12, 0, 0, 0);
            }
        }
        this.m_146870_();
    }

    // -----------------------------------------------------------------
    // Abilities
    // -----------------------------------------------------------------

    private void markAndTriggerRain(Player shooter, LivingEntity target) {
        CSEntityCapabilityProvider.get(target).ifPresent(capability -> {
            // Compared by identity, so only the same player entity that applied the mark triggers
            // the rain.
            if (capability.getQuasarImbueSource() == shooter) {
                summonMarkedTargetRain(shooter, target);
            } else {
                capability.setQuasarImbue(shooter, 200);
            }
        });
    }

    /** Drops the rain chain on a target this player already marked: a rain
     *  visual above it and three staggered rain lasers falling on it. */
    private void summonMarkedTargetRain(Player shooter, LivingEntity target) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        double x = target.m_20185_();
        double y = target.m_20186_();
        double z = target.m_20189_();

        // Rain visual locked 12 blocks above the target's position.
        CSEffectEntity.createInstanceLockedPos(shooter, null,
                CSVisualTypes.RAINFALL_RAIN.get(),
                x, y + 12, z);

        serverLevel.m_6263_(null, x, y + 12, z,
                CSSoundEvents.LASER_SHOOT.get(),
                SoundSource.PLAYERS, 0.6F, 1.1F);
        ParticleUtil.sendParticles(serverLevel,
                CSParticleTypes.RAINFALL_ENERGY_SMALL.get(), x, y + 12, z, 20, 0.0, -0.15, 0.0);

        // Descending lasers, each delayed RAIN_LASER_INTERVAL_TICKS more than the last.
        double[][] offsets = {{-1.2, -0.7}, {1.2, 0.7}, {0.0, 1.4}};
        for (int i = 0; i < offsets.length; i++) {
            double[] off = offsets[i];
            EnhancedRainfallLaser laser = new EnhancedRainfallLaser(this.m_9236_(), shooter);
            laser.setRainLaser(true);
            laser.setRainLaserOrder(i);
            // Delays are 0, 8 and 16 ticks, and each later laser also hits harder: 6, 8 and 10
            // base damage.
            laser.setRainDelayTicks(i * RAIN_LASER_INTERVAL_TICKS);
            laser.m_5602_(shooter);
            laser.m_6034_(x + off[0], y + 12, z + off[1]);
            // setRainLaser(true) has to come before this call so that m_6686_ halves the speed
            // (3.0 → 1.5) instead of multiplying it by 30.
            laser.m_6686_(0, -1, 0, 3.0F, 0);
            serverLevel.m_7967_(laser);
        }
    }

    /**
     * Rain-laser impact: hits every non-friendly living entity within 3 blocks
     * for the order's base damage (6/8/10) plus a share of its max health.
     */
    private void detonateBigLaser(Vec3 center) {
        if (this.m_9236_().f_46443_) return;
        ParticleUtil.sendParticles(this.m_9236_(),
                CSParticleTypes.RAINFALL_ENERGY_SMALL.get(),
                center.f_82479_, center.f_82480_, center.f_82481_,
                24, 0, 0, 0);
        ParticleUtil.sendParticles(this.m_9236_(),
                net.minecraft.core.particles.ParticleTypes.f_123810_, center.f_82479_,
                center.f_82480_, center.f_82481_,
                10, 0, 0, 0);
        // Boundary ring at the 3.0-block damage radius.
        double boundaryRadius = 3.0;
        final int boundaryCount = 16;
        for (int i = 0; i < boundaryCount; i++) {
            double angle = (double) i / boundaryCount * Math.PI * 2.0;
            ParticleUtil.sendParticles(this.m_9236_(),
                    net.minecraft.core.particles.ParticleTypes.f_123810_,
                    center.f_82479_ + Math.cos(angle) * boundaryRadius,
                    center.f_82480_ + 0.2,
                    center.f_82481_ + Math.sin(angle) * boundaryRadius,
                    1, 0, 0, 0);
        }
        this.m_9236_().m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                CSSoundEvents.LASER_SHOOT.get(),
                SoundSource.PLAYERS, 0.6F, 0.8F);

        // Damage: base + max-health scaling per order tier.
        float base = (float) RAIN_LASER_BASE_DAMAGES[rainLaserOrder];
        float percent = (float) RAIN_LASER_MAX_HEALTH_PERCENTS[rainLaserOrder];
        // Inflating a point box by 3 gives a 6×6×6 cube, not a sphere. Entities near its corners,
        // up to √27 ≈ 5.2 blocks away, are hit beyond the particle ring.
        List<LivingEntity> hits = this.m_9236_().m_6443_(
                LivingEntity.class,
                new AABB(center, center).m_82400_(3.0),
                e -> e.m_6084_() && !this.isFriendlyToOwner(e));
        for (LivingEntity h : hits) {
            // Checked again because the list is gathered before any damage in this loop is
            // applied.
            if (h.m_6084_()) {
                h.f_19802_ = 0;
                // For example, an order-1 blast on a 20-health target deals 8 + 20 * 0.02 = 8.4.
                h.m_6469_(h.m_269291_().m_269425_(), base + h.m_21233_() * percent);
            }
        }
    }

    private boolean isFriendlyToOwner(Entity target) {
        Entity owner = this.m_19749_();
        // With no owner, nothing counts as friendly and every living entity in range is hit.
        if (owner == null) return false;
        return target.m_7306_(owner) || owner.m_7307_(target) || target.m_7307_(owner)
                || (owner instanceof OwnableEntity own && own.m_269323_() == target);
    }

    /**
     * Counts player laser hits on the bow; every 5th hit summons an enhanced turret.
     */
    private void onPlayerLaserHit(LivingEntity target) {
        if (!(this.m_19749_() instanceof Player ply)) return;
        ItemStack bow = findEnhancedBow(ply);
        if (bow.m_41619_()) return;

        // The counter lives on the bow's "csExtras" tag, so each bow keeps its own count. The bow
        // is found in the main hand first, then the off hand, then the inventory.
        CompoundTag root = bow.m_41698_("csExtras");
        int count = root.m_128451_(LASER_HIT_COUNT_KEY) + 1;

        // The counter resets before summonTurret runs, so when the owner is at the turret cap,
        // every fifth hit only shows the limit message and the count starts again.
        if (count >= TURRET_SUMMON_TRIGGER) {
            root.m_128405_(LASER_HIT_COUNT_KEY, 0);
            summonTurret(ply, target);
        } else {
            root.m_128405_(LASER_HIT_COUNT_KEY, count);
        }
    }

    private ItemStack findEnhancedBow(Player player) {
        ItemStack main = player.m_21205_();
        if (main.m_41720_() instanceof RainfallSerenityEnhancedItem) return main;
        ItemStack off = player.m_21206_();
        if (off.m_41720_() instanceof RainfallSerenityEnhancedItem) return off;
        for (ItemStack s : player.m_150109_().f_35974_) {
            if (s.m_41720_() instanceof RainfallSerenityEnhancedItem) return s;
        }
        return ItemStack.f_41583_;
    }

    private void summonTurret(Player owner, LivingEntity hitTarget) {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        // limit check
        long count = sl.m_143280_(EntityTypeTest.m_156916_(EnhancedRainfallTurret.class),
                t -> t.m_6084_() && t.isOwnedBy(owner)).size();
        // Counts every live turret this player owns anywhere in this level, not just those near
        // the target.
        if (count >= TURRET_MAX_COUNT) {
            owner.m_5661_(Component.m_237115_("message.celestisynth_enhanced.turret_limit"), true);
            return;
        }

        EnhancedRainfallTurret turret = ModEntities.ENHANCED_TURRET.get().m_20615_(sl);
        if (turret == null) return;

        double angle = this.f_19796_.m_188500_() * Math.PI * 2;
        // These are rounded points on a radius-3 circle; an angle of 45° gives 2.12, which rounds
        // to dx = 2, dz = 2.
        int dx = (int) Math.round(Math.cos(angle) * 3);
        int dz = (int) Math.round(Math.sin(angle) * 3);
        if (dx == 0 && dz == 0) dz = 3;
        BlockPos base = hitTarget.m_20183_().m_7918_(dx, 0, dz);
        // Walks down from base.m_7494_() while the block test passes and the cursor is above the
        // level's minimum height, then places the turret 1 block above where it stopped, centred
        // with +0.5.
        BlockPos spawnPos = groundPos(base.m_7494_());
        turret.m_7678_(
                spawnPos.m_123341_() + 0.5,
                spawnPos.m_123342_() + 1.0,
                spawnPos.m_123343_() + 0.5,
                owner.m_146908_(), 0);

        turret.setOwner(owner);
        // Give the turret a copy of the owner's enhanced bow (or an empty stack).
        ItemStack copy = findEnhancedBow(owner);
        // An empty bow stack is stored as a serialized empty stack; otherwise the turret gets a
        // serialized copy, not the player's own stack.
        turret.setItemData(copy.m_41619_()
                ? ItemStack.f_41583_.serializeNBT()
                : copy.m_41777_().serializeNBT());
        // Always start with full HP
        turret.m_21153_(turret.m_21233_());

        sl.m_7967_(turret);
        sl.m_6263_(null, turret.m_20185_(), turret.m_20186_(), turret.m_20189_(),
                SoundEvents.f_11767_, SoundSource.PLAYERS, 0.8F, 1.0F);
        ParticleUtil.sendParticles(sl,
                CSParticleTypes.RAINFALL_ENERGY_SMALL.get(),
                turret.m_20185_(), turret.m_20186_() + 0.5, turret.m_20189_(),
                24, 0, 0, 0);
        owner.m_5661_(Component.m_237115_("message.celestisynth_enhanced.turret_summoned"), true);
    }

    private BlockPos groundPos(BlockPos start) {
        BlockPos.MutableBlockPos cursor = start.m_122032_();
        while (cursor.m_123342_() > this.m_9236_().m_141937_()
                && this.m_9236_().m_8055_(cursor).m_60795_()) {
            cursor.m_122173_(Direction.DOWN);
        }
        return cursor.m_7949_();
    }

    @Override
    public boolean m_142391_() {
        return false;
    }
}
