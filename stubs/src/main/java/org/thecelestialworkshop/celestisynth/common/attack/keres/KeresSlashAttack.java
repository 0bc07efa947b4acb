// Stand-in for Celestisynth's KeresSlashAttack: a quick slash around the player (standing).
package org.thecelestialworkshop.celestisynth.common.attack.keres;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

public class KeresSlashAttack extends WeaponAttackInstance {
    public KeresSlashAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    public int getCooldown() {
        return 20;
    }

    public int getAttackStopTime() {
        return 15;
    }

    public boolean getCondition() {
        return !player.m_6047_() && heldDuration < 200;
    }

    public void tickAttack() {
        if (getTimerProgress() == 5) {
            hitAround(4, 1.0F, AttackHurtTypes.REGULAR);
        }
    }
}
