// Stand-in for Celestisynth's AquafloraBlastOffAttack: launches the player up, then a blast hits around (tap, sneaking).
package org.thecelestialworkshop.celestisynth.common.attack.aquaflora;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

public class AquafloraBlastOffAttack extends WeaponAttackInstance {
    public AquafloraBlastOffAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    public int getCooldown() {
        return 100;
    }

    public int getAttackStopTime() {
        return 20;
    }

    public boolean getCondition() {
        return player.m_6047_() && heldDuration < 10;
    }

    public void startUsing() {
        setDeltaPlayer(player, 0, 1.2, 0);
    }

    public void tickAttack() {
        if (getTimerProgress() == 10) {
            hitAround(5, 1.0F, AttackHurtTypes.REGULAR);
        }
    }
}
