package cn.nornetec.common;

import cn.nornetec.item.DeathSickleItem;

import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;
import org.slf4j.Logger;

/**
 * God of Death mechanics:
 *
 * <ul>
 *   <li><b>Mark</b> — a "灵魂标记" stacks on a living target (1 per application,
 *       max 20). Marked targets cannot be knocked back.
 *       While marked, the target takes <b>+1% more damage per stack</b> from EVERY
 *       source. A marked target also takes wither damage every 10 ticks (bigger
 *       the more stacks) that bypasses invulnerability frames. Marks expire
 *       200 ticks after the last application and are cleared on death.</li>
 *   <li><b>Detonation</b> — detonating a marked target deals
 *       magic damage = 10% attack per mark, consumes the marks, damages entities in
 *       a small AOE, drops explosion particles + sound, and heals the player 3%
 *       max HP per mark consumed.</li>
 *   <li><b>Kill loot</b> — 30% chance to drop the killed mob's spawn egg when
 *       killed by a player holding the sickle in the main hand.</li>
 *   <li><b>Feast</b> — killing with the sickle stacks "以神为食" (max 10,
 *       200 tick decay): +1 attack speed and +10% attack damage (per stack).</li>
 * </ul>
 *
 * Marks of targets that can no longer be found are dropped on tick, and
 * attack-speed/damage modifiers are removed when their feast expires.
 */
@Mod.EventBusSubscriber(modid = "celestisynth_enhanced", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DeathSickleHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    private DeathSickleHandler() {
    }

    public static final int MARK_MAX_STACKS = 20;
    public static final int MARK_DURATION_TICKS = 200; // 10s, shared by all stacks
    public static final int MARK_WITHER_INTERVAL = 10; // ticks
    public static final double DETONATION_RADIUS = 2.0D;
    public static final float DETONATION_ATTACK_RATIO = 0.10F; // 10% attack per mark
    public static final float MARK_HEAL_HP_RATIO = 0.03F; // 3% max HP per mark consumed
    public static final float THROWN_DAMAGE_RATIO = 2.0F;
    public static final float ORBIT_DAMAGE_RATIO = 0.50F;
    public static final int ORBIT_HIT_INTERVAL = 4;
    public static final float EGG_DROP_CHANCE = 0.30F;

    public static final int FEAST_MAX_STACKS = 10;
    public static final int FEAST_DURATION_TICKS = 200; // 10s
    public static final double FEAST_ATTACK_SPEED_PER_STACK = 1.00D; // +1 attack speed
    public static final double FEAST_DAMAGE_PER_STACK = 0.10D; // +10% attack

    public static final class MarkData {
        public int stacks;
        public long expireTick;
        public long nextWitherTick;
        @Nullable
        public UUID ownerId;
    }

    private static final Map<UUID, MarkData> MARKS = new ConcurrentHashMap<>();

    public static final class FeastData {
        public int stacks;
        public long expireTick;
    }

    private static final Map<UUID, FeastData> FEASTS = new ConcurrentHashMap<>();

    private static final UUID FEAST_SPEED_MOD_ID = UUID.fromString("c0ffee00-5c17-4a1e-b100-d5c1e0000001");
    private static final UUID FEAST_DAMAGE_MOD_ID = UUID.fromString("c0ffee00-5c17-4a1e-b100-d5c1e0000002");

    // ---- Mark API -------------------------------------------------------

    public static void addMark(LivingEntity target, Player owner, long now) {
        // A player never marks themselves, and dead targets are ignored.
        if (target == owner || !target.m_6084_()) return;
        MarkData d = MARKS.computeIfAbsent(target.m_20148_(), k -> new MarkData());
        // At most 20 stacks. Each hit refreshes the 200-tick expiry for all stacks and makes the
        // latest attacker the owner.
        d.stacks = Math.min(MARK_MAX_STACKS, d.stacks + 1);
        d.expireTick = now + MARK_DURATION_TICKS;
        d.ownerId = owner.m_20148_();
        // The wither timer is only reset once it has passed, so repeated hits do not push the next
        // wither tick back.
        if (d.nextWitherTick <= now) d.nextWitherTick = now + MARK_WITHER_INTERVAL;
    }

    public static int getMarkStacks(LivingEntity target) {
        MarkData d = MARKS.get(target.m_20148_());
        return d == null ? 0 : d.stacks;
    }

    /**
     * Clears a target's marks and returns the stack count cleared (0 if none).
     */
    public static int clearMarks(LivingEntity target) {
        MarkData d = MARKS.remove(target.m_20148_());
        return d == null ? 0 : d.stacks;
    }

    /**
     * Detonates all marks on {@code marked}: AOE magic damage + consumes stacks +
     * explosion effect, plus heals {@code owner} by 3% max HP per consumed mark.
     * Returns the number of stacks consumed. No-op (0) if no marks.
     */
    public static int detonate(Level level, @Nullable Entity direct, Player owner, LivingEntity marked, float baseAttack) {
        // Marks are removed before any damage, so this hit is not boosted by the per-stack
        // amplifier. If the target dies from it, the death handler finds no marks and does not
        // heal a second time.
        MarkData d = MARKS.remove(marked.m_20148_());
        int stacks = d != null ? d.stacks : 0;
        if (stacks <= 0) return 0;
        // Stacks × 10% × attack. For example, 20 stacks at attack 10 deal 20 to the target and to
        // each entity nearby.
        float magic = stacks * DETONATION_ATTACK_RATIO * baseAttack;
        DamageSource source = level.m_269111_().m_269104_(direct, owner);
        // Cleared so the blast lands even if the target was just hit.
        marked.f_19802_ = 0;
        marked.m_6469_(source, magic);

        AABB box = marked.m_20191_().m_82400_(DETONATION_RADIUS);
        for (Entity e : level.m_6249_(marked, box,
                x -> x.m_6084_() && x instanceof LivingEntity && x != owner && x != marked)) {
            LivingEntity living = (LivingEntity) e;
            living.f_19802_ = 0;
            living.m_6469_(source, magic);
        }

        if (level instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123771_,
                    marked.m_20185_(), marked.m_20186_() + marked.m_20206_() / 2D, marked.m_20189_(),
                    40, 0.5D, 0.6D, 0.5D, 0.15D);
            sl.m_8767_(new DustParticleOptions(new Vector3f(1.0F, 0.25F, 0.05F), 2.0F),
                    marked.m_20185_(), marked.m_20186_() + marked.m_20206_() / 2D, marked.m_20189_(),
                    60, 1.0D, 0.8D, 1.0D, 0.2D);
        }
        level.m_6263_(null, marked.m_20185_(), marked.m_20186_(), marked.m_20189_(),
                SoundEvents.f_12521_, SoundSource.PLAYERS, 1.0F, 1.6F);

        // 每消耗一层标记，为攻击者回复体力
        owner.m_5634_(stacks * MARK_HEAL_HP_RATIO * owner.m_21233_());
        return stacks;
    }

    // ---- Events ---------------------------------------------------------

    @SubscribeEvent
    public static void onKnockBack(LivingKnockBackEvent event) {
        // Any stack, even one, makes the target immune to knockback.
        if (getMarkStacks(event.getEntity()) > 0) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        int stacks = getMarkStacks(event.getEntity());
        if (stacks > 0) {
            // Every stack amplifies ALL damage taken by 1%.
            event.setAmount(event.getAmount() * (1.0F + 0.01F * stacks));
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        Level level = dead.m_9236_();
        if (level.f_46443_) return;
        long now = level.m_46467_();

        // Clear marks; remaining stacks heal their owner if still online.
        MarkData mark = MARKS.remove(dead.m_20148_());
        if (mark != null && mark.ownerId != null && mark.stacks > 0) {
            // Stacks left at death heal the owner only if the owner is on the player list.
            Player owner = findPlayer(level, mark.ownerId);
            if (owner != null) {
                owner.m_5634_(mark.stacks * MARK_HEAL_HP_RATIO * owner.m_21233_());
            }
        }

        // The egg and feast rewards need a player as the damage source's entity, holding the
        // sickle in the main hand.
        if (!(event.getSource().m_7639_() instanceof Player player)
                || !(player.m_21205_().m_41720_() instanceof DeathSickleItem)) return;

        // 1. Egg loot.
        if (level.f_46441_.m_188501_() < EGG_DROP_CHANCE) {
            SpawnEggItem egg = SpawnEggItem.m_43213_(dead.m_6095_());
            // Entity types without a spawn egg drop nothing.
            if (egg != null) {
                level.m_7967_(new ItemEntity(level,
                        dead.m_20185_(), dead.m_20186_() + 0.5D, dead.m_20189_(), new ItemStack(egg)));
            }
        }

        // 2. Feast stack.
        addFeastStack(player, now);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so the work runs once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        long now = server.m_129783_().m_46467_();

        // Marks: wither tick + expiry. Entities missing from every loaded level are
        // treated as gone. The level isn't tracked alongside marks, so lookups
        // scan all levels.
        var it = MARKS.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            MarkData d = entry.getValue();
            if (now >= d.expireTick) {
                it.remove();
                continue;
            }
            if (now >= d.nextWitherTick) {
                // The next wither time is set before the lookup, so a missing target is removed,
                // not retried every tick.
                d.nextWitherTick = now + MARK_WITHER_INTERVAL;
                LivingEntity target = findLiving(server, entry.getKey());
                if (target != null && target.m_6084_()) {
                    // Base 1.0, +1 per 5 stacks rounded down;
                    // full 20 stacks -> 1.0 + 4 = 5.0 per wither tick.
                    float wither = 1.0F + (d.stacks / 5);
                    Player owner = d.ownerId != null ? findPlayer(server.m_129783_(), d.ownerId) : null;
                    target.f_19802_ = 0;
                    target.m_6469_(witherSource(server.m_129783_(), owner), wither);
                } else {
                    it.remove(); // target gone
                }
            }
        }

        // Feasts: expiry; modifiers are removed if the holder is online.
        var fit = FEASTS.entrySet().iterator();
        while (fit.hasNext()) {
            var entry = fit.next();
            // When a feast expires all its stacks are lost together, not one at a time.
            if (now >= entry.getValue().expireTick) {
                fit.remove();
                Player player = findPlayer(server.m_129783_(), entry.getKey());
                if (player != null) applyFeastModifiers(player, 0);
            }
        }
    }

    // ---- Feast ----------------------------------------------------------

    private static void addFeastStack(Player player, long now) {
        FeastData f = FEASTS.computeIfAbsent(player.m_20148_(), k -> new FeastData());
        // At most 10 stacks. Each kill refreshes the full 200-tick duration.
        f.stacks = Math.min(FEAST_MAX_STACKS, f.stacks + 1);
        f.expireTick = now + FEAST_DURATION_TICKS;
        applyFeastModifiers(player, f.stacks);
    }

    private static void applyFeastModifiers(Player player, int stacks) {
        AttributeInstance speed = player.m_21051_(Attributes.f_22283_);
        AttributeInstance damage = player.m_21051_(Attributes.f_22281_);
        if (speed != null) {
            // The old modifier is removed first. With fixed ids there is at most one modifier per
            // attribute, and a count of 0 only removes it.
            speed.m_22120_(FEAST_SPEED_MOD_ID);
            if (stacks > 0) {
                speed.m_22118_(new AttributeModifier(
                        FEAST_SPEED_MOD_ID, "death_sickle_feast_speed",
                        stacks * FEAST_ATTACK_SPEED_PER_STACK,
                        AttributeModifier.Operation.ADDITION));
            }
        }
        if (damage != null) {
            damage.m_22120_(FEAST_DAMAGE_MOD_ID);
            if (stacks > 0) {
                // MULTIPLY_TOTAL scales the final value by (1 + amount). For example, 10 stacks
                // give ×2 damage, and speed gets +10.
                damage.m_22118_(new AttributeModifier(
                        FEAST_DAMAGE_MOD_ID, "death_sickle_feast_damage",
                        stacks * FEAST_DAMAGE_PER_STACK,
                        AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }
    }

    // ---- helpers --------------------------------------------------------

    public static DamageSource witherSource(Level level, @Nullable Player owner) {
        var holder = level.m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(DamageTypes.f_268493_);
        // There is no direct entity. The owner, when known, is recorded as the cause.
        return new DamageSource(holder, null, owner);
    }

    public static DamageSource scytheSource(Level level, @Nullable Entity direct, @Nullable Player owner) {
        var holder = level.m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(DamageTypes.f_268464_);
        return new DamageSource(holder, direct, owner);
    }

    public static float attackOf(Player player) {
        AttributeInstance attr = player.m_21051_(Attributes.f_22281_);
        // Falls back to 1.0 when the player has no attack attribute.
        return attr != null ? (float) attr.m_22135_() : 1.0F;
    }

    @Nullable
    private static LivingEntity findLiving(MinecraftServer server, UUID uuid) {
        for (ServerLevel level : server.m_129785_()) {
            Entity e = level.m_8791_(uuid);
            if (e instanceof LivingEntity living) return living;
        }
        return null;
    }

    @Nullable
    private static Player findPlayer(Level level, UUID uuid) {
        if (level instanceof ServerLevel sl) return sl.m_7654_().m_6846_().m_11259_(uuid);
        return null;
    }
}
