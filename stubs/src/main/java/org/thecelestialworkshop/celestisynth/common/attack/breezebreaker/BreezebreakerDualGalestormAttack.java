// Stand-in for Celestisynth's BreezebreakerDualGalestormAttack: two wind slashes in front (held over 5 ticks, standing on the ground).
package org.thecelestialworkshop.celestisynth.common.attack.breezebreaker;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.entity.base.CSEffectEntity;
import org.thecelestialworkshop.celestisynth.common.registry.CSVisualTypes;

public class BreezebreakerDualGalestormAttack extends BreezebreakerAttack {
    public BreezebreakerDualGalestormAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    public int getCooldown() {
        return 30;
    }

    public int getAttackStopTime() {
        return 15;
    }

    public boolean getCondition() {
        return !player.m_20142_() && !player.m_6047_() && player.m_20096_() && heldDuration > 5;
    }

    public void tickAttack() {
        if (getTimerProgress() == 6 || getTimerProgress() == 8) {
            CSEffectEntity.createInstance(player, null, getTimerProgress() == 6 ? CSVisualTypes.BREEZEBREAKER_SLASH.get()
                    : CSVisualTypes.BREEZEBREAKER_SLASH_INVERTED.get(), calculateXLook(player), 1, calculateZLook(player));
            hitAround(4, 0.8F, AttackHurtTypes.REGULAR);
        }
    }
}
