// Stand-in for Minecraft's RenderStateShard: named render state pieces; setting them up does nothing.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    protected static final RenderStateShard f_173066_ = shard("rendertype_entity_translucent_shader");
    protected static final RenderStateShard f_234323_ = shard("rendertype_entity_translucent_emissive_shader");
    protected static final RenderStateShard f_173091_ = shard("rendertype_lightning_shader");
    protected static final RenderStateShard f_110136_ = shard("lightning_transparency");
    protected static final RenderStateShard f_110139_ = shard("translucent_transparency");
    protected static final RenderStateShard f_110110_ = shard("no_cull");
    protected static final RenderStateShard f_110111_ = shard("no_depth_test");
    protected static final RenderStateShard f_110113_ = shard("lequal_depth_test");
    protected static final RenderStateShard f_110114_ = shard("color_depth_write");
    protected static final RenderStateShard f_110115_ = shard("color_write");
    protected static final RenderStateShard f_110125_ = shard("translucent_target");
    protected static final RenderStateShard f_110152_ = shard("lightmap");
    protected static final RenderStateShard f_110153_ = shard("no_lightmap");
    protected static final RenderStateShard f_110154_ = shard("overlay");

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    /**
     * Shards made here do nothing on setup or clear; Minecraft's set shader, blending, culling,
     * depth and other render state.
     */
    private static RenderStateShard shard(String name) {
        return new RenderStateShard(name, () -> { }, () -> { }) {
        };
    }

    public void m_110185_() {
        setupState.run();
    }

    public void m_110188_() {
        clearState.run();
    }

    @Override
    public String toString() {
        return name;
    }

    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // Blur and mipmap are ignored and setup binds nothing, where Minecraft's shard binds
            // the texture with those settings.
            super("texture", () -> { }, () -> { });
            this.texture = texture;
        }

        public ResourceLocation texture() {
            return texture;
        }
    }
}
