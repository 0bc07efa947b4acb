/*
 * Draws the Constellation whip with ConstellationModel and records where its tip has been on the
 * entity. renderWhip poses the model by a spin value taken from ticks, draws it with optional
 * glint, and pushes a tip point onto entity.tipPositions at most once per 0.1 of spin.
 * getWhipTipPosition finds that point by rebuilding the transform chain on its own pose stack.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.client.model.entity.ConstellationModel;
import cn.nornetec.entity.attack.Constellation;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector4f;

public class ConstellationRenderer extends WhipRenderer<Constellation> {

    private static final ResourceLocation ENTITY_TEXTURE = CelestisynthEnhancementMod.prefix("textures/entity/constellation.png");

    private final ConstellationModel<Constellation> model;

    public ConstellationRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new ConstellationModel<>(context.m_174023_(ConstellationModel.LAYER_LOCATION));
    }

    public void renderWhip(Constellation entity, float partialTicks, PoseStack stack, MultiBufferSource buffer, int light) {
        float spin = (float)entity.f_19797_ + partialTicks;
        this.model.m_6973_(entity, 0.0f, 0.0f, spin, 0.0f, 0.0f);

        RenderType renderType = RenderType.m_110473_(m_5478_(entity));
        VertexConsumer vertexConsumer = ItemRenderer.m_115222_(buffer, renderType, false, entity.isFoil());
        this.model.m_7695_(stack, vertexConsumer, light, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 1.0f);

        // Frames less than 0.1 ticks apart share one sample. At 20 ticks and 60 frames per second,
        // spin grows about 0.33 per frame, so every frame records a point.
        if (spin - entity.lastParticleTick > 0.1) {
            entity.tipPositions.offer(getWhipTipPosition(entity, partialTicks));
            entity.lastParticleTick = spin;
        }
    }

    private Vec3 getWhipTipPosition(Constellation entity, float partialTicks) {
        // A new stack seeded with the entity's three coordinates keeps the result apart from the
        // draw stack, so only translateAndRotate and translateToTip shape the point.
        PoseStack stack = new PoseStack();
        stack.m_85837_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
        translateAndRotate(entity, partialTicks, stack);
        this.model.translateToTip(stack);
        // A w of 1 lets the matrix translation apply, so transforming the origin gives the tip
        // position.
        Vector4f vec = new Vector4f(0.0f, 0.0f, 0.0f, 1.0f);
        vec.mul(stack.m_85850_().m_252922_());
        return new Vec3(vec.x(), vec.y(), vec.z());
    }

    public ResourceLocation m_5478_(Constellation entity) {
        return ENTITY_TEXTURE;
    }
}
