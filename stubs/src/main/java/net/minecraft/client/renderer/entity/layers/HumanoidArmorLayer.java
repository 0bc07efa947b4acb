// Stand-in for Minecraft's HumanoidArmorLayer: draws the worn armor pieces with the inner/outer armor models.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>>
        extends RenderLayer<T, M> {
    /**
     * Every piece uses this one texture, where Minecraft picks it from the armor item's material.
     */
    private static final ResourceLocation ARMOR_TEXTURE = new ResourceLocation("textures/models/armor/iron_layer_1.png");
    private final A innerModel;
    private final A outerModel;

    public HumanoidArmorLayer(RenderLayerParent<T, M> renderer, A innerModel, A outerModel, ModelManager modelManager) {
        super(renderer);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
                        float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            if (entity.m_6844_(slot).m_41619_()) {
                continue;
            }
            // No parts are hidden per slot, so each worn piece draws the whole model, where
            // Minecraft shows only that slot's parts.
            A model = slot == EquipmentSlot.LEGS ? innerModel : outerModel;
            model.f_102808_.copyFrom(m_117386_().f_102808_);
            model.f_102810_.copyFrom(m_117386_().f_102810_);
            model.f_102811_.copyFrom(m_117386_().f_102811_);
            model.f_102812_.copyFrom(m_117386_().f_102812_);
            model.f_102813_.copyFrom(m_117386_().f_102813_);
            model.f_102814_.copyFrom(m_117386_().f_102814_);
            model.m_7695_(poseStack, buffer.m_6299_(RenderType.m_110452_(ARMOR_TEXTURE)), packedLight,
                    OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        }
    }
}
