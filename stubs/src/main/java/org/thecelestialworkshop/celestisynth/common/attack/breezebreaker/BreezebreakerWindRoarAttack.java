// Stand-in for Celestisynth's BreezebreakerWindRoarAttack: a roaring wind blast (sprinting).
package org.thecelestialworkshop.celestisynth.common.attack.breezebreaker;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.entity.base.CSEffectEntity;
import org.thecelestialworkshop.celestisynth.common.registry.CSVisualTypes;

public class BreezebreakerWindRoarAttack extends BreezebreakerAttack {
    public BreezebreakerWindRoarAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    public int getCooldown() {
        return 100;
    }

    public int getAttackStopTime() {
        return 20;
    }

    public boolean getCondition() {
        return player.m_20142_();
    }

    public void tickAttack() {
        if (getTimerProgress() == 10) {
            CSEffectEntity.createInstance(player, null, CSVisualTypes.BREEZEBREAKER_SLASH.get(), calculateXLook(player) * 2, 1, calculateZLook(player) * 2);
            hitAround(6, 2.0F, AttackHurtTypes.REGULAR);
        }
    }
}
