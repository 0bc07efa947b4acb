// Stand-in for Minecraft's MultiBufferSource: a vertex consumer per render type; BufferSource counts vertices per render type name.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;
import java.util.TreeMap;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        /** Vertices ended per render type name, over every BufferSource; a run or a test reads it. */
        public static final Map<String, Integer> VERTICES = new TreeMap<>();
        /** endBatch calls, over every BufferSource. */
        public static int batches;

        protected final BufferBuilder builder;
        protected final Map<RenderType, BufferBuilder> fixedBuffers;

        protected BufferSource(BufferBuilder builder, Map<RenderType, BufferBuilder> fixedBuffers) {
            this.builder = builder;
            this.fixedBuffers = fixedBuffers;
        }

        public static int vertices(String renderTypeName) {
            return VERTICES.getOrDefault(renderTypeName, 0);
        }

        public static int totalVertices() {
            return VERTICES.values().stream().mapToInt(Integer::intValue).sum();
        }

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return new CountingConsumer(renderType.name);
        }

        public void m_109911_() {
            batches++;
        }
    }

    /** Takes a vertex call chain and counts each ended vertex under its render type name. */
    final class CountingConsumer implements VertexConsumer {
        private final String name;

        CountingConsumer(String name) {
            this.name = name;
        }

        @Override
        public void m_5752_() {
            BufferSource.VERTICES.merge(name, 1, Integer::sum);
        }
    }
}
