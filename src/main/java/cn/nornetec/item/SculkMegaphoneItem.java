/*
 * A Curios accessory with no behaviour of its own: a static isEquipped lets other code test a
 * player's Curios inventory for it, and the tooltip adds one translated line.
 */
package cn.nornetec.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * 幽匿扩音器 —— Curios 饰品。
 *
 * <p>本类只提供装备查询 {@link #isEquipped(Player)} 与提示文本，
 * 具体效果由其他逻辑根据装备状态决定。</p>
 */
public class SculkMegaphoneItem extends Item implements ICurioItem {

    public SculkMegaphoneItem() {
        super(new Properties().m_41487_(1).m_41497_(Rarity.EPIC));
    }

    /** 查询 player 是否装备了此饰品。 */
    public static boolean isEquipped(Player player) {
        // A null player, or a player with no Curios inventory, gives false; any one matching stack
        // in any slot gives true.
        if (player == null) return false;
        return CuriosApi.getCuriosInventory(player)
                .map(handler -> handler.findFirstCurio(s -> s.m_41720_() instanceof SculkMegaphoneItem).isPresent())
                .orElse(false);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.item.celestisynth_enhanced.sculk_megaphone"));
    }
}
