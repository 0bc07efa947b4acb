// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, registered in BuiltInRegistries.BLOCK.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    /**
     * Minecraft makes air an AirBlock, while here AIR is a plain Block built with true.
     */
    public static final Block AIR = register("air", new Block(true));
    public static final Block f_50016_ = AIR;
    public static final Block STONE = register("stone", new Block());
    public static final Block f_50069_ = STONE;
    public static final Block DIRT = register("dirt", new Block());
    public static final Block f_50493_ = DIRT;
    public static final Block GLASS = register("glass", new Block());
    public static final Block f_50058_ = GLASS;
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER));
    // Blocks the mod names only by their SRG field (display blocks and particles); plain ids.
    public static final Block f_50210_ = register("block_50210", new Block());
    public static final Block f_50215_ = register("block_50215", new Block());
    public static final Block f_50441_ = register("block_50441", new Block());
    public static final Block f_50491_ = register("block_50491", new Block());
    public static final Block f_50502_ = register("block_50502", new Block());
    public static final Block f_50505_ = register("block_50505", new Block());
    public static final Block f_50530_ = register("block_50530", new Block());

    private static Block register(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(new ResourceLocation(id), block);
    }
}
