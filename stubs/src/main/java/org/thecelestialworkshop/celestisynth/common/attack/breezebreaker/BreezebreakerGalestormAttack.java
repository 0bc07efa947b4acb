// Stand-in for Celestisynth's BreezebreakerGalestormAttack: one wind slash in front (tap, on the ground).
package org.thecelestialworkshop.celestisynth.common.attack.breezebreaker;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.entity.base.CSEffectEntity;
import org.thecelestialworkshop.celestisynth.common.registry.CSVisualTypes;

public class BreezebreakerGalestormAttack extends BreezebreakerAttack {
    public BreezebreakerGalestormAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    public int getCooldown() {
        return 20;
    }

    public int getAttackStopTime() {
        return 15;
    }

    public boolean getCondition() {
        return heldDuration < 6 && player.m_20096_() && !player.m_6047_() && !player.m_20142_();
    }

    public void tickAttack() {
        if (getTimerProgress() == 6) {
            CSEffectEntity.createInstance(player, null, CSVisualTypes.BREEZEBREAKER_SLASH.get(), calculateXLook(player), 1, calculateZLook(player));
            hitAround(4, 1.0F, AttackHurtTypes.REGULAR);
        }
    }
}
