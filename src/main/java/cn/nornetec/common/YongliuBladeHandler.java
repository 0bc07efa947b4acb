/*
 * Keeps per-player state for a charged blade weapon: a 60-tick charge that slows movement, droplet
 * absorption that speeds up the charge, discipline stacks raised by health changes, and manual E/Q
 * cooldowns. All data sits in one State per player UUID in a concurrent map. Any call creates that
 * State lazily, and only onLogout drops it. Callers call startCharge, then tickCharge each tick
 * until it returns true, then markBeamActive, and finally stopCharge. The first and third of these
 * add the speed modifier and the last removes it. Time fields hold absolute level times that are
 * compared against the current one.
 */
package cn.nornetec.common;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * 律令剑刃 — 永流 专属机制 / 手动冷却管理器
 *
 * 设计：
 *  - 蓄力：60 tick（3s），期间减速 45%
 *  - 泪滴吸收：蓄力中每吸收一颗进度 +20，最多 3 颗
 *  - 专注：血量变化时叠加层数（每层 +5%伤害，上限 20 层），保留 20s
 *  - 冷却：E 为 10s；Q 为 20s
 */
public final class YongliuBladeHandler {
    private YongliuBladeHandler() {}

    public static final class State {
        public int chargeProgress = 0;       // 蓄力 0..60
        public boolean charging = false;     // 蓄力中
        public boolean beamSpawned = false;  // 已生成激流
        public boolean tomeHold = false;     // 律令古籍：右键按住
        public long eCdUntil = 0;            // 手动 E 冷却：到达 tick
        public long qCdUntil = 0;            // 手动 Q 冷却：到达 tick
        public int disciplineStacks = 0;     // 专注层数（0..20）
        public long disciplineUntil = 0;     // 专注到期 tick（20s = 400 tick）
        public float lastHealth = Float.NaN; // 上一次血量，用于检测血量变化
        public int absorbedDroplets = 0;     // 蓄力期已吸收的泪滴数（上限 3）
        public boolean tomeNeedRelease = false; // 律令古籍：需要松开后再触发
    }

    // 蓄力所需 tick（3 秒）
    public static final int CHARGE_BASE = 3 * 20;
    // 蓄力期泪滴吸收上限（每颗 +20 进度）
    public static final int MAX_ABSORB = 3;
    // 专注保留 tick（20 秒）
    public static final int DISCIPLINE_DURATION = 20 * 20;
    // 专注层数上限
    public static final int DISCIPLINE_MAX = 20;
    // 每层伤害加成（5%）
    public static final float DISCIPLINE_PER_STACK = 0.05f;

    // 蓄力减速 45%（MULTIPLY_TOTAL 修改器）
    private static final UUID CHARGE_SLOW_UUID = UUID.fromString("0f3a7b8c-1d2e-4f5a-9b8c-7d6e5f4a3b2c");
    /**
     * MULTIPLY_TOTAL scales the final attribute value by 1 + (-0.45), so a value of 0.1 becomes
     * 0.055. The fixed UUID lets setChargeSlow find and remove this exact modifier.
     */
    private static final AttributeModifier CHARGE_SLOW = new AttributeModifier(
            CHARGE_SLOW_UUID, "yongliu_charge_slow", -0.45, AttributeModifier.Operation.MULTIPLY_TOTAL);

    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();

    private static State state(Player player) {
        // Because of computeIfAbsent, even read-only queries such as isCharging create a default
        // State for a player not seen before.
        return STATES.computeIfAbsent(player.m_20148_(), k -> new State());
    }

    /* ========================= 蓄力 ========================= */

    public static int chargeRequired(Player player) {
        // Returns 60 whatever the player argument is.
        return CHARGE_BASE;
    }

    public static int chargeProgress(Player player) {
        return state(player).chargeProgress;
    }

    public static boolean isChargingDone(Player player) {
        // Reports beamSpawned, which tickCharge sets once progress reaches 60 and markBeamActive
        // sets directly. It stays true until stopCharge or startCharge clears it.
        return state(player).beamSpawned;
    }

    public static boolean isCharging(Player player) {
        return state(player).charging;
    }

    public static boolean isTomeNeedRelease(Player player) {
        return state(player).tomeNeedRelease;
    }

    public static void setTomeNeedRelease(Player player, boolean need) {
        state(player).tomeNeedRelease = need;
    }

    /** 已结算且仍在使用物品或律令古籍按住。 */
    public static boolean isBeamActive(Player player) {
        State s = state(player);
        return s.beamSpawned && (player.m_6117_() || s.tomeHold);
    }

    public static void startCharge(Player player) {
        State s = state(player);
        s.chargeProgress = 0;
        s.charging = true;
        s.beamSpawned = false;
        s.absorbedDroplets = 0;
        // The droplet count is reset here because stopCharge leaves it as it was.
        setChargeSlow(player, true);
    }

    /** 蓄力进度 +1，返回是否本 tick 完成 */
    public static boolean tickCharge(Player player) {
        State s = state(player);
        if (!s.charging) return false;
        s.chargeProgress++;
        // Progress keeps rising past 60 while charging, but the beamSpawned guard makes this
        // return true only once per charge. Example: three droplets bring progress to 60, so the
        // next tick makes it 61 and returns true.
        if (s.chargeProgress >= CHARGE_BASE && !s.beamSpawned) {
            s.beamSpawned = true;
            return true;
        }
        return false;
    }

    /** 蓄力期是否还能再吸收一颗泪滴 */
    public static boolean canAbsorbDroplet(Player player) {
        State s = state(player);
        return s.charging && s.absorbedDroplets < MAX_ABSORB;
    }

    /** 吸收一颗水花泪滴：进度 +20，计数 +1 */
    public static void addDropletCharge(Player player) {
        State s = state(player);
        if (!s.charging || s.absorbedDroplets >= MAX_ABSORB) return;
        // CHARGE_BASE / 3 is 20, and the result is capped at 60, so from 50 one droplet gives 60,
        // not 70.
        s.chargeProgress = Math.min(CHARGE_BASE, s.chargeProgress + CHARGE_BASE / 3);
        s.absorbedDroplets++;
    }

    public static void stopCharge(Player player) {
        State s = state(player);
        s.charging = false;
        s.chargeProgress = 0;
        s.beamSpawned = false;
        // Unlike markBeamActive, this also ends the tome hold and lifts the slow.
        s.tomeHold = false;
        setChargeSlow(player, false);
    }

    /** 激流生成后：保持减速 */
    public static void markBeamActive(Player player) {
        State s = state(player);
        s.beamSpawned = true;
        // Clearing charging makes later tickCharge calls do nothing, while beamSpawned keeps
        // isBeamActive true as long as the item or tome is held.
        s.charging = false;
        s.chargeProgress = 0;
        setChargeSlow(player, true);
    }

    public static void setChargeSlow(Player player, boolean slow) {
        AttributeInstance inst = player.m_21051_(Attributes.f_22279_);
        if (inst == null) return;
        if (slow) {
            // The modifier is added only when none with its UUID is present, so the repeated calls
            // from startCharge and markBeamActive never add it twice.
            if (inst.m_22111_(CHARGE_SLOW_UUID) == null) {
                inst.m_22118_(CHARGE_SLOW);
            }
        } else {
            inst.m_22120_(CHARGE_SLOW_UUID);
        }
    }

    /* ========================= 专注 ========================= */

    public static void tickDiscipline(Player player) {
        State s = state(player);
        long now = player.m_9236_().m_46467_();
        // Expiry is checked before the health test, so a change on the tick after expiry starts
        // again from one stack.
        if (now > s.disciplineUntil) {
            s.disciplineStacks = 0;
        }
        float hp = player.m_21223_();
        if (Float.isNaN(s.lastHealth)) {
            s.lastHealth = hp;
            return;
        }
        // Any change larger than 1e-4, whether damage or healing, adds a stack and restarts the
        // 400-tick window. At 20 stacks, further changes only refresh the window. lastHealth is
        // updated only when a change is detected.
        if (Math.abs(hp - s.lastHealth) > 1e-4f) {
            // 血量有变化（无论增减）-> 叠加层数
            s.lastHealth = hp;
            s.disciplineStacks = Math.min(DISCIPLINE_MAX, s.disciplineStacks + 1);
            s.disciplineUntil = now + DISCIPLINE_DURATION;
        }
    }

    /** 当前专注层数，过期则清零 */
    public static int disciplineStacks(Player player) {
        State s = state(player);
        long now = player.m_9236_().m_46467_();
        // The comparison is strict, so stacks still count on the tick equal to disciplineUntil.
        if (now > s.disciplineUntil) s.disciplineStacks = 0;
        return s.disciplineStacks;
    }

    /** 每层 +5% 伤害，返回乘数 */
    public static float disciplineMultiplier(Player player) {
        int stacks = disciplineStacks(player);
        // Example: 3 stacks give 1.15, and the 20-stack cap gives 2.0.
        return 1f + DISCIPLINE_PER_STACK * stacks;
    }

    /* ========================= 律令古籍 ========================= */

    public static void setTomeHold(Player player, boolean hold) {
        state(player).tomeHold = hold;
    }

    public static boolean isTomeHold(Player player) {
        return state(player).tomeHold;
    }

    /* ========================= 手动冷却 ========================= */

    public static boolean isECooling(Player player) {
        // Cooling lasts while the current time is strictly below the stored end time. The default
        // of 0 means no cooldown has started.
        return player.m_9236_().m_46467_() < state(player).eCdUntil;
    }

    public static void markECast(Player player) {
        // 200 ticks is the 10 s E cooldown; Q below uses 400 ticks for 20 s.
        state(player).eCdUntil = player.m_9236_().m_46467_() + 200L;
    }

    public static boolean isQCooling(Player player) {
        return player.m_9236_().m_46467_() < state(player).qCdUntil;
    }

    public static void markQCast(Player player) {
        state(player).qCdUntil = player.m_9236_().m_46467_() + 400L;
    }

    public static void onLogout(UUID uuid) {
        // This must be called on logout, because state() recreates entries on demand and nothing
        // else removes them.
        STATES.remove(uuid);
    }
}
