package cn.nornetec.common;

import cn.nornetec.entity.RaidenShogunEntity;
import cn.nornetec.item.sword.QinchenItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Shared reach-stab resolver for the awakened Qinchen.
 *
 * <p>Traces a blade along the player's view line, stopped by terrain and the world
 * border, and damages <em>every</em> qualifying entity it reaches.</p>
 */
public final class StabAttack {
    private StabAttack() {
    }

    /** Distance from the eye at which the blade starts. */
    public static final double MIN_REACH = 0.0;

    /** Distance from the eye at which the blade ends, before the velocity extension. */
    public static final double MAX_REACH = 4.0;

    /** How much reach each block per tick of forward velocity adds. */
    public static final double SPRINT_EXTEND = 1.0;

    /** Extra margin around hitboxes so near misses still connect. */
    public static final double HITBOX_MARGIN = 0.7;

    /** Knockback strength applied to every entity the stab reaches. */
    public static final double KNOCKBACK = 0.4;

    /** Lower bound for the attack-strength scale used in the damage formula. */
    public static final float MIN_ATTACK_CHARGE = 1.0f;

    /**
     * A swing's ticks for a holder: {@code 20 / attack_speed}, at least one tick.
     * A holder with no positive attack speed gets 20 ticks.
     */
    public static int swingTicksFor(LivingEntity attacker) {
        // Attack speed is read from the attribute, so modifiers count.
        double speed = attacker.m_21133_(Attributes.f_22283_);
        if (speed <= 0.0) return 20;
        // Speed 1.6 gives 20 / 1.6 = 12.5, which rounds to 13 ticks. Speed 50 gives 0.4, which
        // rounds to 0 and is raised to 1.
        return Math.max(1, (int) Math.round(20.0 / speed));
    }

    /** Whether the stack in hand is an awakened Qinchen. */
    public static boolean isAwakenedQinchen(LivingEntity attacker, ItemStack sword) {
        return attacker != null
                && sword != null && !sword.m_41619_()
                && QinchenItem.isQinchen(sword)
                && QinchenItem.isAwakened(sword);
    }

    /**
     * {@link #isAwakenedQinchen} plus at least one point and no active cooldown.
     */
    public static boolean isStabCapable(LivingEntity attacker, ItemStack sword) {
        if (!isAwakenedQinchen(attacker, sword)) return false;
        // Zero or negative points reject the stab.
        if (QinchenItem.getPoints(sword) < 1) return false;
        // The cooldown is measured against the level's game time, and any positive remainder
        // blocks the stab.
        return QinchenItem.getCooldown(sword, attacker.m_9236_().m_46467_()) <= 0L;
    }

    /** Convenience overload reading the attacker's main hand. */
    public static boolean isStabCapable(LivingEntity attacker) {
        return attacker != null && isStabCapable(attacker, attacker.m_21205_());
    }

    /**
     * Collects every hittable entity the blade reaches: a line leaving {@code minReach}
     * and stopping at {@code maxReach} (plus the forward-velocity extension), swept within
     * {@code margin}. The line is cut short by terrain and the world border.
     */
    public static List<EntityHitResult> collect(ServerPlayer player, double minReach, double maxReach, double margin) {
        ServerLevel level = player.m_284548_();
        Vec3 look = player.m_20252_(1.0F);
        Vec3 eye = player.m_146892_();
        Vec3 from = eye.m_82549_(look.m_82490_(minReach));
        // Closing is the velocity component along the look, and only forward motion extends reach.
        // At 0.3 blocks per tick forward, the blade ends 4.3 blocks from the eye.
        double closing = player.m_20184_().m_82526_(look);
        Vec3 to = eye.m_82549_(look.m_82490_(maxReach + Math.max(0.0, closing) * SPRINT_EXTEND));

        // Stop the blade at terrain or the world border; nothing is hit if it stops before its start.
        BlockHitResult terrain = clipIncludingBorder(level, player, from, to);
        if (terrain.m_6662_() != HitResult.Type.MISS) {
            to = terrain.m_82450_();
            // The blade is stopped before its start only when the terrain point lies nearer the
            // eye than from. With a start distance of 0 this cannot happen.
            if (eye.m_82557_(to) < eye.m_82557_(from)) return List.of();
        }

        // The query box is a cube of side 2×margin at the start, stretched along the segment and
        // then grown by 1 + margin. It only gathers candidates, and the tests below decide the
        // hits.
        AABB query = AABB.m_165882_(from, margin * 2, margin * 2, margin * 2)
                .m_82369_(to.m_82546_(from))
                .m_82400_(1.0 + margin);

        List<EntityHitResult> hits = new ArrayList<>();
        Predicate<Entity> canHit = entity -> canHit(player, entity);
        for (Entity entity : level.m_6249_(player, query, canHit)) {
            AABB box = entity.m_20191_();
            // An entity whose box already contains the start point counts as hit right there.
            if (box.m_82390_(from)) {
                hits.add(new EntityHitResult(entity, from));
                continue;
            }
            Optional<Vec3> hit = box.m_82371_(from, to);
            if (hit.isPresent()) {
                hits.add(new EntityHitResult(entity, hit.get()));
                continue;
            }
            // Margin touch only.
            if (margin <= 0.0) continue;
            // Only entities the real line missed get the margin test. With a margin of 0 or less,
            // only exact hits count.
            Optional<Vec3> brush = box.m_82400_(margin).m_82371_(from, to);
            if (brush.isEmpty()) continue;
            // Report a point on the real hitbox, found by tracing from the margin entry towards the centre.
            Vec3 entry = brush.get();
            Vec3 end = box.m_82399_();
            // The path from the margin entry to the box centre is cut by terrain and the border,
            // so a brush on the far side of a wall finds no point on the box and is dropped.
            BlockHitResult behind = clipIncludingBorder(level, player, entry, end);
            if (behind.m_6662_() != HitResult.Type.MISS) {
                end = behind.m_82450_();
            }
            box.m_82371_(entry, end).ifPresent(point -> hits.add(new EntityHitResult(entity, point)));
        }
        return hits;
    }

    /**
     * Whether {@code attacker} may hit {@code entity}: it must be pickable, alive and not
     * invulnerable, not a player protected by {@link RaidenShogunEntity#isProtectedPlayer},
     * not a player the attacker may not harm, and not allied either way.
     */
    public static boolean canHit(Entity attacker, Entity entity) {
        if (!entity.m_6087_() || !entity.m_6084_() || entity.m_20147_()) return false;
        if (RaidenShogunEntity.isProtectedPlayer(entity)) return false;
        // The harm check applies only when both sides are players.
        if (attacker instanceof Player p && entity instanceof Player target && !p.m_7099_(target)) return false;
        // Alliance is tested in both directions, so either side's alliance is enough to block the
        // hit.
        if (attacker.m_20367_(entity) || entity.m_20367_(attacker)) return false;
        return true;
    }

    /**
     * A block clip that also stops at the {@link WorldBorder}. If the segment starts inside
     * the border and the clip ends outside it, the end is clamped just inside the border and
     * reported as a block hit.
     */
    private static BlockHitResult clipIncludingBorder(Level level, Entity context, Vec3 from, Vec3 to) {
        BlockHitResult block = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, context));
        WorldBorder border = level.m_6857_();
        Vec3 end = block.m_82450_();
        // Only a segment that starts inside the border is clamped. One that starts outside keeps
        // the plain block result.
        if (border.m_156093_(from.f_82479_, from.f_82481_) && !border.m_156093_(end.f_82479_, end.f_82481_)) {
            // X and Z are clamped into the border, and the upper bounds are pulled back by 1.0E-5
            // so the point stays inside the far edge.
            Vec3 hit = new Vec3(
                    Mth.m_14008_(end.f_82479_, border.m_61955_(), border.m_61957_() - 1.0E-5),
                    end.f_82480_,
                    Mth.m_14008_(end.f_82481_, border.m_61956_(), border.m_61958_() - 1.0E-5));
            Vec3 outward = end.m_82546_(from);
            return new BlockHitResult(hit, Direction.m_122366_(outward.f_82479_, outward.f_82480_, outward.f_82481_), BlockPos.m_274446_(hit), false);
        }
        return block;
    }

    /**
     * Applies the stab to every entity the blade reaches and plays {@code stabSound} once
     * if any of them took damage. Returns the collected hits.
     */
    public static List<EntityHitResult> stab(ServerPlayer player, ItemStack stack, @Nullable SoundEvent stabSound) {
        ServerLevel level = player.m_284548_();
        // Attack damage is read once and shared by every entity in the line.
        float attack = (float) player.m_21133_(Attributes.f_22281_);

        List<EntityHitResult> hits = collect(player, MIN_REACH, MAX_REACH, HITBOX_MARGIN);
        boolean stabbed = false;
        for (EntityHitResult hit : hits) {
            if (pierce(player, level, stack, hit.m_82443_(), attack)) stabbed = true;
        }

        // The stab's sound, once rather than per entity.
        if (stabbed && stabSound != null) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), stabSound, SoundSource.PLAYERS, 1.0F, 1.0F);
        }
        return hits;
    }

    /**
     * One entity's hit: charged damage plus enchantment bonus, knockback, and on success the
     * post-attack effects, damage stat and damage particles. Returns whether damage landed.
     */
    private static boolean pierce(ServerPlayer player, ServerLevel level, ItemStack stack, Entity entity, float baseDamage) {
        DamageSource source = player.m_269291_().m_269075_(player);
        // MIN_ATTACK_CHARGE keeps the charge at 1.0 or more. At 1.0 the factor 0.2 + 0.8 is 1, so
        // attack 8 with an enchantment bonus of 2.5 deals 10.5.
        float charge = Math.max(player.m_36403_(0.5f), MIN_ATTACK_CHARGE);

        float enchant = entity instanceof LivingEntity victim
                ? EnchantmentHelper.m_44833_(stack, victim.m_6336_())
                : 0.0f;

        float amount = baseDamage * (0.2f + charge * charge * 0.8f) + charge * enchant;
        // Health before the hit is recorded so the damage actually dealt can be measured
        // afterwards.
        float before = entity instanceof LivingEntity living ? living.m_21223_() : 0.0f;

        // Ignore invulnerability frames so every entity in the line takes the hit.
        entity.f_19802_ = 0;
        boolean hurt = entity.m_6469_(source, amount);

        // Knockback is applied whether or not the damage landed.
        if (entity instanceof LivingEntity pushed) {
            pushed.m_147240_(KNOCKBACK, player.m_20185_() - entity.m_20185_(), player.m_20189_() - entity.m_20189_());
        }

        if (!hurt) return false;

        if (enchant > 0.0f) player.m_5700_(entity);
        player.m_21335_(entity);
        player.m_36399_(0.1f);

        if (entity instanceof LivingEntity struck) {
            stack.m_41640_(struck, player);
            EnchantmentHelper.m_44823_(struck, player);

            float dealt = before - struck.m_21223_();
            // The stat is recorded in tenths, so 3.5 damage dealt adds 35.
            player.m_36222_(Stats.f_12928_, Math.round(dealt * 10.0f));
            // Particles appear only above 2 damage, with half the damage as their count: 7 damage
            // gives 3.
            if (dealt > 2.0f) {
                level.m_8767_(ParticleTypes.f_123798_, entity.m_20185_(), entity.m_20227_(0.5), entity.m_20189_(), (int) (dealt * 0.5f), 0.1, 0.0, 0.1, 0.2);
            }
        }

        return true;
    }
}
