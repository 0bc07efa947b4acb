/*
 * WhipRenderer subclass that draws an ElectricEelWhip with its own ElectricEelWhipModel. Each
 * renderWhip call first poses the model from the entity's age plus partialTicks. It then draws the
 * model with the constant 15728880, a white tint and full alpha, into a buffer from ItemRenderer
 * that also gets the foil layer when entity.isFoil() is true.
 */
package cn.nornetec.client.renderer;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.client.model.ElectricEelWhipModel;
import cn.nornetec.client.renderer.entity.WhipRenderer;
import cn.nornetec.entity.ElectricEelWhip;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/** 电鳗鞭：鞭身自发光。 */
public class ElectricEelWhipRenderer extends WhipRenderer<ElectricEelWhip> {
    private static final ResourceLocation ENTITY_TEXTURE =
            CelestisynthEnhancementMod.prefix("textures/entity/electric_eel_whip.png");

    /**
     * Built once per renderer and shared by every whip it draws; m_6973_ rewrites the pose before
     * each draw, so no state carries over between entities.
     */
    private final ElectricEelWhipModel<ElectricEelWhip> model;

    public ElectricEelWhipRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new ElectricEelWhipModel<>(context.m_174023_(ElectricEelWhipModel.LAYER_LOCATION));
    }

    @Override
    public void renderWhip(ElectricEelWhip entity, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Age plus partialTicks gives a smooth animation time between ticks; for example, age 40
        // with partial 0.25 gives 40.25.
        this.model.m_6973_(entity, 0.0F, 0.0F, entity.f_19797_ + partialTicks, 0.0F, 0.0F);
        RenderType renderType = RenderType.m_110473_(this.m_5478_(entity));
        VertexConsumer vertexConsumer = ItemRenderer.m_115222_(buffer, renderType, false, entity.isFoil());
        this.model.m_7695_(poseStack, vertexConsumer, 15728880, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    @Override
    public ResourceLocation m_5478_(ElectricEelWhip entity) {
        return ENTITY_TEXTURE;
    }
}
