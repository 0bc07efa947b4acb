// Stand-in for Minecraft's player Inventory: 36 main slots, 4 armor, 1 offhand, a selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public final List<ItemStack> items = Arrays.asList(filled(INVENTORY_SIZE));
    public final List<ItemStack> f_35974_ = items;
    public final List<ItemStack> armor = Arrays.asList(filled(4));
    public final List<ItemStack> f_35975_ = armor;
    public final List<ItemStack> offhand = Arrays.asList(filled(1));
    public final List<ItemStack> f_35976_ = offhand;
    public int selected, f_35977_;
    private int lastSelected;
    public final Player player, f_35978_;

    public Inventory(Player player) {
        this.player = f_35978_ = player;
    }

    private static ItemStack[] filled(int n) {
        ItemStack[] a = new ItemStack[n];
        Arrays.fill(a, ItemStack.EMPTY);
        return a;
    }

    /** selected is written under both names; the one changed since the last write wins. */
    public int getSelectedSlot() {
        if (f_35977_ != lastSelected) selected = f_35977_;
        else if (selected != lastSelected) f_35977_ = selected;
        lastSelected = selected;
        return selected;
    }

    public void setSelectedSlot(int slot) { selected = f_35977_ = lastSelected = slot; }

    public static boolean isHotbarSlot(int slot) { return slot >= 0 && slot < 9; }
    public static int getSelectionSize() { return 9; }

    public ItemStack getSelected() { return isHotbarSlot(getSelectedSlot()) ? items.get(selected) : ItemStack.EMPTY; }

    private List<ItemStack> compartment(int[] slot) {
        if (slot[0] < items.size()) return items;
        slot[0] -= items.size();
        if (slot[0] < armor.size()) return armor;
        slot[0] -= armor.size();
        return slot[0] < offhand.size() ? offhand : null;
    }

    public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }
    public int m_6643_() { return getContainerSize(); }
    public ItemStack getItem(int slot) {
        int[] s = {slot};
        List<ItemStack> list = compartment(s);
        return list == null ? ItemStack.EMPTY : list.get(s[0]);
    }
    public ItemStack m_8020_(int slot) { return getItem(slot); }
    public void setItem(int slot, ItemStack stack) {
        int[] s = {slot};
        List<ItemStack> list = compartment(s);
        if (list != null) list.set(s[0], stack);
    }
    public void m_6836_(int slot, ItemStack stack) { setItem(slot, stack); }
    public ItemStack removeItem(int slot, int count) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack out = stack.split(count);
        if (stack.isEmpty()) setItem(slot, ItemStack.EMPTY);
        return out;
    }
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }
    public void removeItem(ItemStack stack) {
        for (List<ItemStack> list : List.of(items, armor, offhand)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == stack) {
                    list.set(i, ItemStack.EMPTY);
                    return;
                }
            }
        }
    }
    public void m_36057_(ItemStack stack) { removeItem(stack); }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) return i;
        }
        return -1;
    }

    /** Merges into matching stacks, then fills free slots; shrinks the given stack by what was taken. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Merges only into the 36 main slots, in order; Minecraft's inventory tries the selected
        // slot and the offhand first.
        for (ItemStack s : items) {
            if (!s.isEmpty() && ItemStack.isSameItemSameTags(s, stack) && s.getCount() < s.getMaxStackSize()) {
                int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(n);
                stack.shrink(n);
                if (stack.isEmpty()) return true;
            }
        }
        int free = getFreeSlot();
        if (free < 0) return false;
        // The whole rest goes into one free slot whatever its count; Minecraft's inventory splits
        // it by max stack size and, for a creative player, empties the stack and reports success
        // even when it doesn't fit.
        items.set(free, stack.copy());
        stack.setCount(0);
        return true;
    }
    public boolean m_36054_(ItemStack stack) { return add(stack); }
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.isEmpty()) player.drop(stack, false);
    }

    public boolean contains(ItemStack stack) {
        for (List<ItemStack> list : List.of(items, armor, offhand)) {
            for (ItemStack s : list) {
                if (!s.isEmpty() && ItemStack.isSameItemSameTags(s, stack)) return true;
            }
        }
        return false;
    }
    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty() && ItemStack.isSameItemSameTags(items.get(i), stack)) return i;
        }
        return -1;
    }
    public boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) {
            if (!getItem(i).isEmpty()) return false;
        }
        return true;
    }
    public void clearContent() {
        for (int i = 0; i < getContainerSize(); i++) setItem(i, ItemStack.EMPTY);
    }

    /** Each player tick: every item's inventoryTick, as the hotbar/selected flags say. */
    public void tick() {
        int sel = getSelectedSlot();
        for (List<ItemStack> list : List.of(items, armor, offhand)) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack s = list.get(i);
                // Only main slot sel counts as selected; Minecraft passes selected == i in every
                // compartment, so armor or offhand index 0 also counts as selected when slot 0 is.
                if (!s.isEmpty()) s.inventoryTick(player.level(), player, i, list == items && i == sel);
            }
        }
    }
}
