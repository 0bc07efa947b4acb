/*
 * Draws the swing-slash effect. The entity's stage picks one of three baked models, the pose is
 * turned to the entity's yaw, and the model is animated by age. The model is drawn full-bright in
 * an additive translucent type, with alpha fading over SWING_DURATION_HOR ticks.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.client.EsRenderType;
import cn.nornetec.client.model.entity.LeftSlashModel;
import cn.nornetec.client.model.entity.RightSlashModel;
import cn.nornetec.client.model.entity.SpinSlashModel;
import cn.nornetec.entity.projectile.SwingSlash;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/** 挥砍刀光：按段数选左挥、右挥或回旋刀光，随持有者朝向，全亮且在末段淡出。 */
public class SwingSlashRenderer extends EntityRenderer<SwingSlash> {
    private static final ResourceLocation TEXTURE = CelestisynthEnhancementMod.prefix("textures/entity/swing_slash.png");

    private final LeftSlashModel<SwingSlash> leftSlash;
    private final RightSlashModel<SwingSlash> rightSlash;
    private final SpinSlashModel<SwingSlash> spinSlash;

    /**
     * All three models are baked once here, and render only chooses between them.
     */
    public SwingSlashRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.leftSlash = new LeftSlashModel<>(context.m_174023_(LeftSlashModel.LAYER_LOCATION));
        this.rightSlash = new RightSlashModel<>(context.m_174023_(RightSlashModel.LAYER_LOCATION));
        this.spinSlash = new SpinSlashModel<>(context.m_174023_(SpinSlashModel.LAYER_LOCATION));
    }

    @Override
    public void m_7392_(SwingSlash entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // Stages cycle through three models: stage 0 gives left, 1 gives right, 2 gives spin, and
        // 3 gives left again. A negative stage leaves a negative remainder and falls through to
        // the spin slash.
        EntityModel<SwingSlash> model = switch (entity.getStage() % 3) {
            case 0 -> leftSlash;
            case 1 -> rightSlash;
            default -> spinSlash;
        };
        // The same age value drives both the fade and the model animation, so the two stay in
        // step.
        float age = entity.f_19797_ + partialTicks;
        // Alpha falls linearly from 1 at age 0 to 0 at age SWING_DURATION_HOR and is clamped at 0
        // afterwards. For example, at half that age alpha is 0.5.
        float alpha = Math.max(0.0F, 1.0F - age / SwingSlash.SWING_DURATION_HOR);
        poseStack.m_85836_();
        // Rotating by the negated entity yaw makes the slash face the same way as the entity.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-entity.m_146908_()));
        model.m_6973_(entity, 0.0F, 0.0F, age, 0.0F, 0.0F);
        // The packed light 15728880 keeps the slash fully lit regardless of world light, and the
        // additive glow type lets the fading alpha blend it out.
        model.m_7695_(poseStack, buffer.m_6299_(EsRenderType.entityTranslucentAdditiveGlow(TEXTURE)), 15728880,
                OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, alpha);
        // The pop comes before the super call, so the base renderer sees the caller's unrotated
        // pose.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(SwingSlash entity) {
        return TEXTURE;
    }
}
