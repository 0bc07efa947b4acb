// Stand-in for Minecraft's InventoryScreen (the E key): drawn, it shows the player's effects beside it and an item's tooltip when hovered.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.joml.Matrix4f;

public class InventoryScreen extends EffectRenderingInventoryScreen<InventoryMenu> {
    private final Player player;
    private final Font font = Minecraft.getInstance().f_91062_;
    private final MultiBufferSource.BufferSource buffers = Minecraft.getInstance().m_91269_().m_110104_();

    public InventoryScreen(Player player) {
        this.player = player;
    }

    /** Each effect beside the inventory: its name (getEffectName) and the time left; answers the lines drawn. */
    public List<String> renderEffects() {
        List<Component> lines = new ArrayList<>();
        for (MobEffectInstance effect : player.getActiveEffects()) {
            int seconds = effect.getDuration() / 20;
            lines.add(getEffectName(effect).copy().append(effect.isInfiniteDuration() ? " **:**"
                    : String.format(" %d:%02d", seconds / 60, seconds % 60)));
        }
        return draw(lines, 176);
    }

    /** The tooltip of the item under the mouse; answers the lines drawn. */
    public List<String> renderTooltip(ItemStack stack) {
        return draw(stack.getTooltipLines(player, TooltipFlag.NORMAL), 0);
    }

    private List<String> draw(List<Component> lines, int x) {
        List<String> drawn = new ArrayList<>();
        for (Component line : lines) {
            font.m_272077_(line, x, drawn.size() * font.lineHeight, 0xFFFFFF, true, new Matrix4f(), buffers, Font.DisplayMode.NORMAL, 0, 0xF000F0);
            drawn.add(Language.getInstance().text(line));
        }
        buffers.m_109911_();
        return drawn;
    }
}
