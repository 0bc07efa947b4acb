// Stand-in for Celestisynth's PoltergeistItem: a skilled hammer of smash and ward.
package org.thecelestialworkshop.celestisynth.common.item.weapons;

import com.google.common.collect.ImmutableList;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;

import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.attack.poltergeist.PoltergeistBarrierCallAttack;
import org.thecelestialworkshop.celestisynth.common.attack.poltergeist.PoltergeistCosmicSteelAttack;
import org.thecelestialworkshop.celestisynth.common.item.base.SkilledSwordItem;

public class PoltergeistItem extends SkilledSwordItem {
    public PoltergeistItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int useDuration) {
        return ImmutableList.of(
                new PoltergeistCosmicSteelAttack(player, stack),
                new PoltergeistBarrierCallAttack(player, stack));
    }

    public int getSkillsAmount() {
        return 2;
    }
}
