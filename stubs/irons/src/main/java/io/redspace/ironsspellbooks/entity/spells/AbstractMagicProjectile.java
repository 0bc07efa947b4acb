// Stand-in for Iron's Spells' AbstractMagicProjectile: flies by its motion for up to 15 s, posts ProjectileImpactEvent, hurts what it hits.
package io.redspace.ironsspellbooks.entity.spells;

import io.redspace.ironsspellbooks.damage.DamageSources;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class AbstractMagicProjectile extends Projectile {
    protected static final int EXPIRE_TIME = 15 * 20;
    protected float damage;

    protected AbstractMagicProjectile(EntityType<? extends AbstractMagicProjectile> type, Level level) {
        super(type, level);
    }

    public abstract float getSpeed();

    public float getDamage() {
        return damage;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public void shoot(Vec3 rotation) {
        m_20256_(rotation.m_82541_().m_82490_(getSpeed()));
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ > EXPIRE_TIME) {
            m_146870_();
            return;
        }
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hit.m_6662_() != HitResult.Type.MISS && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) {
            m_6532_(hit);
        }
        if (m_213877_()) {
            return;
        }
        m_146884_(m_20182_().m_82549_(m_20184_()));
        if (!m_20068_()) {
            m_20256_(m_20184_().m_82520_(0, -0.05, 0));
        }
    }

    @Override
    protected void m_6532_(HitResult hit) {
        super.m_6532_(hit);
        if (!m_9236_().f_46443_) {
            m_146870_();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        DamageSources.applyDamage(hit.m_82443_(), damage, m_269291_().m_269104_(this, m_19749_()));
    }
}
