// Stand-in for Celestisynth's SkillCastFrostboundIceCast: an ice spike that hurts and slows, then grows its row forward.
package org.thecelestialworkshop.celestisynth.common.entity.skillcast;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.entity.base.EffectControllerEntity;

public class SkillCastFrostboundIceCast extends EffectControllerEntity {
    public static final int LIFESPAN = 30;

    public SkillCastFrostboundIceCast(EntityType<? extends SkillCastFrostboundIceCast> type, Level level) {
        super(type, level);
    }

    public void m_8119_() {
        tick();
    }

    public void tick() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            return;
        }
        if (f_19797_ == 1) {
            Player owner = getOwner();
            for (LivingEntity target : m_9236_().getEntitiesOfClass(LivingEntity.class, m_20191_().m_82400_(1.5))) {
                if (target != owner && target.m_6084_() && (owner == null || !owner.m_7307_(target))) {
                    initiateAbilityAttack(owner, target, damage, AttackHurtTypes.RAPID_NO_KB);
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
                }
            }
        }
        if (f_19797_ == 3 && getCastLevel() > 1) {
            spawnNext();
        }
        if (f_19797_ >= LIFESPAN) {
            m_146870_();
        }
    }

    private void spawnNext() {
        double length = Math.sqrt(getAngleX() * getAngleX() + getAngleZ() * getAngleZ());
        if (length < 1.0E-4) {
            return;
        }
        SkillCastFrostboundIceCast next = (SkillCastFrostboundIceCast) m_6095_().m_20615_(m_9236_());
        if (next == null) {
            return;
        }
        next.setOwnerUUID(getOwnerUUID());
        next.setOriginItem(getOriginItem());
        next.setCastLevel(getCastLevel() - 1);
        next.setAngleX(getAngleX());
        next.setAngleZ(getAngleZ());
        next.damage = damage;
        next.m_6034_(m_20185_() + getAngleX() / length * 2, m_20186_(), m_20189_() + getAngleZ() / length * 2);
        m_9236_().m_7967_(next);
    }
}
