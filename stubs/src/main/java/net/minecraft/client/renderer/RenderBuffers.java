// Stand-in for Minecraft's RenderBuffers: holds the client's counting buffer source.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.HashMap;

public class RenderBuffers {
    /**
     * Counts ended vertices; Minecraft's buffer source draws them instead.
     */
    private final MultiBufferSource.BufferSource bufferSource =
            new MultiBufferSource.BufferSource(new BufferBuilder(256), new HashMap<>()) {
            };

    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}
