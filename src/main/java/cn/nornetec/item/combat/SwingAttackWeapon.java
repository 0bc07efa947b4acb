/*
 * Contract for items that perform a swing attack from a stack and player.
 */
package cn.nornetec.item.combat;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface SwingAttackWeapon {

    void performSwingAttack(ItemStack stack, Player player);
}
