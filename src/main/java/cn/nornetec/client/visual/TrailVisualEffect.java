/*
 * Keeps one trail effect for each TrailOwner entity in the client world. clientTick scans the
 * level and creates an effect the first time it sees such an entity. worldTick feeds that trail
 * through updateTrail, and render draws it as a camera-facing strip using the render type
 * registered for the entity's type. The static TRACKED set prevents duplicate effects and is
 * cleared per entity once that entity is removed, after which shouldRemove lets the effect list
 * drop the effect.
 */
package cn.nornetec.client.visual;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.client.particle.TrailEffect;
import cn.nornetec.client.particle.TrailRenderer;
import cn.nornetec.entity.interfaces.TrailOwner;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector4f;

/**
 * 拖尾特效：客户端世界里每个 {@link TrailOwner} 实体各有一条 {@link TrailEffect}，
 * 每个客户端 tick 经 {@link TrailOwner#updateTrail} 更新，按实体类型登记的渲染类型画成朝向相机的条带；
 * 实体移除后拖尾随之移除。
 */
public class TrailVisualEffect implements WorldVisualEffect {
    public static final ResourceLocation TRAIL_TEXTURE = CelestisynthEnhancementMod.prefix("textures/effect/trail.png");

    /**
     * Filled through registerTrailRenderType. The trails of entities whose type is missing here
     * are still updated each tick but are never drawn.
     */
    private static final Map<EntityType<?>, RenderType> TRAIL_RENDER_TYPES = new HashMap<>();
    /** 已有拖尾的实体。 */
    private static final Set<Entity> TRACKED = new HashSet<>();

    private final Entity entity;
    private final TrailOwner owner;
    private final TrailEffect trail;

    /**
     * The cast to TrailOwner holds because clientTick, the only place that calls this private
     * constructor, checks instanceof first.
     */
    private TrailVisualEffect(Entity entity) {
        this.entity = entity;
        this.owner = (TrailOwner) entity;
        this.trail = this.owner.createNewTrail();
    }

    public static void registerTrailRenderType(EntityType<?> type, RenderType renderType) {
        TRAIL_RENDER_TYPES.put(type, renderType);
    }

    /** 给本 tick 新出现的拖尾拥有者建立拖尾特效，加入效果列表。 */
    public static void clientTick(ClientLevel level, List<WorldVisualEffect> effects) {
        // Every entity in the level is scanned on each client tick, and only owners that are not
        // yet tracked and not removed get a new effect.
        for (Entity entity : level.m_104735_()) {
            if (entity instanceof TrailOwner && !entity.m_213877_() && TRACKED.add(entity)) {
                effects.add(new TrailVisualEffect(entity));
            }
        }
    }

    @Override
    public void worldTick() {
        // A removed entity is taken out of TRACKED, and from then on shouldRemove returns true and
        // its trail stops updating.
        if (this.entity.m_213877_()) {
            TRACKED.remove(this.entity);
        } else {
            this.owner.updateTrail(this.trail);
        }
    }

    @Override
    public void render(MultiBufferSource delayedBuffer, PoseStack pose, float partial) {
        RenderType renderType = TRAIL_RENDER_TYPES.get(this.entity.m_6095_());
        // Rendering is skipped when the type has no render type or the entity is already removed.
        if (renderType == null || this.entity.m_213877_()) {
            return;
        }
        // prepareRender must run with the frame's partial tick before TrailRenderer reads the
        // trail's points.
        this.trail.prepareRender(partial);
        // Trail points are in world coordinates, so shifting the pose by minus the camera position
        // puts them in the camera-relative space of the pose.
        Vec3 cameraPos = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        Vector4f color = this.owner.getTrailColor();
        // The trail is either forced full-bright or uses the light at the entity's current block.
        int light = this.owner.isTrailFullBright() ? 15728880
                : LevelRenderer.m_109541_(this.entity.m_9236_(), this.entity.m_20183_());
        pose.m_85836_();
        pose.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);
        // 条带沿拖尾方向与视线的叉积展开，始终朝向相机
        TrailRenderer.render(this.trail, delayedBuffer.m_6299_(renderType), pose,
                (pos, xRot, yRot, direction) -> direction.m_82537_(pos), false,
                color.x(), color.y(), color.z(), color.w(), light);
        pose.m_85849_();
    }

    @Override
    public boolean shouldRemove() {
        return this.entity.m_213877_();
    }
}
