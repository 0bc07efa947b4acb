/*
 * Grants players timed stacks of extra max health after they are hurt. Each player's stacks live
 * in a concurrent map keyed by the game time they were gained, and each stack is worth 1. onDamage
 * prunes stacks older than 200 ticks, adds one if fewer than 50 remain, and rewrites a single
 * max-health addition modifier to the current count. tick does nothing, so expired stacks leave
 * only on the next onDamage or hasMaxCap call. The health modifier changes only in onDamage, and
 * onPlayerLogout drops the player's entry.
 */
package cn.nornetec.common;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public final class KeresMaxHealthTracker {

    public static final int MAX_HEALTH_PER_LAYER = 1;
    public static final int MAX_LAYERS = 50;
    public static final int LAYER_DURATION_TICKS = 200;
    public static final float MAX_CAP_REDUCTION = 0.15F;

    /**
     * A fixed UUID lets applyMaxHealth remove the previous modifier before adding the new count.
     */
    private static final UUID MAX_HEALTH_MODIFIER_UUID =
            UUID.fromString("b1f6a7c2-8d4e-4f30-9a2b-3c5d7e9f1a4b");

    // 每层记下获得时的 gameTime，到期按时刻移除，不做逐 tick 倒计时
    private static final Map<UUID, Map<Long, Integer>> LAYER_STACKS = new ConcurrentHashMap<>();

    private KeresMaxHealthTracker() {}

    // 玩家每受一次伤，未满时叠一层，到期按时刻移除
    public static void onDamage(Player player) {
        if (player.m_9236_().f_46443_) return;
        Map<Long, Integer> stacks = LAYER_STACKS.computeIfAbsent(
                player.m_20148_(), k -> new ConcurrentHashMap<>());
        long now = player.m_9236_().m_46467_();
        prune(player, stacks, now);
        // 层数已满则不再加新层
        if (count(stacks) < MAX_LAYERS) {
            // Two hits in the same tick share one key and count as a single layer.
            stacks.put(now, 1);
        }
        applyMaxHealth(player, stacks);
    }

    public static boolean hasMaxCap(Player player) {
        Map<Long, Integer> stacks = LAYER_STACKS.get(player.m_20148_());
        if (stacks == null) return false;
        prune(player, stacks, player.m_9236_().m_46467_());
        return count(stacks) >= MAX_LAYERS;
    }

    // 不在每 tick 主动重算，prune 会在下一次受伤或查询时移除过期层
    public static void tick() {}

    private static void prune(Player player, Map<Long, Integer> stacks, long now) {
        // A layer added at tick 100 is removed once now reaches 300.
        stacks.keySet().removeIf(t -> t <= now - LAYER_DURATION_TICKS);
    }

    private static int count(Map<Long, Integer> stacks) {
        int sum = 0;
        for (Integer v : stacks.values()) sum += v;
        return sum;
    }

    private static void applyMaxHealth(Player player, Map<Long, Integer> stacks) {
        AttributeInstance attr = player.m_21051_(Attributes.f_22276_);
        if (attr == null) return;
        // The old modifier is always removed first, so at zero layers no modifier remains.
        attr.m_22120_(MAX_HEALTH_MODIFIER_UUID);
        int layers = Math.min(MAX_LAYERS, count(stacks));
        if (layers > 0) {
            attr.m_22118_(new AttributeModifier(MAX_HEALTH_MODIFIER_UUID,
                    "keres_max_health", layers * MAX_HEALTH_PER_LAYER,
                    AttributeModifier.Operation.ADDITION));
        }
    }

    // 玩家下线时清理状态，避免内存泄漏
    public static void onPlayerLogout(UUID uuid) {
        LAYER_STACKS.remove(uuid);
    }
}
