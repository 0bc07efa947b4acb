/*
 * Replaces the base frenzy skill with a dash-and-strike loop. From tick 15, every interval ticks
 * it picks a random visible, non-allied living entity within 12 blocks, dashes the player toward a
 * random point near it and calls attributeDependentAttack, which damages every valid entity within
 * AOE_RADIUS of that target. On the server, each call adds lotus stacks through EnhancedEffects
 * and advances a per-player hit counter. A bloom, or 66 counted calls, queues an extra release in
 * EXTRA_RELEASES. The static tick drains that queue by replaying one hit every interval ticks,
 * with suppressLotus set.
 */
package cn.nornetec.attack.aquaflora;

import cn.nornetec.common.effect.EnhancedEffects;
import cn.nornetec.config.ModConfig;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.aquaflora.AquafloraSlashFrenzyAttack;
import org.thecelestialworkshop.celestisynth.common.entity.base.CSEffectEntity;
import org.thecelestialworkshop.celestisynth.common.item.weapons.AquafloraItem;
import org.thecelestialworkshop.celestisynth.common.registry.CSSoundEvents;
import org.thecelestialworkshop.celestisynth.common.registry.CSVisualTypes;

/**
 * 森莲秽灭刃
 * 1. 对目标附近造成范围伤害
 * 2. 伤害为攻击力 × 配置倍率 + 目标最大生命值 × 配置倍率
 * 3. 如有盛放，则每次命中额外造成攻击力10%的魔法伤害
 * 4. 累计命中达到阈值或触发盛放时，进行额外释放
 */
public class EnhancedAquafloraSlashFrenzyAttack extends AquafloraSlashFrenzyAttack {

    /**
     * Counted per player across skill uses. Reaching it resets the count to 0 and then queues an
     * extra release.
     */
    public static final int EXTRA_RELEASE_THRESHOLD = 66; // 累计命中66次触发额外释放
    /**
     * Half-width of the cube around the target, so the box spans 4 blocks on each axis.
     */
    public static final double AOE_RADIUS = 2.0; // 范围伤害半径（命中处周围）
    /**
     * Combined with the timer check, single wield strikes at ticks 15, 20, 25 and so on, while
     * dual wield strikes at 16, 18, 20 and so on.
     */
    private static final int SINGLE_INTERVAL = 5; // 单手普攻判定频率(tick)
    private static final int DUAL_INTERVAL = 2;   // 双手普攻判定频率(tick)
    /**
     * Fraction of the remaining distance applied as velocity; a landing point 8 blocks away gives
     * 0.8 blocks per tick.
     */
    private static final double DASH_DISPLACEMENT = 0.1; // 位移系数(等比缩小)
    /**
     * Number of replayed hits per extra release: 20 hits at 5 ticks take 100 ticks, and 40 hits at
     * 2 ticks take 80 ticks.
     */
    private static final int EXTRA_HITS_SINGLE = 20; // 单手普攻额外命中次数
    private static final int EXTRA_HITS_DUAL = 40;   // 双手普攻额外命中次数

    // 全局命中计数器（跨整个普攻期间累计）
    private static final Map<java.util.UUID, Integer> TOTAL_DAMAGE_HITS = new ConcurrentHashMap<>();

    public EnhancedAquafloraSlashFrenzyAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    public int getCooldown() {
        return ModConfig.AQUAFLORA_CD_SLASH_FRENZY.get();
    }

    @Override
    public void tickAttack() {
        this.setCameraAngle(player, 1);
        // 1. 根据是否双手持有决定判定频率
        int interval = checkDualWield(player, AquafloraItem.class) ? DUAL_INTERVAL : SINGLE_INTERVAL;
        // The timer must reach 15 before any strike. Using modulo on the timer, rather than a
        // separate counter, keeps strikes aligned to fixed ticks.
        if (getTimerProgress() >= 15 && getTimerProgress() % interval == 0) {
            // 2. 判断目标
            Predicate<Entity> filter = e -> e != this.player && e instanceof LivingEntity le &&
                    (this.player.hasLineOfSight(le) || le.hasLineOfSight(this.player)) && le.isAlive() && !this.player.isAlliedTo(le);
            List<LivingEntity> entities = this.iterateEntities(this.level, createAABB(this.player.blockPosition(), 12D))
                    .stream().filter(filter).map(LivingEntity.class::cast).toList();
            // The target is drawn at random from the level RNG on each strike, so consecutive
            // strikes can hit different entities.
            LivingEntity target = entities.isEmpty() ? null : entities.get(this.level.random.nextInt(entities.size()));

            if (target == this.player || target == null) {
                // 3. 如果没有目标，通知玩家并停止
                this.player.displayClientMessage(Component.translatable("item.celestisynth.aquaflora.skill_3.notice"), true);
                this.player.playSound(CSSoundEvents.BLING.get(), 0.25f, 1.5f);
                CSEffectEntity.createInstance(player, null, CSVisualTypes.AQUAFLORA_DASH.get(), 0D, 0.55D, 0D);
                // With no valid target the whole skill ends, not just this strike.
                this.baseStop();
                return;
            }
            // 4. 计算位移与效果
            double offsetX = -4 + this.level.random.nextInt(8);
            double offsetZ = -4 + this.level.random.nextInt(8);
            // Yaw is only set on the client. It is the negated atan2 of dx and dz in degrees,
            // wrapped to 0–360. For example, dx 5 and dz 0 gives -90, which becomes 270.
            if (this.level.isClientSide) {
                double dx = (target.getX() - (this.player.getX() + offsetX));
                double dz = (target.getZ() - (this.player.getZ() + offsetZ));
                double yaw = -Math.atan2(dx, dz);
                yaw = yaw * (180 / Math.PI); // rad to deg
                yaw += yaw < 0 ? 360 : 0;
                this.player.setYRot((float) yaw);
            }
            CSEffectEntity.createInstance(player, null, CSVisualTypes.AQUAFLORA_DASH.get(), 0D, 0.55D, 0D);
            BlockPos toPos = target.blockPosition().offset((int) offsetX, 1, (int) offsetZ);
            // Velocity is a tenth of the gap to the landing point, so the dash covers that gap
            // gradually over ticks rather than in one jump.
            this.player.setDeltaMovement((toPos.getX() - this.player.getX()) * DASH_DISPLACEMENT,
                    (toPos.getY() - this.player.getY()) * DASH_DISPLACEMENT,
                    (toPos.getZ() - this.player.getZ()) * DASH_DISPLACEMENT);
            CSEffectEntity.createInstance(player, target, CSVisualTypes.AQUAFLORA_ASSASSINATE.get(), 0.0D, -0.2D, 0D);
            this.player.playSound(CSSoundEvents.WIND_STRIKE.get(), 0.15f + (0.0f), 0.5f);
            // 5. 对目标附近造成范围伤害
            float dualWieldMultiplier = checkDualWield(player, AquafloraItem.class) ? 0.8f : 1f;
            this.attributeDependentAttack(player, target, stack, dualWieldMultiplier, AttackHurtTypes.RAPID_NO_KB);
            // 在目标身上放烟花增加视觉打击感
            createAquafloraFirework(this.getStack(), this.level, this.player, target.getX(), target.getY() + 1, target.getZ());
        }
    }

    @Override
    public void attributeDependentAttack(LivingEntity holder, LivingEntity target, ItemStack stack, float attackAttributeMultiplier, AttackHurtTypes attackHurtType) {
        // Damage per victim is (attack × damageRatio + victim max health × maxHealthRatio) ×
        // multiplier. For example, attack 10, ratios 0.5 and 0.02, and a 100 health victim give (5
        // + 2) × 0.8 = 5.6 when dual wielding.
        float attack = (float) holder.getAttributeValue(Attributes.ATTACK_DAMAGE);
        float damageRatio = ModConfig.AQUAFLORA_FRENZY_DAMAGE_RATIO.get().floatValue();
        float maxHealthRatio = ModConfig.AQUAFLORA_FRENZY_MAX_HEALTH_RATIO.get().floatValue();
        // 盛放联动：累计命中
        if (holder instanceof Player player && !player.level().isClientSide) {
            // suppressLotus is a shared static flag. While it is set, no lotus is added, but the
            // hit counter below still advances, so extra-release hits can reach the threshold too.
            if (!EnhancedEffects.suppressLotus) {
                // A true result from addLotus queues an extra release immediately, independent of
                // the counter.
                boolean bloomTriggered = EnhancedEffects.addLotus(player, 1);
                if (bloomTriggered) {
                    triggerExtraRelease(player, stack);
                }
            }
            // 计数器累计命中，达到阈值触发额外释放
            int hits = TOTAL_DAMAGE_HITS.merge(player.getUUID(), 1, Integer::sum);
            if (hits >= EXTRA_RELEASE_THRESHOLD) {
                TOTAL_DAMAGE_HITS.put(player.getUUID(), 0);
                triggerExtraRelease(player, stack);
            }
        }
        // 范围判定
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(
                target.getX() - AOE_RADIUS, target.getY() - AOE_RADIUS, target.getZ() - AOE_RADIUS,
                target.getX() + AOE_RADIUS, target.getY() + AOE_RADIUS, target.getZ() + AOE_RADIUS);
        // The box is centred on the target, so the target itself is always included unless it is
        // the holder or allied with the holder.
        for (LivingEntity living : target.level().getEntitiesOfClass(LivingEntity.class, box, e -> e.isAlive() && e != holder && !holder.isAlliedTo(e))) {
            // Clearing the hurt cooldown before each hit lets strikes only 2 ticks apart all land.
            living.invulnerableTime = 0;
            // The max-health part uses each victim's own maximum, so tougher entities in the area
            // take more.
            this.initiateAbilityAttack(holder, living, (attack * damageRatio + living.getMaxHealth() * maxHealthRatio) * attackAttributeMultiplier, null, attackHurtType);
            // The bloom follow-up deals magic damage equal to 10% of attack and is not scaled by
            // the multiplier; attack 10 gives 1 damage.
            if (holder instanceof Player p && EnhancedEffects.hasBloom(p)) {
                living.invulnerableTime = 0; // 追击不受无敌时间影响
                // The previous flag value is restored in finally, so it is restored even if hurt
                // throws, and a caller that already set the flag keeps it set.
                boolean prev = EnhancedEffects.suppressLotus;
                EnhancedEffects.suppressLotus = true; // 追击计算中禁止触发盛放
                try {
                    living.hurt(living.damageSources().magic(), attack * 0.1f);
                } finally {
                    EnhancedEffects.suppressLotus = prev;
                }
            }
        }
    }

    public static void triggerExtraRelease(Player player, ItemStack stack) {
        // Runs on the server only; client calls do nothing.
        if (player.level().isClientSide) return;
        // 双手持有判定，决定额外释放持续时长与单次频率
        EnhancedAquafloraSlashFrenzyAttack inst = new EnhancedAquafloraSlashFrenzyAttack(player, stack, 0);
        boolean dual = inst.checkDualWield(player, org.thecelestialworkshop.celestisynth.common.item.weapons.AquafloraItem.class);
        int hits = dual ? EXTRA_HITS_DUAL : EXTRA_HITS_SINGLE; // 单手5秒
        int interval = dual ? DUAL_INTERVAL : SINGLE_INTERVAL;
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), CSSoundEvents.WIND_STRIKE.get(), SoundSource.PLAYERS, 0.3f, 0.9f);
        CSEffectEntity.createInstance(player, null, CSVisualTypes.AQUAFLORA_DASH.get(), 0D, 0.55D, 0D);
        // put replaces any release already running for this player, restarting its hit count
        // instead of stacking a second one.
        EXTRA_RELEASES.put(player.getUUID(), new ExtraReleaseState(interval, hits));
    }

    private static void doExtraReleaseHit(Player player) {
        if (player.level().isClientSide || !player.isAlive()) return;
        // 复刻主攻击的一次完整命中流程（含群体AOE与追击），无LOTUS累计但继承BLOOM
        org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes hurtType = org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes.RAPID_NO_KB;
        // Uses the current main-hand item, which may differ from the stack that started the
        // release.
        ItemStack stack = player.getMainHandItem();
        EnhancedAquafloraSlashFrenzyAttack inst = new EnhancedAquafloraSlashFrenzyAttack(player, stack, 0);
        // 选择一个随机目标（与主流程一致）
        java.util.function.Predicate<Entity> filter = e -> e != player && e instanceof LivingEntity le &&
                (player.hasLineOfSight(le) || le.hasLineOfSight(player)) && le.isAlive() && !player.isAlliedTo(le);
        List<LivingEntity> targets = inst.iterateEntities(player.level(), inst.createAABB(player.blockPosition(), 12D))
                .stream().filter(filter).map(LivingEntity.class::cast).toList();
        // A tick with no target skips the hit, but tick() has already decremented remaining, so
        // the skipped hit still counts toward the total.
        if (targets.isEmpty()) return;
        LivingEntity target = targets.get(player.level().random.nextInt(targets.size()));
        // 视觉与位移（近似主流程）
        double offsetX = -4 + player.level().random.nextInt(8);
        double offsetZ = -4 + player.level().random.nextInt(8);
        CSEffectEntity.createInstance(player, null, CSVisualTypes.AQUAFLORA_DASH.get(), 0D, 0.55D, 0D);
        net.minecraft.core.BlockPos toPos = target.blockPosition().offset((int) offsetX, 1, (int) offsetZ);
        player.setDeltaMovement((toPos.getX() - player.getX()) * 0.1,
                (toPos.getY() - player.getY()) * 0.1,
                (toPos.getZ() - player.getZ()) * 0.1);
        CSEffectEntity.createInstance(player, target, CSVisualTypes.AQUAFLORA_ASSASSINATE.get(), 0.0D, -0.2D, 0D);
        player.playSound(CSSoundEvents.WIND_STRIKE.get(), 0.15f, 0.5f);
        // 真正的命中逻辑：复用本类的 attributeDependentAttack 进行群体AOE与追击伤害
        float dualWieldMultiplier = inst.checkDualWield(player, org.thecelestialworkshop.celestisynth.common.item.weapons.AquafloraItem.class) ? 0.8f : 1f;
        // 额外释放：禁止触发盛放
        boolean prev = EnhancedEffects.suppressLotus;
        EnhancedEffects.suppressLotus = true;
        try {
            // The flag blocks lotus gain during replayed hits, but attributeDependentAttack still
            // advances the hit counter and can queue a fresh release.
            inst.attributeDependentAttack(player, target, stack, dualWieldMultiplier, hurtType);
        } finally {
            EnhancedEffects.suppressLotus = prev;
        }
        // 目标身上烟花，增强观感（不影响等效判定）
        AquafloraSlashFrenzyAttack.createAquafloraFirework(stack, player.level(), player, target.getX(), target.getY() + 1, target.getZ());
    }

    // 维护额外释放状态
    private static final class ExtraReleaseState {
        final int interval;
        int remaining;
        int accum = 0;
        ExtraReleaseState(int interval, int hits) { this.interval = interval; this.remaining = hits; }
    }
    private static final Map<java.util.UUID, ExtraReleaseState> EXTRA_RELEASES = new ConcurrentHashMap<>();

    /**
     * Searches every server level for the UUID. Returns null when no player with that id is
     * loaded.
     */
    private static Player findPlayer(java.util.UUID uuid) {
        for (ServerLevel level : ServerLifecycleHooks.getCurrentServer().getAllLevels()) {
            Entity e = level.getEntity(uuid);
            if (e instanceof Player player) return player;
        }
        return null;
    }

    /**
     * Each call advances every queued release by one tick. With interval 5 and 20 hits, hits fire
     * on calls 5, 10 and so on up to 100, and the entry is then removed. The concurrent map's
     * iterator tolerates doExtraReleaseHit putting entries during the loop.
     */
    public static void tick() {
        Iterator<Map.Entry<java.util.UUID, ExtraReleaseState>> it = EXTRA_RELEASES.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<java.util.UUID, ExtraReleaseState> e = it.next();
            Player player = findPlayer(e.getKey());
            // Releases for players who are absent or dead are dropped without firing their
            // remaining hits.
            if (player == null || !player.isAlive()) { it.remove(); continue; }
            ExtraReleaseState state = e.getValue();
            state.accum++;
            if (state.accum >= state.interval) {
                state.accum = 0;
                state.remaining--;
                // 发起一次等效普攻流程（仅效果，不额外累计盛放层）
                doExtraReleaseHit(player);
                if (state.remaining <= 0) it.remove();
            }
        }
    }

    @Override
    public void stopUsing() {
        super.stopUsing();
        // When the skill ends, the player gets Resistance at amplifier 4 (level V) for 20 ticks,
        // which in vanilla cancels incoming damage for that second.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 20, 4));
    }
}
