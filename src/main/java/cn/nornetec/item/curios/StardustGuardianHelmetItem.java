/*
 * Defines the Stardust Guardian helmet, a Curios-slot piece that adds one point of armor while
 * worn. The static isEquipped check lets callers test whether a player is wearing it from the
 * player alone. The check covers every Curios slot the player has. The tooltip shows this piece's
 * line followed by the gray set description shared with the chestplate and leggings.
 */
package cn.nornetec.item.curios;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * 头盔 - 星尘 (Stardust Guardian Helmet)
 */
public class StardustGuardianHelmetItem extends Item implements ICurioItem {

    public StardustGuardianHelmetItem() {
        // Stacks are limited to one item and shown at RARE rarity, matching the other two pieces.
        super(new Properties().m_41487_(1).m_41497_(Rarity.RARE));
    }
    /**
     * 检查玩家是否穿着该盔甲（装备在Curios槽位）
     */
    public static boolean isEquipped(Player player) {
        // Returns false for a null player instead of querying Curios.
        if (player == null) return false;

        // If the player has no Curios inventory the Optional is empty and the result is false; any
        // matching stack in any slot makes it true, including items that subclass this one.
        return CuriosApi.getCuriosInventory(player)
                .map(handler -> handler.findFirstCurio(stack ->
                        stack.m_41720_() instanceof StardustGuardianHelmetItem).isPresent())
                .orElse(false);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        tooltipComponents.add(Component.m_237115_("tooltip.item.celestisynth_enhanced.stardust_guardian_helmet"));
        // The second tooltip line is the gray set text, using the same key as the chestplate and
        // leggings.
        tooltipComponents.add(Component.m_237115_("tooltip.item.celestisynth_enhanced.stardust_guardian_set").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        // Called with the slot's uuid as the modifier id; the ADDITION operation adds a flat 1.0,
        // while the chestplate adds 3.0 under the same modifier name.
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        // Armor +1
        builder.put(Attributes.f_22284_, new AttributeModifier(uuid, "celestisynth_enhanced:armor", 1.0, AttributeModifier.Operation.ADDITION));
        return builder.build();
    }
}
