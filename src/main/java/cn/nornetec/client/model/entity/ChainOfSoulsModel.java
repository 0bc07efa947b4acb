/*
 * Defines a static single-part model: one "link" part made of four boxes on a 32 by 32 texture.
 * createBodyLayer builds it, and the constructor picks the part out by name. m_6973_ does nothing,
 * so the part keeps the pose from the layer, and m_7695_ draws it.
 */
package cn.nornetec.client.model.entity;

import cn.nornetec.CelestisynthEnhancementMod;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.Entity;

/** 灵魂锁链的一节链环：四根细条围成的扁环。 */
public class ChainOfSoulsModel<T extends Entity> extends EntityModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(CelestisynthEnhancementMod.prefix("chain_of_souls"), "main");

    private final ModelPart link;

    public ChainOfSoulsModel(ModelPart root) {
        this.link = root.getChild("link");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // Two 1x1x8 rails sit at x -2 and x 1, and two 2x1x1 bars at z 0 and z 7 close the ends
        // between them. Together they form a 4 by 8 ring in the XZ plane, one unit thick. All four
        // boxes share texture offset 0,0, since texOffs is set only once.
        mesh.getRoot().addOrReplaceChild("link", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-2.0F, -0.5F, 0.0F, 1.0F, 1.0F, 8.0F)
                .addBox(1.0F, -0.5F, 0.0F, 1.0F, 1.0F, 8.0F)
                .addBox(-1.0F, -0.5F, 0.0F, 2.0F, 1.0F, 1.0F)
                .addBox(-1.0F, -0.5F, 7.0F, 2.0F, 1.0F, 1.0F), PartPose.ZERO);
        return LayerDefinition.create(mesh, 32, 32);
    }

    /**
     * Left empty, so nothing is posed per frame; any orientation has to come from the pose stack
     * set up by the caller.
     */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        link.render(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
