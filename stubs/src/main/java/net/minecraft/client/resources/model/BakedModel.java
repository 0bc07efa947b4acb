// Stand-in for Minecraft's BakedModel: a baked model with no quads, its particle sprite and display transforms.
package net.minecraft.client.resources.model;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public interface BakedModel {
    TextureAtlasSprite m_6160_();

    /**
     * Defaults to no transforms here; Minecraft leaves this abstract for each model to supply.
     */
    default ItemTransforms m_7442_() {
        return ItemTransforms.NO_TRANSFORMS;
    }

    default BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean leftHand) {
        m_7442_().m_269404_(context).m_111763_(leftHand, poseStack);
        return this;
    }

    default List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) {
        return List.of(this);
    }
}
