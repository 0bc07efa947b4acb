// Stand-in for Celestisynth's SolarisFullRoundAttack: a fiery round of strikes around the player (standing).
package org.thecelestialworkshop.celestisynth.common.attack.solaris;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

public class SolarisFullRoundAttack extends WeaponAttackInstance {
    public SolarisFullRoundAttack(Player player, ItemStack stack) {
        super(player, stack);
    }

    public int getCooldown() {
        return 100;
    }

    public int getAttackStopTime() {
        return 60;
    }

    public boolean getCondition() {
        return !player.m_6047_();
    }

    public void startUsing() {
        getTagController().m_128350_("cs.headRotLock", player.m_146908_());
    }

    public void tickAttack() {
        if (getTimerProgress() > 23 && getTimerProgress() % 4 == 0) {
            hitAround(3, 0.2F, AttackHurtTypes.RAPID_NO_KB);
        }
    }
}
