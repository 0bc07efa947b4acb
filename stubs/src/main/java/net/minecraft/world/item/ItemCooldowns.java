// Stand-in for Minecraft's ItemCooldowns: per-item cooldowns counted in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) { return getCooldownPercent(item, 0.0F) > 0.0F; }
    public boolean m_41519_(Item item) { return isOnCooldown(item); }

    /** The share of the cooldown still left, 0 when none. */
    public float getCooldownPercent(Item item, float partialTick) {
        int[] c = cooldowns.get(item);
        if (c == null) return 0.0F;
        float total = c[1] - c[0];
        float left = c[1] - (tickCount + partialTick);
        return total <= 0 ? 0.0F : Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public float m_41521_(Item item, float partialTick) { return getCooldownPercent(item, partialTick); }

    /**
     * Minecraft also calls onCooldownStarted here, and tick calls onCooldownEnded as entries
     * expire. This stub only records start and end ticks, so those hooks never run.
     */
    public void addCooldown(Item item, int ticks) { cooldowns.put(item, new int[] {tickCount, tickCount + ticks}); }
    public void m_41524_(Item item, int ticks) { addCooldown(item, ticks); }
    public void removeCooldown(Item item) { cooldowns.remove(item); }
    public void m_41527_(Item item) { removeCooldown(item); }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(c -> c[1] <= tickCount);
    }
}
