// Stand-in for Celestisynth's CrescentiaDragon: a gravity-free projectile dealing its damage to what it hits.
package org.thecelestialworkshop.celestisynth.common.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.api.item.CSWeaponUtil;

public class CrescentiaDragon extends ThrowableProjectile implements CSWeaponUtil {
    public static final int LIFESPAN = 60;
    public float damage;

    public CrescentiaDragon(EntityType<? extends CrescentiaDragon> type, Level level) {
        super(type, level);
        m_20242_(true);
    }

    public CrescentiaDragon(EntityType<? extends CrescentiaDragon> type, LivingEntity owner, Level level) {
        super(type, owner, level);
        m_20242_(true);
    }

    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ >= LIFESPAN) {
            m_146870_();
        }
    }

    protected void m_5790_(EntityHitResult result) {
        if (!m_9236_().f_46443_ && result.m_82443_() instanceof LivingEntity target && target != m_19749_()) {
            initiateAbilityAttack(m_19749_() instanceof LivingEntity owner ? owner : null, target, damage,
                    AttackHurtTypes.RAPID_NO_KB);
        }
    }

    protected void m_8097_() {
    }
}
