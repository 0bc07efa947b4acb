// Stand-in for Minecraft's BlockRenderDispatcher: draws a block as one unit cube (24 vertices) into the block's render type.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    /** Blocks drawn so far; a run or a test reads it. */
    public static int renderedBlocks;

    private static final ModelPart UNIT_CUBE =
            new ModelPart(List.of(new ModelPart.Cube(0, 0, 0, 16, 16, 16, 0, 0, 0, false)), Map.of());

    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        renderedBlocks++;
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110452_(TextureAtlas.f_118259_));
        UNIT_CUBE.render(poseStack, consumer, packedLight, packedOverlay);
    }
}
