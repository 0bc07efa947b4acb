/*
 * Draws the tome item with one of two baked models chosen by display context: a flat model for
 * GUI, ground and item-frame views, and a 3D model everywhere else. Only the 3D model gets its own
 * per-context display transform applied to the pose stack. The chosen model is then handed to the
 * client's item renderer together with a vertex consumer for the atlas-textured render type.
 */
package cn.nornetec.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class YongliuTomeRenderer extends BlockEntityWithoutLevelRenderer {

    // 渲染器需要的两个模型资源标识
    private static final ModelResourceLocation MODEL_2D = new ModelResourceLocation("celestisynth_enhanced", "yongliu_tome_2d", "inventory");
    private static final ModelResourceLocation MODEL_3D = new ModelResourceLocation("celestisynth_enhanced", "yongliu_tome_3d", "inventory");

    public YongliuTomeRenderer() {
        // The parent's two arguments come from the running client instance, so this renderer can
        // only be built once the client exists.
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext transformType, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        // The model manager is fetched on every call rather than kept in a field.
        ModelManager mm = Minecraft.m_91087_().m_91304_();
        
        // 根据显示场景选择渲染模型：GUI、地面、物品展示框使用2D模型
        boolean flatView = transformType == ItemDisplayContext.GUI ||
                           transformType == ItemDisplayContext.GROUND ||
                           transformType == ItemDisplayContext.FIXED;

        // Example: a stack in an inventory slot (GUI) gets MODEL_2D, while the same stack held in
        // a hand matches none of the three contexts and gets MODEL_3D.
        BakedModel model = mm.m_119422_(flatView ? MODEL_2D : MODEL_3D);

        // The flat model skips the per-context transform, so it is drawn with the pose stack
        // exactly as the caller set it up.
        if (!flatView) {
            // 在3D视图中应用变换（例如，在手中、盔甲架上）
            model.m_7442_().m_269404_(transformType).m_111763_(false, poseStack);
        }

        // 首先获取缓冲区消费者
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110467_(TextureAtlas.f_118259_)); 
        // 然后用物品渲染器渲染模型
        Minecraft.m_91087_().m_91291_().m_115189_(model, stack, light, overlay, poseStack, vc);
    }
}
