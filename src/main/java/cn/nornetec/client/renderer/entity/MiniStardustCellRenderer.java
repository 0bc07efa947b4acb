/*
 * Draws the mini stardust cell as the baked model stored under MODEL_CELL, fetched from the
 * client's model manager on every frame and drawn with ItemStack.f_41583_ as the stack. The model
 * spins about the vertical axis with the entity's age, is tipped 90 degrees, shrunk to 0.8, and
 * shifted so its centre rather than its corner sits on the spin axis. All transforms are closed
 * again before the base renderer runs.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.entity.projectile.MiniStardustCellEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class MiniStardustCellRenderer extends EntityRenderer<MiniStardustCellEntity> {

    /**
     * The lookup key combines a namespace, a path and the inventory variant.
     */
    private static final ModelResourceLocation MODEL_CELL = new ModelResourceLocation(
            "celestisynth_enhanced", "servant/stardust_cell", "inventory");

    public MiniStardustCellRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(MiniStardustCellEntity entity, float entityYaw, float partialTicks,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        // 获取引擎已加载的 BakedModel
        ModelManager mm = Minecraft.m_91087_().m_91304_();
        // Because the lookup runs on each call, the renderer always draws whatever the manager
        // holds under that key at that moment.
        BakedModel model = mm.m_119422_(MODEL_CELL);

        float flyTicks = entity.f_19797_ + partialTicks;
        // At 20 degrees per tick the cell completes a turn every 18 ticks.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(flyTicks * 20f));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0f));
        
        // 调整缩放比例
        poseStack.m_85841_(0.8f, 0.8f, 0.8f);
        
        // 让模型中心位于实体原点
        poseStack.m_85837_(-0.5, -0.5, -0.5);

        Minecraft.m_91087_().m_91291_().m_115189_(model,
                ItemStack.f_41583_, packedLight, OverlayTexture.f_118083_,
                poseStack, buffer.m_6299_(RenderType.m_110458_(TextureAtlas.f_118259_)));

        // Closed before super, so the base renderer sees the incoming stack untouched.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(MiniStardustCellEntity entity) {
        return null;
    }
}
