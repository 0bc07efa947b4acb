// Stand-in for Minecraft's EntityRenderDispatcher: the camera, and each entity's renderer (made on first use from the registered providers) run at its position.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public final Camera f_114358_ = new Camera();
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    /** Minecraft's own renderers the stand-ins have, beside those the mods register. */
    private static final Map<EntityType<?>, EntityRendererProvider<?>> VANILLA = Map.of(
            EntityType.PLAYER, (EntityRendererProvider<AbstractClientPlayer>) context -> new PlayerRenderer(context, false));
    private EntityRendererProvider.Context context;
    /** Entities handed to a renderer so far; a run or a test reads it. */
    public static int renderedEntities;

    public void setContext(EntityRendererProvider.Context context) {
        this.context = context;
    }

    public Quaternionf m_253208_() {
        return f_114358_.m_253121_();
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        EntityType<?> type = entity.m_6095_();
        EntityRenderer<?> renderer = renderers.get(type);
        if (renderer == null) {
            EntityRendererProvider<?> provider = EntityRenderersEvent.RegisterRenderers.RENDERERS.getOrDefault(type, VANILLA.get(type));
            if (provider == null || context == null) {
                return null;
            }
            renderer = provider.create(context);
            renderers.put(type, renderer);
        }
        return (EntityRenderer<? super T>) renderer;
    }

    /** Runs the entity's renderer with the pose moved to (x, y, z); answers false when it has none. */
    public <E extends Entity> boolean render(E entity, double x, double y, double z, float yaw, float partialTick,
                                             PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) {
            return false;
        }
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.render(entity, yaw, partialTick, poseStack, buffer, packedLight);
        poseStack.popPose();
        renderedEntities++;
        return true;
    }
}
