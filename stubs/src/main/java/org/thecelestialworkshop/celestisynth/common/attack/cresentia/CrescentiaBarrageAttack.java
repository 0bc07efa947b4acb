// Stand-in for Celestisynth's CrescentiaBarrageAttack: a barrage of strikes and fireworks around the player (standing).
package org.thecelestialworkshop.celestisynth.common.attack.cresentia;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.item.weapons.CrescentiaItem;

public class CrescentiaBarrageAttack extends WeaponAttackInstance {
    public CrescentiaBarrageAttack(Player player, ItemStack stack) {
        super(player, stack);
    }

    public int getCooldown() {
        return 100;
    }

    public int getAttackStopTime() {
        return 80;
    }

    public boolean getCondition() {
        return !player.m_6047_();
    }

    public void tickAttack() {
        if (getTimerProgress() > 0 && getTimerProgress() % 5 == 0) {
            hitAround(4, 0.3F, AttackHurtTypes.RAPID);
            CrescentiaItem.createCrescentiaFirework(stack, level, player, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), false);
        }
    }
}
