/*
 * Draws one segment of a segmented dragon. Each entity reports its segment index and the chain's
 * total length, and that pair picks a head, tail or alternating body model. The model is rotated
 * to the interpolated yaw and pitch, offset around the entity origin, and drawn from the block
 * atlas at a fixed light level. The texture query repeats the same index rules, so it agrees with
 * the drawn model.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.entity.StardustDragonEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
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
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

public class StardustDragonRenderer extends EntityRenderer<StardustDragonEntity> {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final ModelResourceLocation MODEL_HEAD = new ModelResourceLocation("celestisynth_enhanced", "servant/stardust_dragon_head", "inventory");
    private static final ModelResourceLocation MODEL_BODY1 = new ModelResourceLocation("celestisynth_enhanced", "servant/stardust_dragon_body1", "inventory");
    private static final ModelResourceLocation MODEL_BODY2 = new ModelResourceLocation("celestisynth_enhanced", "servant/stardust_dragon_body2", "inventory");
    private static final ModelResourceLocation MODEL_BODY3 = new ModelResourceLocation("celestisynth_enhanced", "servant/stardust_dragon_body3", "inventory");

    private static final ResourceLocation TEX_HEAD = new ResourceLocation("celestisynth_enhanced", "textures/item/entity/stardust_dragon_head.png");
    private static final ResourceLocation TEX_BODY1 = new ResourceLocation("celestisynth_enhanced", "textures/item/entity/stardust_dragon_body1.png");
    private static final ResourceLocation TEX_BODY2 = new ResourceLocation("celestisynth_enhanced", "textures/item/entity/stardust_dragon_body2.png");
    private static final ResourceLocation TEX_BODY3 = new ResourceLocation("celestisynth_enhanced", "textures/item/entity/stardust_dragon_body3.png");

    public StardustDragonRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(StardustDragonEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        int total = entity.getTotalSegments();
        int index = entity.getSegmentIndex();

        ModelResourceLocation modelLoc;
        // The head check comes first, so a one-segment chain draws the head. For a total of 5,
        // indices 0 to 4 give head, body2, body1, body2, body3.
        if (index == 0) {
            modelLoc = MODEL_HEAD;
        } else if (index == total - 1) {
            modelLoc = MODEL_BODY3;
        } else if (index % 2 == 0) {
            modelLoc = MODEL_BODY1;
        } else {
            modelLoc = MODEL_BODY2;
        }

        // 诊断：检查模型是否加载成功
        ModelManager mm = Minecraft.m_91087_().m_91304_();
        BakedModel diag = mm.m_119422_(modelLoc);
        // The lookup runs on every render call and logs whenever the model manager returns its
        // missing model. The missing model is still drawn.
        if (diag == mm.m_119409_()) {
            LOGGER.warn("[StardustDragon] 模型加载失败(显示为 missing)：{}，请检查 assets/celestisynth_enhanced/models/servant/{}.json 及贴图是否存在", modelLoc, modelLoc.m_135815_());
        }

        // The tail flag selects the separate offset below. The translation happens in the rotated
        // frame, so a body segment shifts by (-0.5, -0.425, -0.5) along its own axes.
        boolean isTail = index == total - 1;

        // Yaw is interpolated with angle wrapping between the previous and current values, while
        // pitch is interpolated linearly; both use the partial tick.
        float yaw = Mth.m_14189_(partialTicks, entity.f_19859_, entity.m_146908_());
        float pitch = Mth.m_14179_(partialTicks, entity.f_19860_, entity.m_146909_());

        // 按 yaw→180°→pitch 旋转，再用局部偏移归位
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-pitch));
        // 尾巴使用单独的偏移
        poseStack.m_85837_(-0.5, isTail ? -0.4845 : -0.425, isTail ? -0.103075 : -0.5);

        // World light is ignored: lighting is fixed at block and sky level 10. Geometry and texels
        // come from the block atlas through the baked model, not from the texture constants.
        Minecraft.m_91087_().m_91291_().m_115189_(
                diag,
                ItemStack.f_41583_,
                LightTexture.m_109885_(10, 10),
                OverlayTexture.f_118083_,
                poseStack,
                buffer.m_6299_(RenderType.m_110458_(TextureAtlas.f_118259_))
        );

        // The pose is popped before the base call, so that call sees the pose without this
        // segment's rotations and offset.
        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(StardustDragonEntity entity) {
        // The checks run in the same order as the model choice, so a tail index returns the third
        // body texture even when the index is even, as with index 4 of 5.
        int total = entity.getTotalSegments();
        int index = entity.getSegmentIndex();
        if (index == 0) return TEX_HEAD;
        if (index == total - 1) return TEX_BODY3;
        if (index % 2 == 0) return TEX_BODY1;
        return TEX_BODY2;
    }
}
