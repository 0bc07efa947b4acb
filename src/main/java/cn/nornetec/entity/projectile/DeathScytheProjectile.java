/*
 * Runs a thrown scythe entity in one of two modes, picked by the synced ORBIT flag. In thrown mode
 * the server steps through PHASE_FLY for FLY_TICKS and then PHASE_RETURN, which steers it toward
 * the owner. On the way it hits each living entity once per phase and is nudged over blocks. It
 * then either goes back to the owner or drops as an item. In orbit mode, set up by initOrbit, it
 * circles the owner and hits at ORBIT_HIT_INTERVAL spacing until ORBIT_DURATION. The client branch
 * only spawns particles, and the state is written to and read from a CompoundTag.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.common.DeathSickleHandler;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModItems;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public class DeathScytheProjectile extends Projectile {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Compared with f_19797_ in PHASE_FLY; reaching 12 switches the scythe to returning.
     */
    public static final int FLY_TICKS = 12;
    public static final float THROW_SPEED = 3.8F;
    private static final float RETURN_SPEED = 3.8F;
    /**
     * When f_19797_ reaches 600, a thrown scythe drops as an item whatever its phase.
     */
    public static final int MAX_LIFETIME = 600;
    /**
     * Set when a teleport happens and decremented once per server step, so teleports are at least
     * 20 steps apart.
     */
    private static final int TELEPORT_COOLDOWN = 20;
    /**
     * Inflates the bounding box by 3.0 on every side to find thrown-mode targets.
     */
    private static final double HIT_RADIUS = 3.0;
    private static final double RETURN_DISTANCE = 4.0;
    public static final float SPIN_DEGREES_PER_TICK = 18.0F;
    public static final float ORBIT_SPIN_DEGREES_PER_TICK = 90.0F;
    public static final int ORBIT_DURATION = 100;
    private static final double ORBIT_RADIUS = 2.5;
    /**
     * At 9 degrees per step one full circle takes 40 steps, so ORBIT_DURATION of 100 gives two and
     * a half turns.
     */
    private static final double ORBIT_DEGREES_PER_TICK = 9.0;
    private static final double ORBIT_HEIGHT = 1.0;
    private static final double ORBIT_HIT_RADIUS = 1.6;
    public static final int ORBIT_COUNT = 3;
    /**
     * Thrown damage is baseAttack times this ratio; with baseAttack 6 each target takes 12.
     */
    public static final float THROWN_DAMAGE_RATIO = 2.0F;
    /**
     * Multiplies DeathSickleHandler.attackOf(owner) rather than baseAttack, so orbit damage
     * follows the owner's current attack.
     */
    public static final float ORBIT_DAMAGE_RATIO = 0.5F;
    public static final int ORBIT_HIT_INTERVAL = 4;
    private static final EntityDataAccessor<Integer> PHASE = SynchedEntityData.m_135353_(
        DeathScytheProjectile.class, EntityDataSerializers.f_135028_
    );
    private static final EntityDataAccessor<Boolean> ORBIT = SynchedEntityData.m_135353_(
        DeathScytheProjectile.class, EntityDataSerializers.f_135035_
    );
    public static final int PHASE_FLY = 0;
    public static final int PHASE_RETURN = 1;
    /**
     * An empty stack here means giveBackTo and dropScythe create a fresh DEATH_SICKLE stack
     * instead.
     */
    private ItemStack scytheStack = ItemStack.f_41583_;
    private int teleportCooldown = 0;
    private float baseAttack = 1.0F;
    /**
     * UUIDs already damaged in the current phase; startReturn clears it, so one target can be hit
     * once going out and once coming back.
     */
    private final Set<UUID> hitTargets = new HashSet();
    /**
     * Maps a target UUID to the f_19797_ value of its last orbit hit; it only grows while the
     * entity lives.
     */
    private final Map<UUID, Integer> orbitLastHit = new HashMap();
    /**
     * Each index step adds 120 degrees to the orbit angle, so indices 0, 1 and 2 sit evenly around
     * the owner.
     */
    private int orbitIndex = 0;

    public DeathScytheProjectile(EntityType<? extends DeathScytheProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * Stores the given stack reference as is; baseAttack stays 1.0 until setBaseAttack is called.
     */
    public DeathScytheProjectile(Level level, Player owner, ItemStack stack) {
        this(ModEntities.DEATH_SCYTHE.get(), level);
        this.m_5602_(owner);
        this.scytheStack = stack;
    }

    public void setBaseAttack(float baseAttack) {
        this.baseAttack = baseAttack;
    }

    /**
     * Sets ORBIT and zeroes motion; from then on tickServer routes every step to tickOrbit instead
     * of the fly/return logic.
     */
    public void initOrbit(Player owner, int index) {
        this.m_5602_(owner);
        this.orbitIndex = index;
        this.f_19804_.m_135381_(ORBIT, true);
        this.m_20256_(Vec3.f_82478_);
    }

    public boolean isOrbitMode() {
        return this.f_19804_.m_135370_(ORBIT);
    }

    /**
     * Registers the synced defaults, so a freshly created scythe starts flying and not orbiting.
     */
    protected void m_8097_() {
        this.f_19804_.m_135372_(PHASE, PHASE_FLY);
        this.f_19804_.m_135372_(ORBIT, false);
    }

    public int getPhase() {
        return this.f_19804_.m_135370_(PHASE);
    }

    private void setPhase(int phase) {
        this.f_19804_.m_135381_(PHASE, phase);
    }

    /**
     * Motion is direction scaled by speed without normalizing, so a direction longer than 1 makes
     * the scythe faster than speed.
     */
    public void shoot(Vec3 direction, float speed) {
        this.m_20256_(direction.m_82490_(speed));
    }

    @Nullable
    public ItemStack getScytheStack() {
        // Hides an empty stack behind null for callers.
        return this.scytheStack.m_41619_() ? null : this.scytheStack;
    }

    public void m_8119_() {
        super.m_8119_();
        // The true branch only draws particles; all movement, damage and item handling run in
        // tickServer.
        if (this.m_9236_().f_46443_) {
            this.tickClientParticles();
        } else {
            this.tickServer();
        }
    }

    private void tickServer() {
        // Owner is null when the owner entity is missing or is not a Player; the drop rule below
        // relies on this.
        Player owner = this.m_19749_() instanceof Player p ? p : null;
        if (this.teleportCooldown > 0) {
            this.teleportCooldown--;
        }

        if (this.isOrbitMode()) {
            this.tickOrbit(owner);
        } else {
            // In PHASE_FLY the current motion is kept untouched until FLY_TICKS; in PHASE_RETURN
            // motion is recomputed every step.
            if (this.getPhase() == PHASE_FLY) {
                if (this.f_19797_ >= FLY_TICKS) {
                    this.startReturn();
                }
            } else if (owner != null && owner.m_6084_()) {
                Vec3 toOwner = owner.m_146892_().m_82546_(this.m_20182_());
                // A near-zero vector is not normalized, which avoids a NaN direction when the
                // scythe sits on the owner's eye position.
                if (toOwner.m_82556_() > 1.0E-4) {
                    this.m_20256_(toOwner.m_82541_().m_82490_(RETURN_SPEED));
                }

                // Within 4.0 of the owner the scythe is handed back and the step ends, skipping
                // movement, hits and the lifetime check on a removed entity.
                if (this.m_20270_(owner) <= RETURN_DISTANCE) {
                    this.giveBackTo(owner);
                    return;
                }
            }

            // The block ray is cast with this step's motion before the position is advanced, so a
            // hit can redirect the move made below.
            this.checkBlockCollision();
            this.hitAround();
            // Teleport only fires while the owner is alive, m_6144_ is true and the cooldown has
            // run out.
            if (owner != null && owner.m_6084_() && owner.m_6144_() && this.teleportCooldown == 0) {
                this.teleportOwnerToScythe(owner);
            }

            this.m_146884_(this.m_20182_().m_82549_(this.m_20184_()));
            // Because && binds tighter than ||, the scythe drops either at MAX_LIFETIME or, with
            // no player owner, once f_19797_ passes 100.
            if (this.f_19797_ >= MAX_LIFETIME || owner == null && this.f_19797_ > 100) {
                this.dropScythe();
            }
        }
    }

    private void startReturn() {
        this.setPhase(PHASE_RETURN);
        // Clearing here lets targets hit on the outward flight be hit again on the return.
        this.hitTargets.clear();
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12517_, SoundSource.PLAYERS, 1.5F, 1.2F);
    }

    private void checkBlockCollision() {
        Vec3 motion = this.m_20184_();
        // Near-still motion skips the ray, since a zero-length clip would test no distance.
        if (!(motion.m_82556_() < 1.0E-6)) {
            // Casts from the current position to the position after this step's motion against
            // block colliders, ignoring fluids.
            BlockHitResult hit = this.m_9236_()
                .m_45547_(
                    new ClipContext(
                        this.m_20182_(), this.m_20182_().m_82549_(motion), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this
                    )
                );
            if (hit.m_6662_() != HitResult.Type.MISS) {
                // A block hit while flying ends the flight early instead of bouncing.
                if (this.getPhase() == PHASE_FLY) {
                    this.startReturn();
                } else {
                    // A returning scythe is slowed and lifted over the obstacle
                    Vec3 nudge = motion.m_82542_(0.2, -0.3, 0.2).m_82520_(0.0, 0.25, 0.0);
                    this.m_20256_(nudge);
                }
            }
        }
    }

    private void hitAround() {
        // No hits in the first two steps (f_19797_ 0 and 1).
        if (this.f_19797_ >= 2) {
            if (this.m_19749_() instanceof Player player) {
                for (Entity e : this.m_9236_()
                    .m_6249_(this, this.m_20191_().m_82400_(HIT_RADIUS), ex -> ex.m_6084_() && ex != player)) {
                    // Set.add returns false for a UUID already present, which limits damage and
                    // detonate to once per target per phase.
                    if (e instanceof LivingEntity living && this.hitTargets.add(living.m_20148_())) {
                        float damage = this.baseAttack * THROWN_DAMAGE_RATIO;
                        living.m_6469_(DeathSickleHandler.scytheSource(this.m_9236_(), this, player), damage);
                        // detonate runs for every first contact, whether or not m_6469_ accepted
                        // the damage.
                        DeathSickleHandler.detonate(this.m_9236_(), this, player, living, this.baseAttack);
                    }
                }
            }
        }
    }

    private void orbitHitAround(Player owner) {
        for (Entity e : this.m_9236_()
            .m_6249_(this, this.m_20191_().m_82400_(ORBIT_HIT_RADIUS), en -> en.m_6084_() && en != owner)) {
            if (e instanceof LivingEntity living) {
                // The default of -ORBIT_HIT_INTERVAL makes an untouched target eligible at once:
                // at f_19797_ 0, 0 - (-4) = 4 passes the check.
                int last = this.orbitLastHit.getOrDefault(living.m_20148_(), -ORBIT_HIT_INTERVAL);
                // The timestamp is stored before damage, so a target is retried only 4 steps later
                // even if this hit fails.
                if (this.f_19797_ - last >= ORBIT_HIT_INTERVAL) {
                    this.orbitLastHit.put(living.m_20148_(), this.f_19797_);
                    living.f_19802_ = 0;
                    float damage = DeathSickleHandler.attackOf(owner) * ORBIT_DAMAGE_RATIO;
                    boolean hurt = living.m_6469_(DeathSickleHandler.scytheSource(this.m_9236_(), this, owner), damage);
                    // The mark is added only when m_6469_ reports that damage was dealt, stamped
                    // with the level's m_46467_ value.
                    if (hurt) {
                        DeathSickleHandler.addMark(living, owner, this.m_9236_().m_46467_());
                    }
                }
            }
        }
    }

    private void tickOrbit(@Nullable Player owner) {
        // Without a living owner the orbiting scythe is discarded and no item is dropped.
        if (owner != null && owner.m_6084_()) {
            if (this.f_19797_ >= ORBIT_DURATION) {
                this.finishOrbit();
            } else {
                // Example: orbitIndex 1 at f_19797_ 10 gives 90 + 120 = 210 degrees, placing it at
                // cos and sin of 210 degrees times 2.5 around the owner, 1.0 higher.
                double baseAngle = ORBIT_DEGREES_PER_TICK * this.f_19797_ + this.orbitIndex * 120.0;
                double angle = Math.toRadians(baseAngle);
                Vec3 center = owner.m_20182_();
                // Motion is zeroed because the position is set directly each step from the owner's
                // position.
                this.m_20256_(Vec3.f_82478_);
                this.m_6034_(
                    center.f_82479_ + Math.cos(angle) * ORBIT_RADIUS, center.f_82480_ + ORBIT_HEIGHT, center.f_82481_ + Math.sin(angle) * ORBIT_RADIUS
                );
                this.orbitHitAround(owner);
            }
        } else {
            this.m_146870_();
        }
    }

    private void finishOrbit() {
        // Particles are sent only through a ServerLevel; the sound and removal below run either
        // way.
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123771_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 30, 0.3, 0.5, 0.3, 0.1);
            sl.m_8767_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 30, 0.3, 0.5, 0.3, 0.1);
        }

        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12516_, SoundSource.PLAYERS, 1.0F, 1.4F);
        this.m_146870_();
    }

    private void teleportOwnerToScythe(Player owner) {
        // The cooldown is set first, so holding m_6144_ does not retrigger the teleport on the
        // next steps.
        this.teleportCooldown = TELEPORT_COOLDOWN;
        // The owner lands 2.0 above the scythe's position, with motion cleared.
        owner.m_6021_(this.m_20185_(), this.m_20186_() + 2.0, this.m_20189_());
        owner.m_20256_(Vec3.f_82478_);
        owner.f_19864_ = true;
        // Applies MobEffects.f_19591_ for 60 ticks at amplifier 3, as an ambient effect without
        // visible particles.
        owner.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 60, 3, true, false));
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.5F, 1.0F);
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123771_, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), 150, 1.0, 0.0, 1.0, 0.1);
            sl.m_8767_(ParticleTypes.f_123762_, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), 150, 1.0, 0.0, 1.0, 0.1);
        }
    }

    private void giveBackTo(Player owner) {
        ItemStack stack = this.scytheStack.m_41619_() ? new ItemStack(ModItems.DEATH_SICKLE.get()) : this.scytheStack;
        // An empty main hand takes the stack directly; otherwise it goes to the inventory, and if
        // that fails the scythe drops where it is.
        if (owner.m_21205_().m_41619_()) {
            owner.m_21008_(InteractionHand.MAIN_HAND, stack);
        } else if (!owner.m_150109_().m_36054_(stack)) {
            this.dropScythe();
            return;
        }

        owner.m_36335_().m_41527_(stack.m_41720_());
        this.m_9236_().m_6263_(null, owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), SoundEvents.f_12515_, SoundSource.PLAYERS, 3.0F, 2.0F);
        this.m_146870_();
    }

    private void dropScythe() {
        ItemStack stack = this.scytheStack.m_41619_() ? new ItemStack(ModItems.DEATH_SICKLE.get()) : this.scytheStack;
        this.m_9236_().m_7967_(new ItemEntity(this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_(), stack));
        this.m_146870_();
    }

    /**
     * Runs on the client every step, spreading both particle types 1.5 above the entity.
     */
    private void tickClientParticles() {
        this.m_9236_().m_7106_(ParticleTypes.f_123771_, this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(), 0.4, 0.0, 0.4);
        this.m_9236_().m_7106_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(), 0.4, 0.0, 0.4);
    }

    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.scytheStack = ItemStack.m_41712_(tag.m_128469_("ScytheStack"));
        this.setPhase(tag.m_128451_("Phase"));
        this.teleportCooldown = tag.m_128451_("TeleCooldown");
        this.f_19804_.m_135381_(ORBIT, tag.m_128471_("Orbit"));
        this.orbitIndex = tag.m_128451_("OrbitIndex");
        this.baseAttack = tag.m_128457_("BaseAttack");
        // Clearing before the refill keeps targets from an earlier state out of the restored set.
        this.hitTargets.clear();
        // Type 8 selects string tags, matching the UUID strings written by m_7380_.
        ListTag hitList = tag.m_128437_("HitTargets", 8);

        for (int i = 0; i < hitList.size(); i++) {
            // UUID.fromString throws on a malformed entry, which would abort the load.
            this.hitTargets.add(UUID.fromString(hitList.m_128778_(i)));
        }
    }

    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // An empty stack is not written, so after a reload it again stands for a fresh
        // DEATH_SICKLE.
        if (!this.scytheStack.m_41619_()) {
            tag.m_128365_("ScytheStack", this.scytheStack.m_41739_(new CompoundTag()));
        }

        tag.m_128405_("Phase", this.getPhase());
        tag.m_128405_("TeleCooldown", this.teleportCooldown);
        tag.m_128379_("Orbit", this.isOrbitMode());
        tag.m_128405_("OrbitIndex", this.orbitIndex);
        tag.m_128350_("BaseAttack", this.baseAttack);
        ListTag hitList = new ListTag();

        for (UUID uuid : this.hitTargets) {
            hitList.add(StringTag.m_129297_(uuid.toString()));
        }

        tag.m_128365_("HitTargets", hitList);
    }

    @Nullable
    public ItemStack m_142340_() {
        // Returns a copy of the stack, not the stored instance, or null when empty.
        return this.scytheStack.m_41619_() ? null : this.scytheStack.m_41777_();
    }
}
