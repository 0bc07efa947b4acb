/*
 * Draws the flower entity as the default state of Blocks.f_50491_, floating with a small bob,
 * turning slowly about the vertical axis, and centred on that axis. The block is drawn at 0.8
 * scale once isOpened is true and at 1.6 before that. A fixed light value replaces the incoming
 * packedLight for both the block and the base renderer call.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.entity.fx.RaidenFlowerEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;

public class RaidenFlowerRenderer extends EntityRenderer<RaidenFlowerEntity> {

    private static final ResourceLocation ATLAS =
            ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");

    public RaidenFlowerRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.6f;
    }

    @Override
    public ResourceLocation m_5478_(RaidenFlowerEntity entity) {
        return ATLAS;
    }

    @Override
    public void m_7392_(RaidenFlowerEntity entity, float entityYaw, float partialTicks,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float scale = entity.isOpened() ? 0.8f : 1.6f;
        // 1.2 degrees per tick gives one full turn every 300 ticks.
        float spin = (entity.f_19797_ + partialTicks) * 1.2f;
        // Both the input and the output of the bob are scaled by 0.08, so the height change stays
        // within 0.08 blocks and varies slowly.
        float bob = Mth.m_14031_((entity.f_19797_ + partialTicks) * 0.08f) * 0.08f;

        // Passed in place of packedLight, so the block's brightness does not follow the light
        // level where the entity stands.
        int blazeLight = 0xF000F0;

        poseStack.m_85836_();
        // Order matters: the bob is applied before the scale, so its height is not enlarged, while
        // the -0.5 shift comes after and becomes 0.4 or 0.8 blocks, centring the block's footprint
        // on the spin axis.
        poseStack.m_85837_(0, bob, 0);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(spin));
        poseStack.m_85841_(scale, scale, scale);
        poseStack.m_85837_(-0.5, 0, -0.5);

        Minecraft.m_91087_().m_91289_().m_110912_(
                Blocks.f_50491_.m_49966_(), poseStack, buffer, blazeLight, OverlayTexture.f_118083_);

        poseStack.m_85849_();
        // The base renderer also receives the fixed light value rather than the incoming
        // packedLight.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, blazeLight);
    }
}
