// Stand-in for Minecraft's ThrowableProjectile: flies by its motion with gravity and drag, hitting what it crosses.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        setPos(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ(), level);
        setOwner(shooter);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Minecraft's tick also handles hits on nether portals and end gateways, runs block-inside
        // checks and spawns bubbles in water; this stub does none of these.
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        hitWithEvent(hit);
        if (isRemoved()) return;
        Vec3 v = getDeltaMovement();
        setPos(getX() + v.x, getY() + v.y, getZ() + v.z);
        updateRotation();
        v = v.scale(isInWater() ? 0.8 : 0.99);
        if (!isNoGravity()) v = v.add(0.0, -getGravity(), 0.0);
        setDeltaMovement(v);
    }

    protected float m_7139_() { return 0.03F; }
    protected float getGravity() { return m_7139_(); }
}
