// Stand-in for Celestisynth's AquafloraFlowersAwayAttack: a wide flower burst around the player (sneaking, passive ready); it spends the passive.
package org.thecelestialworkshop.celestisynth.common.attack.aquaflora;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.item.weapons.AquafloraItem;

public class AquafloraFlowersAwayAttack extends WeaponAttackInstance {
    public AquafloraFlowersAwayAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    public int getCooldown() {
        return 200;
    }

    public int getAttackStopTime() {
        return 0;
    }

    public boolean getCondition() {
        return getTagController().m_128471_(AquafloraItem.CHECK_PASSIVE) && player.m_6047_();
    }

    public void startUsing() {
        hitAround(8, 1.5F, AttackHurtTypes.NO_KB);
    }

    public void stopUsing() {
        getTagController().m_128473_(AquafloraItem.CHECK_PASSIVE);
    }
}
