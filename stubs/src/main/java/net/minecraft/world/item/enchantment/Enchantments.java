// Stand-in for Minecraft's Enchantments: the vanilla enchantments the mod names, registered in BuiltInRegistries.ENCHANTMENT.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;

public class Enchantments {
    /**
     * Minecraft gives these bow and crossbow enchantments the main hand alone; this stub adds the
     * off hand.
     */
    private static final EquipmentSlot[] HANDS = {EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND};

    public static final Enchantment MULTISHOT = register("multishot", Enchantment.Rarity.RARE, EnchantmentCategory.CROSSBOW, 1);
    public static final Enchantment f_44959_ = MULTISHOT;
    public static final Enchantment QUICK_CHARGE = register("quick_charge", Enchantment.Rarity.UNCOMMON, EnchantmentCategory.CROSSBOW, 3);
    public static final Enchantment f_44960_ = QUICK_CHARGE;
    public static final Enchantment PIERCING = register("piercing", Enchantment.Rarity.COMMON, EnchantmentCategory.CROSSBOW, 4);
    public static final Enchantment f_44961_ = PIERCING;
    public static final Enchantment POWER_ARROWS = register("power", Enchantment.Rarity.COMMON, EnchantmentCategory.BOW, 5);
    public static final Enchantment f_44988_ = POWER_ARROWS;
    public static final Enchantment PUNCH_ARROWS = register("punch", Enchantment.Rarity.RARE, EnchantmentCategory.BOW, 2);
    public static final Enchantment f_44989_ = PUNCH_ARROWS;
    public static final Enchantment FLAMING_ARROWS = register("flame", Enchantment.Rarity.RARE, EnchantmentCategory.BOW, 1);
    public static final Enchantment f_44990_ = FLAMING_ARROWS;
    public static final Enchantment INFINITY_ARROWS = register("infinity", Enchantment.Rarity.VERY_RARE, EnchantmentCategory.BOW, 1);
    public static final Enchantment f_44952_ = INFINITY_ARROWS;

    private static Enchantment register(String id, Enchantment.Rarity rarity, EnchantmentCategory category, int maxLevel) {
        // Only the max level is set; Minecraft's own classes add costs and exclusions such as
        // Multishot with Piercing.
        Enchantment e = new Enchantment(rarity, category, HANDS) {
            @Override
            public int m_6586_() { return maxLevel; }
        };
        return BuiltInRegistries.ENCHANTMENT.register(new ResourceLocation(id), e);
    }
}
