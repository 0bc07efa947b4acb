// Stand-in for Minecraft's TargetingConditions: range (scaled by the target's visibility) + selector + combat checks for finding targets.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;

public class TargetingConditions {
    public static final TargetingConditions DEFAULT = forCombat();
    public static final TargetingConditions f_26872_ = DEFAULT;
    private final boolean isCombat;
    private double range = -1.0;
    private boolean checkLineOfSight = true;
    private boolean testInvisible = true;
    @Nullable private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean isCombat) {
        this.isCombat = isCombat;
    }

    public static TargetingConditions forCombat() { return new TargetingConditions(true); }
    public static TargetingConditions forNonCombat() { return new TargetingConditions(false); }
    public static TargetingConditions m_148353_() { return forNonCombat(); }

    public TargetingConditions copy() {
        TargetingConditions c = new TargetingConditions(isCombat);
        c.range = range;
        c.checkLineOfSight = checkLineOfSight;
        c.testInvisible = testInvisible;
        c.selector = selector;
        return c;
    }
    public TargetingConditions range(double d) {
        TargetingConditions c = copy();
        c.range = d;
        return c;
    }
    public TargetingConditions ignoreLineOfSight() {
        TargetingConditions c = copy();
        c.checkLineOfSight = false;
        return c;
    }
    public TargetingConditions m_148355_() { return ignoreLineOfSight(); }
    public TargetingConditions ignoreInvisibilityTesting() {
        TargetingConditions c = copy();
        c.testInvisible = false;
        return c;
    }
    public TargetingConditions m_26893_() { return ignoreInvisibilityTesting(); }
    public TargetingConditions selector(@Nullable Predicate<LivingEntity> p) {
        TargetingConditions c = copy();
        c.selector = p;
        return c;
    }
    public TargetingConditions m_26888_(@Nullable Predicate<LivingEntity> p) { return selector(p); }

    public boolean test(@Nullable LivingEntity looker, LivingEntity target) {
        if (looker == target || !target.canBeSeenByAnyone()) return false;
        if (selector != null && !selector.test(target)) return false;
        // Minecraft also rejects a combat target here on peaceful difficulty.
        if (looker == null) return !isCombat || target.canBeSeenAsEnemy();
        if (isCombat && (!looker.canAttack(target) || looker.isAlliedTo(target))) return false;
        double seen = range * (testInvisible ? target.getVisibilityPercent(looker) : 1.0);
        // Minecraft keeps the visibility-scaled range at 2 blocks or more; here a fully invisible
        // target (visibility 0) is out of range at any distance above zero.
        if (range > 0.0 && looker.distanceToSqr(target) > seen * seen) return false;
        // Line of sight is asked of any looker; Minecraft checks it only when the looker is a Mob,
        // through its Sensing.
        return !checkLineOfSight || looker.hasLineOfSight(target);
    }
    public boolean m_26885_(@Nullable LivingEntity looker, LivingEntity target) { return test(looker, target); }
}
