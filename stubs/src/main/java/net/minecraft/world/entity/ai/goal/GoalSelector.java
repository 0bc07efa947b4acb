// Stand-in for Minecraft's GoalSelector: plain running of goals, by priority, each tick.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Stream;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }
    public void m_25352_(int priority, Goal goal) { addGoal(priority, goal); }
    public void removeGoal(Goal goal) {
        availableGoals.stream().filter(w -> w.getGoal() == goal).filter(WrappedGoal::isRunning).forEach(WrappedGoal::stop);
        availableGoals.removeIf(w -> w.getGoal() == goal);
    }
    public Set<WrappedGoal> getAvailableGoals() { return availableGoals; }
    public Set<WrappedGoal> m_148105_() { return getAvailableGoals(); }
    public Stream<WrappedGoal> getRunningGoals() { return availableGoals.stream().filter(WrappedGoal::isRunning); }

    /** Each tick: running goals that cannot continue stop; the others start when they can; running goals tick. */
    public void tick() {
        var goals = new ArrayList<>(availableGoals);
        goals.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        for (WrappedGoal w : goals) {
            if (w.isRunning() && !w.canContinueToUse()) w.stop();
        }
        // Flags are ignored in this stub, so goals sharing MOVE or LOOK can run together; the
        // public selector lets the higher-priority goal hold them.
        for (WrappedGoal w : goals) {
            if (!w.isRunning() && w.canUse()) w.start();
        }
        for (WrappedGoal w : goals) {
            if (w.isRunning()) w.tick();
        }
    }
}
