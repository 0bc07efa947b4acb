// Stand-in for Celestisynth's CSWeapon: a weapon with skills (attacks) and passives.
package org.thecelestialworkshop.celestisynth.api.item;

import com.google.common.collect.ImmutableList;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

public interface CSWeapon extends CSWeaponUtil {
    default ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int useDuration) {
        return ImmutableList.of();
    }

    default int getSkillsAmount() {
        return 0;
    }

    default int getPassiveAmount() {
        return 0;
    }

    default boolean hasPassive() {
        return getPassiveAmount() > 0;
    }

    default void onPlayerHurt(LivingHurtEvent event, ItemStack stack) {
    }
}
