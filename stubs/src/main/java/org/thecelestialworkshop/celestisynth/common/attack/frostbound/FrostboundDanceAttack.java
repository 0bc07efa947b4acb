// Stand-in for Celestisynth's FrostboundDanceAttack: a frost dance hitting around the player (standing).
package org.thecelestialworkshop.celestisynth.common.attack.frostbound;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

public class FrostboundDanceAttack extends WeaponAttackInstance {
    public FrostboundDanceAttack(Player player, ItemStack stack) {
        super(player, stack);
    }

    public int getCooldown() {
        return 100;
    }

    public int getAttackStopTime() {
        return 40;
    }

    public boolean getCondition() {
        return !player.m_6047_();
    }

    public void tickAttack() {
        if (getTimerProgress() > 0 && getTimerProgress() % 5 == 0) {
            hitAround(3, 0.4F, AttackHurtTypes.RAPID_NO_KB);
        }
    }
}
