// Stand-in for Celestisynth's FrostboundCryogenesisAttack: a row of ice spikes growing forward (sneaking).
package org.thecelestialworkshop.celestisynth.common.attack.frostbound;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.entity.skillcast.SkillCastFrostboundIceCast;
import org.thecelestialworkshop.celestisynth.common.registry.CSEntityTypes;

public class FrostboundCryogenesisAttack extends WeaponAttackInstance {
    public FrostboundCryogenesisAttack(Player player, ItemStack stack) {
        super(player, stack);
    }

    public int getCooldown() {
        return 200;
    }

    public int getAttackStopTime() {
        return 20;
    }

    public boolean getCondition() {
        return player.m_6047_();
    }

    public void startUsing() {
        if (level.f_46443_) {
            return;
        }
        SkillCastFrostboundIceCast ice = CSEntityTypes.FROSTBOUND_ICE_CAST.get().m_20615_(level);
        if (ice != null) {
            double dx = calculateXLook(player) * 3;
            double dz = calculateZLook(player) * 3;
            ice.setOwnerUUID(player.m_20148_());
            ice.setOriginItem(stack);
            ice.setCastLevel(5);
            ice.setAngleX((float) dx);
            ice.setAngleZ((float) dz);
            ice.damage = calculateAttributeDependentDamage(player, stack, 1.2F);
            ice.m_6034_(player.m_20185_() + dx, player.m_20186_(), player.m_20189_() + dz);
            level.m_7967_(ice);
        }
    }
}
