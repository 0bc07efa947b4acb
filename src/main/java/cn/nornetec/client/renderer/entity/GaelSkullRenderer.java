/*
 * Draws the EternalThunder projectile with GeckoLib and GaelSkullModel, turned each frame to point
 * along its velocity, lit at a fixed level of 15 and given a render type built from its texture.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.client.model.GaelSkullModel;
import cn.nornetec.entity.projectile.EternalThunder;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class GaelSkullRenderer extends GeoEntityRenderer<EternalThunder> {
    /** 使用GeckoLib提供的标准渲染器构造函数 */
    public GaelSkullRenderer(EntityRendererProvider.Context renderManager) {
        // 第二个参数需要一个模型实例,这里新建一个
        super(renderManager, new GaelSkullModel());
    }

    @Override
    protected void applyRotations(EternalThunder entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        super.applyRotations(entity, poseStack, ageInTicks, rotationYaw, partialTick);

        // 从实体速度计算飞行姿态
        double dx = entity.m_20184_().f_82479_;
        double dy = entity.m_20184_().f_82480_;
        double dz = entity.m_20184_().f_82481_;

        // 计算水平速度幅度
        float horizontalMagnitude = Mth.m_14116_((float) (dx * dx + dz * dz));

        // 计算偏航角和俯仰角
        float yaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F; // -90对齐模型朝向
        // Pitch is computed from dy against the horizontal speed, not against the full speed.
        float pitch = (float) (Mth.m_14136_(dy, horizontalMagnitude) * (180.0 / Math.PI));

        // 应用旋转
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
    }

    @Override
    public RenderType getRenderType(EternalThunder animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        // The texture argument is ignored; the type is rebuilt from m_5478_ for this entity.
        return RenderType.m_110473_(m_5478_(animatable));
    }

    // 将光照级别提升至最大，使其在黑暗中也能清晰可见
    @Override
    protected int m_6086_(EternalThunder pEntity, BlockPos pPos) {
        return 15;
    }
}
