/*
 * A server-driven homing projectile. For its first five ticks it moves only as the base projectile
 * tick moves it. After that it steers at its target each tick until it hurts the target or
 * expires, while the trail methods turn its path into a short, bright trail.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.client.particle.TrailEffect;
import cn.nornetec.entity.interfaces.TrailOwner;
import cn.nornetec.registry.ModEntities;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector4f;

/** 能量剑命中时迸出的电火花：先随机飘散，随后追踪目标并造成魔法伤害。 */
public class EnergySpark extends ThrowableProjectile implements TrailOwner {
    private static final int HOMING_DELAY = 5;
    private static final int LIFETIME = 100;
    private static final float DAMAGE = 4.0F;

    @Nullable
    private LivingEntity target;

    public EnergySpark(EntityType<? extends EnergySpark> entityType, Level level) {
        super(entityType, level);
        m_20242_(true);
    }

    public EnergySpark(Level level, LivingEntity shooter) {
        super(ModEntities.ENERGY_SPARK.get(), shooter, level);
        m_20242_(true);
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            return;
        }
        // Past 100 ticks, or once the target is null or fails m_6084_, the spark removes itself
        // rather than flying on.
        if (this.f_19797_ > LIFETIME || this.target == null || !this.target.m_6084_()) {
            m_146870_();
            return;
        }
        if (this.f_19797_ > HOMING_DELAY) {
            Vec3 dir = this.target.m_20182_().m_82520_(0, this.target.m_20206_() * 0.5, 0).m_82546_(m_20182_()).m_82541_();
            // The aim point is the target's position raised by half its m_20206_. Speed becomes
            // the larger of the current speed and 0.8, so a spark at 0.3 jumps to 0.8 while one at
            // 1.2 keeps 1.2.
            m_20256_(dir.m_82490_(Math.max(m_20184_().m_82553_(), 0.8)));
            if (!m_213877_() && m_20280_(this.target) < 1.0) {
                hurtTarget(this.target);
            }
        }
    }

    @Override
    protected void m_5790_(EntityHitResult hitResult) {
        super.m_5790_(hitResult);
        if (hitResult.m_82443_() == this.target) {
            hurtTarget(this.target);
        }
    }

    private void hurtTarget(Entity target) {
        // f_19802_ is zeroed before m_6469_ deals DAMAGE 4.0. The spark then removes itself with
        // the same call it uses on expiry.
        target.f_19802_ = 0;
        target.m_6469_(m_269291_().m_269104_(this, m_19749_()), DAMAGE);
        m_146870_();
    }

    @Override
    public TrailEffect createNewTrail() {
        return new TrailEffect(0.08F, 4);
    }

    @Override
    public void updateTrail(TrailEffect trailEffect) {
        trailEffect.update(getTrailPosition(new Vec3(f_19790_, f_19791_, f_19792_)));
        if (m_213877_()) {
            // Once m_213877_ is set, the trail shortens by 0.5 per update down to 0, so a length
            // of 2 fades out in four updates.
            trailEffect.setLength(Math.max(trailEffect.getLength() - 0.5F, 0));
        }
    }

    @Override
    public Vector4f getTrailColor() {
        return new Vector4f(0.4F, 0.9F, 1.0F, 1.5F);
    }

    @Override
    public boolean isTrailFullBright() {
        return true;
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A spark loaded from save data is removed at once; its target is never stored.
        m_146870_();
    }
}
