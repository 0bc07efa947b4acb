// Stand-in for Celestisynth's BreezebreakerWheelAttack: a forward wheel dash ending in an impact (airborne).
package org.thecelestialworkshop.celestisynth.common.attack.breezebreaker;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.entity.base.CSEffectEntity;
import org.thecelestialworkshop.celestisynth.common.registry.CSVisualTypes;

public class BreezebreakerWheelAttack extends BreezebreakerAttack {
    public BreezebreakerWheelAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    public int getCooldown() {
        return 60;
    }

    public int getAttackStopTime() {
        return 20;
    }

    public boolean getCondition() {
        return !player.m_20096_();
    }

    public void startUsing() {
        setDeltaPlayer(player, calculateXLook(player) * 1.5, 0.3, calculateZLook(player) * 1.5);
    }

    public void tickAttack() {
        if (getTimerProgress() == 8) {
            CSEffectEntity.createInstance(player, null, CSVisualTypes.BREEZEBREAKER_WHEEL_IMPACT.get());
            hitAround(4, 1.2F, AttackHurtTypes.REGULAR);
        }
    }
}
