// Stand-in for Celestisynth's FrostboundItem: a skilled scythe of ice skills.
package org.thecelestialworkshop.celestisynth.common.item.weapons;

import com.google.common.collect.ImmutableList;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;

import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.attack.frostbound.FrostboundCryogenesisAttack;
import org.thecelestialworkshop.celestisynth.common.attack.frostbound.FrostboundDanceAttack;
import org.thecelestialworkshop.celestisynth.common.item.base.SkilledSwordItem;

public class FrostboundItem extends SkilledSwordItem {
    public FrostboundItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int useDuration) {
        return ImmutableList.of(
                new FrostboundDanceAttack(player, stack),
                new FrostboundCryogenesisAttack(player, stack));
    }

    public int getSkillsAmount() {
        return 2;
    }
}
