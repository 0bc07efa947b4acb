package cn.nornetec.client.renderer;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.client.EsRenderType;
import cn.nornetec.entity.projectile.RComet;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/** 彗星：一块自转的发光方石。 */
public class RCometRenderer extends EntityRenderer<RComet> {
    public static final ModelLayerLocation MODEL_LAYER_LOCATION =
            new ModelLayerLocation(CelestisynthEnhancementMod.prefix("r_comet"), "main");
    private static final ResourceLocation TEXTURE = CelestisynthEnhancementMod.prefix("textures/entity/r_comet.png");

    private final ModelPart body;

    public RCometRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.body = context.m_174023_(MODEL_LAYER_LOCATION).getChild("body");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-4.0F, -4.0F, -4.0F, 4.0F * 2.0F, 4.0F * 2.0F, 4.0F * 2.0F), PartPose.ZERO);
        return LayerDefinition.create(mesh, 32, 32);
    }

    @Override
    public void m_7392_(RComet entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        float spin = (entity.f_19797_ + partialTicks) * 8.0F;
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(spin));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(spin * 0.5F));
        body.render(poseStack, buffer.m_6299_(EsRenderType.entityTranslucentAdditiveGlow(TEXTURE)), 15728880, OverlayTexture.f_118083_);
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(RComet entity) {
        return TEXTURE;
    }
}
