// Stand-in for Minecraft's LookControl: turns the mob's head toward a point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected int lookAtCooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity e, float yMax, float xMax) { setLookAt(e.getX(), e.getEyeY(), e.getZ()); }
    public void m_24960_(Entity e, float yMax, float xMax) { setLookAt(e, yMax, xMax); }
    public void setLookAt(double x, double y, double z) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        lookAtCooldown = 2;
    }
    public boolean isLookingAtTarget() { return lookAtCooldown > 0; }

    /**
     * This stub snaps the head in one tick and ignores the turn limits, where the public class
     * turns gradually.
     */
    public void tick() {
        if (lookAtCooldown <= 0) return;
        lookAtCooldown--;
        double dx = wantedX - mob.getX(), dy = wantedY - mob.getEyeY(), dz = wantedZ - mob.getZ();
        double h = Math.sqrt(dx * dx + dz * dz);
        mob.setYHeadRot((float) (Mth.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F);
        mob.setXRot((float) -(Mth.atan2(dy, h) * 180.0 / Math.PI));
    }
}
