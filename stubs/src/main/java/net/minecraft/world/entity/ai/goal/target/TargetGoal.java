// Stand-in for Minecraft's TargetGoal: keeps a mob's target while it stays valid.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    protected LivingEntity targetMob;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    protected double getFollowDistance() { return mob.getAttributeValue(Attributes.FOLLOW_RANGE); }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.getTarget();
        if (target == null) target = targetMob;
        // Unlike in Minecraft, a target on the mob's own team, or one unseen too long while
        // mustSee is set, is kept here.
        if (target == null || !target.isAlive() || !mob.canAttack(target)) return false;
        if (mob.distanceToSqr(target) > getFollowDistance() * getFollowDistance()) return false;
        mob.setTarget(target);
        return true;
    }

    @Override
    public void m_8056_() {}

    @Override
    public void m_8041_() {
        mob.setTarget(null);
        targetMob = null;
    }
}
