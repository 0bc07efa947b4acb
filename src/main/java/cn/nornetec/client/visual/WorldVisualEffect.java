/*
 * Effect in the world that is advanced per tick, rendered per frame with partial tick, and reports
 * when to be removed.
 */
package cn.nornetec.client.visual;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;

public interface WorldVisualEffect {
    void worldTick();
    void render(MultiBufferSource delayedBuffer, PoseStack pose, float partial);
    boolean shouldRemove();
}
