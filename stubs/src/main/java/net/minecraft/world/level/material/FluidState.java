// Stand-in for Minecraft's FluidState: the fluid at a block (empty unless a water block is there).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FluidState {
    private final Fluid fluid;

    public FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public Fluid getType() { return fluid; }
    public boolean isEmpty() { return fluid == Fluids.EMPTY; }
    public boolean m_76178_() { return isEmpty(); }
    /** The block that holds this fluid: water's block for water (the only fluid with a block here), else air. */
    public BlockState createLegacyBlock() { return (fluid == Fluids.WATER ? Blocks.WATER : Blocks.AIR).defaultBlockState(); }
    public boolean is(TagKey<Fluid> tag) { return false; }
    public boolean m_205070_(TagKey<Fluid> tag) { return is(tag); }
}
