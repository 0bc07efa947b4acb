// Stand-in for Celestisynth's BreezebreakerItem: a skilled sword of five wind skills.
package org.thecelestialworkshop.celestisynth.common.item.weapons;

import com.google.common.collect.ImmutableList;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;

import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.attack.breezebreaker.BreezebreakerDualGalestormAttack;
import org.thecelestialworkshop.celestisynth.common.attack.breezebreaker.BreezebreakerGalestormAttack;
import org.thecelestialworkshop.celestisynth.common.attack.breezebreaker.BreezebreakerWheelAttack;
import org.thecelestialworkshop.celestisynth.common.attack.breezebreaker.BreezebreakerWhirlwindAttack;
import org.thecelestialworkshop.celestisynth.common.attack.breezebreaker.BreezebreakerWindRoarAttack;
import org.thecelestialworkshop.celestisynth.common.item.base.SkilledSwordItem;

public class BreezebreakerItem extends SkilledSwordItem {
    public BreezebreakerItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int useDuration) {
        return ImmutableList.of(
                new BreezebreakerGalestormAttack(player, stack, useDuration),
                new BreezebreakerDualGalestormAttack(player, stack, useDuration),
                new BreezebreakerWheelAttack(player, stack, useDuration),
                new BreezebreakerWhirlwindAttack(player, stack, useDuration),
                new BreezebreakerWindRoarAttack(player, stack, useDuration));
    }

    public int getSkillsAmount() {
        return 5;
    }
}
