// Stand-in for Minecraft's BlockEntityRenderDispatcher: there are no block entity renderers here.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
