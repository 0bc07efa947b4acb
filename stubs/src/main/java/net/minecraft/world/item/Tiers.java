// Stand-in for Minecraft's Tiers: the vanilla tool materials.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.world.item.crafting.Ingredient;

public enum Tiers implements Tier {
    /**
     * Repair ingredients are empty for every tier but netherite, so no non-empty stack repairs
     * them; Minecraft uses planks, stone tool materials, iron ingots, diamonds and gold ingots.
     */
    WOOD(0, 59, 2.0F, 0.0F, 15, () -> Ingredient.EMPTY),
    STONE(1, 131, 4.0F, 1.0F, 5, () -> Ingredient.EMPTY),
    IRON(2, 250, 6.0F, 2.0F, 14, () -> Ingredient.EMPTY),
    DIAMOND(3, 1561, 8.0F, 3.0F, 10, () -> Ingredient.EMPTY),
    GOLD(0, 32, 12.0F, 0.0F, 22, () -> Ingredient.EMPTY),
    NETHERITE(4, 2031, 9.0F, 4.0F, 15, () -> Ingredient.of(Items.NETHERITE_INGOT));

    private final int level;
    private final int uses;
    private final float speed;
    private final float damage;
    private final int enchantmentValue;
    private final Supplier<Ingredient> repairIngredient;

    Tiers(int level, int uses, float speed, float damage, int enchantmentValue, Supplier<Ingredient> repairIngredient) {
        this.level = level;
        this.uses = uses;
        this.speed = speed;
        this.damage = damage;
        this.enchantmentValue = enchantmentValue;
        this.repairIngredient = repairIngredient;
    }

    @Override
    public int m_6609_() { return uses; }

    @Override
    public float m_6624_() { return speed; }

    @Override
    public float m_6631_() { return damage; }

    @Override
    public int m_6604_() { return level; }

    @Override
    public int m_6601_() { return enchantmentValue; }

    @Override
    public Ingredient m_6282_() { return repairIngredient.get(); }
}
