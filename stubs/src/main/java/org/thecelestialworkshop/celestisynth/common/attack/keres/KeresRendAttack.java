// Stand-in for Celestisynth's KeresRendAttack: a rending strike without knockback (held 10 s).
package org.thecelestialworkshop.celestisynth.common.attack.keres;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

public class KeresRendAttack extends WeaponAttackInstance {
    public KeresRendAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    public int getCooldown() {
        return 60;
    }

    public int getAttackStopTime() {
        return 25;
    }

    public boolean getCondition() {
        return heldDuration >= 200;
    }

    public void tickAttack() {
        if (getTimerProgress() == 10) {
            hitAround(5, 1.5F, AttackHurtTypes.NO_KB);
        }
    }
}
