/*
 * Orients a CatProjectileModel along the projectile's current motion and draws it with the
 * constant 15728880 and a white tint. Yaw and pitch are both derived from the motion vector every
 * frame, and the model's animation is driven by age plus partialTicks. The rotations are wrapped
 * in a push and pop so the base EntityRenderer call afterwards sees the stack untouched.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.client.model.CatProjectileModel;
import cn.nornetec.entity.projectile.CatProjectile;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** 喵刃飞猫：猫头朝向飞行方向，尾巴在后摆动。 */
public class CatProjectileRenderer extends EntityRenderer<CatProjectile> {
    private static final ResourceLocation TEXTURE = CelestisynthEnhancementMod.prefix("textures/entity/cat_projectile.png");

    private final CatProjectileModel<CatProjectile> model;

    public CatProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new CatProjectileModel<>(context.m_174023_(CatProjectileModel.LAYER_LOCATION));
    }

    @Override
    public void m_7392_(CatProjectile entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        Vec3 motion = entity.m_20184_();
        // The factor 180/π turns the radian result into degrees; for example, π/2 becomes 90.
        float yaw = (float) (Mth.m_14136_(motion.f_82479_, motion.f_82481_) * (180.0D / Math.PI));
        // Pitch pairs the y component with m_165924_ of the motion, using the same
        // radian-to-degree conversion.
        float pitch = (float) (Mth.m_14136_(motion.f_82480_, motion.m_165924_()) * (180.0D / Math.PI));
        poseStack.m_85836_();
        // Yaw is applied before pitch, so pitch tilts within the turned frame; the extra 180 turns
        // the model around relative to the computed heading.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw + 180.0F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
        this.model.m_6973_(entity, 0.0F, 0.0F, entity.f_19797_ + partialTicks, 0.0F, 0.0F);
        // Uses RenderType.m_110458_ of the texture rather than the additive glow type used by the
        // spinning cubes.
        this.model.m_7695_(poseStack, buffer.m_6299_(RenderType.m_110458_(TEXTURE)), 15728880,
                OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(CatProjectile entity) {
        return TEXTURE;
    }
}
