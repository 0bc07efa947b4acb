// Stand-in for Celestisynth's SolarisFullRoundAttack: a fiery round of strikes around the player (not sneaking), circling left or right by a random cs.directionIndex.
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
        return 80;
    }

    public boolean getCondition() {
        return !player.m_6144_();
    }

    public void startUsing() {
        getTagController().m_128350_("cs.headRotLock", player.m_146908_());
        getTagController().m_128405_("cs.directionIndex", level.f_46441_.m_188503_(2));
    }

    public void tickAttack() {
        if (getTimerProgress() > 23 && getTimerProgress() % 4 == 0) {
            hitAround(3, 0.2F, AttackHurtTypes.RAPID_NO_KB);
        }
    }

    public void stopUsing() {
        getTagController().m_128405_("cs.directionIndex", level.f_46441_.m_188503_(2));
    }
}
