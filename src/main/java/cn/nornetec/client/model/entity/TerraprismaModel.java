/*
 * Defines a static three-box model on a 64 by 32 texture. The pieces are a 3x1x16 box running from
 * the origin along +Z, an 8x2x1 crosspiece just behind it from z -1 to 0, and a 1x1x4 piece from z
 * -5 to -1. All three sit on one "sword" part, so m_7695_ draws them together. m_6973_ is empty,
 * leaving orientation to the caller's pose stack.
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

/** 泰拉棱镜剑灵：剑刃、护手与剑柄，剑尖朝 +Z。 */
public class TerraprismaModel<T extends Entity> extends EntityModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(CelestisynthEnhancementMod.prefix("terraprisma"), "main");

    private final ModelPart sword;

    public TerraprismaModel(ModelPart root) {
        this.sword = root.getChild("sword");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // Texture offsets 0,0, 0,17 and 0,20 put the boxes' UV regions in separate rows. The first
        // box needs rows 0 to 16 (depth 16 plus height 1), and the crosspiece needs rows 17 to 19,
        // so each next box starts right after.
        mesh.getRoot().addOrReplaceChild("sword", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-1.5F, -0.5F, 0.0F, 3.0F, 1.0F, 16.0F)
                .texOffs(0, 17).addBox(-4.0F, -1.0F, -1.0F, 8.0F, 2.0F, 1.0F)
                .texOffs(0, 20).addBox(-0.5F, -0.5F, -5.0F, 1.0F, 1.0F, 4.0F), PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 32);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        sword.render(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
