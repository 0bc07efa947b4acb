// Stand-in for Minecraft's ItemInHandRenderer: draws an item held by an entity through the item renderer, and the first-person hands' items placed by the item's own transform or vanilla's.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.joml.Matrix4f;

public class ItemInHandRenderer {
    private final ItemRenderer itemRenderer;
    /** Each hand's item in the last first-person frame: where it was placed, and whether its own transform placed it. */
    public final Map<InteractionHand, Placement> placements = new EnumMap<>(InteractionHand.class);

    public record Placement(Matrix4f pose, boolean byItem) {
    }

    public ItemInHandRenderer(ItemRenderer itemRenderer) {
        this.itemRenderer = itemRenderer;
    }

    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
                           PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (!stack.m_41619_()) {
            itemRenderer.m_115143_(stack, context, leftHand, poseStack, buffer, packedLight, OverlayTexture.f_118083_,
                    itemRenderer.m_174264_(stack, entity.m_9236_(), entity, entity.m_19879_()));
        }
    }

    /** The first-person view: each hand's item, fully raised, placed by Forge's applyForgeHandTransform of the item,
     * or at its arm's side as vanilla places it when that answers false, then drawn in the first-person display context. */
    public void renderHandsWithItems(float partialTick, PoseStack poseStack, MultiBufferSource.BufferSource buffer,
                                     LocalPlayer player, int packedLight) {
        placements.clear();
        float attack = player.oAttackAnim + (player.attackAnim - player.oAttackAnim) * partialTick;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.isEmpty()) continue;
            HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? player.getMainArm() : player.getMainArm().getOpposite();
            float swing = hand == player.swingingArm ? attack : 0.0F;
            poseStack.pushPose();
            boolean byItem = IClientItemExtensions.of(stack).applyForgeHandTransform(poseStack, player, arm, stack, partialTick, 0.0F, swing);
            if (!byItem) {
                poseStack.translate((arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F, -0.52F, -0.72F); // vanilla's: at the arm's side
            }
            placements.put(hand, new Placement(new Matrix4f(poseStack.last().pose()), byItem));
            renderItem(player, stack, arm == HumanoidArm.RIGHT ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                    : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, arm == HumanoidArm.LEFT, poseStack, buffer, packedLight);
            poseStack.popPose();
        }
        buffer.m_109911_();
    }
}
