// Stand-in for Celestisynth's Veilguard: a hostile guardian mob (spawn-egg target).
package org.thecelestialworkshop.celestisynth.common.entity.mob;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class Veilguard extends Mob implements Enemy {
    public Veilguard(EntityType<? extends Veilguard> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 300)
                .m_22268_(Attributes.f_22281_, 12)
                .m_22268_(Attributes.f_22279_, 0.3);
    }
}
