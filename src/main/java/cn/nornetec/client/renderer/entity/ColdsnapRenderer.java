/*
 * Draws the cold-snap whip. WhipRenderer has already moved the pose to the hand and turned it
 * toward the gaze, so renderWhip only animates the model and renders it with this class's fixed
 * texture.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.client.model.entity.ColdsnapModel;
import cn.nornetec.entity.attack.Coldsnap;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/** 寒霜鞭。 */
public class ColdsnapRenderer extends WhipRenderer<Coldsnap> {
    private static final ResourceLocation ENTITY_TEXTURE =
            CelestisynthEnhancementMod.prefix("textures/entity/coldsnap.png");

    /**
     * Baked once from its layer in the constructor and reused for every frame and every whip
     * entity.
     */
    private final ColdsnapModel<Coldsnap> model;

    public ColdsnapRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new ColdsnapModel<>(context.m_174023_(ColdsnapModel.LAYER_LOCATION));
    }

    @Override
    public void renderWhip(Coldsnap entity, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The animation time is the entity's tick age plus partialTicks, so the model moves
        // smoothly between ticks. The remaining animation inputs are zero.
        this.model.m_6973_(entity, 0.0F, 0.0F, entity.f_19797_ + partialTicks, 0.0F, 0.0F);
        RenderType renderType = RenderType.m_110473_(this.m_5478_(entity));
        // entity.isFoil() decides whether the buffer adds the enchantment glint over the whip's
        // own texture.
        VertexConsumer vertexConsumer = ItemRenderer.m_115222_(buffer, renderType, false, entity.isFoil());
        // A white tint and full alpha keep the texture's own colours, and the light comes from the
        // caller instead of being forced bright.
        this.model.m_7695_(poseStack, vertexConsumer, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    @Override
    public ResourceLocation m_5478_(Coldsnap entity) {
        return ENTITY_TEXTURE;
    }
}
