// Stand-in for Minecraft's Block: its id-free identity and its one default state.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class Block implements ItemLike {
    private final BlockState defaultState;
    private final boolean air;

    public Block(boolean air) {
        this.air = air;
        this.defaultState = new BlockState(this);
    }

    public Block() { this(false); }

    public boolean isAir() { return air; }

    public BlockState defaultBlockState() { return defaultState; }
    public final BlockState m_49966_() { return defaultBlockState(); }
    public FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }

    /**
     * This stub always answers air, whereas Minecraft's Block gives the item registered for the
     * block.
     */
    @Override
    public Item asItem() { return Items.AIR; }
}
