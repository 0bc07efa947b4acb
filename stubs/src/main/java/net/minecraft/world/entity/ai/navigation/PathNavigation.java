// Stand-in for Minecraft's PathNavigation: plain straight-line movement toward a target position or entity.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable private Vec3 target;
    @Nullable private Entity targetEntity;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /**
     * Always returns true here; Minecraft's navigation returns false when no path can be found.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        target = new Vec3(x, y, z);
        targetEntity = null;
        speedModifier = speed;
        return true;
    }
    public boolean m_26519_(double x, double y, double z, double speed) { return moveTo(x, y, z, speed); }
    public boolean moveTo(Entity entity, double speed) {
        moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
        targetEntity = entity;
        return true;
    }
    public boolean m_5624_(Entity entity, double speed) { return moveTo(entity, speed); }
    public void setSpeedModifier(double speed) { speedModifier = speed; }
    public boolean isDone() { return target == null; }
    public boolean m_26571_() { return isDone(); }
    public boolean isInProgress() { return !isDone(); }
    public boolean m_26572_() { return isInProgress(); }
    public void stop() {
        target = null;
        targetEntity = null;
    }
    public void m_26573_() { stop(); }
    @Nullable
    public Vec3 getTargetPos() { return target; }

    /**
     * Heads straight for the goal; Minecraft's navigation follows a computed path, node by node,
     * around obstacles.
     */
    public void tick() {
        if (target == null) return;
        if (targetEntity != null) {
            if (targetEntity.isRemoved()) {
                stop();
                return;
            }
            target = targetEntity.position();
        }
        double dx = target.x - mob.getX(), dz = target.z - mob.getZ();
        if (dx * dx + dz * dz < 0.25 && targetEntity == null) {
            stop();
            return;
        }
        mob.getMoveControl().setWantedPosition(target.x, target.y, target.z, speedModifier);
    }
}
