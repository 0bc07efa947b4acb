// Stand-in for Celestisynth's AquafloraBlastOffAttack: launches the player up with a blast around (sneaking, passive not ready); it readies the passive.
package org.thecelestialworkshop.celestisynth.common.attack.aquaflora;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.item.weapons.AquafloraItem;

public class AquafloraBlastOffAttack extends WeaponAttackInstance {
    public AquafloraBlastOffAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    public int getCooldown() {
        return 100;
    }

    public int getAttackStopTime() {
        return 0;
    }

    public boolean getCondition() {
        return !getTagController().m_128471_(AquafloraItem.CHECK_PASSIVE) && player.m_6047_();
    }

    public void startUsing() {
        setDeltaPlayer(player, 0, 1.2, 0);
        hitAround(5, 1.0F, AttackHurtTypes.REGULAR);
    }

    public void stopUsing() {
        getTagController().m_128379_(AquafloraItem.CHECK_PASSIVE, true);
    }
}
