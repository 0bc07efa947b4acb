// Stand-in for Minecraft's Ingredient: a set of accepted item stacks.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(new ItemStack[0]);
    public static final Ingredient f_43901_ = EMPTY;

    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) {
        this.items = items;
    }

    public static Ingredient of(ItemLike... items) { return of(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new)); }
    public static Ingredient m_43929_(ItemLike... items) { return of(items); }
    /**
     * Minecraft drops empty stacks first, so an all-empty input gives EMPTY; here they are kept,
     * and only zero stacks give EMPTY.
     */
    public static Ingredient of(ItemStack... stacks) { return stacks.length == 0 ? EMPTY : new Ingredient(stacks.clone()); }
    public static Ingredient m_43927_(ItemStack... stacks) { return of(stacks); }

    public ItemStack[] getItems() { return items; }
    public ItemStack[] m_43908_() { return getItems(); }
    public boolean isEmpty() { return items.length == 0; }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (isEmpty()) return stack.isEmpty();
        for (ItemStack s : items) {
            if (s.is(stack.getItem())) return true;
        }
        return false;
    }
}
