// Stand-in for Forge's ItemFishedEvent: the drops of a reeled-in fishing hook; cancel = no drops.
package net.minecraftforge.event.entity.player;

import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class ItemFishedEvent extends PlayerEvent {
    private final List<ItemStack> stacks;

    public ItemFishedEvent(List<ItemStack> stacks, int rodDamage, FishingHook hook) {
        super(hook.m_19749_() instanceof Player p ? p : null);
        this.stacks = stacks;
    }

    public List<ItemStack> getDrops() {
        return stacks;
    }
}
