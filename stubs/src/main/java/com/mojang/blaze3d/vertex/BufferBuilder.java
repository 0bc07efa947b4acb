// Stand-in for Minecraft's BufferBuilder: counts the vertices it is given, uploads nothing.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private VertexFormat.Mode mode = VertexFormat.Mode.QUADS;
    private VertexFormat format = DefaultVertexFormat.NEW_ENTITY;
    private int vertices;

    /**
     * The capacity is ignored and vertex data is never stored, unlike Minecraft's builder, which
     * allocates and fills a byte buffer.
     */
    public BufferBuilder(int capacity) {
    }

    public void begin(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
        this.vertices = 0;
    }

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        begin(mode, format);
    }

    public RenderedBuffer end() {
        RenderedBuffer buffer = new RenderedBuffer(mode, format, vertices);
        vertices = 0;
        return buffer;
    }

    public RenderedBuffer m_231175_() {
        return end();
    }

    @Override
    public void m_5752_() {
        vertices++;
    }

    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, int vertexCount) {
    }
}
