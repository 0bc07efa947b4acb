/*
 * Counts the summon slots a player's minions take up and the most the player may have. Occupancy
 * is recounted from nearby entities on every call and is never stored. Each living Terraprisma the
 * player owns counts as one slot. Each owned dragon head counts according to its total segment
 * count. The cap is a base value, taken from the player's persistent data or else the config
 * default, plus the set bonus.
 */
package cn.nornetec.common;

import cn.nornetec.config.ModConfig;
import cn.nornetec.entity.StardustDragonEntity;
import cn.nornetec.entity.TerraprismaEntity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * 仆从栏位：每把泰拉棱镜占 1 栏；星尘之龙初次召唤（3 节）占 1 栏，之后每多一节 +1。
 * 上限 = 玩家自身栏位（默认取配置，可由 /ceae pucong set 改写）+ 星尘守卫套装加成。
 */
public final class SummonSlots {
    private static final String TAG_SLOTS = "ceae_summon_slots";
    private static final double FIND_RANGE = 256.0;
    private static final int DRAGON_INITIAL_SEGMENTS = 3;

    private SummonSlots() {}

    /**
     * Stores a per-player base that getMax uses in place of the config default; the set bonus is
     * still added on top.
     */
    public static void set(ServerPlayer player, int slots) {
        player.getPersistentData().m_128405_(TAG_SLOTS, slots);
    }

    public static int getOccupied(ServerLevel level, Player player) {
        UUID owner = player.m_20148_();
        // Only minions inside the player's bounding box grown by 256 blocks on every side are
        // counted, so farther ones take no slot here.
        int occupied = level.m_6443_(TerraprismaEntity.class, player.m_20191_().m_82400_(FIND_RANGE),
                e -> e.m_6084_() && owner.equals(e.m_21805_())).size();
        for (StardustDragonEntity head : level.m_6443_(StardustDragonEntity.class, player.m_20191_().m_82400_(FIND_RANGE),
                e -> e.m_6084_() && e.getSegmentIndex() == 0 && owner.equals(e.getOwnerUuid()))) {
            // A 3-segment dragon costs 3 - 3 + 1 = 1 slot and a 5-segment one costs 3; max(1, …)
            // keeps a head with fewer than 3 segments at 1.
            occupied += Math.max(1, head.getTotalSegments() - DRAGON_INITIAL_SEGMENTS + 1);
        }
        return occupied;
    }

    public static int getMax(Player player) {
        CompoundTag data = player.getPersistentData();
        // A stored key wins even when its value is 0; only a missing key falls back to the config.
        int base = data.m_128441_(TAG_SLOTS) ? data.m_128451_(TAG_SLOTS) : ModConfig.DEFAULT_SUMMON_SLOTS.get();
        return base + StardustGuardianSet.getBonusSlots(player);
    }
}
