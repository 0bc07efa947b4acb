// Stand-in for Minecraft's InventoryMenu: only the block atlas location it names.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation BLOCK_ATLAS = new ResourceLocation("textures/atlas/blocks.png");
    public static final ResourceLocation f_39692_ = BLOCK_ATLAS;
}
