/*
 * Supplies the leather whip's model and texture to WhipRenderer through the renderWhip hook.
 * Unlike the Kaleidoscope renderer, it always draws through RenderType.m_110473_ for
 * ENTITY_TEXTURE instead of letting the model choose, and adds foil when isFoil reports it. The
 * model is animated from the entity's tick time before drawing. When 0.1 or more ticks of
 * animation time have passed since lastParticleTick, the tip's world position is pushed onto
 * tipPositions and the marker is advanced, so particles get samples without one per frame.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.client.model.entity.LeatherWhipModel;
import cn.nornetec.entity.attack.LeatherWhip;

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

public class LeatherWhipRenderer extends WhipRenderer<LeatherWhip> {
    private static final ResourceLocation ENTITY_TEXTURE =
            CelestisynthEnhancementMod.prefix("textures/entity/leather_whip.png");

    private final LeatherWhipModel<LeatherWhip> model;

    public LeatherWhipRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new LeatherWhipModel<>(context.m_174023_(LeatherWhipModel.LAYER_LOCATION));
    }

    @Override
    public void renderWhip(LeatherWhip entity, float partialTicks,
                           PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float animTick = entity.f_19797_ + partialTicks;
        // Animation time goes in as the third argument; the remaining motion inputs are zero.
        model.m_6973_(entity, 0f, 0f, animTick, 0f, 0f);

        // The render type comes straight from the texture, so the model's own render type choice
        // plays no part here.
        RenderType rt = RenderType.m_110473_(this.m_5478_(entity));
        VertexConsumer vc = ItemRenderer.m_115222_(buffer, rt, false, entity.isFoil());

        model.m_7695_(poseStack, vc, packedLight,
                OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);

        // Record whip tip world position for particle rendering
        if (animTick - entity.lastParticleTick > 0.1) {
            Vec3 tipPos = getWhipTipPosition(entity, partialTicks);
            entity.tipPositions.offer(tipPos);
            entity.lastParticleTick = animTick;
        }
    }

    private Vec3 getWhipTipPosition(LeatherWhip entity, float partialTicks) {
        // Starting a fresh stack at the entity's absolute position keeps the result in world
        // coordinates, independent of the camera-relative stack passed to renderWhip.
        PoseStack ps = new PoseStack();
        ps.m_85837_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
        translateAndRotate(entity, partialTicks, ps);
        model.translateToTip(ps);
        // Only the translation survives: the origin point (0, 0, 0, 1) multiplied by the tip
        // matrix gives the tip's coordinates directly.
        Vector4f pos = new Vector4f(0, 0, 0, 1).mul(ps.m_85850_().m_252922_());
        return new Vec3(pos.x(), pos.y(), pos.z());
    }

    @Override
    public ResourceLocation m_5478_(LeatherWhip entity) {
        return ENTITY_TEXTURE;
    }
}
