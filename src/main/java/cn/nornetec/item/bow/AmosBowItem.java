package cn.nornetec.item.bow;

import cn.nornetec.common.AmosIce;
import cn.nornetec.common.ForgeCommonEvents;

import com.google.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.event.ForgeEventFactory;

import org.thecelestialworkshop.celestisynth.api.animation.player.AnimationManager;
import org.thecelestialworkshop.celestisynth.api.animation.player.PlayerAnimationContainer;
import org.thecelestialworkshop.celestisynth.api.item.CSGeoItem;
import org.thecelestialworkshop.celestisynth.api.item.CSWeapon;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.registry.CSPlayerAnimations;

import software.bernie.geckolib.animatable.SingletonGeoAnimatable;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

/**
 * Amos bow.
 *
 * Normal draw and release follow the vanilla bow flow. Releasing after an
 * overdraw fires a Frostwave Icicle instead of an arrow. Sneak + use casts a
 * skill on release: a short press spawns a decoy goat with a backstep and a
 * snowball, a long press fires a blizzard icicle.
 */
public class AmosBowItem extends Item implements CSWeapon, CSGeoItem {

    /** Extra damage added to arrows fired by this bow. */
    public static final float ARROW_BONUS_DAMAGE = 2.0F;

    /** Skill damage bonus per Power level, in percent. */
    public static final int POWER_DMG_PER_LEVEL_PCT = 10;

    /**
     * Returned as the use duration. Held ticks are always derived as this minus timeLeft, so both
     * must use the same value.
     */
    public static final int MAX_DRAW_DURATION = 72000;
    /**
     * A full draw takes 20 ticks; overdraw is reached at 20 + 10 = 30 held ticks.
     */
    public static final int FULL_DRAW_TICKS = 20;
    public static final int OVERDRAW_TICKS = 10;
    public static final int FROSTWAVE_DELAY_TICKS = 12;
    public static final float ICICLE_SPEED_MULT = 2.5F;
    public static final float FROSTWAVE_DAMAGE_MULT = 1.5F;
    public static final float FROSTWAVE_RADIUS = 3.9F;
    /**
     * These keys are written into item stack NBT, so renaming one strands flags already stored on
     * existing stacks.
     */
    public static final String TAG_FROSTWAVE_PENDING = "amos_frostwave_pending";
    public static final String TAG_FROSTWAVE_DAMAGE = "amos_frostwave_damage";
    public static final String TAG_SNOWBALL_DAMAGE = "amos_snowball_damage";
    public static final String TAG_SNOW_CHUNK = "amos_snow_chunk";
    public static final String TAG_SHIFT_CAST = "amos_shift_cast";
    public static final String TAG_AIM_ACTIVE = "amos_aim_active";
    public static final String TAG_BLIZZARD_PENDING = "amos_blizzard_pending";
    public static final String TAG_BLIZZARD_RADIUS = "amos_blizzard_radius";
    public static final String TAG_BLIZZARD_DURATION = "amos_blizzard_duration";
    /**
     * Held ticks under 30 count as a short press; 30 or more count as a long press.
     */
    public static final int SHORT_PRESS_TICKS = 30;
    /**
     * Cooldowns are in game ticks: 60 is 3 seconds and 400 is 20 seconds at 20 ticks per second.
     */
    public static final int SHORT_CAST_COOLDOWN = 60;
    public static final int LONG_CAST_COOLDOWN = 400;
    public static final float BLIZZARD_RADIUS = 12.5F;
    public static final int BLIZZARD_DURATION = 300;
    public static final float BLIZZARD_ICICLE_DAMAGE = 6.0F;
    public static final int BLIZZARD_ICICLE_INTERVAL = 5;
    public static final double BLIZZARD_ICICLE_SPEED = -1.6;
    public static final double BLIZZARD_ICICLE_AIM_SPREAD = 1.5;
    public static final float BLIZZARD_ICICLE_AIM_CHANCE = 0.55F;
    public static final float BLIZZARD_ICICLE_SPLASH_RADIUS = 2.2F;
    public static final String TAG_FALL_ICICLE_DAMAGE = "amos_fall_icicle_damage";
    public static final int ENCHANTMENT_VALUE = 1;
    public static final float MELT_DAMAGE_BONUS = 1.5F;
    private static final float SKILL_SNOWBALL_DAMAGE = 5.0F;
    private static final double BACKSTEP_DISTANCE = 4.0;
    private static final double BACKSTEP_GROUND_FRICTION = 0.6;

    /**
     * Result is 1 + lvl * 10 / 100: level 0 gives 1.0, level 3 gives 1.3 and level 5 gives 1.5.
     * The product stays an int and the division is by a float, so nothing is truncated.
     */
    public static float skillEnchantMultiplier(ItemStack stack) {
        int lvl = EnchantmentHelper.m_44843_(Enchantments.f_44988_, stack);
        return 1.0F + (lvl * POWER_DMG_PER_LEVEL_PCT) / 100.0F;
    }

    // ---- CSGeoItem ----

    @Override
    public String geoIdentifier() {
        return "amos_bow";
    }

    @Override
    public GeoAnimatable cacheItem() {
        return this;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        initGeo(consumer);
    }

    public AmosBowItem(Item.Properties properties) {
        super(properties);
        // cacheItem returns this same instance, so the instance registered here is the one
        // GeckoLib animates.
        SingletonGeoAnimatable.registerSyncedAnimatable(this);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Sneak + use starts a skill cast; which skill fires is decided on
        // release by how long it was held (see m_5551_).
        if (player.m_6144_()) {
            // This flag is read and removed on release. Setting it before use starts lets the
            // release tell a skill cast from a shot.
            stack.m_41784_().m_128379_(TAG_SHIFT_CAST, true);
            player.m_6672_(hand);
            // Returning here skips the arrow-nock hook and the ammo check, so a sneak cast can
            // start with no arrows at all.
            return InteractionResultHolder.m_19096_(stack);
        }
        boolean hasAmmo = !findAmmo(player, stack).m_41619_();
        // Forge arrow-nock hook, as in the vanilla bow.
        InteractionResultHolder<ItemStack> ret = ForgeEventFactory.onArrowNock(stack, level, player, hand, hasAmmo);
        // A non-null result from the hook replaces the normal draw entirely.
        if (ret != null) return ret;

        // Creative can draw without ammo; survival needs an arrow.
        if (!player.m_150110_().f_35937_ && !hasAmmo) {
            return InteractionResultHolder.m_19100_(stack);
        }

        player.m_6672_(hand);
        // Play the aim animation for the drawing hand; it is cleared again on release.
        stack.m_41784_().m_128379_(TAG_AIM_ACTIVE, true);
        PlayerAnimationContainer cycle = hand == InteractionHand.MAIN_HAND
                ? CSPlayerAnimations.ANIM_RAINFALL_AIM_RIGHT.get()
                : CSPlayerAnimations.ANIM_RAINFALL_AIM_LEFT.get();
        AnimationManager.playAnimation(level, cycle);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) return;
        // Stop the aim animation if this item started one.
        if (stack.m_41782_() && stack.m_41783_().m_128471_(TAG_AIM_ACTIVE)) {
            stack.m_41783_().m_128379_(TAG_AIM_ACTIVE, false);
            AnimationManager.playAnimation(level, CSPlayerAnimations.CLEAR.get());
        }
        // Sneak cast: a short press casts the decoy skill, a long press the
        // blizzard icicle. If the skill is still on cooldown, fall through to a
        // normal shot when ammo allows.
        if (stack.m_41782_() && stack.m_41783_().m_128471_(TAG_SHIFT_CAST)) {
            stack.m_41749_(TAG_SHIFT_CAST);
            // The flag is cleared on both sides, but only the server decides and casts the skill.
            if (level.f_46443_) return;   // server-authoritative
            // Example: timeLeft 71985 gives 72000 - 71985 = 15 held ticks, which is a short press.
            int heldTicks  = this.m_8105_(stack) - timeLeft;
            boolean shortPress = heldTicks < SHORT_PRESS_TICKS;
            if (shortPress) {
                // Index 0 is the short-press cooldown and index 1 the long-press one. A skill
                // fires only if its cooldown could be started.
                if (tryStartCooldown(player, 0)) {
                    castShortShiftSkill(level, player);
                    return;
                }
            } else {
                if (tryStartCooldown(player, 1)) {
                    fireBlizzardIcicle(level, player, stack);
                    return;
                }
            }
            // When the skill is cooling down, the release becomes a normal shot with the same held
            // ticks. A long press (30 or more ticks) always meets the 30-tick overdraw threshold,
            // so it fires a Frostwave Icicle instead of an arrow.
            if (!player.m_150110_().f_35937_
                    && findAmmo(player, stack).m_41619_()) {
                return;
            }
        }
        boolean instabuild = player.m_150110_().f_35937_;
        boolean infinity = instabuild || EnchantmentHelper.m_44843_(Enchantments.f_44952_, stack) > 0;
        ItemStack ammo = findAmmo(player, stack);

        int useTicks = this.m_8105_(stack) - timeLeft;
        // The hook may change the held ticks; a negative result cancels the shot.
        useTicks = ForgeEventFactory.onArrowLoose(stack, level, player, useTicks, !ammo.m_41619_() || infinity);
        if (useTicks < 0) return;

        // With no ammo found, a default arrow stack stands in so the rest of the release always
        // has an item.
        if (ammo.m_41619_()) ammo = new ItemStack(Items.f_42412_);

        float power = getPowerForTime(useTicks);
        // Three held ticks is the minimum: 2 ticks gives 0.07 power and 3 ticks gives about 0.11.
        if (power < 0.1F) return;

        // Overdrawn release: fire a Frostwave Icicle instead of an arrow.
        if (useTicks >= FULL_DRAW_TICKS + OVERDRAW_TICKS) {
            if (!level.f_46443_) {
                // Power enchantment scales the skill damage.
                float baseDamage = 4.0F * skillEnchantMultiplier(stack);
                float fullDrawDamage = baseDamage * 3.0F;
                AmosIce.spawnFrostwaveIcicle(
                        level,
                        player,
                        fullDrawDamage,
                        fullDrawDamage * 1.5F,
                        2.5F
                );
                // Damage the bow as a vanilla bow shot does.
                stack.m_41622_(1, player, (p) -> p.m_21190_(player.m_7655_()));
                // Spend one arrow unless creative or Infinity.
                if (!instabuild && !infinity) {
                    ammo.m_41774_(1);
                    if (ammo.m_41619_()) {
                        // An emptied ammo stack is removed from the inventory so no zero-count
                        // stack stays behind.
                        player.m_150109_().m_36057_(ammo);
                    }
                }
                player.m_36246_(Stats.f_12982_.m_12902_(this));
            }
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0F, 0.7F);
            return;
        }

        // Creative mode, or an arrow that reports itself infinite for this bow, means no arrow is
        // spent.
        boolean infiniteArrow = instabuild
                || ammo.m_41720_() instanceof ArrowItem a && a.isInfinite(ammo, stack, player);

        if (!level.f_46443_) {
            ArrowItem ai = ammo.m_41720_() instanceof ArrowItem a ? a : (ArrowItem) Items.f_42412_;
            AbstractArrow arrow = ai.m_6394_(level, ammo, player);
            arrow = customArrow(arrow);
            // The velocity scales with power, so a full draw launches at 3.0.
            arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, power * 3.0F, 1.0F);
            // Power is capped at 1.0, so any draw of 20 ticks or more makes a critical arrow.
            if (power == 1.0F) arrow.m_36762_(true);

            int powerLvl = EnchantmentHelper.m_44843_(Enchantments.f_44988_, stack);
            // customArrow has already added 2.0, so Power stacks on top of that. Example: level 3
            // adds 3 * 0.5 + 0.5 = 2.0 more.
            if (powerLvl > 0) arrow.m_36781_(arrow.m_36789_() + (double) powerLvl * 0.5 + 0.5);

            int punchLvl = EnchantmentHelper.m_44843_(Enchantments.f_44989_, stack);
            if (punchLvl > 0) arrow.m_36735_(punchLvl);
            if (EnchantmentHelper.m_44843_(Enchantments.f_44990_, stack) > 0) arrow.m_20254_(100);

            stack.m_41622_(1, player, (p) -> p.m_21190_(player.m_7655_()));
            // && binds tighter than ||, so the ammo check applies only to the instabuild branch.
            if (infiniteArrow || instabuild
                    && (ammo.m_150930_(Items.f_42737_) || ammo.m_150930_(Items.f_42738_))) {
                arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
            }
            level.m_7967_(arrow);
        }
        // Vanilla bow release sound.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0F,
                1.0F / (level.m_213780_().m_188501_() * 0.4F + 1.2F) + power * 0.5F);

        // Ammo is spent on both sides, so the client inventory matches without waiting for the
        // server.
        if (!infiniteArrow && !instabuild) {
            ammo.m_41774_(1);
            if (ammo.m_41619_()) {
                player.m_150109_().m_36057_(ammo);
            }
        }
        player.m_36246_(Stats.f_12982_.m_12902_(this));
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return MAX_DRAW_DURATION;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public int m_6473_() {
        return ENCHANTMENT_VALUE;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        EnchantmentCategory cat = enchantment.f_44672_;
        return cat == EnchantmentCategory.BOW
                || cat == EnchantmentCategory.BREAKABLE
                || cat == EnchantmentCategory.VANISHABLE
                || super.canApplyAtEnchantingTable(stack, enchantment);
    }

    public static boolean isAmos(ItemStack stack) {
        return stack != null && !stack.m_41619_()
                && stack.m_41720_() instanceof AmosBowItem;
    }

    /** NBT key holding a blizzard's power multiplier. */
    public static final String TAG_BLIZZARD_POWER_MULT = "amos_blizzard_power_mult";

    /** Persistent-data key holding the game time an entity was last inside a blizzard. */
    public static final String TAG_BLIZZARD_EXPOSED = "amos_blizzard_exposed";

    /** How many ticks a blizzard exposure stamp stays valid. */
    public static final int BLIZZARD_EXPOSE_TTL_TICKS = 3;

    public static final float BLIZZARD_ICE_VULN = 1.2F;

    /** Reads the blizzard power multiplier from the given data; absent = 1. */
    public static float readBlizzardPowerMult(CompoundTag data) {
        // Null data or a missing key both read as 1.0, meaning no change in power.
        return data != null && data.m_128441_(TAG_BLIZZARD_POWER_MULT)
                ? data.m_128457_(TAG_BLIZZARD_POWER_MULT) : 1.0F;
    }

    /** Stamps a living entity as standing in a blizzard at the given game time. */
    public static void markBlizzardExposure(LivingEntity entity, long now) {
        // Each call overwrites the previous stamp, so only the latest exposure counts.
        entity.getPersistentData().m_128356_(TAG_BLIZZARD_EXPOSED, now);
    }

    /** True when this entity was stamped within the last
     *  [BLIZZARD_EXPOSE_TTL_TICKS]; stale stamps read as not exposed. */
    public static boolean isBlizzardExposed(LivingEntity entity, long now) {
        CompoundTag data = entity.getPersistentData();
        // Example: a stamp at tick 100 reads as exposed through tick 103 and as not exposed from
        // tick 104.
        return data.m_128441_(TAG_BLIZZARD_EXPOSED)
                && now - data.m_128454_(TAG_BLIZZARD_EXPOSED) <= BLIZZARD_EXPOSE_TTL_TICKS;
    }

    /** Vanilla bow draw curve: power = min((f² + 2f) / 3, 1), f = ticks / 20.
        Below power 0.1 nothing fires. */
    public static float getPowerForTime(int charge) {
        // Float division keeps fractions. Example: 5 ticks gives f = 0.25 and power (0.0625 + 0.5)
        // / 3 = 0.1875.
        float f = (float) charge / FULL_DRAW_TICKS;
        float power = (f * f + f * 2.0F) / 3.0F;
        return Math.min(power, 1.0F);
    }

    /** Finds ammo as a vanilla bow would, since this item is not a projectile weapon itself. */
    private static ItemStack findAmmo(Player player, ItemStack bow) {
        return player.m_6298_(new ItemStack(Items.f_42411_));
    }

    /** Adds this bow's bonus damage to a fired arrow. */
    public AbstractArrow customArrow(AbstractArrow arrow) {
        // The bonus is added to whatever damage the arrow already carries, before any Power bonus.
        arrow.m_36781_(arrow.m_36789_() + ARROW_BONUS_DAMAGE);
        return arrow;
    }

    // ---- Skill casts (server side, from m_5551_'s sneak intercept) ----------

    /** Short-press skill: spawns a decoy goat at the player's feet that nearby
        hostile mobs switch their target to, pushes the player backwards and
        throws a snowball. */
    private void castShortShiftSkill(Level level, Player player) {
        Goat goat = EntityType.f_147035_.m_20615_(level);
        // If creating the goat fails, the retargeting and tracking are skipped, but the backstep
        // and snowball still happen.
        if (goat != null) {
            goat.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
            goat.m_21530_();
            level.m_7967_(goat);
            // Mobs hunting the player, or any monster, turn on the decoy.
            for (Mob mob : level.m_6443_(Mob.class, player.m_20191_().m_82377_(12.0, 8.0, 12.0),
                    m -> m.m_6084_() && (m.m_5448_() == player || m.m_21188_() == player || m instanceof Enemy))) {
                mob.m_6710_(goat);
            }
            if (player instanceof ServerPlayer serverPlayer && level instanceof ServerLevel serverLevel) {
                // Tracking is handed over only when both player and level are the server types.
                ForgeCommonEvents.trackDecoyGoat(serverLevel, goat, serverPlayer);
            }
        }

        // Backstep: push the player horizontally away from the look direction,
        // keeping vertical motion.
        {
            final double backstep = 1.6;
            Vec3 look = player.m_20154_();
            Vec3 dv = player.m_20184_();
            // Horizontal velocity is halved, then the look vector times 1.6 is subtracted.
            // Example: at rest, looking along +x, x velocity becomes -1.6.
            player.m_20334_(dv.f_82479_ / 2 - look.f_82479_ * backstep,
                    dv.f_82480_,
                    dv.f_82481_ / 2 - look.f_82481_ * backstep);
            player.f_19812_ = true;
            player.f_19864_ = true;
        }

        AmosIce.spawnSkillSnowball(level, player, TAG_SNOWBALL_DAMAGE,
                SKILL_SNOWBALL_DAMAGE * skillEnchantMultiplier(player.m_21205_()));
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12473_, SoundSource.PLAYERS, 1.0F, 0.9F);
    }

    /** Per-player skill cooldown end times in game ticks: [0] short press, [1] long press. */
    private static final Map<UUID, long[]> SKILL_COOLDOWNS = new HashMap<>();

    /** Starts the given skill's cooldown if it is ready; false while cooling down or off the server. */
    private static boolean tryStartCooldown(Player player, int idx) {
        if (player instanceof ServerPlayer serverPlayer) {
            long now = serverPlayer.m_20194_().m_129921_();
            long[] cds = SKILL_COOLDOWNS.computeIfAbsent(player.m_20148_(), k -> new long[2]);
            // A strict comparison makes the skill ready again on exactly its end tick.
            if (now < cds[idx]) {
                return false;
            }
            // Example: a short cast at tick 1000 is next ready at tick 1060.
            cds[idx] = now + (idx == 0 ? SHORT_CAST_COOLDOWN : LONG_CAST_COOLDOWN);
            return true;
        }
        // A non-server player never starts a cooldown, so neither skill casts for it.
        return false;
    }

    /** Long-press skill: launches a blizzard icicle. */
    private void fireBlizzardIcicle(Level level, Player player, ItemStack stack) {
        if (level.f_46443_) return;   // server-authoritative
        // Power enchantment scales the blizzard's damage.
        float baseDamage = 4.0F * skillEnchantMultiplier(stack);
        float fullDrawDamage = baseDamage * 3.0F;
        AmosIce.spawnBlizzardIcicle(level, player, fullDrawDamage, BLIZZARD_RADIUS,
                BLIZZARD_DURATION, 2.5F, skillEnchantMultiplier(stack));
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0F, 0.8F);
    }

    @Override
    public void m_5929_(Level level, LivingEntity living, ItemStack stack, int remainingUseDuration) {
        super.m_5929_(level, living, stack, remainingUseDuration);
        // While drawing, turn the body toward the head's yaw.
        float delta = Mth.m_14177_(living.m_146908_() - living.f_20883_);
        // When the gap exceeds 2, the body closes 45% of it each tick: a 40 gap turns by 18,
        // leaving 22.
        if (Mth.m_14154_(delta) > 2.0F) {
            living.m_5618_(living.f_20883_ + delta * 0.45F);
        }
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        if (entity instanceof Player player) {
            // Clear a stale aim flag once the bow is no longer being used.
            if (stack.m_41782_() && stack.m_41783_().m_128471_(TAG_AIM_ACTIVE) && player.m_21211_() != stack) {
                stack.m_41783_().m_128379_(TAG_AIM_ACTIVE, false);
            }
        }
    }

    public int getSkillsAmount() {
        return 2;
    }

    public int getPassiveAmount() {
        return 1;
    }

    public boolean hasPassive() {
        return true;
    }

    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int attackIndex) {
        return ImmutableList.of();
    }

}
