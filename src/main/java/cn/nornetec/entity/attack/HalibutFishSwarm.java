/*
 * Keeps a swarm entity one block above its player owner until a game-time deadline, then launches
 * it along the owner's look direction. For FIRE_DURATION_TICKS ticks it moves and fires a fish
 * phantom through HalibutBowItemT1.fireFishPhantomAt from its current position, then discards
 * itself. The server drives all movement, and the synced firing flag lets clients tell the follow
 * and flight phases apart. The owner is held both as a live reference and as a UUID for re-lookup.
 * A swarm restored from saved data removes itself on its first tick.
 */
package cn.nornetec.entity.attack;

import cn.nornetec.item.bow.HalibutBowItemT1;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 跟随玩家的小鱼群，到期后沿玩家视线方向飞出，并在飞行途中持续射出鱼影。
 */
public class HalibutFishSwarm extends Entity {
    /**
     * Set only by the load method; the tick method checks it first and discards a restored swarm
     * before it can act.
     */
    private boolean loadedFromDisk = false;
    private static final String TAG_OWNER = "owner";
    private static final String TAG_EXPIRE_TICK = "expire_tick";
    private static final String TAG_FIRE_TICKS = "fire_ticks";
    private static final EntityDataAccessor<Boolean> DATA_FIRING =
            SynchedEntityData.m_135353_(HalibutFishSwarm.class, EntityDataSerializers.f_135035_);
    /**
     * At FIRE_SPEED blocks per tick, a 60-tick flight covers 54 blocks and tries one phantom per
     * tick.
     */
    private static final int FIRE_DURATION_TICKS = 60;
    private static final double FIRE_SPEED = 0.9D;

    @Nullable
    private Player owner;
    @Nullable
    private UUID ownerId;
    private int expireTick;
    private int fireTicksRemaining;
    private Vec3 fireDirection = Vec3.f_82478_;
    /** Bow used to spawn fish phantoms; the owner's main-hand item is used when empty. */
    private ItemStack weapon = ItemStack.f_41583_;

    public HalibutFishSwarm(EntityType<? extends HalibutFishSwarm> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    public void init(Player owner, int durationTicks) {
        this.ownerId = owner.m_20148_();
        this.owner = owner;
        // The deadline is absolute game time cast to int; it is mirrored into persistent data so
        // the tick method can recover it if the field reads zero.
        this.expireTick = (int) (m_9236_().m_46467_() + durationTicks);
        this.getPersistentData().m_128405_(TAG_EXPIRE_TICK, expireTick);
        m_6034_(owner.m_20185_(), owner.m_20186_() + 1.0D, owner.m_20189_());
    }

    public void attachWeapon(ItemStack weapon) {
        this.weapon = weapon;
    }

    @Nullable
    public Player getOwner() {
        return owner;
    }

    public boolean isFiring() {
        return this.f_19804_.m_135370_(DATA_FIRING);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_FIRING, false);
    }

    @Override
    public void m_8119_() {
        if (this.loadedFromDisk) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        // An owner UUID that no longer resolves to a player is cleared, and the owner check below
        // then discards the swarm.
        if (owner == null && ownerId != null && m_9236_() instanceof ServerLevel serverLevel) {
            if (serverLevel.m_8791_(ownerId) instanceof Player p) {
                owner = p;
            }
            if (owner == null) {
                ownerId = null;
            }
        }
        // Zero is treated as unset and read back from the persistent-data copy written by init.
        if (expireTick == 0) {
            expireTick = this.getPersistentData().m_128451_(TAG_EXPIRE_TICK);
        }
        if (owner == null || !owner.m_6084_()) {
            this.m_146870_();
            return;
        }

        // The phantom fires before the step, so the first one leaves from the launch point;
        // position is set directly each tick, and removal clears the flag first.
        if (fireTicksRemaining > 0) {
            fireTicksRemaining--;
            // Fish phantoms are spawned from the swarm's current position
            fireFishPhantomAtCurrentPos();
            m_6034_(m_20185_() + fireDirection.f_82479_ * FIRE_SPEED,
                    m_20186_() + fireDirection.f_82480_ * FIRE_SPEED,
                    m_20189_() + fireDirection.f_82481_ * FIRE_SPEED);
            if (m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123774_, m_20185_(), m_20186_(), m_20189_(),
                        3, 0.4D, 0.4D, 0.4D, 0.05D);
                if (f_19797_ % 3 == 0) {
                    serverLevel.m_8767_(ParticleTypes.f_123772_, m_20185_(), m_20186_(), m_20189_(),
                            4, 0.5D, 0.5D, 0.5D, 0.05D);
                }
            }
            if (fireTicksRemaining <= 0) {
                f_19804_.m_135381_(DATA_FIRING, false);
                m_146870_();
            }
            return;
        }

        // The look vector is captured once, so later turning does not steer the swarm; a zero look
        // falls back to +Z. Nothing fires on this tick, and flight starts on the next.
        if (m_9236_().m_46467_() >= expireTick) {
            fireTicksRemaining = FIRE_DURATION_TICKS;
            fireDirection = owner.m_20154_();
            if (fireDirection.m_82556_() <= 1.0E-6D) {
                fireDirection = new Vec3(0.0D, 0.0D, 1.0D);
            }
            f_19804_.m_135381_(DATA_FIRING, true);
            this.getPersistentData().m_128405_(TAG_FIRE_TICKS, fireTicksRemaining);
            return;
        }

        // While waiting, the swarm follows one block above the owner's feet every tick.
        m_6034_(owner.m_20185_(), owner.m_20186_() + 1.0D, owner.m_20189_());
    }

    /**
     * Spawns a fish phantom at the swarm's current position using the attached
     * weapon, or the owner's main-hand item if no weapon is attached.
     */
    private void fireFishPhantomAtCurrentPos() {
        if (owner == null) return;
        // An empty attached weapon defers to the owner's current main-hand item; any stack that is
        // not a HalibutBowItemT1 skips the phantom, but the swarm keeps flying.
        ItemStack stack = weapon.m_41619_() ? owner.m_21205_() : weapon;
        if (!(stack.m_41720_() instanceof HalibutBowItemT1 bow)) {
            return;
        }
        bow.fireFishPhantomAt(this.m_9236_(), owner, stack, this.m_20182_());
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    protected MovementEmission m_142319_() {
        return MovementEmission.NONE;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The owner is written only when known; the load method restores it only if the tag
        // contains the key.
        if (ownerId != null) {
            tag.m_128362_(TAG_OWNER, ownerId);
        }
        tag.m_128405_(TAG_EXPIRE_TICK, expireTick);
        tag.m_128405_(TAG_FIRE_TICKS, fireTicksRemaining);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.loadedFromDisk = true;
        if (tag.m_128403_(TAG_OWNER)) {
            ownerId = tag.m_128342_(TAG_OWNER);
        }
        expireTick = tag.m_128451_(TAG_EXPIRE_TICK);
        fireTicksRemaining = tag.m_128451_(TAG_FIRE_TICKS);
    }
}
