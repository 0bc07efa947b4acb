/*
 * Runs the server side of the Qinchen sword. State lives in the item stack through QinchenItem
 * (sparks, points, awakened flag, huishang and cooldown) and in the player's persistent data (the
 * shihun stack). Three static per-player maps hold the busy lock, the charging flag and the last
 * stab-ready flag sent to the client. Skills go through spend, which deducts points and sets the
 * cooldown, and then afterSpend, which reverts the awakened form once points reach zero.
 * tickPlayer is meant to run each server tick to cancel aborted charges and keep the client's
 * stab-ready flag current.
 */
package cn.nornetec.common;

import cn.nornetec.client.particle.providers.FlatParticleData;
import cn.nornetec.item.sword.QinchenItem;
import cn.nornetec.registry.ModParticles;
import cn.nornetec.registry.ModSounds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * 窥晨的服务端逻辑。
 *
 * 未唤醒：蓄力松开为地劈（命中得火种，满蓄力额外加成），受击在 20 tick 窗口内最多得 2 火种；
 * 火种满 12 时潜行右键变身，得 12 技能点。
 * 唤醒后：左键直刺（穴击，1 点，命中 +2 毁伤），蓄力松开为弑魂焚诏（2 点，蓄力中减伤、免击退，
 * 每次受击叠 10% 伤害，毁伤 +1~6），潜行右键为死星天裁（3 点，按毁伤放大并清空毁伤）。
 * 技能点耗尽即恢复原形。冷却共用物品 NBT 的 qc_cd_until。
 */
public final class QinchenHandler {
    /**
     * This is the length of the busy lock after transforming and the life of the transform burst.
     */
    private static final int TRANSFORM_TICKS = 20;
    /**
     * These are the ticks between casting the sixing skill and its impact, which is also the
     * falling ball's life. The busy lock lasts 10 ticks longer.
     */
    private static final int SIXING_DELAY = 20;
    /**
     * The sixing impact is centred 6 blocks ahead on the horizontal look direction and hits a
     * 6-block sphere for attack × 3 × the huishang multiplier.
     */
    private static final double SIXING_DISTANCE = 6.0;
    private static final double SIXING_RADIUS = 6.0;
    private static final float SIXING_DAMAGE = 3.0f;
    /**
     * The diPi impact is 3 blocks ahead on the horizontal look direction and hits a 2.5-block
     * sphere.
     */
    private static final double DIPI_DISTANCE = 3.0;
    private static final double DIPI_RADIUS = 2.5;
    /**
     * These are the reach and margin passed to StabAttack.collect for shiHun, and the reach also
     * sets the sweep effect's scale.
     */
    private static final double SHIHUN_REACH = 8.0;
    private static final double SHIHUN_MARGIN = 1.2;
    /**
     * Colours are in 0xRRGGBB form: gold is used while unawakened and crimson after awakening.
     */
    private static final int GOLD = 0xFFC23A;
    private static final int CRIMSON = 0xC8102E;

    /** 技能动画结束的 game tick。 */
    private static final Map<UUID, Long> BUSY_UNTIL = new HashMap<>();
    /** 正在蓄力弑魂焚诏的玩家。 */
    private static final Set<UUID> SHIHUN_CHARGING = new HashSet<>();
    /** 上次发给客户端的直刺就绪状态。 */
    private static final Map<UUID, Boolean> STAB_READY = new HashMap<>();

    private QinchenHandler() {}

    public static boolean isBusy(Player player) {
        // A missing entry defaults to 0, so a player with no entry is never busy. For example, a
        // 20-tick lock set at time 100 is busy at 119 and free at 120.
        return BUSY_UNTIL.getOrDefault(player.m_20148_(), 0L) > player.m_9236_().m_46467_();
    }

    public static boolean isShiHunCharging(Player player) {
        return SHIHUN_CHARGING.contains(player.m_20148_());
    }

    public static void hint(ServerPlayer player, String message) {
        player.m_5661_(Component.m_237113_(message), true);
    }

    // ============ 变身 ============

    public static void tryTransform(ServerPlayer player, ItemStack stack) {
        int sparks = QinchenItem.getSparks(stack);
        // A shortage only sends a hint. For example, 5 sparks shows "5 / SPARK_COST" and leaves
        // the stack unchanged.
        if (sparks < QinchenItem.SPARK_COST) {
            hint(player, "§7火种不足 §f" + sparks + " §7/ " + QinchenItem.SPARK_COST);
            return;
        }
        // Sparks become sparks − SPARK_COST + SPARK_REFUND, so any surplus above the cost is kept.
        QinchenItem.setSparks(stack, sparks - QinchenItem.SPARK_COST + QinchenItem.SPARK_REFUND);
        QinchenItem.setAwakened(stack, true);
        QinchenItem.setPoints(stack, QinchenItem.POINTS_ON_AWAKEN);
        // The cooldown is cleared so skills are usable at once, while the busy lock still blocks
        // releases and stabs for TRANSFORM_TICKS.
        QinchenItem.clearCooldown(stack);
        busy(player, TRANSFORM_TICKS);
        ServerLevel level = player.m_284548_();
        QinchenFx.spawn(level, player.m_20182_().m_82520_(0, 1, 0), QinchenFx.boom(0))
                .frames(0, 7).life(TRANSFORM_TICKS).scale(4f).glow(GOLD).brightness(15, 15);
        QinchenFx.burst(level, QinchenFx.dust(GOLD, 1.5f), player.m_20182_().m_82520_(0, 1, 0), 0.8f, 1.0f, 0.8f, 0.05f, 40);
        sound(player, ModSounds.VORTEX_DISLODGE.get(), 1.0f);
        hint(player, "§6此躯即神");
        syncModel(stack, player);
    }

    // ============ 蓄力 ============

    public static void onChargeTick(Level level, LivingEntity user, ItemStack stack, int charged) {
        // Client-side calls and users that are not server players are ignored.
        if (level.f_46443_ || !(user instanceof ServerPlayer player)) return;
        if (QinchenItem.isAwakened(stack)) {
            // Without COST_SHIHUN points, the charge is cancelled on the spot. The flag is cleared
            // and ShardNetwork.sendStopUse tells the client to stop.
            if (QinchenItem.getPoints(stack) < QinchenItem.COST_SHIHUN) {
                SHIHUN_CHARGING.remove(player.m_20148_());
                hint(player, "§c技能点不足");
                ShardNetwork.sendStopUse(player);
                player.m_5810_();
                return;
            }
            // Re-adding the flag on each tick has no further effect, and it turns on the damage
            // reduction in onPlayerHurt.
            SHIHUN_CHARGING.add(player.m_20148_());
        }
        // The hand point is 0.8 ahead of the eyes along the look direction and 0.4 lower.
        Vec3 hand = player.m_146892_().m_82549_(player.m_20154_().m_82490_(0.8)).m_82520_(0, -0.4, 0);
        int color = QinchenItem.isAwakened(stack) ? CRIMSON : GOLD;
        // A small puff appears on every fourth charge tick: 0, 4, 8 and so on.
        if (charged % 4 == 0) {
            QinchenFx.burst(player.m_284548_(), QinchenFx.dust(color, 0.8f), hand, 0.2f, 0.2f, 0.2f, 0.0f, 3);
        }
        // Exact equality makes the ready burst and hint fire once, on the tick charged reaches
        // minCharge.
        if (charged == QinchenItem.minCharge(stack)) {
            QinchenFx.burst(player.m_284548_(), QinchenFx.dust(color, 1.2f), hand, 0.4f, 0.4f, 0.4f, 0.02f, 12);
            hint(player, "§6蓄力完成");
        }
    }

    public static void onChargeRelease(ServerPlayer player, ItemStack stack, int charged) {
        // The flag is cleared before the busy check, so even a release that is ignored ends the
        // damage reduction.
        SHIHUN_CHARGING.remove(player.m_20148_());
        // A release while busy does nothing, and the charge is lost.
        if (isBusy(player)) return;
        if (QinchenItem.isAwakened(stack)) {
            // The charge factor is capped at 1. For example, half of CHARGE_TICKS gives 0.5.
            shiHun(player, stack, Math.min(1.0f, charged / (float) QinchenItem.CHARGE_TICKS));
        } else {
            // A diPi counts as full only when charged reaches CHARGE_TICKS.
            diPi(player, stack, charged >= QinchenItem.CHARGE_TICKS);
        }
    }

    /** 地劈：劈向身前地面，范围伤害；命中得火种。 */
    private static void diPi(ServerPlayer player, ItemStack stack, boolean full) {
        ServerLevel level = player.m_284548_();
        Vec3 look = player.m_20154_();
        // Dropping y and normalising keeps the impact point 3 blocks away on the ground plane
        // whatever the pitch.
        Vec3 flat = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
        Vec3 impact = player.m_20182_().m_82549_(flat.m_82490_(DIPI_DISTANCE));
        // A full charge deals 2.0 × attack and a partial one 1.4 × attack. For example, an attack
        // of 10 gives 20 or 14.
        float damage = attack(player) * (full ? 2.0f : 1.4f);
        int hits = 0;
        for (LivingEntity target : around(player, impact, DIPI_RADIUS)) {
            // Only targets whose hurt call reports that the damage was taken count as hits.
            if (hurt(player, target, damage)) hits++;
        }
        // Sparks are gained once per swing, however many targets were hit.
        if (hits > 0) {
            QinchenItem.setSparks(stack, QinchenItem.getSparks(stack) + QinchenItem.SPARK_GAIN_DIPI
                    + (full ? QinchenItem.SPARK_BONUS_DIPI_FULL : 0));
        }
        // The wheel particle carries the player's entity id, and the moon particle sits at the
        // impact turned by −yaw, drawn larger on a full charge.
        level.m_8767_(new FlatParticleData<>(ModParticles.DIPI_WHEEL.get(), 3.0f, 0, 0, 0, 0f, 0f, 1.5f,
                Integer.valueOf(player.m_19879_())), player.m_20185_(), player.m_20188_(), player.m_20189_(), 1, 0, 0, 0, 0);
        level.m_8767_(new FlatParticleData<>(ModParticles.DIPI_MOON.get(), full ? 4.0f : 3.0f, 90, -player.m_146908_(), 0),
                impact.f_82479_, impact.f_82480_ + 0.1, impact.f_82481_, 1, 0, 0, 0, 0);
        // The block spray uses the block under the player's feet, not the block at the impact
        // point.
        QinchenFx.burst(level, QinchenFx.blockSpray(level.m_8055_(player.m_20183_().m_7495_())), impact, 1.0f, 0.2f, 1.0f, 0.1f, 30);
        sound(player, hits > 0 ? ModSounds.MEATY_SLASH.get() : ModSounds.SWIFT_SLICE.get(), 1.0f);
    }

    /** 弑魂焚诏：沿视线的长刃贯穿；蓄力中受击叠加的伤害在此结算。 */
    private static void shiHun(ServerPlayer player, ItemStack stack, float chargeFactor) {
        // If points are short, nothing happens. Otherwise points and cooldown are taken before any
        // damage is dealt.
        if (!spend(player, stack, QinchenItem.COST_SHIHUN, QinchenItem.CD_SKILL)) return;
        CompoundTag data = player.getPersistentData();
        int stackPct = data.m_128451_(QinchenItem.TAG_SHIHUN_STACK);
        // The stack is read and then zeroed, so it is consumed exactly once per release.
        data.m_128405_(QinchenItem.TAG_SHIHUN_STACK, 0);
        // Damage is attack × (1.5 + chargeFactor) × (1 + stackPct / 100). For example, attack 10,
        // a full charge and a stack of 30 give 10 × 2.5 × 1.3 = 32.5.
        float damage = attack(player) * (1.5f + chargeFactor) * (1.0f + stackPct / 100.0f);
        int hits = 0;
        for (EntityHitResult hit : StabAttack.collect(player, 0.0, SHIHUN_REACH, SHIHUN_MARGIN)) {
            if (hurt(player, hit.m_82443_(), damage)) hits++;
        }
        if (hits > 0) {
            // The extra huishang is stackPct / 30 in integer division, capped at
            // HUISHANG_SHIHUN_EXTRA_MAX. A stack of 29 adds 0, 30 adds 1, and 60 adds 2.
            QinchenItem.addHuishang(stack, QinchenItem.HUISHANG_SHIHUN_BASE
                    + Math.min(QinchenItem.HUISHANG_SHIHUN_EXTRA_MAX, stackPct / 30));
        }
        // The sweep is centred at half the reach, so scaling it by SHIHUN_REACH spans the whole
        // blade.
        Vec3 front = player.m_146892_().m_82549_(player.m_20154_().m_82490_(SHIHUN_REACH / 2));
        QinchenFx.spawn(player.m_284548_(), front, player.m_146908_(), player.m_146909_(), QinchenFx.sweep(0))
                .frames(0, 5).life(8).scale((float) SHIHUN_REACH).glow(CRIMSON).brightness(15, 15);
        sound(player, ModSounds.MURASAMA_3.get(), 1.0f);
        afterSpend(player, stack);
    }

    // ============ 死星天裁 ============

    public static void castSiXingTianCai(ServerPlayer player, ItemStack stack) {
        if (!spend(player, stack, QinchenItem.COST_SIXING, QinchenItem.CD_SIXING)) return;
        // The multiplier is taken from huishang before it is zeroed, so the whole stock feeds this
        // cast.
        float multiplier = QinchenItem.sixingHuishangMultiplier(QinchenItem.getHuishang(stack));
        QinchenItem.setHuishang(stack, 0);
        // The busy lock is SIXING_DELAY + 10 ticks and covers the delay plus the explosion.
        busy(player, SIXING_DELAY + 10);
        ServerLevel level = player.m_284548_();
        Vec3 look = player.m_20154_();
        Vec3 center = player.m_20182_().m_82549_(new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_().m_82490_(SIXING_DISTANCE));
        // Damage is fixed at cast time, so the attack value at impact does not matter.
        float damage = attack(player) * SIXING_DAMAGE * multiplier;
        QinchenFx.spawn(level, center.m_82520_(0, 8, 0), QinchenFx.single(QinchenFx.VAR_BALL))
                .scale(3f).glow(CRIMSON).brightness(15, 15).life(SIXING_DELAY)
                .eachTick(fx -> fx.display().m_6034_(center.f_82479_, center.f_82480_ + 8 - 8.0 * fx.age / SIXING_DELAY, center.f_82481_));
        sound(player, ModSounds.STAR_COLLIDE.get(), 1.5f);
        // The delayed hit uses the captured centre and damage, and it is skipped only if the
        // player has been removed by then.
        QinchenFx.later(SIXING_DELAY, () -> {
            if (player.m_213877_()) return;
            for (LivingEntity target : around(player, center, SIXING_RADIUS)) {
                hurt(player, target, damage);
            }
            QinchenFx.spawn(level, center.m_82520_(0, 1, 0), QinchenFx.boom(0)).frames(0, 7).life(10).scale(8f)
                    .glow(CRIMSON).brightness(15, 15);
            // The ring is pitched 90° so it lies flat just above the ground at the centre.
            QinchenFx.spawn(level, center.m_82520_(0, 0.1, 0), 0f, 90f, QinchenFx.single(QinchenFx.VAR_RING)).scale(10f).life(10);
            QinchenFx.burst(level, QinchenFx.dust(CRIMSON, 2.0f), center.m_82520_(0, 1, 0), 3f, 1.5f, 3f, 0.1f, 80);
            level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, ModSounds.VORTEX_BIG_EXPLOSION.get(),
                    SoundSource.PLAYERS, 2.0f, 1.0f);
        });
        afterSpend(player, stack);
    }

    // ============ 直刺（穴击） ============

    public static void onStabPacket(ServerPlayer player) {
        ItemStack stack = player.m_21205_();
        // When busy or not capable, the client is told not ready and the map is updated, so
        // tickPlayer does not resend the same value.
        if (isBusy(player) || !StabAttack.isStabCapable(player, stack)) {
            ShardNetwork.sendStabReady(player, false);
            STAB_READY.put(player.m_20148_(), false);
            return;
        }
        spend(player, stack, QinchenItem.COST_XUEJI, QinchenItem.CD_XUEJI);
        List<EntityHitResult> hits = StabAttack.stab(player, stack, ModSounds.MEATY_SLASH.get());
        // HUISHANG_XUEJI_END is added once if the stab hits at least one target.
        if (!hits.isEmpty()) QinchenItem.addHuishang(stack, QinchenItem.HUISHANG_XUEJI_END);
        // The spear effect appears 2 blocks ahead of the eyes along the look direction.
        Vec3 tip = player.m_146892_().m_82549_(player.m_20154_().m_82490_(2.0));
        QinchenFx.spawn(player.m_284548_(), tip, player.m_146908_(), player.m_146909_(), QinchenFx.single(QinchenFx.VAR_SPEAR))
                .scale(2f).glow(CRIMSON).brightness(15, 15).life(6);
        afterSpend(player, stack);
    }

    // ============ 受击 / 每 tick ============

    public static void onPlayerHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = player.m_21205_();
        // Only a player holding Qinchen in the main hand is affected.
        if (!QinchenItem.isQinchen(stack)) return;
        if (isShiHunCharging(player)) {
            // During a shihun charge, damage is scaled by (1 − SHIHUN_CHARGE_DR) and the stack
            // grows by SHIHUN_STACK_PER_HURT_PCT up to SHIHUN_STACK_CAP_PCT. This return skips the
            // spark gain.
            event.setAmount(event.getAmount() * (1.0f - QinchenItem.SHIHUN_CHARGE_DR));
            CompoundTag data = player.getPersistentData();
            data.m_128405_(QinchenItem.TAG_SHIHUN_STACK, Math.min(QinchenItem.SHIHUN_STACK_CAP_PCT,
                    data.m_128451_(QinchenItem.TAG_SHIHUN_STACK) + QinchenItem.SHIHUN_STACK_PER_HURT_PCT));
            return;
        }
        // Once awakened, hits no longer give sparks.
        if (QinchenItem.isAwakened(stack)) return;
        // 受击得火种：每个 20 tick 窗口至多 2 次
        long now = player.m_9236_().m_46467_();
        CompoundTag tag = stack.m_41784_();
        // A missing tag reads as 0, so the first hit opens a window. If HURT_WINDOW_TICKS is 20
        // and HURT_WINDOW_MAX is 2, a hit at 100 opens a window to 120, hits at 105 and 110 give
        // sparks, 115 gives none, and 120 starts a new window.
        if (now >= tag.m_128454_(QinchenItem.NBT_HURT_WIN)) {
            tag.m_128356_(QinchenItem.NBT_HURT_WIN, now + QinchenItem.HURT_WINDOW_TICKS);
            tag.m_128405_(QinchenItem.NBT_HURT_CNT, 0);
        }
        int count = tag.m_128451_(QinchenItem.NBT_HURT_CNT);
        if (count < QinchenItem.HURT_WINDOW_MAX) {
            tag.m_128405_(QinchenItem.NBT_HURT_CNT, count + 1);
            QinchenItem.setSparks(stack, QinchenItem.getSparks(stack) + 1);
        }
    }

    public static void tickPlayer(ServerPlayer player) {
        UUID id = player.m_20148_();
        ItemStack stack = player.m_21205_();
        boolean qinchen = QinchenItem.isQinchen(stack);
        // 蓄力未经松开就中断：叠层作废
        if ((!qinchen || !player.m_6117_()) && SHIHUN_CHARGING.remove(id)) {
            player.getPersistentData().m_128405_(QinchenItem.TAG_SHIHUN_STACK, 0);
        }
        // Ready requires holding Qinchen, not being busy, and StabAttack's capability check.
        boolean ready = qinchen && !isBusy(player) && StabAttack.isStabCapable(player, stack);
        // put returns the previous value, so a packet is sent on the player's first tick (null)
        // and on each change.
        Boolean sent = STAB_READY.put(id, ready);
        if (sent == null || sent != ready) ShardNetwork.sendStabReady(player, ready);
    }

    /** CustomModelData：唤醒 +2，正在使用 +1。 */
    public static void syncModel(ItemStack stack, Entity holder) {
        // The item counts as in use only when it is this very stack instance, compared by
        // reference, that the holder is using.
        boolean using = holder instanceof LivingEntity living && living.m_6117_() && living.m_21211_() == stack;
        // The value is CMD_NORMAL or CMD_AWAKEN, plus 1 while the item is in use.
        int cmd = (QinchenItem.isAwakened(stack) ? QinchenItem.CMD_AWAKEN : QinchenItem.CMD_NORMAL) + (using ? 1 : 0);
        CompoundTag tag = stack.m_41783_();
        // The tag is written only when the value differs, and it is created only then, so an
        // unchanged stack's NBT is left alone.
        if (tag == null || tag.m_128451_(QinchenItem.NBT_CMD) != cmd) {
            stack.m_41784_().m_128405_(QinchenItem.NBT_CMD, cmd);
        }
    }

    // ============ 工具 ============

    /** 扣点并上冷却；点数不足时提示并返回 false。 */
    private static boolean spend(ServerPlayer player, ItemStack stack, int cost, int cooldown) {
        int points = QinchenItem.getPoints(stack);
        // On failure, neither the points nor the cooldown change.
        if (points < cost) {
            hint(player, "§c技能点不足 §f" + points + " §7/ " + cost);
            return false;
        }
        QinchenItem.setPoints(stack, points - cost);
        // The cooldown is recorded from the current game time and the skill's duration.
        QinchenItem.setCooldown(stack, player.m_9236_().m_46467_(), cooldown);
        return true;
    }

    /** 技能点耗尽则恢复原形。 */
    private static void afterSpend(ServerPlayer player, ItemStack stack) {
        // The form reverts only when points are 0 or less, and the stored huishang is dropped with
        // it.
        if (QinchenItem.getPoints(stack) > 0) return;
        QinchenItem.setAwakened(stack, false);
        QinchenItem.setHuishang(stack, 0);
        hint(player, "§7神躯散去");
        syncModel(stack, player);
    }

    private static void busy(ServerPlayer player, int ticks) {
        // The end tick is the current time plus ticks, and it overwrites any earlier lock even if
        // that lock would have lasted longer.
        BUSY_UNTIL.put(player.m_20148_(), player.m_9236_().m_46467_() + ticks);
    }

    private static float attack(ServerPlayer player) {
        return (float) player.m_21133_(Attributes.f_22281_);
    }

    private static List<LivingEntity> around(ServerPlayer player, Vec3 center, double radius) {
        // A cube of the radius is queried and then narrowed to a sphere by squared distance.
        // Corners of the cube fall outside, and the player and anything StabAttack.canHit rejects
        // are excluded.
        AABB box = new AABB(center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius,
                center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius);
        return player.m_9236_().m_6443_(LivingEntity.class, box,
                e -> e != player && StabAttack.canHit(player, e) && e.m_20238_(center) <= radius * radius);
    }

    private static boolean hurt(ServerPlayer player, Entity target, float damage) {
        target.f_19802_ = 0;
        // The damage source is built from the attacking player, and the return value reports
        // whether the target took the damage.
        return target.m_6469_(player.m_269291_().m_269075_(player), damage);
    }

    private static void sound(ServerPlayer player, SoundEvent sound, float volume) {
        // The sound plays at the player's feet at pitch 1.0, and the null player argument lets the
        // player hear it as well.
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), sound, SoundSource.PLAYERS, volume, 1.0f);
    }
}
