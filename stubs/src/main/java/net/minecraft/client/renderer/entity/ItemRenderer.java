// Stand-in for Minecraft's ItemRenderer: places items by their display transform and hands custom-rendered ones to their renderer; counts and names what it drew.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class ItemRenderer {
    /** Item stacks rendered and baked models drawn so far; a run or a test reads them. */
    public static int renderedItems;
    public static int renderedModels;
    /** Each item drawn so far: its display context and the models drawn for it (its custom renderer, as that names itself,
     * when that drew none). */
    public static final List<String> drawnItems = new ArrayList<>();

    private final ModelManager modelManager;
    /** The models drawn for the item being drawn. */
    private List<String> models;

    public ItemRenderer(ModelManager modelManager) {
        this.modelManager = modelManager;
    }

    public BakedModel m_174264_(ItemStack stack, Level level, LivingEntity entity, int seed) {
        return modelManager.m_119422_(new ModelResourceLocation(BuiltInRegistries.ITEM.getKey(stack.m_41720_()), "inventory"));
    }

    public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
                          MultiBufferSource buffer, int packedLight, int packedOverlay, BakedModel model) {
        if (stack.m_41619_()) {
            return;
        }
        renderedItems++;
        List<String> outer = models;
        models = new ArrayList<>();
        poseStack.pushPose();
        model.m_7442_().m_269404_(context).m_111763_(leftHand, poseStack);
        poseStack.translate(-0.5F, -0.5F, -0.5F);
        BlockEntityWithoutLevelRenderer custom = IClientItemExtensions.of(stack).getCustomRenderer();
        if (custom != null) {
            custom.m_108829_(stack, context, poseStack, buffer, packedLight, packedOverlay);
        } else {
            VertexConsumer consumer = m_115222_(buffer, RenderType.m_110467_(TextureAtlas.f_118259_), true, false);
            m_115189_(model, stack, packedLight, packedOverlay, poseStack, consumer);
        }
        poseStack.popPose();
        if (models.isEmpty() && custom != null) models.add(String.valueOf(custom));
        drawnItems.add(context + " " + String.join(" ", models));
        models = outer;
    }

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay,
                          PoseStack poseStack, MultiBufferSource buffer, Level level, int seed) {
        m_115143_(stack, context, false, poseStack, buffer, packedLight, packedOverlay, m_174264_(stack, level, null, seed));
    }

    /** The models carry no quads: drawing one is only counted. */
    public void m_115189_(BakedModel model, ItemStack stack, int packedLight, int packedOverlay,
                          PoseStack poseStack, VertexConsumer consumer) {
        renderedModels++;
        if (models != null) models.add(String.valueOf(model));
    }

    public static VertexConsumer m_115222_(MultiBufferSource buffer, RenderType renderType, boolean isItem, boolean foil) {
        return buffer.m_6299_(renderType);
    }
}
