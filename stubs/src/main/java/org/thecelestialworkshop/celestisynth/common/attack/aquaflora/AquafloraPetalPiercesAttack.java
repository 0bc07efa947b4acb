// Stand-in for Celestisynth's AquafloraPetalPiercesAttack: three quick petal strikes around the player (tap, standing).
package org.thecelestialworkshop.celestisynth.common.attack.aquaflora;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

public class AquafloraPetalPiercesAttack extends WeaponAttackInstance {
    public AquafloraPetalPiercesAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    public int getCooldown() {
        return 40;
    }

    public int getAttackStopTime() {
        return 20;
    }

    public boolean getCondition() {
        return !player.m_6047_() && heldDuration < 10;
    }

    public void tickAttack() {
        if (getTimerProgress() % 5 == 0 && getTimerProgress() > 0) {
            hitAround(4, 0.5F, AttackHurtTypes.RAPID_NO_KB);
        }
    }
}
