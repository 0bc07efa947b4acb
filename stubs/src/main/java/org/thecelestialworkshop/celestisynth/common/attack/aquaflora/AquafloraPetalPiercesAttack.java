// Stand-in for Celestisynth's AquafloraPetalPiercesAttack: three quick petal strikes around the player (standing, passive not ready).
package org.thecelestialworkshop.celestisynth.common.attack.aquaflora;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.item.weapons.AquafloraItem;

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
        return !getTagController().m_128471_(AquafloraItem.CHECK_PASSIVE) && !player.m_6047_();
    }

    public void tickAttack() {
        if (getTimerProgress() % 5 == 0 && getTimerProgress() > 0) {
            hitAround(4, 0.5F, AttackHurtTypes.RAPID_NO_KB);
        }
    }
}
