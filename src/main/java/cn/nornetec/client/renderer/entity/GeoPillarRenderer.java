/*
 * Draws GeoPillarEntity with GeckoLib and GeoPillarModel, shifted up after the base rotations and
 * lit at level 15 wherever it stands.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.client.model.GeoPillarModel;
import cn.nornetec.entity.projectile.GeoPillarEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class GeoPillarRenderer extends GeoEntityRenderer<GeoPillarEntity> {
    public GeoPillarRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new GeoPillarModel());
    }

    @Override
    protected void applyRotations(GeoPillarEntity entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        super.applyRotations(entity, poseStack, ageInTicks, rotationYaw, partialTick);

        // 模型上移 1 像素
        poseStack.m_85837_(0.0, 1.0 * 0.0625, 0.0);
    }

    // 将光照级别提升至最大，使其在黑暗中也能清晰可见
    @Override
    protected int m_6086_(GeoPillarEntity pEntity, BlockPos pPos) {
        return 15;
    }
}
