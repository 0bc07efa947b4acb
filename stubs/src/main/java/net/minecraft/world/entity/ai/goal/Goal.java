// Stand-in for Minecraft's Goal: one AI behaviour with canUse/start/tick/stop hooks.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public boolean m_8036_() { return false; }
    public boolean canUse() { return m_8036_(); }
    public boolean m_8045_() { return canUse(); }
    public boolean canContinueToUse() { return m_8045_(); }
    public boolean m_6767_() { return true; }
    public boolean isInterruptable() { return m_6767_(); }
    public void m_8056_() {}
    public void start() { m_8056_(); }
    public void m_8041_() {}
    public void stop() { m_8041_(); }
    public boolean m_183429_() { return false; }
    public boolean requiresUpdateEveryTick() { return m_183429_(); }
    public void m_8037_() {}
    public void tick() { m_8037_(); }

    public void setFlags(EnumSet<Flag> set) {
        flags.clear();
        flags.addAll(set);
    }
    public void m_7021_(EnumSet<Flag> set) { setFlags(set); }
    public EnumSet<Flag> getFlags() { return flags; }
    /**
     * Unchanged here; the public Goal halves the delay, rounding up, unless the goal needs an
     * update every tick.
     */
    protected int adjustedTickDelay(int ticks) { return ticks; }
    protected static int reducedTickDelay(int ticks) { return ticks; }

    public enum Flag {
        MOVE, LOOK, JUMP, TARGET;
    }
}
