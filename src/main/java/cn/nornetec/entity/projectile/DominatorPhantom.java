/*
 * Hovers at a random offset above one target and, on the server, fires a DominatorOmenProjectile
 * owned by the player at that target every FIRE_INTERVAL updates until MAX_SHOTS have gone out,
 * then discards itself. init must run before it is used: it stores the owner and target both as
 * references and as UUIDs, picks the offset, places the entity and zeroes the synced SHOTS count;
 * without it, target stays null and the first update discards the phantom. Each m_8119_ call
 * re-resolves missing references, drops the phantom if either is gone or fails m_6084_, re-places
 * it and counts down fireCooldown.
 */
package cn.nornetec.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Simplified dominator phantom that hovers above its target and fires three low-power shots.
 */
public class DominatorPhantom extends Entity {

    private boolean loadedFromDisk = false;

	private static final String TAG_OWNER = "owner";
    private static final String TAG_TARGET = "target";
    private static final String TAG_SHOTS = "shots";
    private static final String TAG_FIRE_COOLDOWN = "fire_cooldown";
    /**
     * Synced so the shot count can be read through getShots; it is defined in m_8097_ and zeroed
     * again by init.
     */
    private static final EntityDataAccessor<Integer> SHOTS = SynchedEntityData.m_135353_(DominatorPhantom.class,
            EntityDataSerializers.f_135028_);
    private static final int FIRE_INTERVAL = 12;
    private static final int MAX_SHOTS = 3;

    @Nullable
    private Player owner;
    @Nullable
    private UUID ownerId;
    @Nullable
    private LivingEntity target;
    @Nullable
    private UUID targetId;
    /**
     * Counts down once per server update; reaching 0 fires and reloads it to FIRE_INTERVAL.
     */
    private int fireCooldown = FIRE_INTERVAL;
    private double offsetX;
    private double offsetY;
    private double offsetZ;

    public DominatorPhantom(EntityType<? extends DominatorPhantom> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    public void init(Player owner, LivingEntity target) {
        this.ownerId = owner.m_20148_();
        this.owner = owner;
        this.targetId = target.m_20148_();
        this.target = target;
        // offsetY is 2 plus twice a random draw, and X and Z are (draw - 0.5) * 3. With every draw
        // at 0.5 this gives 3, 0 and 0: straight up, 3 above the target's Y plus m_20206_.
        this.offsetY = 2.0 + this.f_19796_.m_188500_() * 2.0;
        this.offsetX = (this.f_19796_.m_188500_() - 0.5) * 3.0;
        this.offsetZ = (this.f_19796_.m_188500_() - 0.5) * 3.0;
		this.m_6034_(target.m_20185_() + this.offsetX, target.m_20186_() + target.m_20206_() + this.offsetY,
				target.m_20189_() + this.offsetZ);
        this.f_19804_.m_135381_(SHOTS, 0);
    }

    public int getShots() {
        return this.f_19804_.m_135370_(SHOTS);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(SHOTS, 0);
    }

    @Override
    public void m_8119_() {
		// If this entity was loaded from disk (persistent), despawn immediately instead of ticking.
		if (this.loadedFromDisk) {
			this.m_146870_();
			return;
		}
		super.m_8119_();
		if (this.m_9236_().f_46443_) return;
		if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        // References are rebuilt from UUIDs only while null, using the ServerLevel lookup.
        if (this.owner == null && this.ownerId != null && serverLevel.m_8791_(this.ownerId) instanceof Player p) {
            this.owner = p;
        }
        if (this.target == null && this.targetId != null && serverLevel.m_8791_(this.targetId) instanceof LivingEntity l) {
            this.target = l;
        }

		// A missing or failing owner or target ends the phantom before it can fire, so the null
		// check in fireOmenProjectile is a second guard.
		if (this.target == null || !this.target.m_6084_() || this.owner == null || !this.owner.m_6084_()) {
			this.m_146870_();
			return;
		}

		// keep hovering above target at a fixed offset
		this.m_6034_(this.target.m_20185_() + this.offsetX, this.target.m_20186_() + this.target.m_20206_() + this.offsetY,
				this.target.m_20189_() + this.offsetZ);

        this.fireCooldown--;
        // With FIRE_INTERVAL 12 and MAX_SHOTS 3, shots go out on the 12th, 24th and 36th server
        // updates, and the third shot discards the phantom.
        if (this.fireCooldown <= 0) {
            this.fireCooldown = FIRE_INTERVAL;
            fireOmenProjectile(serverLevel);
            this.f_19804_.m_135381_(SHOTS, getShots() + 1);

            if (getShots() >= MAX_SHOTS) {
                this.m_146870_();
            }
        }
    }

    private void fireOmenProjectile(ServerLevel serverLevel) {
		if (this.owner == null || this.target == null) return;
        DominatorOmenProjectile projectile = new DominatorOmenProjectile(
			this.m_9236_(), owner, (float) (this.owner.m_21051_(Attributes.f_22281_).m_22135_() * 0.5));
		projectile.m_5602_(this.owner);
		// The launch point is 1 below the phantom, and the aim points at the target's position
		// raised by 40% of its m_20206_, normalized to a unit direction.
		projectile.m_6034_(this.m_20185_(), this.m_20186_() - 1.0, this.m_20189_());
        Vec3 dir = this.target.m_20182_().m_82520_(0.0, this.target.m_20206_() * 0.4, 0.0).m_82546_(projectile.m_20182_())
                .m_82541_();
		projectile.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.6f, 1.0f);
		serverLevel.m_7967_(projectile);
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
        if (this.ownerId != null) {
            tag.m_128362_(TAG_OWNER, this.ownerId);
        }
        if (this.targetId != null) {
            tag.m_128362_(TAG_TARGET, this.targetId);
        }
        tag.m_128405_(TAG_SHOTS, getShots());
        tag.m_128405_(TAG_FIRE_COOLDOWN, this.fireCooldown);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Marks the phantom for discard on its next update, so the values restored below live only
        // until then.
        this.loadedFromDisk = true;
        if (tag.m_128403_(TAG_OWNER)) {
            this.ownerId = tag.m_128342_(TAG_OWNER);
        }
        if (tag.m_128403_(TAG_TARGET)) {
            this.targetId = tag.m_128342_(TAG_TARGET);
        }
        this.f_19804_.m_135381_(SHOTS, tag.m_128451_(TAG_SHOTS));
        this.fireCooldown = tag.m_128451_(TAG_FIRE_COOLDOWN);
    }

    @Override
    public boolean m_142391_() {
		// A false return value instructs the server not to write this entity into the chunk data.
        return false;
    }
}
