// Stand-in for Celestisynth's AquafloraFlowersAwayAttack: a wide flower burst around the player (held, sneaking).
package org.thecelestialworkshop.celestisynth.common.attack.aquaflora;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

public class AquafloraFlowersAwayAttack extends WeaponAttackInstance {
    public AquafloraFlowersAwayAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    public int getCooldown() {
        return 200;
    }

    public int getAttackStopTime() {
        return 20;
    }

    public boolean getCondition() {
        return player.m_6047_() && heldDuration >= 10;
    }

    public void tickAttack() {
        if (getTimerProgress() == 10) {
            hitAround(8, 1.5F, AttackHurtTypes.NO_KB);
        }
    }
}
