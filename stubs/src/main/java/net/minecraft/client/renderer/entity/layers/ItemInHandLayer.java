// Stand-in for Minecraft's ItemInHandLayer: draws the main- and off-hand items at the model's hands.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandLayer<T extends LivingEntity, M extends EntityModel<T> & ArmedModel> extends RenderLayer<T, M> {
    private final ItemInHandRenderer itemInHandRenderer;

    public ItemInHandLayer(RenderLayerParent<T, M> renderer, ItemInHandRenderer itemInHandRenderer) {
        super(renderer);
        this.itemInHandRenderer = itemInHandRenderer;
    }

    /**
     * No half scale for young models, which Minecraft applies before drawing both hands.
     */
    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
                        float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        HumanoidArm mainArm = entity.m_5737_();
        HumanoidArm offArm = mainArm == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
        renderArmWithItem(entity, entity.m_21205_(), mainArm, poseStack, buffer, packedLight);
        renderArmWithItem(entity, entity.m_21206_(), offArm, poseStack, buffer, packedLight);
    }

    protected void renderArmWithItem(T entity, ItemStack stack, HumanoidArm arm, PoseStack poseStack,
                                     MultiBufferSource buffer, int packedLight) {
        if (stack.m_41619_()) {
            return;
        }
        poseStack.pushPose();
        m_117386_().m_6002_(arm, poseStack);
        // Moves without the -90° X and 180° Y turns that Minecraft applies first, so the item
        // keeps the arm's orientation.
        poseStack.translate((arm == HumanoidArm.LEFT ? -1 : 1) / 16.0F, 0.125F, -0.625F);
        ItemDisplayContext context = arm == HumanoidArm.LEFT
                ? ItemDisplayContext.THIRD_PERSON_LEFT_HAND : ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
        itemInHandRenderer.renderItem(entity, stack, context, arm == HumanoidArm.LEFT, poseStack, buffer, packedLight);
        poseStack.popPose();
    }
}
