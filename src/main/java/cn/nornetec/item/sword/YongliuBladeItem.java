/*
 * Implements a sword item with a three-stage left-click combo, a tap-or-hold right-click skill and
 * a sneak-right-click area skill, all resolved on the server. Each combo hit (from an empty-hand
 * click or from landing a melee hit) goes through attackChain, which keeps per-player stage and
 * timing in CHAINS and sends the hit to pg1, pg2 or pg3. Right-click starts item use; the tick
 * callback turns a hold of at least TAP_TICKS into a charge, and the release callback either casts
 * E (short tap) or stops the charge and the beam. Cooldowns, charging and beam state live in
 * YongliuBladeHandler. Delayed visuals and the delayed PG3 burst run through
 * HfMurasamaSlashScheduler.
 */
package cn.nornetec.item.sword;

import cn.nornetec.common.FxEntityTracker;
import cn.nornetec.common.HfMurasamaSlashScheduler;
import cn.nornetec.common.YongliuBladeHandler;
import cn.nornetec.entity.projectile.YongliuBeamEntity;
import cn.nornetec.entity.projectile.YongliuCascadeEntity;
import cn.nornetec.entity.projectile.YongliuUltimateEntity;
import cn.nornetec.registry.ModItems;
import cn.nornetec.registry.ModSounds;

import com.google.common.collect.ImmutableList;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.thecelestialworkshop.celestisynth.api.item.CSWeapon;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

/**
 * 流涌 — 水之剑。
 *
 * 普攻链：3 段循环（PG1 → PG2 → PG3），每段后有锁定时间；
 * 超过 30 t 未攻击则重置为第 1 段。伤害按玩家最大生命值计算。
 *
 * 右键点按（少于 4 t）：E，发射水流。
 * 右键按住：蓄力，蓄满后输出水柱，松开停止。
 * 潜行右键：Q，对 24 格内实体施加缓慢并召唤大招实体。
 */
public class YongliuBladeItem extends SwordItem implements OnLeftClick, CSWeapon {

    /**
     * Acts as the fixed starting count for item use. Held time is always derived as USE_DURATION
     * minus the remaining count, so a remaining count of 71998 means a hold of 2 ticks.
     */
    private static final int USE_DURATION = 72000;
    /**
     * A release with fewer held ticks than this counts as a tap. For example, a hold of 3 casts E,
     * while a hold of 4 has already started a charge in the tick callback.
     */
    private static final int TAP_TICKS = 4;

    // 普攻链：3 段循环 + 30 t 未点击→ reset
    private static final int CHAIN_RESET_TICKS = 30;

    // 每段攻击后的锁定时长（tick）
    private static final int[] STAGE_LOCKS = { 8, 10, 20 };
    /**
     * Serves as both the half-size of the search box and the radius of the sphere check, so the
     * distance cutoff compares against 36.
     */
    private static final double PG3_RADIUS = 6.0;

    /**
     * Same double use as PG3_RADIUS; the squared cutoff is 576.
     */
    private static final double Q_RADIUS = 24.0;

    // CustomModelData 值
    private static final int CMD_NORMAL = 0;
    /**
     * Written into the stack tag when use starts. It is set back to CMD_NORMAL on release, or by
     * the inventory tick once the player is no longer using the item.
     */
    private static final int CMD_USING = 1;

    // ── 连击状态 ──────────────────────────────────────────
    private static final class ChainState {
        /**
         * Stays 0 until the first attack, then always holds 1 to 3, and it indexes STAGE_LOCKS as
         * stage - 1.
         */
        int stage = 0;
        /**
         * Starts at 0, so the first attack always lands on stage 1. A large gap resets the stage,
         * and otherwise (0 % 3) + 1 also gives 1.
         */
        long lastAttackTime = 0L;
        /**
         * Absolute game time before which attackChain ignores further attacks.
         */
        long lockUntil = 0L;
    }
    /**
     * Keyed by player UUID and filled lazily by computeIfAbsent. Entries are removed only in
     * onLogout.
     */
    private static final Map<UUID, ChainState> CHAINS = new ConcurrentHashMap<>();

    // 自定义品阶，修复材料同下界合金
    private static final Tier YONGLIU_TIER = new Tier() {
        public int m_6609_() { return 2031; }
        public float m_6624_() { return 6.0f; }
        public float m_6631_() { return 0.0f; }
        public int m_6604_() { return 7; }
        public int m_6601_() { return 30; }
        public Ingredient m_6282_() {
            return Ingredient.m_43927_(Tiers.NETHERITE.m_6282_().m_43908_());
        }
    };

    public YongliuBladeItem(Properties properties) {
        super(YONGLIU_TIER, 8, -2.4f, properties);
    }

    /** 玩家下线清理连击与技能状态。 */
    public static void onLogout(UUID playerId) {
        // Clears both this class's combo state and the handler's skill state, so a returning
        // player starts from stage 1 with no stale lock.
        CHAINS.remove(playerId);
        YongliuBladeHandler.onLogout(playerId);
    }

    /**
     * True for this sword and also for YongliuTomeItem, so callers treat both items as the same
     * weapon.
     */
    public static boolean isYongliu(ItemStack stack) {
        Item i = stack.m_41720_();
        return i instanceof YongliuBladeItem || i instanceof YongliuTomeItem;
    }

    // ══════════════════════════════════════════════════════
    //  使用动画 / hold / charge
    // ══════════════════════════════════════════════════════

    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.NONE; }

    /**
     * Returning the long constant keeps use running until release, and both the tick and release
     * callbacks rely on it for their held-time arithmetic.
     */
    @Override
    public int m_8105_(ItemStack stack) { return USE_DURATION; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Off-hand use is not handled and returns a different result holder from the other paths,
        // without starting use.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.m_19098_(stack);
        }
        // Sneaking casts Q on the server and returns without starting item use, so no charge or
        // tap follows.
        if (player.m_6144_()) {
            // 潜行右键释放 Q
            if (!level.f_46443_) tryQ((ServerLevel) level, (ServerPlayer) player);
            return InteractionResultHolder.m_19096_(stack);
        }
        // 水柱输出中不能再次使用
        if (!level.f_46443_ && YongliuBladeHandler.isBeamActive(player)) {
            player.m_5661_(Component.m_237113_("§b水柱输出中"), true);
            return InteractionResultHolder.m_19096_(stack);
        }
        stack.m_41784_().m_128405_("CustomModelData", CMD_USING);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level level, LivingEntity living, ItemStack stack, int ticksUsed) {
        // All charge logic is server-only; other living entities and client calls do nothing.
        if (!(living instanceof ServerPlayer player)) return;
        int held = USE_DURATION - ticksUsed;
        if (held < TAP_TICKS) return;

        // A charge starts only once per hold. The isChargingDone guard keeps a finished charge
        // from restarting while the button is still held.
        if (!YongliuBladeHandler.isCharging(player) && !YongliuBladeHandler.isChargingDone(player)) {
            YongliuBladeHandler.startCharge(player);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1f, 1f);
        }
        // On the tick this reports done, the beam is marked active before its entity spawns, so E,
        // Q and the combo see the beam right away.
        boolean done = YongliuBladeHandler.tickCharge(player);
        if (done) {
            // Plays the same sound four times in one tick.
            for (int i = 0; i < 4; i++) {
                level.m_5594_(null, player.m_20183_(),
                    net.minecraft.sounds.SoundEvents.f_12214_.m_203334_(),
                    SoundSource.PLAYERS, 2f, 0.9f);
            }
            YongliuBladeHandler.markBeamActive(player);
            YongliuBeamEntity.spawn(level, player);
            spawnChargeRing((ServerLevel) level, player);
            player.m_5661_(Component.m_237113_("§b蓄力完成！"), true);
        } else if (!YongliuBladeHandler.isChargingDone(player)) {
            spawnChargeCircle((ServerLevel) level, player);
        }
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeCharged) {
        if (entity instanceof ServerPlayer player) {
            // Reset model to normal
            stack.m_41784_().m_128405_("CustomModelData", CMD_NORMAL);
            int held = USE_DURATION - timeCharged;
            // E fires only when a charge never started. Since a charge begins at a hold of 4,
            // releasing at a hold of 2 casts E, but releasing at 5 goes to the stop branch.
            if (held < TAP_TICKS && !YongliuBladeHandler.isCharging(player)
                    && !YongliuBladeHandler.isChargingDone(player)) {
                tryE((ServerLevel) level, player);
            } else {
                // Any non-tap release stops both the charge and the beam, even if the charge never
                // completed.
                YongliuBladeHandler.stopCharge(player);
                // 松开即停止水柱
                YongliuBeamEntity.stopFor(level, player);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 2f, 1f);
            }
        }
        // The parent release runs for every entity, after the tag reset.
        super.m_5551_(stack, level, entity, timeCharged);
    }

    // ══════════════════════════════════════════════════════
    //  E / Q
    // ══════════════════════════════════════════════════════

    public static void tryE(ServerLevel level, ServerPlayer player) {
        // The beam check comes before the cooldown check, so a player firing the beam sees the
        // beam message rather than the cooldown one.
        if (YongliuBladeHandler.isBeamActive(player)) {
            player.m_5661_(Component.m_237113_("§b水柱输出中"), true);
            return;
        }
        if (YongliuBladeHandler.isECooling(player)) {
            player.m_5661_(Component.m_237113_("§bE 冷却中"), true);
            return;
        }
        // The cast is recorded before the projectile spawns, so the cooldown starts even if
        // spawning does nothing.
        YongliuBladeHandler.markECast(player);
        level.m_5594_(null, player.m_20183_(), ModSounds.YONGLIU_HYDROSHOT.get(), SoundSource.PLAYERS, 1f, 1f);
        YongliuCascadeEntity.spawn(level, player);
    }

    public static void tryQ(ServerLevel level, ServerPlayer player) {
        if (YongliuBladeHandler.isBeamActive(player)) {
            player.m_5661_(Component.m_237113_("§b水柱输出中"), true);
            return;
        }
        if (YongliuBladeHandler.isQCooling(player)) {
            player.m_5661_(Component.m_237113_("§bQ 冷却中"), true);
            return;
        }
        YongliuBladeHandler.markQCast(player);

        // Centres on the eye position; the particle burst is raised a further 1 above it.
        Vec3 p = player.m_146892_();
        // 扩散粒子 130 + 范围内缓慢效果
        level.m_8767_(new DustColorTransitionOptions(
            new Vector3f(0.0f, 0.184f, 1.0f), new Vector3f(0.0f, 0.816f, 1.0f), 1.0f),
            p.f_82479_, p.f_82480_ + 1.0, p.f_82481_, 130, 1.0, 1.0, 1.0, 0.0);
        // The box is only a coarse filter; the squared-distance check below trims it to a sphere.
        for (LivingEntity e : level.m_6443_(LivingEntity.class,
            new AABB(p.f_82479_-Q_RADIUS, p.f_82480_-Q_RADIUS, p.f_82481_-Q_RADIUS,
                     p.f_82479_+Q_RADIUS, p.f_82480_+Q_RADIUS, p.f_82481_+Q_RADIUS),
            e1 -> e1.m_6084_() && e1 != player && !(e1 instanceof ArmorStand))) {
            if (e.m_20238_(p) > Q_RADIUS * Q_RADIUS) continue;
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 254, false, false, true));
        }
        // The ultimate entity spawns after every entity in range has been slowed.
        YongliuUltimateEntity.spawn(level, player);
        level.m_5594_(null, player.m_20183_(), ModSounds.YONGLIU_Q_RETURN.get(), SoundSource.PLAYERS, 1f, 1f);
    }

    // ══════════════════════════════════════════════════════
    //  普攻
    // ══════════════════════════════════════════════════════

    @Override
    public void onLeftClick(Player player) {
        // Handles left clicks that hit no entity. It is also server-side only, like the hit path
        // below.
        if (player instanceof ServerPlayer sp && !player.m_9236_().f_46443_) attackChain(sp);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The parent hit result is computed first and returned unchanged; the combo runs as an
        // extra effect.
        boolean r = super.m_7579_(stack, target, attacker);
        if (attacker instanceof ServerPlayer sp && !attacker.m_9236_().f_46443_) {
            attackChain(sp);
        }
        return r;
    }

    public static void attackChain(ServerPlayer player) {
        Level level = player.m_9236_();
        // An active beam or an ongoing charge blocks combo attacks entirely, without touching the
        // chain state.
        if (YongliuBladeHandler.isBeamActive(player)) return;
        if (YongliuBladeHandler.isCharging(player)) return;   // 蓄力中禁止普攻
        long now = level.m_46467_();

        ChainState cs = CHAINS.computeIfAbsent(player.m_20148_(), k -> new ChainState());
        if (now < cs.lockUntil) return;            // 动画锁定期
        // An empty-hand click and an entity hit can both arrive in the same game tick. The
        // equal-time check lets only the first one through.
        if (now == cs.lastAttackTime) return;      // 防止 mouse-down + entity-hit 双触发

        LivingEntity target = nearestEnemy((ServerLevel) level, player);
        // With no target, neither the stage nor the timers change, so a missed swing does not
        // advance or reset the combo.
        if (target == null) return;

        // 上次攻击后 CHAIN_RESET_TICKS 内：推进 stage；超时回到 1
        if (now - cs.lastAttackTime > CHAIN_RESET_TICKS) {
            cs.stage = 1;
        } else {
            // Cycles the stages: 1 → 2, 2 → 3, and 3 % 3 + 1 gives 1.
            cs.stage = (cs.stage % 3) + 1;
        }
        cs.lastAttackTime = now;
        // Example: stage 3 at time 100 locks until 120. An attack at 120 is 20 ticks later, within
        // CHAIN_RESET_TICKS, and cycles to stage 1.
        cs.lockUntil = now + STAGE_LOCKS[cs.stage - 1];

        switch (cs.stage) {
            case 1 -> pg1((ServerLevel) level, player, target);
            case 2 -> pg2((ServerLevel) level, player, target);
            case 3 -> pg3((ServerLevel) level, player, target);
        }
    }

    /**
     * Holding YongliuTome in either hand switches to the in-view search. Both searches use a range
     * of 32.
     */
    public static LivingEntity nearestEnemy(ServerLevel level, Player player) {
        ItemStack held = player.m_21205_();
        if (held.m_150930_(ModItems.YONGLIU_TOME.get()) || player.m_21206_().m_150930_(ModItems.YONGLIU_TOME.get())) {
            return SwordUtils.findEnemyInViewPreferCrosshair(player, 32.0);
        }
        return SwordUtils.findEnemyPreferCrosshair(player, 32.0);
    }

    // ── PG1 ──
    public static void pg1(ServerLevel level, ServerPlayer player, LivingEntity target) {
        level.m_5594_(null, player.m_20183_(), ModSounds.YONGLIU_PG1.get(), SoundSource.AMBIENT, 2f, 1f);
        Vec3 pos = target.m_20182_().m_82520_(0.0, 0.5, 0.0);
        level.m_8767_(new DustParticleOptions(new Vector3f(0.0f, 0.784f, 1.0f), 1.2f),
            pos.f_82479_, pos.f_82480_, pos.f_82481_, 50, 0.4, 0.4, 0.4, 0.0);
        level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 10, 0.0, 0.0, 0.0, 0.1);
        // f_19802_ is cleared on the target right before damage; pg2 and the pg3 burst take the
        // same step.
        target.f_19802_ = 0;
        // Damage scales with the player's m_21233_(); with a value of 20, PG1 deals 16.
        target.m_6469_(SwordUtils.waterDamage(player), player.m_21233_() * 0.8f);
    }

    // ── PG2 ──
    public static void pg2(ServerLevel level, ServerPlayer player, LivingEntity target) {
        level.m_5594_(null, player.m_20183_(), ModSounds.YONGLIU_PG2.get(), SoundSource.AMBIENT, 2f, 1f);
        Vec3 pos = target.m_20182_().m_82520_(0.0, 0.5, 0.0);
        level.m_8767_(new DustParticleOptions(new Vector3f(0.0f, 0.584f, 1.0f), 1.2f),
            pos.f_82479_, pos.f_82480_, pos.f_82481_, 200, 0.0, 0.8, 0.0, 0.0);
        level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 10, 0.0, 0.0, 0.0, 0.1);
        target.f_19802_ = 0;
        // Uses a 0.5 factor; with a value of 20 this deals 10 before the ring effect.
        target.m_6469_(SwordUtils.waterDamage(player), player.m_21233_() * 0.5f);

        // 围绕目标旋转的粒子圈
        spawnRotatingRing(level, player, target);
    }

    // ── PG3 ──
    public static void pg3(ServerLevel level, ServerPlayer player, LivingEntity target) {
        level.m_5594_(null, player.m_20183_(), ModSounds.YONGLIU_PG3.get(), SoundSource.AMBIENT, 2f, 1f);
        // The position is captured now as a fallback, in case the target has died or been removed
        // when the delayed burst runs.
        Vec3 captured = target.m_20182_();
        // The burst runs from the scheduler with a delay argument of 6, so PG3 deals no immediate
        // damage.
        HfMurasamaSlashScheduler.schedule(player, 6, () -> {
            // If the player has died by then, the whole burst is skipped.
            if (!player.m_6084_()) return;
            Vec3 boomPos = (target.m_6084_() && !target.m_213877_())
                ? target.m_20182_().m_82520_(0.0, 1.0, 0.0)
                : captured.m_82520_(0.0, 1.0, 0.0);
            // 爆炸环实体（从 0 开始，15 t 内放大到 6 倍）
            spawnExpandingRing(level, player, boomPos);
            level.m_8767_(ParticleTypes.f_123810_, boomPos.f_82479_, boomPos.f_82480_, boomPos.f_82481_, 20, 0.0, 0.0, 0.0, 0.1);
            level.m_8767_(new DustParticleOptions(new Vector3f(0.0f, 0.451f, 1.0f), 1.2f),
                boomPos.f_82479_, boomPos.f_82480_, boomPos.f_82481_, 50, 0.8, 0.0, 0.8, 0.0);
            for (LivingEntity e : level.m_6443_(LivingEntity.class,
                new AABB(boomPos.f_82479_-PG3_RADIUS, boomPos.f_82480_-PG3_RADIUS, boomPos.f_82481_-PG3_RADIUS,
                         boomPos.f_82479_+PG3_RADIUS, boomPos.f_82480_+PG3_RADIUS, boomPos.f_82481_+PG3_RADIUS),
                e1 -> e1.m_6084_() && e1 != player && !(e1 instanceof ArmorStand))) {
                // Every living entity within 6 of the burst takes 0.75 × the player's m_21233_(),
                // the original target included; the player and armor stands are excluded.
                if (e.m_20238_(boomPos) > PG3_RADIUS * PG3_RADIUS) continue;
                e.f_19802_ = 0;
                e.m_6469_(SwordUtils.waterDamage(player), player.m_21233_() * 0.75f);
            }
        });
    }

    /** 围绕目标旋转的粒子（45 步 × 14°，每 tick 一步）。 */
    public static void spawnRotatingRing(ServerLevel level, ServerPlayer player, LivingEntity target) {
        // There are 45 steps of 14°, covering 630° (one and three-quarter turns). Step i is
        // scheduled with delay i, starting at 0.
        for (int i = 0; i < 45; i++) {
            final int idx = i;
            HfMurasamaSlashScheduler.schedule(player, idx, () -> {
                // Each step checks the player and target again, so the ring stops mid-way if
                // either is gone.
                if (!player.m_6084_() || target.m_213877_() || !target.m_6084_()) return;
                Vec3 center = target.m_20182_().m_82520_(0.0, 0.5, 0.0);
                double yaw = Math.toRadians(idx * 14.0);
                // (fx, fz) is a unit direction. The upper particle sits at radius 1.3 and 0.5
                // higher, and the lower one at radius 1.0 at the centre height.
                double fx = -Math.sin(yaw);
                double fz = Math.cos(yaw);
                level.m_8767_(new DustParticleOptions(new Vector3f(0.0f, 0.482f, 1.0f), 1.0f),
                    center.f_82479_ + fx * 1.3, center.f_82480_ + 0.5, center.f_82481_ + fz * 1.3,
                    1, 0.0, 0.0, 0.0, 0.0);
                level.m_8767_(new DustParticleOptions(new Vector3f(0.0f, 0.482f, 1.0f), 1.0f),
                    center.f_82479_ + fx, center.f_82480_, center.f_82481_ + fz,
                    1, 0.0, 0.0, 0.0, 0.0);
            });
        }
    }

    /** 爆炸环：从 0 开始，15 t 内放大到 6 倍，18 t 后移除。 */
    public static void spawnExpandingRing(ServerLevel level, ServerPlayer player, Vec3 center) {
        // Builds an item display of the WS_CIRCLE item and configures it through its entity data
        // before adding it to the level.
        Display.ItemDisplay d = new Display.ItemDisplay(EntityType.f_268643_, level);
        d.m_6034_(center.f_82479_, center.f_82480_, center.f_82481_);
        d.m_20088_().m_135381_(Display.ItemDisplay.f_268601_, ItemDisplayContext.NONE.m_269462_());
        d.m_20088_().m_135381_(Display.ItemDisplay.f_268455_, new ItemStack(ModItems.WS_CIRCLE.get()));
        d.m_20088_().m_135381_(Display.f_268489_, new Vector3f(0f, 0f, 0.01f));
        // Rotates 90° about X so the flat 0.01-deep ring lies horizontal.
        d.m_20088_().m_135381_(Display.f_268693_, new Quaternionf().rotationX((float) Math.toRadians(90)));
        d.m_20088_().m_135381_(Display.f_268599_, 0x00F000F0);
        level.m_7967_(d);
        // 15 t 内逐步放大到 (6, 6, 0.01)
        for (int i = 1; i <= 15; i++) {
            final int idx = i;
            HfMurasamaSlashScheduler.schedule(player, idx, () -> {
                // Later steps do nothing once the display has been removed.
                if (d.m_213877_()) return;
                // The scale grows linearly: idx 5 gives 2.0 and idx 15 gives 6.0. Step 1 runs with
                // delay 1, so the ring first shows at zero size.
                float s = 6.0f * idx / 15.0f;
                d.m_20088_().m_135381_(Display.f_268489_, new Vector3f(s, s, 0.01f));
            });
        }
        FxEntityTracker.track(d, 18);
    }

    // ── 蓄力环 ──
    public static void spawnChargeRing(ServerLevel level, ServerPlayer player) {
        // 全蓄满已经通过 beam 了，不单独环。
    }

    public static void spawnChargeCircle(ServerLevel level, ServerPlayer player) {
        // Charge progress is read as a fraction of 60; for example, 30 gives 0.5.
        double progress = YongliuBladeHandler.chargeProgress(player) / 60.0;
        // With no progress, nothing is drawn.
        if (progress <= 0) return;
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        // The circle sits 5 blocks ahead of the eyes, facing the player.
        Vec3 center = eye.m_82549_(look.m_82490_(5.0));
        // 取一个与 look 正交的平面
        Vec3 right = look.m_82537_(new Vec3(0, 1, 0));
        double rl = right.m_82553_();
        // Looking straight up or down makes the cross product nearly zero. The X axis is then used
        // instead of normalizing a near-zero vector.
        if (rl < 1e-4) { right = new Vec3(1, 0, 0); } else { right = right.m_82490_(1 / rl); }
        // Since right is a unit vector perpendicular to look, this gives the plane's second axis.
        Vec3 up = right.m_82537_(look);
        double radius = 1.2;
        // Progress sets how much of the circle is drawn. At 0.5 the 24 points spread over half a
        // turn, each placed at the middle of its slice through (i + 0.5).
        double arc = Math.PI * 2.0 * progress;
        int points = 24;
        for (int i = 0; i < points; i++) {
            double a = arc * (i + 0.5) / points;
            Vec3 p = center
                .m_82549_(right.m_82490_(Math.cos(a) * radius))
                .m_82549_(up.m_82490_(Math.sin(a) * radius));
            level.m_8767_(new DustParticleOptions(new Vector3f(0.0f, 0.298f, 1.0f), 0.8f),
                p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    // ══════════════════════════════════════════════════════
    //  custom model reset
    // ══════════════════════════════════════════════════════

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // The parent tick runs first, then the model check.
        super.m_6883_(stack, level, entity, slot, selected);
        if (entity instanceof Player p) {
            // When player stops using the item, reset custom model
            if (stack.m_41784_().m_128451_("CustomModelData") == CMD_USING && !p.m_6117_()) {
                stack.m_41784_().m_128405_("CustomModelData", CMD_NORMAL);
            }
        }
    }

    // ══════════════════════════════════════════════════════
    //  CSWeapon
    // ══════════════════════════════════════════════════════

    public int getSkillsAmount() { return 3; }
    /**
     * Fixed counts reported to the CSWeapon interface.
     */
    public int getPassiveAmount() { return 2; }

    /**
     * Returns no attack instances for any attack index; the combo is driven by attackChain
     * instead.
     */
    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int attackIndex) {
        return ImmutableList.of();
    }
}
