// Stand-in for Minecraft's BufferUploader: draws nothing, counts the vertices it was handed.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    /** Vertices handed over so far (buffers drawn outside a BufferSource); a run or a test reads it. */
    public static int drawnVertices;

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        drawnVertices += buffer.vertexCount();
    }
}
