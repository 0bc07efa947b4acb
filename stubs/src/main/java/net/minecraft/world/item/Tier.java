// Stand-in for Minecraft's Tier: a tool material's uses, speed, damage bonus, level, enchantability and repair item.
package net.minecraft.world.item;

import net.minecraft.world.item.crafting.Ingredient;

public interface Tier {
    int m_6609_();

    default int getUses() { return m_6609_(); }

    float m_6624_();

    default float getSpeed() { return m_6624_(); }

    float m_6631_();

    default float getAttackDamageBonus() { return m_6631_(); }

    int m_6604_();

    default int getLevel() { return m_6604_(); }

    int m_6601_();

    default int getEnchantmentValue() { return m_6601_(); }

    Ingredient m_6282_();

    default Ingredient getRepairIngredient() { return m_6282_(); }
}
