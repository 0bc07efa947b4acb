// Stand-in for Celestisynth's SkillCastPoltergeistWard: a ward hurting every enemy around it twice a second.
package org.thecelestialworkshop.celestisynth.common.entity.skillcast;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.thecelestialworkshop.celestisynth.common.entity.base.EffectControllerEntity;

public class SkillCastPoltergeistWard extends EffectControllerEntity {
    public static final int LIFESPAN = 100;

    public SkillCastPoltergeistWard(EntityType<? extends SkillCastPoltergeistWard> type, Level level) {
        super(type, level);
    }

    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            return;
        }
        if (f_19797_ % 10 == 0) {
            Player owner = getOwner();
            float amount = damage > 0 ? damage : owner == null ? 2F : (float) owner.m_21133_(Attributes.f_22281_) * 0.5F;
            hurtAround(4, amount);
        }
        if (f_19797_ >= LIFESPAN) {
            m_146870_();
        }
    }
}
