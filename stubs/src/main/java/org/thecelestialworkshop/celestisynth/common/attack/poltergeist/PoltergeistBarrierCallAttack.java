// Stand-in for Celestisynth's PoltergeistBarrierCallAttack: calls a ward at the player (sneaking).
package org.thecelestialworkshop.celestisynth.common.attack.poltergeist;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.entity.skillcast.SkillCastPoltergeistWard;
import org.thecelestialworkshop.celestisynth.common.registry.CSEntityTypes;

public class PoltergeistBarrierCallAttack extends WeaponAttackInstance {
    public PoltergeistBarrierCallAttack(Player player, ItemStack stack) {
        super(player, stack);
    }

    public int getCooldown() {
        return 300;
    }

    public int getAttackStopTime() {
        return 10;
    }

    public boolean getCondition() {
        return player.m_6047_();
    }

    public void startUsing() {
        if (level.f_46443_) {
            return;
        }
        SkillCastPoltergeistWard ward = CSEntityTypes.POLTERGEIST_WARD.get().m_20615_(level);
        if (ward != null) {
            ward.setOwnerUUID(player.m_20148_());
            ward.setOriginItem(stack);
            ward.damage = calculateAttributeDependentDamage(player, stack, 0.5F);
            ward.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
            level.m_7967_(ward);
        }
    }
}
