// Stand-in for Minecraft's Enchantment: rarity, category, slots, max level and the hit hooks.
package net.minecraft.world.item.enchantment;

import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;

public abstract class Enchantment {
    private final EquipmentSlot[] slots;
    private final Rarity rarity;
    public final EnchantmentCategory category;
    public final EnchantmentCategory f_44672_;
    @Nullable
    protected String descriptionId;

    protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.category = category;
        this.f_44672_ = category;
        this.slots = slots;
    }

    public EquipmentSlot[] getSlots() { return slots; }
    public Rarity getRarity() { return rarity; }
    public int m_6586_() { return 1; }
    public int getMaxLevel() { return m_6586_(); }
    public float getDamageBonus(int level, MobType type) { return 0.0F; }
    public void doPostAttack(LivingEntity user, Entity target, int level) {}
    public void doPostHurt(LivingEntity user, Entity attacker, int level) {}
    public boolean m_6081_(ItemStack stack) { return category.canEnchant(stack.getItem()); }
    public boolean canEnchant(ItemStack stack) { return m_6081_(stack); }
    public boolean canApplyAtEnchantingTable(ItemStack stack) { return stack.getItem().canApplyAtEnchantingTable(stack, this); }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ENCHANTMENT.getKey(this);
            // Minecraft answers "enchantment.unregistered_sadface" and caches it; this key is
            // shorter and not cached, so registering later changes it.
            if (id == null) return "enchantment.unregistered";
            descriptionId = "enchantment." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    /** The name as tooltips show it: grey, with the level's numeral unless it is the only level. */
    public Component getFullname(int level) {
        // Curses come out grey too; Minecraft colours a curse's name red.
        MutableComponent name = Component.translatable(getDescriptionId()).withStyle(ChatFormatting.GRAY);
        if (level != 1 || getMaxLevel() != 1) name.append(CommonComponents.SPACE).append(Component.translatable("enchantment.level." + level));
        return name;
    }

    public enum Rarity { COMMON, UNCOMMON, RARE, VERY_RARE }
}
