// Stand-in for Minecraft's ArrowItem: ammunition that makes an arrow entity.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

public class ArrowItem extends Item {
    public ArrowItem(Properties properties) {
        super(properties);
    }

    /**
     * The stack is ignored; Minecraft calls setEffectsFromItem with it on the new arrow.
     */
    public AbstractArrow createArrow(Level level, ItemStack stack, LivingEntity shooter) { return new Arrow(level, shooter); }
    public AbstractArrow m_6394_(Level level, ItemStack stack, LivingEntity shooter) { return createArrow(level, stack, shooter); }

    public boolean isInfinite(ItemStack ammo, ItemStack bow, Player player) {
        return EnchantmentHelper.getItemEnchantmentLevel(Enchantments.INFINITY_ARROWS, bow) > 0 && getClass() == ArrowItem.class;
    }
}
