// Stand-in for Minecraft's RenderType: named render types (format, mode, buffer size); drawing with them is counted by name.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
    }

    /**
     * The composite state, crumbling and sort flags are dropped and setup does nothing, so only
     * name, format, mode and buffer size remain; Minecraft's type applies its state when drawn.
     */
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> { }, () -> { }) {
        };
    }

    private static RenderType entity(String name) {
        return m_173215_(name, DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 256, true, false, null);
    }

    /**
     * The texture is ignored and each call makes a new instance, so only the name tells types
     * apart; Minecraft keeps one per texture and binds it.
     */
    public static RenderType m_110452_(ResourceLocation texture) {
        return entity("entity_cutout");
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return entity("entity_cutout_no_cull");
    }

    public static RenderType m_110467_(ResourceLocation texture) {
        return entity("item_entity_translucent_cull");
    }

    public static RenderType m_110470_(ResourceLocation texture) {
        return entity("entity_translucent_cull");
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return entity("entity_translucent");
    }

    public static RenderType m_234338_(ResourceLocation texture) {
        return entity("entity_translucent_emissive");
    }

    public static RenderType m_110504_() {
        return m_173215_("lines", DefaultVertexFormat.POSITION_COLOR_NORMAL, VertexFormat.Mode.LINES, 256, false, false, null);
    }

    public static RenderType text(ResourceLocation texture) {
        return m_173215_("text", DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP, VertexFormat.Mode.QUADS, 256, false, false, null);
    }

    public int m_110507_() {
        return bufferSize;
    }

    public VertexFormat m_110508_() {
        return format;
    }

    public VertexFormat.Mode m_173186_() {
        return mode;
    }

    public static final class CompositeState {
        final List<RenderStateShard> states;
        final boolean outline;

        CompositeState(List<RenderStateShard> states, boolean outline) {
            this.states = states;
            this.outline = outline;
        }

        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public static class CompositeStateBuilder {
            private final List<RenderStateShard> states = new ArrayList<>();

            /**
             * A second call for the same slot adds another entry instead of replacing it as
             * Minecraft's builder does.
             */
            private CompositeStateBuilder add(RenderStateShard state) {
                states.add(state);
                return this;
            }

            public CompositeStateBuilder m_173292_(RenderStateShard shader) {
                return add(shader);
            }

            public CompositeStateBuilder m_173290_(RenderStateShard texture) {
                return add(texture);
            }

            public CompositeStateBuilder m_110685_(RenderStateShard transparency) {
                return add(transparency);
            }

            public CompositeStateBuilder m_110661_(RenderStateShard cull) {
                return add(cull);
            }

            public CompositeStateBuilder m_110687_(RenderStateShard writeMask) {
                return add(writeMask);
            }

            public CompositeStateBuilder m_110671_(RenderStateShard lightmap) {
                return add(lightmap);
            }

            public CompositeStateBuilder m_110677_(RenderStateShard overlay) {
                return add(overlay);
            }

            public CompositeStateBuilder m_110663_(RenderStateShard depthTest) {
                return add(depthTest);
            }

            public CompositeStateBuilder m_110675_(RenderStateShard output) {
                return add(output);
            }

            public CompositeState m_110691_(boolean outline) {
                return new CompositeState(List.copyOf(states), outline);
            }
        }
    }
}
