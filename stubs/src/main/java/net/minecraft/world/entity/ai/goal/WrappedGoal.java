// Stand-in for Minecraft's WrappedGoal: a goal with its priority and running flag.
package net.minecraft.world.entity.ai.goal;

/**
 * Passes no goal flags, interruptibility or per-tick update setting through to the wrapped goal,
 * as Minecraft's WrappedGoal does.
 */
public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public Goal getGoal() { return goal; }
    public Goal m_26015_() { return getGoal(); }
    public int getPriority() { return priority; }
    public boolean isRunning() { return running; }

    @Override
    public boolean m_8036_() { return goal.canUse(); }
    @Override
    public boolean m_8045_() { return goal.canContinueToUse(); }
    @Override
    public void m_8056_() {
        if (!running) {
            running = true;
            goal.start();
        }
    }
    @Override
    public void m_8041_() {
        if (running) {
            running = false;
            goal.stop();
        }
    }
    @Override
    public void m_8037_() { goal.tick(); }
}
