/*
 * Base renderer for whip entities. The render method isolates the pose, places it through
 * translateAndRotate, and then leaves the drawing to renderWhip in each subclass. Subclasses can
 * override translateAndRotate to change the placement, while the push and pop around both calls
 * stay here.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.entity.attack.Whip;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;

/** 鞭子渲染基类：鞭子实体位于持有者眼睛处，先移到握鞭的手上、转向视线，再由子类画鞭身（沿 +Z 伸出）。 */
public abstract class WhipRenderer<T extends Whip> extends EntityRenderer<T> {

    protected WhipRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // The push and pop wrap both the placement and the subclass drawing, so nothing either
        // does reaches the base renderer call.
        poseStack.m_85836_();
        translateAndRotate(entity, partialTicks, poseStack);
        renderWhip(entity, partialTicks, poseStack, buffer, packedLight);
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /** 从实体原点（眼睛）转到视线方向，并移到右手下方。 */
    protected void translateAndRotate(T entity, float partialTicks, PoseStack poseStack) {
        // Yaw and pitch are interpolated from the previous tick by partialTicks, so the whip
        // follows the view smoothly between ticks.
        float yaw = Mth.m_14189_(partialTicks, entity.f_19859_, entity.m_146908_());
        float pitch = Mth.m_14179_(partialTicks, entity.f_19860_, entity.m_146909_());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
        // The offset is applied after both rotations, so it is measured in the view's frame and
        // keeps the whip at the same spot relative to the eyes wherever the player looks.
        poseStack.m_252880_(-0.35F, -0.45F, 0.3F);
    }

    public abstract void renderWhip(T entity, float partialTicks, PoseStack poseStack,
                                    MultiBufferSource buffer, int packedLight);
}
