/*
 * A shared base that fixes rarity and the main-hand slot and takes a per-subclass maximum level.
 * Both direct application and table enchanting are limited to StarGuitarItem stacks.
 */
package cn.nornetec.enchantment;

import cn.nornetec.item.StarGuitarItem;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/** 星辰吉他专属附魔的共同部分：只能附在 StarGuitarItem 上，主手生效。 */
abstract class GuitarEnchantment extends Enchantment {
    private final int maxLevel;

    GuitarEnchantment(int maxLevel) {
        // BREAKABLE is only the broad category; m_6081_ narrows it to guitars.
        super(Enchantment.Rarity.RARE, EnchantmentCategory.BREAKABLE, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
        this.maxLevel = maxLevel;
    }

    @Override
    public int m_6586_() {
        return maxLevel;
    }

    @Override
    public boolean m_6081_(ItemStack stack) {
        return stack.m_41720_() instanceof StarGuitarItem;
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        // Table enchanting reuses the same guitar-only check.
        return m_6081_(stack);
    }
}
