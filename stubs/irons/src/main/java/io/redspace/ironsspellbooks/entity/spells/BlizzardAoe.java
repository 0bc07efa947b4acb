// Stand-in for Iron's Spells' BlizzardAoe: a frozen area that every half second hurts and chills those in its radius.
package io.redspace.ironsspellbooks.entity.spells;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class BlizzardAoe extends Projectile {
    private float radius = 3;
    private int duration = 600;
    private final float damage = 1;

    public BlizzardAoe(EntityType<? extends BlizzardAoe> type, Level level) {
        super(type, level);
        m_20242_(true);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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
        if (f_19797_ > duration) {
            m_146870_();
            return;
        }
        if (f_19797_ % 10 != 0) {
            return;
        }
        Entity owner = m_19749_();
        AABB area = AABB.m_165882_(m_20182_(), radius * 2, 4, radius * 2);
        for (LivingEntity target : m_9236_().m_6443_(LivingEntity.class, area, e -> e.m_6084_() && e != owner
                && !DamageSources.isFriendlyFireBetween(e, owner) && horizontalDistanceSqr(e) <= radius * radius)) {
            DamageSources.applyDamage(target, damage, m_269291_().m_269104_(this, owner));
            target.m_7292_(new MobEffectInstance(MobEffectRegistry.CHILLED.get(), 40));
        }
        MagicManager.spawnParticles(m_9236_(), ParticleHelper.SNOWFLAKE, m_20185_(), m_20186_() + 3, m_20189_(),
                (int) (radius * 2), radius * 0.5, 1, radius * 0.5, 0.02, false);
    }

    private double horizontalDistanceSqr(Entity e) {
        double dx = e.m_20185_() - m_20185_();
        double dz = e.m_20189_() - m_20189_();
        return dx * dx + dz * dz;
    }
}
