/*
 * Draws the GeckoLib skill effect at half size and lifts it after scaling. It turns the effect by
 * a fixed offset against the entity's m_146908_ value, uses EsRenderType for the texture and
 * returns a constant 15 from m_6086_.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.client.EsRenderType;
import cn.nornetec.client.model.BaiGodSkill2Model;
import cn.nornetec.entity.fx.BaiGodSkill2Entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BaiGodSkill2Renderer extends GeoEntityRenderer<BaiGodSkill2Entity> {
    public static final float FACE_YAW_OFFSET = 180.0f;
    public static final float MODEL_SCALE = 0.5f;
    public static final float GEOM_CENTER_OFFSET = 2.875f;

    public BaiGodSkill2Renderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new BaiGodSkill2Model());
        this.withScale(MODEL_SCALE);
        this.f_114477_ = 0.0f;
    }

    @Override
    public void scaleModelForRender(float widthScale, float heightScale, PoseStack poseStack, BaiGodSkill2Entity animatable, BakedGeoModel model, boolean isReRender, float partialTick, int packedLight, int packedOverlay) {
        super.scaleModelForRender(widthScale, heightScale, poseStack, animatable, model, isReRender, partialTick, packedLight, packedOverlay);
        // Runs after the super call, so the shift happens in the already scaled space. With
        // MODEL_SCALE 0.5, the 2.875 model units become about 1.44 blocks upward.
        poseStack.m_85837_(0.0, GEOM_CENTER_OFFSET, 0.0);
    }

    @Override
    protected void applyRotations(BaiGodSkill2Entity entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        // With no super call, the base rotation and the rotationYaw argument are dropped. The
        // angle works out to 360 minus m_146908_(), so 90 gives 270; FACE_YAW_OFFSET adds a half
        // turn to the 180 minus value form.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - entity.m_146908_() + FACE_YAW_OFFSET));
    }

    @Override
    public RenderType getRenderType(BaiGodSkill2Entity animatable, ResourceLocation texture, @Nullable MultiBufferSource bufferSource, float partialTick) {
        return EsRenderType.m_234338_(texture);
    }

    @Override
    protected int m_6086_(BaiGodSkill2Entity entity, BlockPos pos) {
        return 15;
    }
}
