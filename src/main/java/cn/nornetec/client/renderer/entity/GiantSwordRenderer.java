/*
 * Draws GiantSwordEntity as one fixed baked model, stretched into a huge blade that turns about
 * the vertical axis to face the camera. It is drawn at a fixed packed light rather than
 * packedLight.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.entity.projectile.GiantSwordEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public class GiantSwordRenderer extends EntityRenderer<GiantSwordEntity> {

    private static final ResourceLocation ATLAS = TextureAtlas.f_118259_;
    /**
     * Looked up on every frame; while it isn't baked the entity draws nothing.
     */
    private static final ModelResourceLocation DJ_MODEL =
            new ModelResourceLocation("celestisynth_enhanced", "servant/raiden_fx/dj", "inventory");

    // 模型缩放:宽 18,高 30
    private static final float SWORD_HEIGHT = 30.0F;
    private static final float SWORD_WIDTH_SCALE = 18.0F;

    public GiantSwordRenderer(EntityRendererProvider.Context context) {
        super(context);
        // 不投影影子
        this.f_114477_ = 0.0F;
    }

    @Override
    public ResourceLocation m_5478_(GiantSwordEntity entity) {
        return ATLAS;
    }

    @Override
    public void m_7392_(GiantSwordEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        Minecraft mc = Minecraft.m_91087_();
        BakedModel model = mc.m_91304_().m_119422_(DJ_MODEL);
        // Returns before the push, so no pop is owed on this path.
        if (model == mc.m_91304_().m_119409_()) {
            return; // 模型未就绪,跳过
        }

        poseStack.m_85836_();

        // 绕竖轴面向相机
        float camYaw = mc.f_91063_.m_109153_().m_90590_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - camYaw));

        // With the flip and scale below, the model's unit box ends up under the entity: y 0..1
        // becomes -0.5..0.5 after centering, -15..15 after scaling, 15..-15 after the half turn
        // and 0..-30 after this shift. The blade therefore hangs 30 blocks down, upside down.
        poseStack.m_252880_(0.0F, -15.0F, 0.0F);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(180.0F));

        poseStack.m_252931_(new Matrix4f().scale(SWORD_WIDTH_SCALE, SWORD_HEIGHT, SWORD_WIDTH_SCALE));

        // 把模型原点移到方块几何中心
        poseStack.m_252880_(-0.5F, -0.5F, -0.5F);

        // Uses the m_234338_ type over the block atlas, with the fixed 0xF000F0 light in place of
        // packedLight.
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_234338_(ATLAS));
        mc.m_91291_().m_115189_(model, ItemStack.f_41583_, 0xF000F0, OverlayTexture.f_118083_,
                poseStack, consumer);

        poseStack.m_85849_();
    }
}
