// Stand-in for Celestisynth's SkillCastBreezebreakerTornado: a moving tornado that lifts and hurts what it passes.
package org.thecelestialworkshop.celestisynth.common.entity.skillcast;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.entity.base.EffectControllerEntity;

public class SkillCastBreezebreakerTornado extends EffectControllerEntity {
    public static final int LIFESPAN = 100;

    public SkillCastBreezebreakerTornado(EntityType<? extends SkillCastBreezebreakerTornado> type, Level level) {
        super(type, level);
    }

    public void m_8119_() {
        tick();
    }

    /** Moves on (see EffectControllerEntity), ends on running into a block, pulls in and hurts what is around its centre. */
    public void tick() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            return;
        }
        Player owner = getOwner();
        double x = m_20185_() + getAngleX();
        double y = m_20186_() + getAngleY();
        double z = m_20189_() + getAngleZ();
        if (!m_9236_().m_8055_(BlockPos.m_274561_(x, y, z)).isAir()) {
            m_146870_();
            return;
        }
        for (LivingEntity target : m_9236_().m_45976_(LivingEntity.class, new AABB(x - 3, y - 1, z - 3, x + 3, y + 5, z + 3))) {
            if (target == owner || !target.m_6084_() || owner != null && owner.m_7307_(target)) {
                continue;
            }
            target.setDeltaMovement((x - target.m_20185_()) / 10, 0.2, (z - target.m_20189_()) / 10);
            target.f_19864_ = true;
            if (f_19797_ % 10 == 0) {
                initiateAbilityAttack(owner, target, damage, AttackHurtTypes.RAPID_NO_KB);
            }
        }
        if (f_19797_ >= LIFESPAN) {
            m_146870_();
        }
    }
}
