// Stand-in for Minecraft's EnchantmentHelper: reads enchantment levels from the list in item tags.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static int getTagEnchantmentLevel(Enchantment enchantment, ItemStack stack) {
        if (stack.isEmpty()) return 0;
        ResourceLocation id = BuiltInRegistries.ENCHANTMENT.getKey(enchantment);
        ListTag list = stack.getEnchantmentTags();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            // Ids are compared as text; Minecraft parses the tag id first, so one stored without a
            // namespace, like "power", matches there but not here.
            if (String.valueOf(id).equals(e.getString("id"))) return Math.max(0, Math.min(255, e.getInt("lvl")));
        }
        return 0;
    }

    public static int getItemEnchantmentLevel(Enchantment enchantment, ItemStack stack) { return stack.getEnchantmentLevel(enchantment); }
    public static int m_44843_(Enchantment enchantment, ItemStack stack) { return getItemEnchantmentLevel(enchantment, stack); }

    public static Map<Enchantment, Integer> getEnchantments(ItemStack stack) {
        Map<Enchantment, Integer> out = new LinkedHashMap<>();
        ListTag list = stack.getEnchantmentTags();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.getCompound(i);
            Enchantment ench = BuiltInRegistries.ENCHANTMENT.get(ResourceLocation.tryParse(e.getString("id")));
            if (ench != null) out.put(ench, e.getInt("lvl"));
        }
        return out;
    }

    public static float getDamageBonus(ItemStack stack, MobType type) {
        float bonus = 0.0F;
        for (Map.Entry<Enchantment, Integer> e : getEnchantments(stack).entrySet()) bonus += e.getKey().getDamageBonus(e.getValue(), type);
        return bonus;
    }

    public static float m_44833_(ItemStack stack, MobType type) { return getDamageBonus(stack, type); }

    /** Runs the doPostHurt hook of every enchantment the hurt entity wears. */
    public static void doPostHurtEffects(LivingEntity user, @Nullable Entity attacker) {
        // Minecraft still runs the hooks for a null attacker, and once more on the user's
        // main-hand item when a player attacked.
        if (user == null || attacker == null) return;
        for (ItemStack stack : user.getAllSlots()) {
            getEnchantments(stack).forEach((e, lvl) -> e.doPostHurt(user, attacker, lvl));
        }
    }

    public static void m_44823_(LivingEntity user, @Nullable Entity attacker) { doPostHurtEffects(user, attacker); }
}
