// Stand-in for Minecraft's BlockState: a block's single state; air, a fluid (no collision) or a full solid cube.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() { return block; }
    public Block m_60734_() { return getBlock(); }
    public boolean is(Block other) { return block == other; }
    public boolean isAir() { return block.isAir(); }
    public boolean m_60795_() { return isAir(); }
    public boolean isSolid() { return !isAir() && getFluidState().isEmpty(); }
    public boolean m_280296_() { return isSolid(); }
    public FluidState getFluidState() { return block.getFluidState(this); }
    public FluidState m_60819_() { return getFluidState(); }
    public RenderShape getRenderShape() { return isSolid() ? RenderShape.MODEL : RenderShape.INVISIBLE; }
    public RenderShape m_60799_() { return getRenderShape(); }
    /**
     * Level and pos are ignored here, and every solid state gets a full cube, whereas Minecraft
     * asks the block for its own collision shape.
     */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return isSolid() ? Shapes.block() : Shapes.empty(); }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return getCollisionShape(level, pos); }
    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) { return isSolid(); }
    public boolean m_60838_(BlockGetter level, BlockPos pos) { return isCollisionShapeFullBlock(level, pos); }
}
