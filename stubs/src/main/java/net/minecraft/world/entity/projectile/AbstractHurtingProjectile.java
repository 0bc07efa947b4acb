// Stand-in for Minecraft's AbstractHurtingProjectile: a fireball-like projectile pushed by a constant power.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Projectile {
    public double xPower, yPower, zPower, f_36813_, f_36814_, f_36815_;

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) {
        super(type, level);
    }

    public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, double x, double y, double z, double dx, double dy, double dz, Level level) {
        this(type, level);
        moveTo(x, y, z, getYRot(), getXRot());
        setPower(dx, dy, dz);
    }

    public AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity shooter, double dx, double dy, double dz, Level level) {
        this(type, shooter.getX(), shooter.getY(), shooter.getZ(), dx, dy, dz, level);
        setOwner(shooter);
        setRot(shooter.getYRot(), shooter.getXRot());
    }

    private void setPower(double dx, double dy, double dz) {
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (d != 0.0) {
            xPower = f_36813_ = dx / d * 0.1;
            yPower = f_36814_ = dy / d * 0.1;
            zPower = f_36815_ = dz / d * 0.1;
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Unlike Minecraft, this tick never discards the projectile when its owner is removed,
        // never sets it on fire even when shouldBurn is true, and keeps inertia 0.95 in water,
        // where Minecraft uses 0.8.
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        hitWithEvent(hit);
        if (isRemoved()) return;
        Vec3 v = getDeltaMovement();
        setPos(getX() + v.x, getY() + v.y, getZ() + v.z);
        ProjectileUtil.rotateTowardsMovement(this, 0.2F);
        float inertia = getInertia();
        setDeltaMovement(v.add(f_36813_, f_36814_, f_36815_).scale(inertia));
    }

    protected float m_6884_() { return 0.95F; }
    protected float getInertia() { return m_6884_(); }
    protected boolean m_5931_() { return true; }
    protected boolean shouldBurn() { return m_5931_(); }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.put("power", newDoubleList(f_36813_, f_36814_, f_36815_));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        var list = tag.getList("power", 6);
        if (list.size() == 3) {
            xPower = f_36813_ = list.getDouble(0);
            yPower = f_36814_ = list.getDouble(1);
            zPower = f_36815_ = list.getDouble(2);
        }
    }
}
