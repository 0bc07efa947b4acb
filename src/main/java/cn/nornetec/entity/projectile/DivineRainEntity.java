/*
 * Runs a server-side timed barrage. Each m_8119_ call advances age, spawns item display entities
 * on a fixed schedule, then steps every live spear and the boom display before checking whether
 * the entity can go. A spear display's position is set once at spawn. Its fall is drawn by
 * rewriting its Y offset from Y_SEQ, and its landing damage is centred on the spawn spot. The
 * spears list of SpearFX records is shared by the tick loop, summonSpears and m_142687_, and
 * boomFx with boomTimer tracks the single boom.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.common.effect.EnhancedEffects;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModItems;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * <p>Divine rain entity: drops falling spear displays that deal area damage when they land.</p>
 *
 * <p>Timeline (age in ticks): normal spears from age 10 to 40 (enhanced: 10 to 25); big spear at 20 and boom at 29
 * (normal only); removed from age 42 once all effects are done.</p>
 */
public class DivineRainEntity extends Entity {

    /**
     * Set only by m_7378_. The next m_8119_ call then discards the entity, because spear and boom
     * state is not part of the saved tag.
     */
    private boolean loadedFromDisk = false;

	// ---- timing ----
	private static final int MAX_TICKS = 40; // spear effect lifetime window
	private static final String TAG_AGE = "age";
	private static final String TAG_LEVEL = "level";
	// Y offsets of a falling spear, one per tick
	private static final float[] Y_SEQ = {56, 48, 40, 32, 24, 16, 8, 4, 2, 1, 0.5f, 0.2f, 0};

	// ---- fields ----
	private int age = 0;
	private UUID ownerUuid = null;
	/**
	 * Any value of 2 or more takes the enhanced schedule, and anything else is treated as normal.
	 */
	private int rainLevel = 1; // 1 = normal, 2 = enhanced

	// spear effect state
	private static final class SpearFX {
		Display.ItemDisplay display;
		/**
		 * New spears are first updated in the same call that spawns them, so the timer reads -1
		 * there and 41 forty-two updates later, when the display is discarded.
		 */
		int timer; // starts at -2, removed once past MAX_TICKS
		boolean landed;
		boolean big; // single large spear with the wider blast
	}

	private final List<SpearFX> spears = new ArrayList<>();
	private Display.ItemDisplay boomFx; // boom effect (custom model data frames 0..9)

	public DivineRainEntity(EntityType<? extends DivineRainEntity> type, Level level) {
		super(type, level);
		this.m_20242_(true); // no gravity
	}

	public DivineRainEntity(Level level, double x, double y, double z, Entity owner, int rainLevel) {
		super(ModEntities.DIVINE_RAIN.get(), level);
		this.m_6034_(x, y, z);
		// A null owner leaves ownerUuid null, which later means zero attack-based damage and no
		// entity excluded from a blast.
		if (owner != null) this.ownerUuid = owner.m_20148_();
		this.rainLevel = rainLevel;
		this.m_20242_(true);
	}

    /**
     * Spawns only on a ServerLevel, so on any other Level the call does nothing.
     */
    public static void rain(Level level, double x, double y, double z, Entity owner, int rainLevel) {
        if (level instanceof ServerLevel server) {
            DivineRainEntity rain = new DivineRainEntity(server, x, y, z, owner, rainLevel);
			server.m_7967_(rain);
        }
    }

	@Override
	protected void m_8097_() {
	}

	@Override
	public void m_8119_() {
		// Despawn immediately if created from disk (e.g., chunk reload) instead of resuming
		if (loadedFromDisk) {
			this.m_146870_();
			return;
		}
		super.m_8119_();
		if (this.m_9236_().f_46443_) return; // server only
		// age counts the updates that pass both guards, so age 1 is the first server update and
		// every schedule below is measured from it.
		age++;
		ServerLevel level = (ServerLevel) this.m_9236_();

		boolean enhanced = this.rainLevel >= 2;

		// start sound on first tick
		if (age == 1) {
			level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11880_,
					SoundSource.PLAYERS, 0.5f, 1.0f);
		}

		// summon schedule
		if (enhanced) {
			// Enhanced rain spawns 2 spears per update for ages 10..25, which is 16 updates and 32
			// spears, spread up to 8 blocks on X and Z.
			if (age >= 10 && age <= 25) {
				summonSpears(level, 2, 1.5f, 2.5f, 20, 8.0, false);
			}
		} else {
			// Normal rain spawns 4 spears per update for ages 10..40, which is 31 updates and 124
			// spears. It also spawns one unspread big spear at age 20, which lands at age 31,
			// after the boom starts at 29.
			if (age >= 10 && age <= 40) {
				summonSpears(level, 4, 0.7f, 1.2f, 10, 10.0, false);
			}
			if (age == 20) {
				summonSpears(level, 1, 10.0f, 10.0f, 10, 0.0, true);
			}
			if (age == 29) {
				spawnBoom(level);
			}
		}

		// update spears
		Iterator<SpearFX> it = spears.iterator();
		// Spears spawned in this update are already in the list, so they get their first step now.
		while (it.hasNext()) {
			SpearFX fx = it.next();
			fx.timer++;
			if (fx.timer > MAX_TICKS) {
				if (fx.display != null && !fx.display.m_213877_()) fx.display.m_146870_();
				// Removing through the iterator keeps the loop valid while the list shrinks.
				it.remove();
				continue;
			}
			updateSpear(level, fx, enhanced);
		}

		// update boom
		if (boomFx != null && !boomFx.m_213877_()) {
			// spawnBoom set the timer to -1, so the boom shows frame 0 at age 29 and frame 9 at
			// age 38. At boomTimer 10 the clamp keeps frame 9, and the display is then discarded
			// at age 39.
			boomTimer++;
			ItemStack frameStack = new ItemStack(ModItems.DIVINE_BOOM_FX.get());
			frameStack.m_41784_().m_128405_("CustomModelData", Math.max(0, Math.min(boomTimer, 9)));
			boomFx.m_20088_().m_135381_(Display.ItemDisplay.f_268455_, frameStack);
			if (boomTimer >= 10) {
				boomFx.m_146870_();
				boomFx = null;
			}
		}

		// dissipation finish at ~42
		if (age >= 42 && spears.isEmpty() && boomFx == null) {
			this.m_146870_();
		}
	}

	/**
	 * The X and Z offsets are (r * 2 * spread) - spread, where r is a random draw; with spread 10
	 * and r 0.25 that gives -5. A spread of 0 skips the draws, so the spear sits at the centre.
	 * Scale, yaw and a pitch within plus or minus randomYawDegRange degrees are drawn the same
	 * way, and each spear is registered as a SpearFX with timer -2.
	 */
	private void summonSpears(ServerLevel level, int count, float minScale, float maxScale,
			int randomYawDegRange, double horizontalSpread, boolean big) {
		for (int i = 0; i < count; i++) {
			Display.ItemDisplay spear = new Display.ItemDisplay(EntityType.f_268643_, level);
			double ox = 0.0, oz = 0.0;
			if (horizontalSpread > 0) {
				ox = (this.f_19796_.m_188500_() * 2.0 * horizontalSpread) - horizontalSpread;
				oz = (this.f_19796_.m_188500_() * 2.0 * horizontalSpread) - horizontalSpread;
			}
			spear.m_6034_(this.m_20185_() + ox, this.m_20186_(), this.m_20189_() + oz);

			ItemStack stack = new ItemStack(ModItems.DIVINE_EFFECT_FX.get());
			stack.m_41784_().m_128405_("CustomModelData", 0);
			spear.m_20088_().m_135381_(Display.ItemDisplay.f_268601_, ItemDisplayContext.FIXED.m_269462_());
			spear.m_20088_().m_135381_(Display.ItemDisplay.f_268455_, stack);

			// scale
			float scale = minScale + this.f_19796_.m_188501_() * (maxScale - minScale);
			spear.m_20088_().m_135381_(Display.f_268489_, new Vector3f(scale, scale, scale));

			// random orientation
			float yaw = this.f_19796_.m_188501_() * 360.0f;
			float pitch = (this.f_19796_.m_188501_() * 2.0f - 1.0f) * (float) randomYawDegRange;
			spear.m_20088_().m_135381_(Display.f_268693_, new Quaternionf().rotateY((float) Math.toRadians(yaw))
					.rotateX((float) Math.toRadians(pitch)));
			// Starts the spear 56 above its real position, matching Y_SEQ[0].
			spear.m_20088_().m_135381_(Display.f_268598_, new Vector3f(0.0f, 56.0f, 0.0f));
			spear.m_20088_().m_135381_(Display.f_268449_, 1);
			spear.m_20088_().m_276349_(Display.f_276329_, 0, true);
			level.m_7967_(spear);

			SpearFX fx = new SpearFX();
			fx.display = spear;
			// The first timer++ makes this -1, so updateSpear starts reading Y_SEQ at index 1.
			fx.timer = -2;
			fx.big = big;
			spears.add(fx);
		}
	}

	private void updateSpear(ServerLevel level, SpearFX fx, boolean enhanced) {
		int idx = fx.timer + 2; // timer starts at -2, so this indexes Y_SEQ from 0
		// From timer 11 on idx runs past the table and the offset stays at 0.
		if (idx >= 0 && idx < Y_SEQ.length) {
			fx.display.m_20088_().m_135381_(Display.f_268598_, new Vector3f(0.0f, Y_SEQ[idx], 0.0f));
			fx.display.m_20088_().m_276349_(Display.f_276329_, 0, true);
		}

		// custom model data 0..15 starting at timer 24
		int frame = Math.max(0, Math.min(fx.timer - 24, 15));
		ItemStack frameStack = new ItemStack(ModItems.DIVINE_EFFECT_FX.get());
		frameStack.m_41784_().m_128405_("CustomModelData", frame);
		fx.display.m_20088_().m_135381_(Display.ItemDisplay.f_268455_, frameStack);

		// landing damage at timer 10
		if (!fx.landed && fx.timer == 10) {
			fx.landed = true;
			float atk = 0.0f;
			// The owner is looked up by UUID at each landing; if it is missing or is not a
			// LivingEntity, atk stays 0 and every multiplier below gives 0.
			Entity owner = ownerUuid != null ? level.m_8791_(ownerUuid) : null;
			if (owner instanceof LivingEntity lo) {
				atk = (float) lo.m_21133_(Attributes.f_22281_);
			}
			// These coordinates are the spawn spot, at the rain's height plus the spear's
			// horizontal offset, not where the drawn tip appears.
			double lx = fx.display.m_20185_();
			double ly = fx.display.m_20186_();
			double lz = fx.display.m_20189_();
			if (enhanced) {
				// enhanced: radius 9, 1x damage + scorch
				dealDamage(level, lx, ly, lz, atk * 1.0f, 9.0, true, true);
			} else {
				if (fx.big) {
					// big: radius 15, 2x dmg + scorch
					dealDamage(level, lx, ly, lz, atk * 2.0f, 15.0, true, true);
				} else {
					// small: radius 1, 0.5x dmg
					dealDamage(level, lx, ly, lz, atk * 0.5f, 1.0, false, false);
				}
			}
		}
	}

	/**
	 * Places the boom 0.5 above the rain at frame 0 and resets boomTimer, so the boom step later
	 * in the same update advances it to 0.
	 */
	private void spawnBoom(ServerLevel level) {
		Display.ItemDisplay boom = new Display.ItemDisplay(EntityType.f_268643_, level);
		boom.m_6034_(this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_());
		ItemStack stack = new ItemStack(ModItems.DIVINE_BOOM_FX.get());
		stack.m_41784_().m_128405_("CustomModelData", 0);
		boom.m_20088_().m_135381_(Display.ItemDisplay.f_268601_, ItemDisplayContext.FIXED.m_269462_());
		boom.m_20088_().m_135381_(Display.ItemDisplay.f_268455_, stack);
		boom.m_20088_().m_135381_(Display.f_268598_, new Vector3f(0.0f, 0.0f, 0.0f));
		boom.m_20088_().m_135381_(Display.f_268449_, 1);
		boom.m_20088_().m_276349_(Display.f_276329_, 0, true);
		level.m_7967_(boom);
		boomFx = boom;
		boomTimer = -1;
	}

	private int boomTimer = -1;

    /**
     * The box query narrows the candidates and the squared-distance test trims the box corners, so
     * range 9 accepts a squared distance up to 81. Candidates must pass m_6084_ and must not be
     * the owner, but with no owner nobody is skipped. Scorch for 300 is added only when m_6469_
     * returns true.
     */
    private void dealDamage(ServerLevel level, double x, double y, double z, float damage, double range,
            boolean spawnBurst, boolean spawnScorchWave) {
		if (spawnBurst) {
			// large burst
            level.m_8767_(ParticleTypes.f_123812_, x, y + 0.1, z, 1, 0, 0, 0, 0.0);
            level.m_8767_(ParticleTypes.f_123796_, x, y + 0.1, z, 40, 2.0, 0.4, 2.0, 0.0);
            level.m_6263_(null, x, y, z, SoundEvents.f_11913_, SoundSource.PLAYERS, 2.5f, 0.5f);
		} else {
            level.m_8767_(ParticleTypes.f_123796_, x, y + 0.1, z, 12, 0.6, 0.2, 0.6, 0.0);
            level.m_6263_(null, x, y, z, SoundEvents.f_11913_, SoundSource.PLAYERS, 0.6f, 1.2f);
		}

        Entity owner = ownerUuid != null ? level.m_8791_(ownerUuid) : null;
		LivingEntity ownerLiving = owner instanceof LivingEntity ? (LivingEntity) owner : null;
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class,
                new AABB(x - range, y - range, z - range, x + range, y + range, z + range),
                e -> e.m_6084_() && e != owner);
		for (LivingEntity target : targets) {
            if (target.m_20275_(x, y, z) <= range * range) {
				// reset no-damage ticks
				target.f_19802_ = 0;
				// The source is built with a null first argument and ownerLiving, which may itself
				// be null.
				if (target.m_6469_(target.m_269291_().m_269418_(null, ownerLiving), damage)) {
					if (spawnScorchWave) {
						EnhancedEffects.addScorch(target, ownerLiving, 300);
					}
				}
			}
		}
	}

	/**
	 * Discards every spear display and the boom display still present before removal, so none are
	 * left behind however this entity goes.
	 */
	@Override
	public void m_142687_(RemovalReason reason) {
		for (SpearFX fx : spears) {
			if (fx.display != null && !fx.display.m_213877_()) {
				fx.display.m_146870_();
			}
		}
		spears.clear();
		if (boomFx != null && !boomFx.m_213877_()) {
			boomFx.m_146870_();
		}
		super.m_142687_(reason);
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		this.loadedFromDisk = true;
		this.age = tag.m_128451_(TAG_AGE);
		// Reads only age and level; spears and the boom are not restored.
		this.rainLevel = tag.m_128451_(TAG_LEVEL);
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
		tag.m_128405_(TAG_AGE, this.age);
		tag.m_128405_(TAG_LEVEL, this.rainLevel);
	}

    @Override
    public boolean m_142391_() {
		// Prevent the entity from being written to disk
        return false;
    }
}
