/*
 * Drives a needle that, on the non-f_46443_ side, is moved down by fallSpeed on each m_8119_ until
 * it reaches ground height or 200 ticks pass, and then lands. Landing snaps it to the ground,
 * damages living entities within 3 blocks and applies an effect to them, then removes the needle
 * unless boomFuse is positive. With a positive fuse, fuseLeft counts down and boom then damages
 * everything within boomRadius and removes the needle. Both victim searches skip
 * RaidenShogunEntity, and damage is credited to owner only while owner passes m_6084_.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.entity.RaidenShogunEntity;
import cn.nornetec.registry.ModEntities;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * 光针：逐 tick 下落，落地时伤害并减速附近生物（雷电将军除外）；
 * 若 {@code boomFuse > 0}，落地后读秒，读秒结束时爆炸伤敌。
 */
public class LightNeedleEntity extends Entity {

	/**
	 * Set by m_7378_, so the next m_8119_ removes the needle before any movement.
	 */
	private boolean loadedFromDisk = false;

	private static final String TAG_DAMAGE = "damage";
	private static final String TAG_FALL_SPEED = "fall_speed";
	private static final String TAG_BOOM_DAMAGE = "boom_damage";
	private static final String TAG_BOOM_RADIUS = "boom_radius";
	private static final String TAG_BOOM_FUSE = "boom_fuse";

	private float damage = 10f;
	/** 每 tick 下落距离。 */
	private double fallSpeed = 1.2D;
	private float boomDamage = 16f;
	private double boomRadius = 5.0D;
	/** 爆炸读秒（tick）；<=0 = 无爆炸（落地即移除）。 */
	private int boomFuse = 54;

	private boolean landed = false;
	/**
	 * A value of -1 means the countdown has not started; it is filled from boomFuse on the first
	 * tick after landing.
	 */
	private int fuseLeft = -1;

	/**
	 * The owner is kept only in memory and is not written by m_7380_, so a needle rebuilt from
	 * tags has no owner.
	 */
	@Nullable
	private LivingEntity owner;

	public LightNeedleEntity(EntityType<? extends LightNeedleEntity> type, Level level) {
		super(type, level);
		this.f_19811_ = true;
	}

	public LightNeedleEntity(Level level, double x, double y, double z, float damage, @Nullable LivingEntity owner) {
		this(ModEntities.LIGHT_NEEDLE.get(), level);
		this.m_6034_(x, y, z);
		this.damage = damage;
		this.owner = owner;
	}

	/**
	 * No values are checked here; a boomFuse of 0 or less turns the explosion off and makes land
	 * remove the needle at once.
	 */
	public void setBoom(float boomDamage, double boomRadius, int boomFuse) {
		this.boomDamage = boomDamage;
		this.boomRadius = boomRadius;
		this.boomFuse = boomFuse;
	}

	@Override
	protected void m_8097_() {
	}

	@Override
	public void m_8119_() {
		if (loadedFromDisk) {
			this.m_146870_();
			return;
		}
		super.m_8119_();
		// This side only draws the particle; movement, landing and damage all run on the other
		// side, which is cast to ServerLevel below.
		if (this.m_9236_().f_46443_) {
			this.m_9236_().m_7106_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
					0.0D, -0.2D, 0.0D);
			return;
		}
		ServerLevel sl = (ServerLevel) this.m_9236_();
		if (!landed) {
			// The needle moves straight down with no collision check; landing is judged against
			// the heightmap instead.
			this.m_6034_(this.m_20185_(), this.m_20186_() - fallSpeed, this.m_20189_());
			// Ground is the MOTION_BLOCKING height at the floored x and z plus 0.5. For example,
			// with a height of 64 the ground is 64.5, so a needle at y 65.2 with fallSpeed 1.2
			// drops to 64.0, lands, and is snapped up to 64.5.
			double ground = sl.m_6924_(Heightmap.Types.MOTION_BLOCKING,
					(int) Math.floor(this.m_20185_()), (int) Math.floor(this.m_20189_())) + 0.5D;
			// The 200-tick limit lands the needle even if it never reaches the ground height.
			if (this.m_20186_() <= ground || this.f_19797_ > 200) {
				land(sl, ground);
			}
		} else if (boomFuse > 0) {
			// For example, boomFuse 54 sets fuseLeft to 54 and it is decremented in the same tick,
			// so boom runs on the 54th tick after landing; particles appear whenever fuseLeft is a
			// multiple of 5.
			if (fuseLeft < 0) {
				fuseLeft = boomFuse;
			}
			fuseLeft--;
			if (fuseLeft <= 0) {
				boom(sl);
			} else if (fuseLeft % 5 == 0) {
				sl.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + 0.2D, this.m_20189_(),
						4, 0.3D, 0.1D, 0.3D, 0.02D);
			}
		}
	}

	private void land(ServerLevel sl, double ground) {
		this.landed = true;
		this.m_6034_(this.m_20185_(), ground, this.m_20189_());
		sl.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), ground, this.m_20189_(), 30,
				2.5D, 0.5D, 2.5D, 0.3D);
		sl.m_8767_(ParticleTypes.f_123747_, this.m_20185_(), ground, this.m_20189_(), 1, 0, 0, 0, 0);
		sl.m_5594_(null, this.m_20183_(), SoundEvents.f_12090_, SoundSource.HOSTILE, 1.0f, 1.4f);
		// The landing radius is fixed at 3 blocks and does not depend on boomRadius.
		List<LivingEntity> victims = victimsIn(sl, 3.0D);
		for (LivingEntity v : victims) {
			damageTarget(v, damage);
			v.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 255, 1));
		}
		// 无爆炸（boomFuse<=0）：落地即移除。有爆炸：留存读秒
		if (boomFuse <= 0) {
			this.m_146870_();
		}
	}

	private void boom(ServerLevel sl) {
		// Particle spread scales with boomRadius by 0.6; for example, a radius of 5 spreads them 3
		// blocks on x and z.
		sl.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
				60, (float) boomRadius * 0.6, 1.0D, (float) boomRadius * 0.6, 0.3D);
		sl.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 0.5D, this.m_20189_(), 1, 0, 0, 0, 0);
		sl.m_8767_(ParticleTypes.f_123747_, this.m_20185_(), this.m_20186_() + 0.5D, this.m_20189_(), 1, 0, 0, 0, 0);
		sl.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE,
				1.5f, 0.7f);
		// Victims are searched again when the fuse ends, so entities that entered range during the
		// countdown are hit too.
		for (LivingEntity v : victimsIn(sl, boomRadius)) {
			damageTarget(v, boomDamage);
		}
		this.m_146870_();
	}

	private List<LivingEntity> victimsIn(ServerLevel sl, double radius) {
		// The box spans radius on x and z but only 2 blocks above and below; for example, a radius
		// of 5 covers 10 by 4 by 10 blocks. Only entities passing m_6084_ and m_6087_ are kept,
		// and RaidenShogunEntity never is.
		return sl.m_6443_(LivingEntity.class,
				new AABB(this.m_20185_() - radius, this.m_20186_() - 2D, this.m_20189_() - radius,
						this.m_20185_() + radius, this.m_20186_() + 2D, this.m_20189_() + radius),
				e -> e.m_6084_() && e.m_6087_()
						&& !(e instanceof RaidenShogunEntity));
	}

	private void damageTarget(LivingEntity v, float dmg) {
		// m_269333_ with owner is used only while owner exists and passes m_6084_; otherwise
		// m_269425_ is used.
		if (owner != null && owner.m_6084_()) {
			v.m_6469_(v.m_269291_().m_269333_(owner), dmg);
		} else {
			v.m_6469_(v.m_269291_().m_269425_(), dmg);
		}
	}

	@Override
	public boolean m_6087_() {
		return false;
	}

	@Override
	public boolean m_6094_() {
		return false;
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		this.loadedFromDisk = true;
		// Values are read without existence checks, and landed and fuseLeft are not stored; the
		// needle is removed on its next m_8119_ in any case.
		this.damage = tag.m_128457_(TAG_DAMAGE);
		this.fallSpeed = tag.m_128459_(TAG_FALL_SPEED);
		this.boomDamage = tag.m_128457_(TAG_BOOM_DAMAGE);
		this.boomRadius = tag.m_128459_(TAG_BOOM_RADIUS);
		this.boomFuse = tag.m_128451_(TAG_BOOM_FUSE);
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		tag.m_128350_(TAG_DAMAGE, damage);
		tag.m_128347_(TAG_FALL_SPEED, fallSpeed);
		tag.m_128350_(TAG_BOOM_DAMAGE, boomDamage);
		tag.m_128347_(TAG_BOOM_RADIUS, boomRadius);
		tag.m_128405_(TAG_BOOM_FUSE, boomFuse);
	}

	@Override
	public boolean m_142391_() {
		return false;
	}
}
