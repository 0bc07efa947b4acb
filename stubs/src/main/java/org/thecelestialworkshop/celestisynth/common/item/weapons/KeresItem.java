// Stand-in for Celestisynth's KeresItem: a skilled sword of slash, rend and smash.
package org.thecelestialworkshop.celestisynth.common.item.weapons;

import com.google.common.collect.ImmutableList;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;

import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.attack.keres.KeresRendAttack;
import org.thecelestialworkshop.celestisynth.common.attack.keres.KeresSlashAttack;
import org.thecelestialworkshop.celestisynth.common.attack.keres.KeresSmashAttack;
import org.thecelestialworkshop.celestisynth.common.item.base.SkilledSwordItem;

public class KeresItem extends SkilledSwordItem {
    public KeresItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int useDuration) {
        return ImmutableList.of(
                new KeresSlashAttack(player, stack, useDuration),
                new KeresRendAttack(player, stack, useDuration),
                new KeresSmashAttack(player, stack, useDuration));
    }

    public int getSkillsAmount() {
        return 3;
    }
}
