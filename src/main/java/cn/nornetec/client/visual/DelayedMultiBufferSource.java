/*
 * Collects vertices per render type into separate builders instead of drawing them at once, then
 * draws every collected type together when the end-batch override runs. Builders are kept in a
 * pool keyed by render type and reused, while a second map holds only the types started since the
 * last flush.
 */
package cn.nornetec.client.visual;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexConsumer;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/**
 * 延迟渲染vfx
 */
public class DelayedMultiBufferSource extends MultiBufferSource.BufferSource {
    /**
     * Shared builder handed to the parent; neither override in this class writes to it.
     */
    private static final BufferBuilder GLOBAL_BUILDER = new BufferBuilder(256);

    private final Map<RenderType, BufferBuilder> builders = new HashMap<>();

    private final Map<RenderType, BufferBuilder> pool = new HashMap<>();

    public DelayedMultiBufferSource() {
        super(GLOBAL_BUILDER, new Object2ObjectLinkedOpenHashMap<>());
    }

    @Override
    public VertexConsumer m_6299_(RenderType renderType) {
        BufferBuilder builder = builders.get(renderType);
        if (builder == null) {
            // A builder is created once per render type, sized from that type, and reused on later
            // frames.
            builder = pool.computeIfAbsent(renderType, type -> new BufferBuilder(type.m_110507_()));
            // The builder is started with the type's mode and format only when the type is first
            // requested after a flush, so vertices can be appended.
            builder.m_166779_(renderType.m_173186_(), renderType.m_110508_());

            builders.put(renderType, builder);
        }
        return builder;
    }

    @Override
    public void m_109911_() {
        for (Map.Entry<RenderType, BufferBuilder> entry : builders.entrySet()) {
            RenderType type = entry.getKey();
            BufferBuilder builder = entry.getValue();

            // Each type's setup and clear state wrap its upload; the order across types follows
            // HashMap iteration and is not fixed.
            type.m_110185_();
            BufferUploader.m_231202_(builder.m_231175_());
            type.m_110188_();
        }
        // After clearing, the next request for a type restarts its pooled builder.
        builders.clear();
    }
}
