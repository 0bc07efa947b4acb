/*
 * Draws the GeckoLib black ball entity with BaiGodBlackBallModel. It builds the render type from
 * the texture through EsRenderType and overrides m_6086_ with a constant.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.client.EsRenderType;
import cn.nornetec.client.model.BaiGodBlackBallModel;
import cn.nornetec.entity.fx.BaiGodBlackBallEntity;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BaiGodBlackBallRenderer extends GeoEntityRenderer<BaiGodBlackBallEntity> {
    public BaiGodBlackBallRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new BaiGodBlackBallModel());
    }

    @Override
    public RenderType getRenderType(BaiGodBlackBallEntity animatable, ResourceLocation texture, @Nullable MultiBufferSource bufferSource, float partialTick) {
        return EsRenderType.m_234338_(texture);
    }

    @Override
    protected int m_6086_(BaiGodBlackBallEntity entity, BlockPos pos) {
        // Same 15 for every entity and position; pos is ignored, so nearby light does not change
        // this value.
        return 15;
    }
}
