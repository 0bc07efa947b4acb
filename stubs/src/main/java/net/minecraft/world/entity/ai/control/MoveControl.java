// Stand-in for Minecraft's MoveControl: moves the mob straight to a wanted position, or strafes.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ, speedModifier;
    protected float strafeForwards, strafeRight;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public boolean hasWanted() { return operation == Operation.MOVE_TO; }
    public double getSpeedModifier() { return speedModifier; }
    public double getWantedX() { return wantedX; }
    public double getWantedY() { return wantedY; }
    public double getWantedZ() { return wantedZ; }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        if (operation != Operation.JUMPING) operation = Operation.MOVE_TO;
    }
    public void m_6849_(double x, double y, double z, double speed) { setWantedPosition(x, y, z, speed); }

    public void strafe(float forwards, float right) {
        operation = Operation.STRAFE;
        strafeForwards = forwards;
        strafeRight = right;
        speedModifier = 0.25;
    }
    public void m_24988_(float forwards, float right) { strafe(forwards, right); }

    /**
     * This stub moves the mob itself, up to step blocks per tick, where the public class sets the
     * mob's speed and forward input and lets its travel move it; JUMPING is never acted on here.
     */
    public void tick() {
        double step = speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        if (operation == Operation.MOVE_TO) {
            operation = Operation.WAIT;
            double dx = wantedX - mob.getX(), dy = wantedY - mob.getY(), dz = wantedZ - mob.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            if (dist < 1.0E-4 || step <= 0.0) return;
            double f = Math.min(step, dist) / dist;
            mob.setYRot((float) (Mth.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F);
            mob.setYBodyRot(mob.getYRot());
            mob.move(MoverType.SELF, new Vec3(dx * f, mob.isNoGravity() ? dy * f : 0.0, dz * f));
        } else if (operation == Operation.STRAFE) {
            operation = Operation.WAIT;
            float yaw = mob.getYRot() * ((float) Math.PI / 180F);
            float sin = Mth.sin(yaw), cos = Mth.cos(yaw);
            double fx = strafeRight * cos - strafeForwards * sin, fz = strafeForwards * cos + strafeRight * sin;
            double len = Math.sqrt(fx * fx + fz * fz);
            if (len > 1.0E-4) mob.move(MoverType.SELF, new Vec3(fx / len * step, 0.0, fz / len * step));
        }
    }

    public enum Operation {
        WAIT, MOVE_TO, STRAFE, JUMPING;
    }
}
