/*
 * Base renderer for entities shown as one spinning cube. Subclasses give a layer location, a
 * texture and a spin factor, and createCubeLayer builds the mesh with the single "body" child that
 * the constructor fetches from the baked layer. Each frame the cube turns about two axes by angles
 * derived from the entity's age, and it is drawn with EsRenderType.entityTranslucentAdditiveGlow
 * before the base EntityRenderer runs.
 */
package cn.nornetec.client.renderer;

import cn.nornetec.client.EsRenderType;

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
import net.minecraft.world.entity.Entity;

/** 一块自转的发光方块。 */
public abstract class SpinningCubeRenderer<T extends Entity> extends EntityRenderer<T> {
    private final ModelPart body;
    private final ResourceLocation texture;
    private final float spinSpeed;

    protected SpinningCubeRenderer(EntityRendererProvider.Context context, ModelLayerLocation layer,
                                   ResourceLocation texture, float spinSpeed) {
        super(context);
        // The child name must match the "body" that createCubeLayer adds; a layer built another
        // way would lack it.
        this.body = context.m_174023_(layer).getChild("body");
        this.texture = texture;
        this.spinSpeed = spinSpeed;
    }

    protected static LayerDefinition createCubeLayer(float halfSize) {
        MeshDefinition mesh = new MeshDefinition();
        // The box starts at -halfSize on each axis and spans twice that, so it is centred on the
        // origin; for example, half size 4 runs from -4 to 4.
        mesh.getRoot().addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-halfSize, -halfSize, -halfSize, halfSize * 2.0F, halfSize * 2.0F, halfSize * 2.0F), PartPose.ZERO);
        // 32 × 32 is the texture size on which the UVs from texOffs(0, 0) are laid out.
        return LayerDefinition.create(mesh, 32, 32);
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // The angle grows linearly with age plus partialTicks; for example, factor 8 at time 10.5
        // gives 84 for the first rotation and 42 for the second, which turns at half rate.
        float spin = (entity.f_19797_ + partialTicks) * spinSpeed;
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(spin));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(spin * 0.5F));
        body.render(poseStack, buffer.m_6299_(EsRenderType.entityTranslucentAdditiveGlow(texture)), 15728880, OverlayTexture.f_118083_);
        // Pops before super so the base renderer gets the pose stack without the spin.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return texture;
    }
}
