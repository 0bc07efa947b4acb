/*
 * Holds mutable per-player combat state in a static map keyed by UUID. of() creates an entry on
 * first use, get() returns null for unknown players, and remove() drops an entry. Fields ending in
 * Tick use -1 for not set.
 */
package cn.nornetec.common;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

/**
 * 按玩家 UUID 保存的碎片剑战斗状态。
 */
public final class ShardData {

    /** 充能上限。 */
    public static final int CHARGE_CAP = 5;

    /** 血池上限。 */
    public static final int BLOOD_POOL_CAP = 40;

    /**
     * A ConcurrentHashMap, so computeIfAbsent runs the creating lambda at most once per UUID.
     */
    private static final Map<UUID, ShardData> DATA = new ConcurrentHashMap<>();

    public int charge;          // 当前充能，上限 CHARGE_CAP
    public int bloodPool;       // 血池，上限 BLOOD_POOL_CAP
    public float prevHealth;    // 上次记录的血量，创建时取玩家当前血量
    public long buffUntilTick = -1; // 增益到期 tick
    public long ultimateCooldownUntilTick = -1; // 绝技冷却结束 tick
    public long smashCooldownUntilTick = -1;    // 坠斩冷却结束 tick
    public boolean bursting;        // 突进中
    public long burstStartTick = -1;
    public double burstStartY;      // 突进起始 Y
    public long halfHealthRemoveAtTick = -1; // 半血标记移除 tick
    public boolean inSweep;         // 扫旋中
    public long lastDamageProcessedTick = -1; // 上次处理伤害的 tick

    private ShardData(){}

    public static ShardData of(Player player) {
        // prevHealth is read only when the entry is first created. Later calls return the existing
        // object unchanged.
        return DATA.computeIfAbsent(player.m_20148_(), k -> {
            ShardData d = new ShardData();
            d.prevHealth = player.m_21223_();
            return d;
        });
    }

    public static ShardData get(UUID uuid) { return DATA.get(uuid); }

    public static void remove(UUID uuid) { DATA.remove(uuid); }
}
