/*
 * Supplies the lash drawing for the shared whip renderer: each call poses a baked model by the
 * entity's interpolated age and draws it with a fixed texture, adding the glint layer when the
 * entity reports foil.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.client.model.entity.KaleidoscopeModel;
import cn.nornetec.entity.attack.DominatorWhip;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class DominatorWhipRenderer extends WhipRenderer<DominatorWhip> {
    private static final ResourceLocation ENTITY_TEXTURE =
            CelestisynthEnhancementMod.prefix("textures/entity/dominator_whip_lash.png");
    private final KaleidoscopeModel<DominatorWhip> model;

    public DominatorWhipRenderer(EntityRendererProvider.Context context) {
        super(context);
        // The model is baked once from its registered layer, so that layer must already be
        // registered when this renderer is built.
        this.model = new KaleidoscopeModel<>(context.m_174023_(KaleidoscopeModel.LAYER_LOCATION));
    }

    @Override
    public void renderWhip(DominatorWhip entity, float partialTicks, PoseStack matrixStack, MultiBufferSource buffer, int packedLight) {
        float animationTime = (float) entity.f_19797_ + partialTicks;
        // Only the age argument drives the animation; the other four inputs are passed as zero.
        this.model.m_6973_(entity, 0.0F, 0.0F, animationTime, 0.0F, 0.0F);
        RenderType renderType = this.model.m_103119_(this.m_5478_(entity));
        VertexConsumer vertexConsumer = ItemRenderer.m_115222_(buffer, renderType, false, entity.isFoil());
        // Colour multipliers of 1 leave the texture unchanged and fully opaque.
        this.model.m_7695_(matrixStack, vertexConsumer, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    @Override
    public ResourceLocation m_5478_(DominatorWhip entity) {
        return ENTITY_TEXTURE;
    }
}
