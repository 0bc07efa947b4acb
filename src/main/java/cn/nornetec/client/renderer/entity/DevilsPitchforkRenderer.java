/*
 * Renders the scissors projectile with a GeckoLib model, turned to point along its current
 * velocity on top of the base rotations, with a render type chosen from its own texture and block
 * light held at full.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.client.model.DevilsPitchforkModel;
import cn.nornetec.entity.projectile.SunderingScissors;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class DevilsPitchforkRenderer extends GeoEntityRenderer<SunderingScissors> {
    public DevilsPitchforkRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new DevilsPitchforkModel());
    }

    @Override
    protected void applyRotations(SunderingScissors entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick){
        super.applyRotations(entity,poseStack,ageInTicks,rotationYaw,partialTick);
        // Translating before the extra rotations makes them pivot about a point one unit below the
        // entity's origin.
        poseStack.m_85837_(0,-1,0);

        double deltaX = entity.m_20184_().f_82479_;
        double deltaY = entity.m_20184_().f_82480_;
        double deltaZ = entity.m_20184_().f_82481_;
        // 计算水平面上的分量
        float horizontalDistance = Mth.m_14116_((float)(deltaX * deltaX + deltaZ * deltaZ));
        // 计算Yaw角（水平角度）和Pitch角（垂直角度）
        float rotationYaw_ = (float) (Mth.m_14136_(deltaZ, deltaX) * (180.0D / Math.PI)) - 90.0F;
        // Pitch is the climb angle, so moving straight up gives atan2(1, 0) = 90 degrees.
        float rotationPitch = (float) (Mth.m_14136_(deltaY, horizontalDistance) * (180.0D / Math.PI));

        poseStack.m_252781_(Axis.f_252436_.m_252977_(-(rotationYaw_)));
        poseStack.m_252781_(Axis.f_252529_.m_252977_((rotationPitch)));

    }

    @Override
    public RenderType getRenderType(SunderingScissors animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110473_(this.m_5478_(animatable));
    }

    @Override
    protected int m_6086_(SunderingScissors pEntity, BlockPos pPos) {
        // Block light is pinned at 15, the top of the 0–15 range, so the model is lit the same
        // wherever it is.
        return 15;
    }
}
