/*
 * Manages a per-player set of up to six blade entities for a sword item. The per-tick callback
 * runs only on the server while the stack is in either hand. It adds blades one at a time, lets
 * sneaking send an idle blade swirling, and every 10 ticks publishes the blade count and removes
 * blades that share a slot. Blades are never stored here: each query rescans entities in a
 * 64-block box for the player's UUID, and the static maps keyed by that UUID hold only timestamps,
 * same-tick slot reservations and the cached count. Using the item fires one blade or, when
 * sneaking, rings all blades into a prism with a buff and a cooldown. Other code can commit a
 * blade to block or counter through blockWithBlade, and can limit hit frequency through the prism
 * and swirl throttles.
 */
package cn.nornetec.item;

import cn.nornetec.common.InfinitySwordHandler;
import cn.nornetec.entity.projectile.InfinityBladeEntity;
import cn.nornetec.item.combat.EsEntityUtil;

import com.google.common.collect.ImmutableList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.thecelestialworkshop.celestisynth.api.item.CSWeapon;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

/**
 * Infinity Blade — keeps up to 6 blade entities around the player.
 *
 * <ul>
 *   <li>While held, one blade is added every {@link #BLADE_GAIN_INTERVAL}
 *       ticks up to 6, unless a prism is active.</li>
 *   <li><b>Sneak</b> with the sword in main hand sends a random idle blade
 *       into a swirl.</li>
 *   <li><b>R (useItem)</b> fires one random blade along the look direction.</li>
 *   <li><b>Sneak + R</b> arranges every blade in a ring around the player
 *       and starts the prism.</li>
 * </ul>
 */
public class InfinitySwordItem extends SwordItem implements CSWeapon {
    /**
     * Hard cap on blades per player, and also the exclusive upper bound for slot indices, so slots
     * run from 0 to 5.
     */
    public static final int SWORD_COUNT = 6;
    public static final float VOLLEY_DAMAGE_RATIO = 2.0f;
    /**
     * Item cooldown in ticks after starting the prism; at 20 ticks per second, 300 ticks is 15
     * seconds.
     */
    public static final int PRISM_COOLDOWN = 300;
    public static final int VOLLEY_COOLDOWN = 10;
    public static final int BLADE_GAIN_INTERVAL = 30;   // ticks

    /**
     * Last game time a blade was gained, per player UUID. The first sighting only records the
     * time, so the first blade arrives one interval later.
     */
    private static final Map<UUID, Long> LAST_GAIN = new HashMap<>();
    /**
     * Slots reserved during the current tick by summonBlade, so a second summon in the same tick
     * picks a different slot even if the entity query does not yet return the new blade.
     */
    private static final Map<UUID, Set<Integer>> PENDING_SLOTS = new HashMap<>();
    /**
     * Blade count per player, refreshed every 10 ticks while the sword is held, so other code can
     * read it through cachedBladeCount without scanning entities.
     */
    private static final Map<UUID, Integer> BLADE_COUNT_CACHE = new HashMap<>();
    /**
     * The game tick that PENDING_SLOTS belongs to; when the current tick differs, the reservations
     * are reset.
     */
    private static final Map<UUID, Long> PENDING_TICK = new HashMap<>();

    private static final double AURA_RADIUS = 5.0;
    private static final int AURA_INTERVAL = 10;
    /**
     * Minimum ticks between sneak-triggered swirls.
     */
    private static final int SNEAK_COOLDOWN = 30;

    // full-blade targeted counter throttle
    private static final double FULL_COUNTER_RADIUS = 12.0;
    private static final int FULL_COUNTER_THROTTLE = 5;  // ticks
    /**
     * Last counter time per player; it is set only after a counter actually launches.
     */
    private static final Map<UUID, Long> LAST_FULL_COUNTER = new HashMap<>();
    /**
     * Last sneak swirl time, held on the item instance rather than keyed by player UUID like the
     * static maps. MIN_VALUE means never and is tested on its own, because now minus MIN_VALUE
     * would overflow to a negative number.
     */
    private long lastSneakTrigger = Long.MIN_VALUE;

    /**
     * Uses the shared InfinityTier with an attack bonus of 3 and an attack speed modifier of -2.4.
     */
    public InfinitySwordItem() {
        super(InfinityTier.TIER, 3, -2.4f, new Item.Properties().m_41486_());
    }

    // ---------- tick ----------

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        // Server side only, and only while held in either hand.
        if (level.f_46443_) return;
        if (!(entity instanceof Player player)) return;

        // Reference comparison, so only this exact stack instance counts, not an equal copy.
        boolean inMain = player.m_21205_() == stack;
        boolean inOff  = player.m_21206_() == stack;
        if (!inMain && !inOff) return;

        long now = level.m_46467_();

        // Sneak in main hand: kick a random idle blade into a swirl; the rest
        // keep their current state.
        if (inMain && player.m_6144_()
                && (lastSneakTrigger == Long.MIN_VALUE || now - lastSneakTrigger >= SNEAK_COOLDOWN)) {
            // Only idle blades are candidates. If none is idle the timestamp is not updated, so
            // the next sneaking tick tries again.
            List<InfinityBladeEntity> idle = bladesOf(level, player).stream().filter(InfinityBladeEntity::isIdle).toList();
            if (!idle.isEmpty()) {
                idle.get(level.f_46441_.m_188503_(idle.size())).startSwirl();
                lastSneakTrigger = now;
            }
        }

        // Periodic blade gain
        Long last = LAST_GAIN.get(player.m_20148_());
        if (last == null) {
            LAST_GAIN.put(player.m_20148_(), now);
        } else if (now - last >= BLADE_GAIN_INTERVAL && bladeCount(level, player) < SWORD_COUNT && !hasActivePrism(level, player)) {
            summonBlade(level, player);
            LAST_GAIN.put(player.m_20148_(), now);
        }

        // Housekeeping: publish count + prune duplicates. Every 10 ticks.
        if (now % 10 != 0) return;
        List<InfinityBladeEntity> all = bladesOf(level, player);
        // Stores the scan size, which already excludes spent blades and slots of 6 or more.
        BLADE_COUNT_CACHE.put(player.m_20148_(), all.size());
        if (!all.isEmpty()) {
            Set<Integer> seen = new HashSet<>();
            for (InfinityBladeEntity b : all) {
                // The first blade seen for a slot stays and each later one with the same slot is
                // removed; two blades on slot 2 leave only the one the query returned first.
                if (!seen.add(b.slot())) b.m_146870_();
            }
        }
    }

    // ---------- hit throttles ----------

    private static final Map<UUID, Long> LAST_SWIRL_HIT = new HashMap<>();
    private static final Map<UUID, Long> LAST_PRISM_HIT = new HashMap<>();

    /** Per-player prism hit throttle. */
    public static boolean tryPrismHit(Player player, long now, int intervalTicks) {
        // Returns true and records now when no hit is stored or intervalTicks have passed. With
        // interval 10 and the last hit at 100, now 105 gives false and now 110 gives true. A
        // refused call leaves the stored time unchanged.
        UUID id = player.m_20148_();
        Long last = LAST_PRISM_HIT.get(id);
        if (last != null && now - last < intervalTicks) return false;
        LAST_PRISM_HIT.put(id, now);
        return true;
    }

    /**
     * Same rule as tryPrismHit but with its own map, so swirl and prism hits are throttled
     * independently.
     */
    public static boolean trySwirlHit(Player player, long now, int intervalTicks) {
        UUID id = player.m_20148_();
        Long last = LAST_SWIRL_HIT.get(id);
        if (last != null && now - last < intervalTicks) return false;
        LAST_SWIRL_HIT.put(id, now);
        return true;
    }

    // ---------- skill accessors ----------

    public static int cachedBladeCount(UUID player) { return BLADE_COUNT_CACHE.getOrDefault(player, 1); }

    /**
     * Fresh count from an entity scan, unlike cachedBladeCount, which returns 1 for a player with
     * no stored count.
     */
    public static int bladeCount(Level level, Player player) {
        return bladesOf(level, player).size();
    }

    public static List<InfinityBladeEntity> bladesOf(Level level, Player player) {
        // Counts only blades that are alive, not spent, in a slot below six and owned by this
        // player's UUID, inside the player's box grown by 64 blocks.
        return level.m_6443_(InfinityBladeEntity.class,
                player.m_20191_().m_82400_(64.0),
                b -> b.m_6084_() && !b.isSpent() && b.slot() < SWORD_COUNT && player.m_20148_().equals(b.getOwnerId()));
    }

    public static void summonBlade(Level level, Player player) {
        List<InfinityBladeEntity> owned = bladesOf(level, player);

        // Cap check first — if already at 6, a throttled counter hits the
        // nearest hostile instead.
        if (owned.size() >= SWORD_COUNT) {
            tryFullBladeCounter(level, player);
            return;
        }

        // Pending slot reservation so two summons on the same tick don't
        // land in the same slot. Reset when the tick changes.
        long tick = level.m_46467_();
        UUID id = player.m_20148_();
        // The null check comes first because the comparison unboxes the stored Long against the
        // long tick.
        if (PENDING_TICK.get(id) == null || PENDING_TICK.get(id) != tick) {
            PENDING_TICK.put(id, tick);
            PENDING_SLOTS.put(id, new HashSet<>());
        }
        Set<Integer> pending = PENDING_SLOTS.get(id);

        // Takes the lowest slot that is neither reserved this tick nor held by a live blade;
        // blades on 0, 1 and 3 give slot 2. If all six slots are taken, nothing spawns.
        for (int i = 0; i < SWORD_COUNT; i++) {
            final int bladeSlot = i;
            boolean taken = pending.contains(bladeSlot)
                    || owned.stream().filter(b -> !b.isSpent()).anyMatch(b -> b.slot() == bladeSlot);
            if (taken) continue;
            // Reserved before spawning so a repeated call in the same tick skips this slot.
            pending.add(bladeSlot);
            InfinityBladeEntity blade = new InfinityBladeEntity(level, player, bladeSlot);
            level.m_7967_(blade);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12053_, SoundSource.PLAYERS, 0.35f, 2.0f);
            return;
        }
    }

    /**
     * Returns the lowest slot with no owned blade, or -1 when all six are taken. Unlike
     * summonBlade, it ignores same-tick reservations.
     */
    public static int findFreeSlot(Level level, Player player) {
        Set<Integer> taken = new HashSet<>();
        for (InfinityBladeEntity b : bladesOf(level, player)) taken.add(b.slot());
        for (int i = 0; i < SWORD_COUNT; i++) if (!taken.contains(i)) return i;
        return -1;
    }

    /**
     * True if any live blade of the player in the 64-block box is in state 7, whatever its slot or
     * spent flag.
     */
    public static boolean hasActivePrism(Level level, Player player) {
        // state 7 = prism
        return !level.m_6443_(InfinityBladeEntity.class,
                player.m_20191_().m_82400_(64.0),
                b -> b.m_6084_() && b.state() == 7 && player.m_20148_().equals(b.getOwnerId())).isEmpty();
    }

    /**
     * Commit one blade (idle preferred) to intercept. With a living
     * {@code target} the blade counters that entity; otherwise it dashes
     * along the supplied direction. Returns the blade's starting position,
     * or null if the player has no blades.
     */
    public static @Nullable Vec3 blockWithBlade(Level level, Player player, Vec3 dir, @Nullable Entity target) {
        List<InfinityBladeEntity> owned = bladesOf(level, player).stream().filter(b -> !b.isSpent()).toList();
        if (owned.isEmpty()) return null;
        List<InfinityBladeEntity> idle = owned.stream().filter(InfinityBladeEntity::isIdle).toList();
        // Picks a random idle blade when one exists, else a random busy one, so a call with blades
        // present always commits a blade.
        InfinityBladeEntity pick = !idle.isEmpty()
                ? idle.get(level.f_46441_.m_188503_(idle.size()))
                : owned.get(level.f_46441_.m_188503_(owned.size()));
        Vec3 at = pick.m_20182_();
        // Counters only a living target other than the player; a null, dead or self target falls
        // back to a dash along dir.
        if (target != null && target.m_6084_() && target != player) {
            pick.startBlockCounter(target, level.f_46441_);
        } else {
            pick.startBlockDash(dir);
        }
        // Position captured before the blade starts moving, so callers can place effects at its
        // origin.
        return at;
    }

    /**
     * Counter used when all 6 blades are already out: sends a blade at the
     * nearest hostile, provided at least one blade is idle. Throttled at
     * 5 ticks (0.25 s).
     */
    private static void tryFullBladeCounter(Level level, Player player) {
        long now = level.m_46467_();
        Long last = LAST_FULL_COUNTER.get(player.m_20148_());
        if (last != null && now - last < FULL_COUNTER_THROTTLE) return;

        boolean hasIdle = bladesOf(level, player).stream()
                .anyMatch(b -> !b.isSpent() && b.isIdle());
        // Without an idle blade nothing fires, because blockWithBlade would otherwise pull a busy
        // blade.
        if (!hasIdle) return;

        LivingEntity target = nearestHostile(level, player);
        if (target == null) return;

        // The counter aims at target; the look direction is only the dash fallback.
        Vec3 at = blockWithBlade(level, player, player.m_20154_(), target);
        if (at == null) return;

        // The throttle time is stored only here, so attempts that stop early (no idle blade, no
        // target) can retry on the next call.
        LAST_FULL_COUNTER.put(player.m_20148_(), now);
        if (level instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123747_, at.f_82479_, at.f_82480_, at.f_82481_, 1, 0, 0, 0, 0);
            sl.m_8767_(ParticleTypes.f_123744_, at.f_82479_, at.f_82480_, at.f_82481_, 3, 0.15, 0.15, 0.15, 0.05);
        }
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11669_, SoundSource.PLAYERS, 0.45f, 2.0f);
    }

    /**
     * Candidates lie within 12 blocks, pass shouldHarm, and are either an Enemy or a Mob targeting
     * this player. The smallest m_20280_ value wins, and ties keep the first in query order.
     */
    private static @Nullable LivingEntity nearestHostile(Level level, Player player) {
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(FULL_COUNTER_RADIUS),
                e -> e.m_6084_() && e != player
                        && EsEntityUtil.shouldHarm(player, e)
                        && (e instanceof Enemy || (e instanceof Mob mob && mob.m_5448_() == player)));
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : candidates) {
            double d = e.m_20280_(player);
            if (d < bestDist) { bestDist = d; best = e; }
        }
        return best;
    }

    /**
     * Idle blades in a 48-block box; unlike bladesOf, it does not check the spent flag or the slot
     * range.
     */
    private static List<InfinityBladeEntity> idleBlades(Level level, Player player) {
        return level.m_6443_(InfinityBladeEntity.class,
                player.m_20191_().m_82400_(48),
                b -> b.m_6084_() && player.m_20148_().equals(b.getOwnerId()) && b.isIdle());
    }

    // ---------- R / useItem ----------

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // On the client, or while the item is on cooldown, returns without acting.
        if (level.f_46443_ || player.m_36335_().m_41519_(this))
            return InteractionResultHolder.m_19098_(stack);

        List<InfinityBladeEntity> owned = bladesOf(level, player).stream().filter(b -> !b.isSpent()).toList();
        // With no blades nothing happens and no cooldown is applied.
        if (owned.isEmpty()) return InteractionResultHolder.m_19098_(stack);

        // Sneak + R: place every blade in a ring around the player and start
        // the prism.
        if (player.m_6144_()) {
            int count = owned.size();
            for (int k = 0; k < owned.size(); k++) {
                InfinityBladeEntity b = owned.get(k);
                // Spreads the blades evenly on a circle of radius 2.2, 1.2 above the player's Y.
                // With 4 blades, k gives 0, 90, 180 and 270 degrees, and each blade starts the
                // prism with its ring index k, not its slot.
                double ang = Math.toRadians(360.0 * k / Math.max(1, owned.size()));
                b.m_6034_(
                        player.m_20185_() + Math.cos(ang) * 2.2,
                        player.m_20186_() + 1.2,
                        player.m_20189_() + Math.sin(ang) * 2.2);
                b.startPrism(k);
            }
            // Passes the number of blades placed in the ring.
            InfinitySwordHandler.grantPrismBuff(player, count);
            // The sneak cast sets the 300-tick cooldown; the plain shot below sets only 10.
            player.m_36335_().m_41524_(this, PRISM_COOLDOWN);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12049_, SoundSource.PLAYERS, 1.0f, 1.2f);
            return InteractionResultHolder.m_19092_(stack, false);
        }

        // Plain R: fire one random blade along the look direction.
        InfinityBladeEntity pick = owned.get(level.f_46441_.m_188503_(owned.size()));
        pick.startVolley(player.m_20154_(), VOLLEY_DAMAGE_RATIO);
        player.m_36335_().m_41524_(this, VOLLEY_COOLDOWN);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11821_, SoundSource.PLAYERS, 0.8f, 1.5f);
        return InteractionResultHolder.m_19092_(stack, false);
    }

    // ---------- CSWeapon stubs — passives + actives are custom ----------

    @Override public int getSkillsAmount() { return 2; }

    @Override public int getPassiveAmount() { return 3; }

    /**
     * Returns an empty list whatever the attack index.
     */
    @Override public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int attackIndex) {
        return ImmutableList.of();
    }

    // ---------- Tier ----------

    public static final class InfinityTier implements Tier {
        /**
         * Single shared tier instance with constant values, passed to the sword constructor.
         */
        public static final InfinityTier TIER = new InfinityTier();
        @Override public int m_6609_() { return 2031; }
        @Override public float m_6624_() { return 9f; }
        @Override public float m_6631_() { return 7f; }
        @Override public int m_6604_() { return 4; }
        @Override public int m_6601_() { return 15; }
        @Override public Ingredient m_6282_() { return Ingredient.m_43929_(Items.f_41959_); }
    }
}
