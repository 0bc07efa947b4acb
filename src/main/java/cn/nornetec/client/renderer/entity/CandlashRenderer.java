/*
 * Draws a Candlash whip model and also records the world position of its tip in
 * entity.tipPositions. After the model is posed and drawn, a call takes at most one tip sample,
 * and only when more than 0.1 of animation time has passed since the last one. The sample is
 * computed on a fresh PoseStack that starts at the entity's coordinates and goes through
 * translateAndRotate and then the model's translateToTip.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.client.model.entity.CandlashModel;
import cn.nornetec.entity.attack.Candlash;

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

/** 烛焰鞭：鞭身自发光。 */
public class CandlashRenderer extends WhipRenderer<Candlash> {
    private static final ResourceLocation ENTITY_TEXTURE =
            CelestisynthEnhancementMod.prefix("textures/entity/candlash.png");

    private final CandlashModel<Candlash> model;

    public CandlashRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new CandlashModel<>(context.m_174023_(CandlashModel.LAYER_LOCATION));
    }

    @Override
    public void renderWhip(Candlash entity, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        this.model.m_6973_(entity, 0.0F, 0.0F, entity.f_19797_ + partialTicks, 0.0F, 0.0F);
        RenderType renderType = RenderType.m_110473_(this.m_5478_(entity));
        VertexConsumer vertexConsumer = ItemRenderer.m_115222_(buffer, renderType, false, entity.isFoil());
        this.model.m_7695_(poseStack, vertexConsumer, 15728880, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        float animTick = entity.f_19797_ + partialTicks;
        // lastParticleTick lives on the entity, so the throttle holds across frames; for example,
        // a last sample at 20.05 means the next needs a time above 20.15.
        if (animTick - entity.lastParticleTick > 0.1F) {
            // A separate stack keeps the sample independent of the render poseStack's transforms
            // and leaves that stack undisturbed.
            PoseStack tip = new PoseStack();
            tip.m_85837_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
            translateAndRotate(entity, partialTicks, tip);
            this.model.translateToTip(tip);
            // Transforms the point (0, 0, 0, 1) by the tip pose matrix; w = 1 is what makes the
            // translation apply.
            Vector4f pos = new Vector4f(0.0F, 0.0F, 0.0F, 1.0F).mul(tip.m_85850_().m_252922_());
            entity.tipPositions.offer(new Vec3(pos.x(), pos.y(), pos.z()));
            entity.lastParticleTick = animTick;
        }
    }

    @Override
    public ResourceLocation m_5478_(Candlash entity) {
        return ENTITY_TEXTURE;
    }
}
