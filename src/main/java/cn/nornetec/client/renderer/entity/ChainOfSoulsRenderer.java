/*
 * Draws a chain as a row of identical link models from the projectile toward a point on its owner.
 * Each frame it measures the span from the entity to that point, turns the pose stack to face
 * along it, and places one link every LINK_LENGTH, alternating a twist of 0 and 90. When there is
 * no owner nothing is drawn, but the base EntityRenderer still runs.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.client.model.entity.ChainOfSoulsModel;
import cn.nornetec.entity.projectile.ChainOfSouls;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** 灵魂锁链：从锁链头到持有者手边，每半格画一节链环，相邻链环互相垂直。 */
public class ChainOfSoulsRenderer extends EntityRenderer<ChainOfSouls> {
    private static final ResourceLocation TEXTURE = CelestisynthEnhancementMod.prefix("textures/entity/chain_of_souls.png");
    private static final double LINK_LENGTH = 0.5D;

    private final ChainOfSoulsModel<ChainOfSouls> model;

    public ChainOfSoulsRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new ChainOfSoulsModel<>(context.m_174023_(ChainOfSoulsModel.LAYER_LOCATION));
    }

    @Override
    public void m_7392_(ChainOfSouls entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        Entity owner = entity.m_19749_();
        if (owner != null) {
            // The target is the owner's m_20318_ at partialTicks raised by 0.7 × m_20192_; for
            // example, it is 1.05 higher when m_20192_ returns 1.5.
            Vec3 hand = owner.m_20318_(partialTicks).m_82520_(0.0D, owner.m_20192_() * 0.7D, 0.0D);
            // span points from the entity to that target, so its direction gives the heading and
            // its size gives the link count.
            Vec3 span = hand.m_82546_(entity.m_20318_(partialTicks));
            float yaw = (float) (Mth.m_14136_(span.f_82479_, span.f_82481_) * (180.0D / Math.PI));
            float pitch = (float) (Mth.m_14136_(span.f_82480_, span.m_165924_()) * (180.0D / Math.PI));
            // Truncates m_82553_ of span divided by LINK_LENGTH; for example, 3.7 / 0.5 = 7.4
            // gives 7 links with the last partial gap left empty, and a span under 0.5 draws
            // nothing.
            int links = (int) (span.m_82553_() / LINK_LENGTH);
            VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(TEXTURE));
            poseStack.m_85836_();
            // Yaw is applied before the negated pitch, so the pitch tilts within the turned frame
            // and local z runs along the span.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-pitch));
            for (int i = 0; i < links; i++) {
                poseStack.m_85836_();
                // Each push and pop restarts from the chain's start, so link i sits at i × 0.5
                // rather than building on the previous offset; for example, link 3 sits at 1.5.
                poseStack.m_85837_(0.0D, 0.0D, i * LINK_LENGTH);
                poseStack.m_252781_(Axis.f_252403_.m_252977_(i % 2 == 0 ? 0.0F : 90.0F));
                this.model.m_7695_(poseStack, vc, 15728880, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
                poseStack.m_85849_();
            }
            poseStack.m_85849_();
        }
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(ChainOfSouls entity) {
        return TEXTURE;
    }
}
