/*
 * Builds and animates a small entity model: a head part carrying two extra boxes, with one child
 * "tail" part, on a 32 by 32 texture. createBodyLayer defines the mesh, and the constructor finds
 * the tail in the baked tree. m_6973_ writes a tail value each frame from ageInTicks, and m_7695_
 * draws the whole tree from root, so the tail is drawn through its parent head.
 */
package cn.nornetec.client.model;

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
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/** 喵刃飞猫：猫头、双耳与一条摆动的尾巴。 */
public class CatProjectileModel<T extends Entity> extends EntityModel<T> {
    /**
     * Key under which the layer from createBodyLayer is registered and later baked into the
     * ModelPart handed to the constructor.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(CelestisynthEnhancementMod.prefix("cat_projectile"), "main");

    private final ModelPart root;
    private final ModelPart tail;

    public CatProjectileModel(ModelPart root) {
        this.root = root;
        // The tail is reached through "head" because createBodyLayer adds it as a child of the
        // head part. These names must match the ones in createBodyLayer, or the lookup on the
        // baked tree fails.
        this.tail = root.getChild("head").getChild("tail");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // Three boxes sit on one head part, at texture offsets 0,0, 0,10 and 6,10. The chained
        // addOrReplaceChild is called on the head's definition, which nests the tail under the
        // head, 2 units along Z.
        mesh.getRoot().addOrReplaceChild("head", CubeListBuilder.create()
                        .texOffs(0, 0).addBox(-2.5F, -2.0F, -3.0F, 5.0F, 4.0F, 5.0F)
                        .texOffs(0, 10).addBox(-2.0F, -3.0F, 0.0F, 1.0F, 1.0F, 2.0F)
                        .texOffs(6, 10).addBox(1.0F, -3.0F, 0.0F, 1.0F, 1.0F, 2.0F), PartPose.ZERO)
                .addOrReplaceChild("tail", CubeListBuilder.create().texOffs(0, 15)
                        .addBox(-0.5F, -0.5F, 0.0F, 1.0F, 1.0F, 8.0F), PartPose.offset(0.0F, 0.0F, 2.0F));
        return LayerDefinition.create(mesh, 32, 32);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Only the tail is posed: ageInTicks * 0.9 goes through Mth.m_14031_ and the result is
        // scaled by 0.5. The entity and the other inputs are ignored.
        tail.f_104204_ = Mth.m_14031_(ageInTicks * 0.9F) * 0.5F;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        // Rendering root draws head and tail together, since the tail is a descendant of root.
        root.render(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
