/*
 * Declares the tunable numbers for the enhanced weapons, the electric pea projectile and summons
 * as Forge config entries, and gathers them into one ForgeConfigSpec. A single static initializer
 * does this in order. It creates a builder, opens one named section per item with push, and
 * defines each entry with a default (and, for numbers, an inclusive range). It then closes the
 * section with pop and finally builds SPEC from everything registered. Each public field is a
 * handle into that spec, and readers go through it, so they see whatever Forge last loaded from
 * the file rather than a copied number.
 */
package cn.nornetec.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Tweakable values for the Celestisynth enhanced mod.
 * All numbers a modpack author may want to adjust live here.
 */
public class ModConfig {

	/**
	 * Assigned last in the static block, after every entry is defined; the handle fields only
	 * carry file values once Forge has loaded this spec.
	 */
	public static final ForgeConfigSpec SPEC;

	// ===================== Solaris =====================
	public static final ForgeConfigSpec.DoubleValue SOLARIS_ATTACK_DAMAGE;
	/**
	 * Like every ATTACK_SPEED entry below, this is a total attribute value whose floor of 0.1
	 * keeps it above zero.
	 */
	public static final ForgeConfigSpec.DoubleValue SOLARIS_ATTACK_SPEED;
	/**
	 * Cooldowns are in ticks at 20 per second; the cap of 72000 is 3600 s, one hour, and 0 is
	 * accepted.
	 */
	public static final ForgeConfigSpec.IntValue   SOLARIS_CD_FULL_ROUND;
	public static final ForgeConfigSpec.IntValue   SOLARIS_CD_SOUL_DASH;
	/**
	 * With the default attack damage of 8, one Full Round hit deals 8 x 0.4 = 3.2 normal damage
	 * plus 8 x 0.2 = 1.6 fire damage.
	 */
	public static final ForgeConfigSpec.DoubleValue SOLARIS_FULL_ROUND_NORMAL_RATIO;
	public static final ForgeConfigSpec.DoubleValue SOLARIS_FULL_ROUND_FIRE_RATIO;
	/**
	 * A whole-block half-extent, so the box spans twice this across: the default 6 gives a box 12
	 * blocks wide.
	 */
	public static final ForgeConfigSpec.IntValue   SOLARIS_FULL_ROUND_RANGE;
	public static final ForgeConfigSpec.DoubleValue SOLARIS_DASH_NORMAL_RATIO;
	public static final ForgeConfigSpec.DoubleValue SOLARIS_DASH_FIRE_RATIO;
	public static final ForgeConfigSpec.IntValue   SOLARIS_DASH_RANGE;
	/**
	 * Separate from SOLARIS_DASH_RANGE: this entry is how far the dash travels, while that one
	 * sizes the hit box; it is a double, so fractional distances are allowed.
	 */
	public static final ForgeConfigSpec.DoubleValue SOLARIS_DASH_DISTANCE;

	// ===================== Aquaflora =====================
	public static final ForgeConfigSpec.DoubleValue AQUAFLORA_ATTACK_DAMAGE;
	public static final ForgeConfigSpec.DoubleValue AQUAFLORA_ATTACK_SPEED;
	public static final ForgeConfigSpec.IntValue   AQUAFLORA_CD_PETAL_PIERCES;
	public static final ForgeConfigSpec.IntValue   AQUAFLORA_CD_SLASH_FRENZY;
	public static final ForgeConfigSpec.DoubleValue AQUAFLORA_PETAL_NORMAL_RATIO;
	public static final ForgeConfigSpec.DoubleValue AQUAFLORA_PETAL_POISON_RATIO;
	/**
	 * The two Frenzy ratios add together: with attack damage 3 and a 20-health target, one hit is
	 * 3 x 1.5 + 20 x 0.02 = 4.5 + 0.4 = 4.9.
	 */
	public static final ForgeConfigSpec.DoubleValue AQUAFLORA_FRENZY_DAMAGE_RATIO;
	/**
	 * A ratio of 1.0 would add the target's whole max health per hit; the range permits up to ten
	 * times that.
	 */
	public static final ForgeConfigSpec.DoubleValue AQUAFLORA_FRENZY_MAX_HEALTH_RATIO;

	// ===================== Breezebreaker =====================
	public static final ForgeConfigSpec.DoubleValue BREEZEBREAKER_ATTACK_DAMAGE;
	public static final ForgeConfigSpec.DoubleValue BREEZEBREAKER_ATTACK_SPEED;
	/**
	 * Its range starts at 0, and since it multiplies each skill coefficient, a value of 0 makes
	 * every Breezebreaker skill product zero.
	 */
	public static final ForgeConfigSpec.DoubleValue BREEZEBREAKER_SKILL_MULT;
	public static final ForgeConfigSpec.IntValue   BREEZEBREAKER_CD_GALESTORM;
	public static final ForgeConfigSpec.IntValue   BREEZEBREAKER_CD_DUAL_GALESTORM;
	public static final ForgeConfigSpec.IntValue   BREEZEBREAKER_CD_WHEEL;
	public static final ForgeConfigSpec.IntValue   BREEZEBREAKER_CD_WHIRLWIND;
	public static final ForgeConfigSpec.IntValue   BREEZEBREAKER_CD_WIND_ROAR;
	public static final ForgeConfigSpec.DoubleValue BREEZEBREAKER_WHEEL_EXTRA_MULT;
	/**
	 * The floor is 0.001 rather than 0, so the value is always strictly positive.
	 */
	public static final ForgeConfigSpec.DoubleValue BREEZEBREAKER_TORNADO_SPEED_SCALE;
	/**
	 * Used as a divisor, so the 0.1 floor keeps it away from zero; halving it, for example from
	 * 2.0 to 1.0, doubles the pull for the same numerator.
	 */
	public static final ForgeConfigSpec.DoubleValue BREEZEBREAKER_TORNADO_PULL_DIVISOR;
	/**
	 * Defaults to 4.0 against the tornado's 2.0, so with an equal numerator a slashing wave pulls
	 * half as hard as the tornado.
	 */
	public static final ForgeConfigSpec.DoubleValue BREEZEBREAKER_SLASH_PULL_DIVISOR;
	/** Number of judgment-slash slashes spawned per tick during Roar of the Wind. */
	public static final ForgeConfigSpec.IntValue   BREEZEBREAKER_ROAR_SLASH_COUNT;
	/** Passive 仁心 ("Benevolent Soul"): casts required before the trigger. */
	public static final ForgeConfigSpec.IntValue   BREEZEBREAKER_BENEVOLENT_CASTS;

	// ===================== Poltergeist =====================
	public static final ForgeConfigSpec.DoubleValue POLTERGEIST_ATTACK_DAMAGE;
	public static final ForgeConfigSpec.DoubleValue POLTERGEIST_ATTACK_SPEED;
	/**
	 * Default 2.0 doubles each Poltergeist skill coefficient.
	 */
	public static final ForgeConfigSpec.DoubleValue POLTERGEIST_SKILL_MULT;
	public static final ForgeConfigSpec.IntValue   POLTERGEIST_CD_SMASH;
	public static final ForgeConfigSpec.IntValue   POLTERGEIST_CD_WARD;

	// ===================== Keres =====================
	public static final ForgeConfigSpec.DoubleValue KERES_ATTACK_DAMAGE;
	public static final ForgeConfigSpec.DoubleValue KERES_ATTACK_SPEED;
	/**
	 * 1.25 turns a skill hit of 10 into 12.5.
	 */
	public static final ForgeConfigSpec.DoubleValue KERES_SKILL_MULT;
	public static final ForgeConfigSpec.IntValue   KERES_CD_SLASH;
	public static final ForgeConfigSpec.IntValue   KERES_CD_REND;
	public static final ForgeConfigSpec.IntValue   KERES_CD_SMASH;
	/**
	 * The value is the fraction removed, not kept: the default 0.85 leaves 15% of incoming damage,
	 * and the 0.99 ceiling always leaves at least 1%.
	 */
	public static final ForgeConfigSpec.DoubleValue KERES_CHARGE_DAMAGE_REDUCTION;

	// ===================== Frostbound =====================
	public static final ForgeConfigSpec.DoubleValue FROSTBOUND_ATTACK_DAMAGE;
	public static final ForgeConfigSpec.DoubleValue FROSTBOUND_ATTACK_SPEED;
	public static final ForgeConfigSpec.DoubleValue FROSTBOUND_SKILL_MULT;
	public static final ForgeConfigSpec.IntValue   FROSTBOUND_CD_DANCE;
	/**
	 * Set against the vanilla 100 named in the entry text, the enhanced default of 75 returns the
	 * cast 25 ticks (1.25 s) sooner.
	 */
	public static final ForgeConfigSpec.IntValue   FROSTBOUND_CD_CRYOGENESIS;
	/** Calamity Frost Cast: number of ice-pillar rows. 1 = vanilla (single row). */
	public static final ForgeConfigSpec.IntValue   FROSTBOUND_ICE_CAST_ROWS;
	/** Calamity Frost Cast: angle interval (degrees) between rows around the vertical axis. */
	public static final ForgeConfigSpec.DoubleValue FROSTBOUND_ICE_CAST_ANGLE_INTERVAL;
	/** Calamity Frost Cast: ice-pillar damage AABB scale (expands damage-judgment range). */
	public static final ForgeConfigSpec.DoubleValue FROSTBOUND_ICE_RANGE_SCALE;


	// ===================== Crescentia =====================
	public static final ForgeConfigSpec.DoubleValue CRESCENTIA_ATTACK_DAMAGE;
	public static final ForgeConfigSpec.DoubleValue CRESCENTIA_ATTACK_SPEED;
	public static final ForgeConfigSpec.DoubleValue CRESCENTIA_SKILL_MULT;
	public static final ForgeConfigSpec.IntValue   CRESCENTIA_CD_BARRAGE;
	/**
	 * Default 60 ticks is 3 s between Eye of the Dragon casts.
	 */
	public static final ForgeConfigSpec.IntValue   CRESCENTIA_CD_DRAGON;
	/**
	 * Lunar Celebration Barrage: final firework-explosion damage
	 * = player ATTACK_DAMAGE x this ratio.
	 */
	public static final ForgeConfigSpec.DoubleValue CRESCENTIA_FIREWORK_EXPLOSION_RATIO;
	/**
	 * Eye of the Dragon: side-dragons flight-speed multiplier (0.5 = half speed).
	 */
	public static final ForgeConfigSpec.DoubleValue CRESCENTIA_SIDE_DRAGON_SPEED_MULT;

	// ===================== Rainfall Serenity (Ji Mie Xing Yuan) =====================
	public static final ForgeConfigSpec.DoubleValue RAINFALL_ATTACK_DAMAGE;
	public static final ForgeConfigSpec.DoubleValue RAINFALL_ATTACK_SPEED;
	/**
	 * Default 40 ticks is 2 s.
	 */
	public static final ForgeConfigSpec.IntValue  RAINFALL_SHIFT_SKILL_COOLDOWN;

	// ===================== Electric Pea Machine Gun =====================
	public static final ForgeConfigSpec.DoubleValue PEA_DAMAGE;
	/**
	 * The minimum of 1 tick means a pea lasts at least one tick; the default 20 is one second.
	 */
	public static final ForgeConfigSpec.IntValue   PEA_LIFETIME;
	/**
	 * Splash damage is main damage times this: at the default 6 damage, a splashed target takes 6
	 * x 0.5 = 3.
	 */
	public static final ForgeConfigSpec.DoubleValue PEA_SPLASH;
	public static final ForgeConfigSpec.DoubleValue SPLASH_RADIUS;
	/**
	 * 0 is inside the range, which allows a splash that reaches no targets.
	 */
	public static final ForgeConfigSpec.IntValue   SPLASH_COUNT;
	/**
	 * A probability between 0 and 1 rolled per shot; 0.03 averages about 3 bursts per 100 shots.
	 */
	public static final ForgeConfigSpec.DoubleValue BURST_CHANCE;
	public static final ForgeConfigSpec.DoubleValue BURST_SPREAD_ANGLE;
	/**
	 * A burst fires waves x bullets projectiles: the defaults give 20 x 5 = 100, while both caps
	 * together allow 1024 x 1024 = 1,048,576.
	 */
	public static final ForgeConfigSpec.IntValue   BURST_WAVES;
	public static final ForgeConfigSpec.IntValue   BURST_BULLETS_PER_WAVE;
	/**
	 * 0.25 averages one chain lightning per four pea hits; 0 disables it and 1 triggers it on
	 * every hit.
	 */
	public static final ForgeConfigSpec.DoubleValue LIGHTNING_CHANCE;

	// ===================== Shard Sword (Zhi Li Dao) =====================
	public static final ForgeConfigSpec.DoubleValue SHARD_ATTACK_DAMAGE;
	public static final ForgeConfigSpec.DoubleValue SHARD_ATTACK_SPEED;
	public static final ForgeConfigSpec.DoubleValue SHARD_BUFF_ATTACK_DAMAGE;
	/**
	 * Default 600 ticks is 30 s of Hell Transformation.
	 */
	public static final ForgeConfigSpec.IntValue   SHARD_BUFF_DURATION;
	/**
	 * The floor of 5 ticks (a quarter second) keeps some charge time; the default 25 is 1.25 s.
	 */
	public static final ForgeConfigSpec.IntValue   SHARD_USE_TICKS;
	public static final ForgeConfigSpec.DoubleValue SHARD_ACTIVATE_SELF_DAMAGE;
	public static final ForgeConfigSpec.DoubleValue SHARD_SWEEP_RATIO;
	/**
	 * Combined with SHARD_SWEEP_RANGE, the defaults of 2.5 forward and radius 2.0 reach from 0.5
	 * to 4.5 blocks in front of the eyes along the view line.
	 */
	public static final ForgeConfigSpec.DoubleValue SHARD_SWEEP_FORWARD;
	public static final ForgeConfigSpec.DoubleValue SHARD_SWEEP_RANGE;
	public static final ForgeConfigSpec.DoubleValue SHARD_RAGE_RATIO;
	public static final ForgeConfigSpec.DoubleValue SHARD_RAGE_RANGE;
	/**
	 * By the entry's formula, attack damage 7 and a blood pool of 5 give 7 x 2 + 5 x 1.0 = 19
	 * landing damage.
	 */
	public static final ForgeConfigSpec.DoubleValue SHARD_SMASH_RATIO;
	public static final ForgeConfigSpec.DoubleValue SHARD_SMASH_RANGE;
	public static final ForgeConfigSpec.DoubleValue SHARD_MAX_HEALTH_BONUS;
	/**
	 * Applied to current max health, which already includes SHARD_MAX_HEALTH_BONUS: a 20-health
	 * player holding the sword has 40, so the bonus is 40 x 0.1 = 4.
	 */
	public static final ForgeConfigSpec.DoubleValue SHARD_BUFF_ATTACK_RATIO;
	/**
	 * Default 20 ticks is 1 s before Hell Transformation can activate again.
	 */
	public static final ForgeConfigSpec.IntValue   SHARD_ACTIVATE_COOLDOWN;
	public static final ForgeConfigSpec.IntValue   SHARD_ULTIMATE_COOLDOWN;

	// ===================== Summon (all enhanced summons) =====================
	public static final ForgeConfigSpec.BooleanValue SUMMON_CAN_CLIP;
	/**
	 * With the default of 2, a player holds two one-slot summons; a Stardust Dragon summon plus
	 * one added segment fills both slots.
	 */
	public static final ForgeConfigSpec.IntValue   DEFAULT_SUMMON_SLOTS;

	static {
		// A single builder is shared by all sections. Entries defined between a push and its pop
		// get that section name as a path prefix, so keys such as attack_damage and
		// skill_damage_multiplier can repeat across sections without clashing.
		ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

		// Every push is matched by a pop before the next section opens; a missing pop would nest
		// all later keys under this section and change their paths in the file.
		b.push("solaris");
		// defineInRange records the default and inclusive bounds; when Forge corrects a loaded
		// file, a value outside them is replaced by the default rather than clamped to the nearest
		// bound.
		SOLARIS_ATTACK_DAMAGE = b
				.comment("Solaris (enhanced) total ATTACK_DAMAGE attribute value (base 1.0 + modifier). Default 8 = vanilla 1 + tier 4 + 3.")
				.defineInRange("attack_damage", 8.0, 1.0, 2048.0);
		SOLARIS_ATTACK_SPEED = b
				.comment("Solaris (enhanced) total ATTACK_SPEED attribute value (base 4.0 + modifier). Default 1.5 = vanilla 4 - 2.5.")
				.defineInRange("attack_speed", 1.5, 0.1, 64.0);
		SOLARIS_CD_FULL_ROUND = b
				.comment("Skill Full Round (Man Lun Zhan) cooldown in ticks (20 = 1s). Vanilla 70.")
				.defineInRange("cd_full_round", 70, 0, 72000);
		SOLARIS_CD_SOUL_DASH = b
				.comment("Skill Soul Dash cooldown in ticks (20 = 1s). Vanilla 50.")
				.defineInRange("cd_soul_dash", 50, 0, 72000);
		SOLARIS_FULL_ROUND_NORMAL_RATIO = b
				.comment("Full Round per-hit normal damage = player ATTACK_DAMAGE x this.")
				.defineInRange("full_round_normal_ratio", 0.4, 0.0, 100.0);
		SOLARIS_FULL_ROUND_FIRE_RATIO = b
				.comment("Full Round per-hit fire damage = player ATTACK_DAMAGE x this.")
				.defineInRange("full_round_fire_ratio", 0.2, 0.0, 100.0);
		// Unlike the ratio entries, this is an IntValue, so only whole-block half-extents from 1
		// to 128 are accepted.
		SOLARIS_FULL_ROUND_RANGE = b
				.comment("Full Round damage box half-extent (blocks). Vanilla 4, enhanced 6.")
				.defineInRange("full_round_range", 6, 1, 128);
		SOLARIS_DASH_NORMAL_RATIO = b
				.comment("Soul Dash per-hit normal damage = player ATTACK_DAMAGE x this.")
				.defineInRange("soul_dash_normal_ratio", 0.4, 0.0, 100.0);
		SOLARIS_DASH_FIRE_RATIO = b
				.comment("Soul Dash per-hit fire damage = player ATTACK_DAMAGE x this.")
				.defineInRange("soul_dash_fire_ratio", 0.2, 0.0, 100.0);
		SOLARIS_DASH_RANGE = b
				.comment("Soul Dash damage box half-extent (blocks). Vanilla 7, enhanced 6.")
				.defineInRange("soul_dash_range", 6, 1, 128);
		SOLARIS_DASH_DISTANCE = b
				.comment("Soul Dash total forward dash distance (blocks).")
				.defineInRange("soul_dash_distance", 12.0, 0.0, 64.0);
		// Closes the solaris section so the next push starts again at the top level.
		b.pop();

		b.push("aquaflora");
		AQUAFLORA_ATTACK_DAMAGE = b
				.comment("Aquaflora (enhanced) total ATTACK_DAMAGE attribute value. Default 3 = vanilla 1 + tier 4 - 2.")
				.defineInRange("attack_damage", 3.0, 1.0, 2048.0);
		AQUAFLORA_ATTACK_SPEED = b
				.comment("Aquaflora (enhanced) total ATTACK_SPEED attribute value. Default 2.9 = vanilla 4 - 1.1.")
				.defineInRange("attack_speed", 2.9, 0.1, 64.0);
		AQUAFLORA_CD_PETAL_PIERCES = b
				.comment("Skill Swipethrough (Luan Hua Zang) cooldown in ticks. Vanilla 20.")
				.defineInRange("cd_petal_pierces", 20, 0, 72000);
		AQUAFLORA_CD_SLASH_FRENZY = b
				.comment("Skill Exorbitant Slashing Frenzy (Jing Hua Shui Yue) cooldown in ticks. Vanilla 200.")
				.defineInRange("cd_slash_frenzy", 200, 0, 72000);
		AQUAFLORA_PETAL_NORMAL_RATIO = b
				.comment("Swipethrough per-hit normal damage = player ATTACK_DAMAGE x this.")
				.defineInRange("petal_normal_ratio", 0.1, 0.0, 100.0);
		AQUAFLORA_PETAL_POISON_RATIO = b
				.comment("Swipethrough per-hit poison (magic) damage = player ATTACK_DAMAGE x this.")
				.defineInRange("petal_poison_ratio", 0.1, 0.0, 100.0);
		// The value here multiplies only the attack-damage term; the health term comes from
		// frenzy_max_health_ratio below.
		AQUAFLORA_FRENZY_DAMAGE_RATIO = b
				.comment("Slashing Frenzy per-hit damage = player ATTACK_DAMAGE x this + target max health x max_health_ratio.")
				.defineInRange("frenzy_damage_ratio", 1.5, 0.0, 100.0);
		AQUAFLORA_FRENZY_MAX_HEALTH_RATIO = b
				.comment("Slashing Frenzy per-hit bonus = target max health x this.")
				.defineInRange("frenzy_max_health_ratio", 0.02, 0.0, 10.0);
		b.pop();

		b.push("breezebreaker");
		BREEZEBREAKER_ATTACK_DAMAGE = b
				.comment("Breezebreaker (enhanced) total ATTACK_DAMAGE attribute value. Default 6 = vanilla 1 + tier 4 + 1.")
				.defineInRange("attack_damage", 6.0, 1.0, 2048.0);
		BREEZEBREAKER_ATTACK_SPEED = b
				.comment("Breezebreaker (enhanced) total ATTACK_SPEED attribute value. Default 2.0 = vanilla 4 - 2.0.")
				.defineInRange("attack_speed", 2.0, 0.1, 64.0);
		BREEZEBREAKER_SKILL_MULT = b
				.comment("All Breezebreaker skill damage multiplier (applied on top of each skill coefficient).")
				.defineInRange("skill_damage_multiplier", 1.5, 0.0, 100.0);
		BREEZEBREAKER_CD_GALESTORM = b
				.comment("Skill Galestorm (Bao Feng Zhi Xi) cooldown in ticks. Vanilla 15.")
				.defineInRange("cd_galestorm", 15, 0, 72000);
		BREEZEBREAKER_CD_DUAL_GALESTORM = b
				.comment("Skill Dual Galestorm (Bao Feng Shuang Xi) cooldown in ticks. Vanilla 15.")
				.defineInRange("cd_dual_galestorm", 15, 0, 72000);
		BREEZEBREAKER_CD_WHEEL = b
				.comment("Skill Zephyr's Death Wheel (Ji Luo Si Lun) cooldown in ticks. Vanilla 40.")
				.defineInRange("cd_wheel", 40, 0, 72000);
		BREEZEBREAKER_CD_WHIRLWIND = b
				.comment("Skill Full-Force Whirlwind Extravagance (Ji Li Xuan Feng) cooldown in ticks. Vanilla 35.")
				.defineInRange("cd_whirlwind", 35, 0, 72000);
		BREEZEBREAKER_CD_WIND_ROAR = b
				.comment("Skill Roar of the Wind (Jin Feng Nu Hao) cooldown in ticks. Enhanced 80 (4s).")
				.defineInRange("cd_wind_roar", 80, 0, 72000);
		BREEZEBREAKER_WHEEL_EXTRA_MULT = b
				.comment("Death Wheel extra multiplier on top of skill_damage_multiplier (total = skill_damage_multiplier x wheel_extra_mult). Default 2.0 -> 1.5 x 2.0 = 3.0.")
				.defineInRange("wheel_extra_mult", 2.0, 0.0, 100.0);
		BREEZEBREAKER_TORNADO_SPEED_SCALE = b
				.comment("Whirlwind tornado speed profile (kept for compatibility; the tornado now travels at a constant 7 blocks/s, see SkillCastBreezebreakerTornadoMixin).")
				.defineInRange("tornado_speed_scale", 0.125, 0.001, 1.0);
		BREEZEBREAKER_TORNADO_PULL_DIVISOR = b
				.comment("Whirlwind tornado pull strength divisor (smaller = stronger pull).")
				.defineInRange("tornado_pull_divisor", 2.0, 0.1, 64.0);
		BREEZEBREAKER_SLASH_PULL_DIVISOR = b
				.comment("Galestorm / Dual Galestorm slashing-wave pull strength divisor (larger = weaker pull; vanilla enhanced used 2.0).")
				.defineInRange("slash_pull_divisor", 4.0, 0.1, 64.0);
		// The floor of 1 guarantees at least one slash per tick, and the cap of 64 bounds how many
		// are spawned each tick.
		BREEZEBREAKER_ROAR_SLASH_COUNT = b
				.comment("Roar of the Wind Judgment-Slash: slash visuals spawned per tick (more = denser 'thread' web).")
				.defineInRange("roar_slash_count", 10, 1, 64);
		// The floor is 1 rather than 0, so the passive always needs at least one cast to trigger.
		BREEZEBREAKER_BENEVOLENT_CASTS = b
				.comment("Passive 'Benevolent Soul' (Ren Xin): number of skill casts required to trigger. Vanilla 15.")
				.defineInRange("benevolent_soul_trigger_casts", 15, 1, 1000);
		b.pop();

		b.push("poltergeist");
		POLTERGEIST_ATTACK_DAMAGE = b
				.comment("Poltergeist (enhanced) total ATTACK_DAMAGE attribute value. Default 11 = vanilla 1 + tier 4 + 6.")
				.defineInRange("attack_damage", 11.0, 1.0, 2048.0);
		POLTERGEIST_ATTACK_SPEED = b
				.comment("Poltergeist (enhanced) total ATTACK_SPEED attribute value. Default 0.9 = vanilla 4 - 3.1.")
				.defineInRange("attack_speed", 0.9, 0.1, 64.0);
		POLTERGEIST_SKILL_MULT = b
				.comment("All Poltergeist skill damage multiplier.")
				.defineInRange("skill_damage_multiplier", 2.0, 0.0, 100.0);
		POLTERGEIST_CD_SMASH = b
				.comment("Skill Cosmic Steel Annihilation (Lian Yu Yan Mie) cooldown in ticks. Vanilla 200, enhanced 150.")
				.defineInRange("cd_smash", 150, 0, 72000);
		POLTERGEIST_CD_WARD = b
				.comment("Skill Barrier Call (Sheng Zhe Wu Jin / 生者勿近) cooldown in ticks. Vanilla 80. Enhanced 10 (0.5s).")
				.defineInRange("cd_ward", 10, 0, 72000);
		b.pop();

		b.push("frostbound");
		FROSTBOUND_ATTACK_DAMAGE = b
				.comment("Frostbound (enhanced) total ATTACK_DAMAGE attribute value. Default 10 = vanilla 1 + tier 4 + 5.")
				.defineInRange("attack_damage", 10.0, 1.0, 2048.0);
		FROSTBOUND_ATTACK_SPEED = b
				.comment("Frostbound (enhanced) total ATTACK_SPEED attribute value. Default 1.3 = vanilla 4 - 2.7.")
				.defineInRange("attack_speed", 1.3, 0.1, 64.0);
		FROSTBOUND_SKILL_MULT = b
				.comment("All Frostbound skill damage multiplier.")
				.defineInRange("skill_damage_multiplier", 1.5, 0.0, 100.0);
		FROSTBOUND_CD_DANCE = b
				.comment("Skill Dance of the Seven-Thousand Snowflakes cooldown in ticks. Vanilla 160, enhanced 120.")
				.defineInRange("cd_dance", 120, 0, 72000);
		FROSTBOUND_CD_CRYOGENESIS = b
				.comment("Skill Calamity Frost Cast cooldown in ticks. Vanilla 100, enhanced 75.")
				.defineInRange("cd_cryogenesis", 75, 0, 72000);
		// The range of 1 to 9 rows pairs with the angle interval below; at the defaults, 3 rows
		// are separated by 30 degrees each.
		FROSTBOUND_ICE_CAST_ROWS = b
				.comment("Calamity Frost Cast: number of ice-pillar rows (1 = vanilla single row).")
				.defineInRange("ice_cast_rows", 3, 1, 9);
		FROSTBOUND_ICE_CAST_ANGLE_INTERVAL = b
				.comment("Calamity Frost Cast: angle interval between rows (degrees, around vertical axis).")
				.defineInRange("ice_cast_angle_interval", 30.0, 1.0, 180.0);
		// The floor of 1.0 means the scale can only keep or enlarge the damage box, never shrink
		// it.
		FROSTBOUND_ICE_RANGE_SCALE = b
				.comment("Calamity Frost Cast: ice pillar damage AABB scale (expand damage judgment range; 1.0 = vanilla).")
				.defineInRange("ice_range_scale", 2.5, 1.0, 8.0);
		b.pop();

		b.push("keres");
		KERES_ATTACK_DAMAGE = b
				.comment("Keres (enhanced) total ATTACK_DAMAGE attribute value. Default 11 = vanilla 1 + tier 4 + 6.")
				.defineInRange("attack_damage", 11.0, 1.0, 2048.0);
		KERES_ATTACK_SPEED = b
				.comment("Keres (enhanced) total ATTACK_SPEED attribute value. Default 1.1 = vanilla 4 - 2.9.")
				.defineInRange("attack_speed", 1.1, 0.1, 64.0);
		KERES_SKILL_MULT = b
				.comment("All Keres skill damage multiplier (+25%).")
				.defineInRange("skill_damage_multiplier", 1.25, 0.0, 100.0);
		KERES_CD_SLASH = b
				.comment("Skill Keres Slash cooldown in ticks. Vanilla 5.")
				.defineInRange("cd_slash", 5, 0, 72000);
		KERES_CD_REND = b
				.comment("Skill Keres Rend (charged) cooldown in ticks. Vanilla 100.")
				.defineInRange("cd_rend", 100, 0, 72000);
		KERES_CD_SMASH = b
				.comment("Skill Keres Smash cooldown in ticks. Vanilla 100.")
				.defineInRange("cd_smash", 100, 0, 72000);
		// The upper bound is 0.99, not 1.0, so the entry cannot describe full immunity.
		KERES_CHARGE_DAMAGE_REDUCTION = b
				.comment("Damage reduction while charging Keres skills (0.85 = 85% damage reduction).")
				.defineInRange("charge_damage_reduction", 0.85, 0.0, 0.99);
		b.pop();

		b.push("crescentia");
		CRESCENTIA_ATTACK_DAMAGE = b
				.comment("Crescentia (enhanced) total ATTACK_DAMAGE attribute value. Default 9 = vanilla 1 + tier 4 + 4.")
				.defineInRange("attack_damage", 9.0, 1.0, 2048.0);
		CRESCENTIA_ATTACK_SPEED = b
				.comment("Crescentia (enhanced) total ATTACK_SPEED attribute value. Default 1.3 = vanilla 4 - 2.7.")
				.defineInRange("attack_speed", 1.3, 0.1, 64.0);
		CRESCENTIA_SKILL_MULT = b
				.comment("All Crescentia skill damage multiplier (+25%).")
				.defineInRange("skill_damage_multiplier", 1.25, 0.0, 100.0);
		CRESCENTIA_CD_BARRAGE = b
				.comment("Skill Lunar Celebration Barrage cooldown in ticks. Vanilla 100.")
				.defineInRange("cd_barrage", 100, 0, 72000);
		CRESCENTIA_CD_DRAGON = b
				.comment("Skill Eye of the Dragon cooldown in ticks. Vanilla 60.")
				.defineInRange("cd_dragon", 60, 0, 72000);
		CRESCENTIA_FIREWORK_EXPLOSION_RATIO = b
				.comment("Lunar Celebration Barrage final firework-explosion damage = player ATTACK_DAMAGE x this.")
				.defineInRange("firework_explosion_ratio", 1.5, 0.0, 100.0);
		CRESCENTIA_SIDE_DRAGON_SPEED_MULT = b
				.comment("Eye of the Dragon side dragons flight speed multiplier (0.5 = half speed).")
				.defineInRange("side_dragon_speed_mult", 0.5, 0.01, 2.0);
		b.pop();

		b.push("rainfall_serenity");
		RAINFALL_ATTACK_DAMAGE = b
				.comment("Rainfall Serenity Enhanced (Ji Mie Xing Yuan) total ATTACK_DAMAGE attribute value. Default 14.")
				.defineInRange("attack_damage", 14.0, 1.0, 2048.0);
		RAINFALL_ATTACK_SPEED = b
				.comment("Rainfall Serenity Enhanced total ATTACK_SPEED attribute value. Default 1.6.")
				.defineInRange("attack_speed", 1.6, 0.1, 64.0);
		RAINFALL_SHIFT_SKILL_COOLDOWN = b
				.comment("Rainfall Serenity Enhanced True Serenity (sneak right-click) cooldown in ticks.")
				.defineInRange("shift_skill_cooldown", 40, 0, 72000);
		b.pop();

		b.push("electric_pea");
		// The upper bound Integer.MAX_VALUE is widened to a double, so in practice damage has no
		// useful ceiling.
		PEA_DAMAGE = b
				.comment("Electric pea projectile base damage (overall damage reduced by 75% vs the original 24). Default 6.")
				.defineInRange("damage", 6.0, 0.0, Integer.MAX_VALUE);
		PEA_LIFETIME = b
				.comment("Electric pea projectile lifetime in ticks (20 = 1s). Default 20.")
				.defineInRange("life_time", 20, 1, 3600);
		PEA_SPLASH = b
				.comment("Splash damage multiplier based on main damage. Default 0.5.")
				.defineInRange("splash_multiplier", 0.5, 0.0, 1024.0);
		SPLASH_RADIUS = b
				.comment("Splash damage range, radius in blocks. Default 5.0.")
				.defineInRange("splash_radius", 5.0, 1.0, 1024.0);
		SPLASH_COUNT = b
				.comment("Max number of targets hit by the splash. Default 4.")
				.defineInRange("splash_count", 4, 0, 3600);
		BURST_CHANCE = b
				.comment("Chance of triggering the gatling pea ultimate burst per shot. Default 0.03 (3%).")
				.defineInRange("burst_chance", 0.03, 0.0, 1.0);
		BURST_SPREAD_ANGLE = b
				.comment("Spread angle of the gatling pea ultimate burst (degrees).")
				.defineInRange("burst_spread_angle", 15.0, 0.0, 360.0);
		BURST_WAVES = b
				.comment("Number of burst waves of the gatling pea ultimate. Default 20; do not set too high.")
				.defineInRange("burst_waves", 20, 1, 1024);
		BURST_BULLETS_PER_WAVE = b
				.comment("Bullets per wave of the gatling pea ultimate. Default 5; do not set too high.")
				.defineInRange("burst_bullets_per_wave", 5, 1, 1024);
		LIGHTNING_CHANCE = b
				.comment("Chain lightning trigger chance (open-ultimate chance): probability that a pea hit triggers chain lightning. Default 0.25 (25%).")
				.defineInRange("lightning_chance", 0.25, 0.0, 1.0);
		b.pop();

		b.push("shard");
		SHARD_ATTACK_DAMAGE = b
				.comment("Shard Sword (Zhi Li) total ATTACK_DAMAGE attribute value. Default 7 = 1 + tier 4 + 2 (datapack +6).")
				.defineInRange("attack_damage", 7.0, 1.0, 2048.0);
		SHARD_ATTACK_SPEED = b
				.comment("Shard Sword total ATTACK_SPEED attribute value. Default 1.3 = vanilla 4 - 2.7.")
				.defineInRange("attack_speed", 1.3, 0.1, 64.0);
		SHARD_BUFF_ATTACK_DAMAGE = b
				.comment("Shard Sword buffed (Hell Transformation) total ATTACK_DAMAGE attribute value. Default 4 = datapack shard_s +3.")
				.defineInRange("buff_attack_damage", 4.0, 1.0, 2048.0);
		SHARD_BUFF_DURATION = b
				.comment("Hell Transformation buff duration in ticks (20 = 1s). Datapack 600 (30s).")
				.defineInRange("buff_duration", 600, 1, 72000);
		SHARD_USE_TICKS = b
				.comment("Hold-right-click charge time in ticks before Hell Transformation activates. Datapack consume_seconds 1.25 = 25.")
				.defineInRange("use_ticks", 25, 5, 72000);
		// Against the entry's minimum of 7 health, the default 6 self damage leaves at least 1
		// health before any reduction.
		SHARD_ACTIVATE_SELF_DAMAGE = b
				.comment("Self damage taken when activating Hell Transformation (only if health >= 7).")
				.defineInRange("activate_self_damage", 6.0, 0.0, 2048.0);
		SHARD_SWEEP_RATIO = b
				.comment("Wujian Sword-Tree (buffed basic attack) sweep damage = player ATTACK_DAMAGE x this.")
				.defineInRange("sweep_ratio", 0.4, 0.0, 100.0);
		SHARD_SWEEP_FORWARD = b
				.comment("Sweep damage point offset forward from the player's eyes (blocks). Datapack 2.5.")
				.defineInRange("sweep_forward", 2.5, 0.0, 64.0);
		SHARD_SWEEP_RANGE = b
				.comment("Sweep damage radius around the offset point (blocks). Datapack 2.")
				.defineInRange("sweep_range", 2.0, 0.0, 64.0);
		SHARD_RAGE_RATIO = b
				.comment("Sudden Grace counter (Shu Hu En Ci) damage = player ATTACK_DAMAGE x this. Datapack x2.")
				.defineInRange("rage_ratio", 2.0, 0.0, 100.0);
		SHARD_RAGE_RANGE = b
				.comment("Counter damage radius (blocks). Datapack 8.")
				.defineInRange("rage_range", 8.0, 0.0, 64.0);
		SHARD_SMASH_RATIO = b
				.comment("Great Execution (Da Bi Wan Si) landing damage = player ATTACK_DAMAGE x this + blood pool x 1.0. Datapack x2.")
				.defineInRange("smash_ratio", 2.0, 0.0, 100.0);
		SHARD_SMASH_RANGE = b
				.comment("Great Execution landing damage radius (blocks). Datapack 15.")
				.defineInRange("smash_range", 15.0, 0.0, 128.0);
		SHARD_MAX_HEALTH_BONUS = b
				.comment("Max health bonus while holding the Shard Sword. Datapack +20.")
				.defineInRange("max_health_bonus", 20.0, 0.0, 1024.0);
		SHARD_BUFF_ATTACK_RATIO = b
				.comment("Buffed attack damage bonus = current max health x this. Datapack 0.1.")
				.defineInRange("buff_attack_ratio", 0.1, 0.0, 100.0);
		SHARD_ACTIVATE_COOLDOWN = b
				.comment("Hell Transformation cooldown after activation in ticks (20 = 1s).")
				.defineInRange("activate_cooldown", 20, 0, 72000);
		SHARD_ULTIMATE_COOLDOWN = b
				.comment("Great Execution (Da Bi Wan Si) cooldown in ticks after release (8s = 160).")
				.defineInRange("ultimate_cooldown", 160, 0, 72000);
		b.pop();

		b.push("summon");
		// define without a range gives a BooleanValue that accepts only true or false.
		SUMMON_CAN_CLIP = b
				.comment("Whether wall-clipping summons can pass through blocks. Default false = summons are blocked by walls.")
				.define("can_clip_walls", false);
		DEFAULT_SUMMON_SLOTS = b
				.comment("Default summon slots for players (each summon occupies 1 slot; Stardust Dragon initial summon takes 1, each added segment +1).")
				.defineInRange("default_slots", 2, 0, 100000);
		b.pop();

		// Must run after every define, because SPEC captures only entries already on the builder;
		// assigning it here also meets Java's rule that a static final field is set exactly once
		// in the initializer.
		SPEC = b.build();
	}

	/**
	 * A private constructor prevents instances; every member is a static handle.
	 */
	private ModConfig() {}
}
