// Stand-in for Minecraft's EnchantmentCategory (Forge-extensible): which items an enchantment fits.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

/**
 * ARMOR, DIGGER and CROSSBOW never match and VANISHABLE always does; Minecraft tests the item's
 * type for each.
 */
public enum EnchantmentCategory {
    ARMOR(item -> false),
    WEAPON(item -> item instanceof SwordItem),
    DIGGER(item -> false),
    BOW(item -> item instanceof BowItem),
    TRIDENT(item -> item instanceof TridentItem),
    CROSSBOW(item -> false),
    BREAKABLE(Item::canBeDepleted),
    VANISHABLE(item -> true);

    private final Predicate<Item> delegate;

    EnchantmentCategory(Predicate<Item> delegate) {
        this.delegate = delegate;
    }

    public boolean canEnchant(Item item) { return delegate.test(item); }
}
