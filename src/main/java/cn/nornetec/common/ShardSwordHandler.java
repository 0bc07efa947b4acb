/*
 * Runs the server-side behaviour of a sword recognised by ShardSwordItem.isShard, driven by a
 * per-player tick, two hurt-event hooks, an ultimate trigger, and cleanup on death and logout.
 * Per-player state lives in a ShardData looked up by player and is shared across these calls.
 * tickPlayer turns health loss into a blood pool, keeps max-health and attack modifiers in step,
 * and watches for the end of an ultimate leap. onPlayerHurt builds charge toward a rage burst,
 * onDamageDealt fires a sweep while the blade is activated, and smash spends the blood pool.
 * Cooldowns and expiries are absolute server tick numbers compared against the current tick.
 */
package cn.nornetec.common;

import cn.nornetec.config.ModConfig;
import cn.nornetec.item.ShardSwordItem;
import cn.nornetec.registry.ModItems;
import cn.nornetec.registry.ModParticles;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * 碎刃刀运行时逻辑：生命上限加成、血池、受击充能与狂怒尖刺、活性刃扫击、终结跳砸地。
 */
public final class ShardSwordHandler {

    /**
     * Fixed UUIDs let a modifier added in one call be found and removed in a later one. The bonus
     * modifier stays while a shard is held; the half modifier is added by startBurst and removed
     * by tickPlayer.
     */
    private static final UUID MAX_HEALTH_BONUS_UUID = UUID.fromString("8c3f1e4a-2b7d-4f90-9a1c-5d6e7f8a9b0c");
    private static final UUID MAX_HEALTH_HALF_UUID = UUID.fromString("1a2b3c4d-5e6f-4a8b-9c0d-1e2f3a4b5c6d");
    /** 活性刃期间的攻击力修饰符（reduce + buff） */
    private static final UUID ATTACK_REDUCE_UUID = UUID.fromString("2b3c4d5e-6f7a-4b9c-8d0e-1f2a3b4c5d6e");
    private static final UUID ATTACK_BUFF_UUID = UUID.fromString("3c4d5e6f-7a8b-4c0d-9e1f-2a3b4c5d6e7f");
    /**
     * Number of ticks after a smash during which incoming hits give no charge.
     */
    private static final int SMASH_COOLDOWN_TICKS = 30;
    /**
     * Maximum leap height in blocks, and also how many block rows above the start the clearance
     * scan in startBurst checks.
     */
    private static final int BURST_LEAP_HEIGHT = 4;
    private static final double BURST_SLAM_Y = -2.0; // 升天后下坠速度
    /**
     * Fallback: if the player has not come back near the start height within this many ticks of
     * the leap, the smash fires anyway.
     */
    private static final int BURST_MAX_TICKS = 60;

    private ShardSwordHandler() {
    }

    /**
     * Updates the player's ShardData in a fixed order: blood pool, max-health modifiers, attack
     * modifiers, the pending ultimate landing, and finally a copy of charge and blood into the
     * main-hand stack's NBT.
     */
    public static void tickPlayer(ServerPlayer player) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        long now = player.f_8924_.m_129921_();
        ShardData data = ShardData.of(player);
        ItemStack main = player.m_21205_();
        boolean mainShard = ShardSwordItem.isShard(main);
        boolean holding = mainShard || ShardSwordItem.isShard(player.m_21206_());

        // 血池：生命值整数部分下降时累加（上限40）
        int prevFloor = net.minecraft.util.Mth.m_14143_(data.prevHealth);
        int curFloor = net.minecraft.util.Mth.m_14143_(player.m_21223_());
        // Only whole-point drops count. For example, health going from 17.6 to 14.2 compares
        // floors 17 and 14 and adds 3. Healing adds nothing, and the pool never exceeds 40.
        if (curFloor < prevFloor) {
            data.bloodPool = Math.min(40, data.bloodPool + (prevFloor - curFloor));
        }
        // Stored on every call so the next comparison only sees new loss.
        data.prevHealth = player.m_21223_();

        // 属性维护：持有即+生命上限；半血修饰符到期移除
        var maxHealth = player.m_21051_(Attributes.f_22276_);
        if (maxHealth != null) {
            if (holding) {
                // Checked first so the same UUID is never added twice while the sword stays in
                // hand.
                if (maxHealth.m_22111_(MAX_HEALTH_BONUS_UUID) == null) {
                    maxHealth.m_22118_(new AttributeModifier(MAX_HEALTH_BONUS_UUID, "shard_max_health",
                            ModConfig.SHARD_MAX_HEALTH_BONUS.get(), AttributeModifier.Operation.ADDITION));
                }
            } else {
                maxHealth.m_22120_(MAX_HEALTH_BONUS_UUID);
            }
            // A value of -1 means no removal is pending. startBurst sets it to two ticks after the
            // leap.
            if (data.halfHealthRemoveAtTick >= 0 && now >= data.halfHealthRemoveAtTick) {
                maxHealth.m_22120_(MAX_HEALTH_HALF_UUID);
                data.halfHealthRemoveAtTick = -1L;
            }
        }

        // 活性刃持有期：每tick同步攻击修饰符；到期或未激活时移除
        if (mainShard && ShardSwordItem.isActivated(main)) {
            // The buff lasts through the tick equal to buffUntilTick and ends on the first later
            // tick, when the item is deactivated and its attack modifiers are dropped.
            if (now > data.buffUntilTick) {
                ShardSwordItem.deactivateBuff(player, main);
                removeAttackModifiers(player);
            } else {
                applyBuffAttackModifiers(player);
            }
        } else {
            removeAttackModifiers(player);
        }

        // 终结跳：6tick后空中骤降，落地或超时砸地
        if (data.bursting) {
            long elapsed = now - data.burstStartTick;
            // Landed means at or below 0.6 blocks above the start height. If the clearance scan
            // left the player at the start height, this holds at once, so the smash fires at tick
            // 6.
            boolean landed = player.m_20186_() <= data.burstStartY + 0.6;
            // The first 6 ticks after the leap are left alone, so neither landing nor slamming is
            // checked yet.
            if (elapsed >= 6 && (landed || elapsed >= BURST_MAX_TICKS)) {
                smash(player, data, now);
            } else if (elapsed >= 6) {
                // 空中骤降
                player.m_20334_(player.m_20184_().f_82479_, BURST_SLAM_Y, player.m_20184_().f_82481_);
                player.f_19812_ = true;
            }
        }

        // 充能值与血池同步到物品 NBT
        if (mainShard) {
            CompoundTag tag = main.m_41784_();
            CompoundTag status = tag.m_128469_("shard_status");
            // Writes only when a value differs, so an unchanged stack is not touched each tick.
            if (status.m_128451_("charge") != data.charge || status.m_128451_("blood") != data.bloodPool) {
                status.m_128405_("charge", data.charge);
                status.m_128405_("blood", data.bloodPool);
                // Put back because getCompound returns a new, unattached tag when the key is
                // missing.
                tag.m_128365_("shard_status", status);
            }
        }
    }

    /** 主手碎刃造成伤害时，活性刃状态下触发扫击 */
    public static void onDamageDealt(LivingHurtEvent event) {
        // Client-side hurt events are ignored; all state changes happen on the server.
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;
        ItemStack main = player.m_21205_();
        if (!ShardSwordItem.isShard(main)) return;
        ShardData data = ShardData.of(player);
        // The sweep's own damage re-enters this handler with the player as source, so this flag
        // stops it from chaining further sweeps.
        if (data.inSweep) return; // 扫击二次结算的伤害不触发自己
        // 同tick只处理一次
        long now = player.f_8924_.m_129921_();
        // Limits the handler to one sweep per player per tick, even if several hurt events arrive
        // in the same tick.
        if (data.lastDamageProcessedTick == now) return;
        data.lastDamageProcessedTick = now;
        boolean activated = ShardSwordItem.isActivated(main);
        if (activated) {
            sweep(player, data);
        }
    }

    private static void sweep(ServerPlayer player, ShardData data) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        // 扫击自伤：生命值不低于3时扣1点
        if (player.m_21223_() >= 3.0f) {
            player.m_6469_(player.m_269291_().m_269264_(), 1.0f);
        }
        Vec3 look = player.m_20154_();
        // Centre of the sweep, placed along the look direction from eye height. With a forward
        // setting of 2, it sits two blocks ahead of the eyes.
        Vec3 center = player.m_146892_().m_82549_(look.m_82490_(ModConfig.SHARD_SWEEP_FORWARD.get()));
        double range = ModConfig.SHARD_SWEEP_RANGE.get();
        // 刀光：物品展示实体
        net.minecraft.world.entity.Display.ItemDisplay slash =
                new net.minecraft.world.entity.Display.ItemDisplay(
                        net.minecraft.world.entity.EntityType.f_268643_, (net.minecraft.server.level.ServerLevel) player.m_9236_());
        // The visual is placed 1.1 above the feet rather than at the centre's own height.
        slash.m_6034_(center.f_82479_, player.m_20186_() + 1.1, center.f_82481_);
        slash.m_20088_().m_135381_(net.minecraft.world.entity.Display.ItemDisplay.f_268601_,
                net.minecraft.world.item.ItemDisplayContext.NONE.m_269462_());
        slash.m_20088_().m_135381_(net.minecraft.world.entity.Display.ItemDisplay.f_268455_,
                new ItemStack(ModItems.SHARD_SLASH_FX.get()));
        // The scale is 3.2 wide and tall, with almost no depth. The rotation turns it by the
        // player's yaw and lays it flat.
        slash.m_20088_().m_135381_(net.minecraft.world.entity.Display.f_268489_, new org.joml.Vector3f(3.2f, 3.2f, 0.01f));
        slash.m_20088_().m_135381_(net.minecraft.world.entity.Display.f_268693_,
                new org.joml.Quaternionf().rotationY((float) Math.toRadians(-90.0 - player.m_146908_()))
                        .mul(new org.joml.Quaternionf().rotationX((float) Math.toRadians(90.0))));
        slash.m_20088_().m_135381_(net.minecraft.world.entity.Display.f_268599_, 0x00F000F0);
        level.m_7967_(slash);
        FxEntityTracker.track(slash, 5);
        // Scales the current attack attribute, including any buff modifiers. For example, attack
        // 10 with ratio 0.8 gives 8.
        float damage = (float) (player.m_21133_(Attributes.f_22281_) * ModConfig.SHARD_SWEEP_RATIO.get());
        // The box has side range*2 around the centre, so it reaches range blocks each way. Players
        // are excluded by the predicate.
        List<LivingEntity> targets = level.m_45971_(LivingEntity.class,
                TargetingConditions.f_26872_.m_26888_(e -> !(e instanceof Player)), player,
                AABB.m_165882_(center, range * 2.0, range * 2.0, range * 2.0));
        // The finally block resets the flag even if a damage call throws; otherwise later sweeps
        // would stay blocked.
        data.inSweep = true;
        try {
            for (LivingEntity target : targets) {
                // Clearing the invulnerability timer lets the sweep land even if the target was
                // just hit by the triggering blow.
                target.f_19802_ = 0; // 绕过无敌帧
                target.m_6469_(target.m_269291_().m_269075_(player), damage);
            }
        } finally {
            data.inSweep = false;
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 1.0f, 0.0f);
    }

    // ---------------- 受击充能与狂怒尖刺 / 终结跳 ----------------

    public static void onPlayerHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        // Only players are charged, and only when a shard is in either hand.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack main = player.m_21205_();
        ItemStack off = player.m_21206_();
        // 任一手持碎刃才充能
        if (!ShardSwordItem.isShard(main) && !ShardSwordItem.isShard(off)) return;
        // 格挡中、伤害不足1或抗性V及以上时不充能
        if (player.m_21254_() || event.getAmount() < 1.0f) return;
        MobEffectInstance resistance = player.m_21124_(MobEffects.f_19606_);
        // Amplifier 4 is Resistance V. Rage grants amplifier 10 and the ultimate grants amplifier
        // 4, so hits taken during either effect give no charge.
        if (resistance != null && resistance.m_19564_() >= 4) return;
        ShardData data = ShardData.of(player);
        long now = player.f_8924_.m_129921_();
        // Suppresses charging for SMASH_COOLDOWN_TICKS after a smash.
        if (now < data.smashCooldownUntilTick) return;
        // Charge goes 0 to 5, one per qualifying hit. The fifth hit triggers rage, which resets it
        // to 0.
        data.charge = Math.min(5, data.charge + 1);
        spawnHurtParticles(player);
        if (data.charge >= 5) {
            rage(player, data, now);
        }
    }

    /** 受击提示：在玩家位置生成三种红色粉尘粒子 */
    private static void spawnHurtParticles(ServerPlayer player) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        double x = player.m_20185_(), y = player.m_20186_() + 1.0, z = player.m_20189_();
        // Three dust bursts of 15, 10 and 5 particles, with shrinking size and increasing redness,
        // spread 0.3 around a point 1 block above the feet.
        level.m_8767_(new net.minecraft.core.particles.DustParticleOptions(new org.joml.Vector3f(0.447f, 0f, 0f), 1.0f),
                x, y, z, 15, 0.3, 0.3, 0.3, 0.0);
        level.m_8767_(new net.minecraft.core.particles.DustParticleOptions(new org.joml.Vector3f(0.706f, 0f, 0f), 0.6f),
                x, y, z, 10, 0.3, 0.3, 0.3, 0.0);
        level.m_8767_(new net.minecraft.core.particles.DustParticleOptions(new org.joml.Vector3f(1f, 0f, 0f), 0.2f),
                x, y, z, 5, 0.3, 0.3, 0.3, 0.0);
    }

    /** 狂怒尖刺：充能满时释放并清零，对周围非玩家生物造成伤害并击退 */
    private static void rage(ServerPlayer player, ShardData data, long now) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        // Cleared first, so rage cannot fire again until five more qualifying hits.
        data.charge = 0;
        // 前方突刺粒子
        Vec3 look = player.m_20154_();
        Vec3 pos = player.m_146892_().m_82549_(look.m_82490_(3.0));
        level.m_8767_((net.minecraft.core.particles.SimpleParticleType) ModParticles.SHARD_G_SWEEP.get(),
                pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        // 瞬间治疗 + 短暂高级抗性
        player.m_7292_(new MobEffectInstance(MobEffects.f_19601_, 1, 1, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 20, 10, false, false, true));
        float damage = (float) (player.m_21133_(Attributes.f_22281_) * ModConfig.SHARD_RAGE_RATIO.get());
        double range = ModConfig.SHARD_RAGE_RANGE.get();
        List<LivingEntity> targets = level.m_45971_(LivingEntity.class,
                TargetingConditions.f_26872_.m_26888_(e -> !(e instanceof Player)), player, player.m_20191_().m_82400_(range));
        for (LivingEntity target : targets) {
            target.f_19802_ = 0; // 绕过无敌帧
            // Knockback is applied only when the damage call reports the hit took effect.
            if (target.m_6469_(target.m_269291_().m_269075_(player), damage)) {
                knockback(target, player);
            }
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11894_, SoundSource.PLAYERS, 0.3f, 1.0f);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12521_, SoundSource.PLAYERS, 0.4f, 2.0f);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11880_, SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    // ---------------- 终结跳 ----------------

    public static void tryStartUltimate(ServerPlayer player) {
        ShardData data = ShardData.of(player);
        long now = player.f_8924_.m_129921_();
        // Cooldown is measured from the leap, not the landing.
        if (now < data.ultimateCooldownUntilTick) return; // 冷却中
        if (data.bursting) return; // 已在飞行中
        startBurst(player, data, now);
    }

    /**
     * Applies resistance, halves max health, snaps health toward the new half, lifts the player as
     * far as headroom allows, and arms the landing check in tickPlayer.
     */
    private static void startBurst(ServerPlayer player, ShardData data, long now) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        // 抗性V，持续5秒
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 4, false, false, true));
        // 半血：最大生命降低一半；当前生命低于一半时补到一半，高于一半时充能+1
        float before = player.m_21223_();
        // Worked example: max 40 gives half 20 and a modifier of -20. At health 12, health is set
        // to min(20, 20) = 20. At health 30, the player instead gains one charge.
        float half = player.m_21233_() / 2.0f;
        var maxHealth = player.m_21051_(Attributes.f_22276_);
        if (maxHealth != null) {
            maxHealth.m_22118_(new AttributeModifier(MAX_HEALTH_HALF_UUID, "shard_half", -half,
                    AttributeModifier.Operation.ADDITION));
        }
        if (before < half) {
            player.m_21153_(Math.min(player.m_21233_(), half));
        } else if (before > half) {
            data.charge = Math.min(5, data.charge + 1);
        }
        // The half modifier is kept for only two ticks, then tickPlayer removes it.
        data.halfHealthRemoveAtTick = now + 2;
        data.burstStartY = player.m_20186_();
        // 净空检测：向上最多 BURST_LEAP_HEIGHT 格，遇方块则停在其下方
        double leapY = data.burstStartY + BURST_LEAP_HEIGHT;
        BlockPos.MutableBlockPos checkPos = new BlockPos.MutableBlockPos();
        for (int dy = 1; dy <= BURST_LEAP_HEIGHT; dy++) {
            checkPos.m_122169_(player.m_20185_(), data.burstStartY + dy, player.m_20189_());
            if (!level.m_8055_(checkPos).m_60795_()) {
                // Stops below the first non-air block. With a start Y of 64.0, height 1.8, and a
                // block two rows up at Y 66, leapY = max(64, 66 − 1.8) = 64.2. It never goes below
                // the start height.
                leapY = Math.max(data.burstStartY, checkPos.m_123342_() - player.m_20206_());
                break;
            }
        }
        // 瞬移到高点，取消着地状态，保留少量水平速度
        player.f_8906_.m_9774_(player.m_20185_(), leapY, player.m_20189_(), player.m_146908_(), player.m_146909_());
        player.m_6853_(false);
        Vec3 look = player.m_20154_();
        // Vertical speed is zeroed; horizontal speed is 35% of the look vector. From tick 6 of the
        // leap, tickPlayer forces a downward speed of -2.0.
        player.m_20334_(look.f_82479_ * 0.35, 0.0, look.f_82481_ * 0.35);
        player.f_19812_ = true;
        data.bursting = true;
        data.burstStartTick = now;
        // The cooldown starts at takeoff, from the configured tick count.
        data.ultimateCooldownUntilTick = now + ModConfig.SHARD_ULTIMATE_COOLDOWN.get();
        // 蓄力音效
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11880_, SoundSource.PLAYERS, 0.5f, 1.0f);
    }

    private static void smash(ServerPlayer player, ShardData data, long now) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        data.bursting = false;
        // Clears accumulated fall distance so the drop from the leap deals no fall damage.
        player.f_19789_ = 0.0f; // 落地不吃坠伤（清累积）
        int blood = data.bloodPool;
        // Read before clearing, so this smash spends the whole pool and the next one starts from
        // zero.
        data.bloodPool = 0;
        // 终结技特效
        ShardSlashEffect.play(level, player.m_20182_(), player.m_146908_());
        // For example, attack 10 with ratio 1.5 plus a pool of 20 gives 15 + 20 = 35.
        float damage = (float) (player.m_21133_(Attributes.f_22281_) * ModConfig.SHARD_SMASH_RATIO.get())
                + blood * 1.0f; // 血池每点+1伤害
        // Example: a configured range of 4 becomes a reach of 6 blocks on each side.
        double range = ModConfig.SHARD_SMASH_RANGE.get() * 1.5; // +50%范围
        List<LivingEntity> targets = level.m_45971_(LivingEntity.class,
                TargetingConditions.f_26872_.m_26888_(e -> !(e instanceof Player)), player, player.m_20191_().m_82400_(range));
        for (LivingEntity target : targets) {
            target.f_19802_ = 0; // 绕过无敌帧
            if (target.m_6469_(target.m_269291_().m_269075_(player), damage)) {
                knockback(target, player);
            }
        }
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 1.0f, 2.0f);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 1.0f, 1.0f);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 1.0f, 0.5f);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12008_, SoundSource.PLAYERS, 0.5f, 1.3f);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12008_, SoundSource.PLAYERS, 0.5f, 0.5f);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12558_, SoundSource.PLAYERS, 0.5f, 0.8f);
        // 砸地后一段时间内受击不充能
        data.smashCooldownUntilTick = now + SMASH_COOLDOWN_TICKS;
    }

    private static void applyBuffAttackModifiers(ServerPlayer player) {
        // 活性刃：攻击力改为配置的活性值，并按最大生命追加加成
        var attack = player.m_21051_(Attributes.f_22281_);
        if (attack == null) return;
        // Shifts attack by the difference between the buffed and normal configured values. For
        // example, 12 − 8 adds 4; if the two are equal, no modifier is added.
        double reduce = ModConfig.SHARD_BUFF_ATTACK_DAMAGE.get() - ModConfig.SHARD_ATTACK_DAMAGE.get();
        attack.m_22120_(ATTACK_REDUCE_UUID);
        if (reduce != 0) {
            attack.m_22118_(new AttributeModifier(ATTACK_REDUCE_UUID, "shard_buff_reduce", reduce,
                    AttributeModifier.Operation.ADDITION));
        }
        // Both modifiers are removed and re-added on every call, so they follow config changes and
        // the current max health. For example, max 40 with ratio 0.1 adds 4.
        double buff = player.m_21233_() * ModConfig.SHARD_BUFF_ATTACK_RATIO.get();
        attack.m_22120_(ATTACK_BUFF_UUID);
        if (buff != 0) {
            attack.m_22118_(new AttributeModifier(ATTACK_BUFF_UUID, "shard_buff_attack", buff,
                    AttributeModifier.Operation.ADDITION));
        }
    }

    private static void removeAttackModifiers(ServerPlayer player) {
        var attack = player.m_21051_(Attributes.f_22281_);
        if (attack != null) {
            attack.m_22120_(ATTACK_REDUCE_UUID);
            attack.m_22120_(ATTACK_BUFF_UUID);
        }
    }

    /** 按攻击者与目标的水平方向施加击退 */
    private static void knockback(LivingEntity target, net.minecraft.world.entity.player.Player attacker) {
        double dx = target.m_20185_() - attacker.m_20185_();
        double dz = target.m_20189_() - attacker.m_20189_();
        // Horizontal distance only; height difference is ignored.
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1.0E-4) {
            // When the target is almost exactly on the attacker, there is no direction to push, so
            // a fixed direction along the z axis is used.
            dx = 0.0;
            dz = 1.0;
        } else {
            dx /= len;
            dz /= len;
        }
        // Fixed strength of 1.5 along the normalised direction.
        target.m_147240_(1.5, dx, dz);
    }

    /** 死亡：清空血池并结束终结跳 */
    public static void onDeath(ServerPlayer player) {
        // Uses get rather than of, so a player with no stored data is left alone.
        ShardData data = ShardData.get(player.m_20148_());
        if (data != null) {
            data.bloodPool = 0;
            data.bursting = false;
        }
    }

    public static void onLogout(UUID uuid) {
        // Drops the stored ShardData for this UUID.
        ShardData.remove(uuid);
    }
}
