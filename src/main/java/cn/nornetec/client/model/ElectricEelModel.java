/*
 * Defines and animates a chained model: a head part with three body parts, each nested inside the
 * one before, so every segment hangs off its predecessor. createBodyLayer builds the chain, and
 * the constructor walks the same names back out of the baked tree into the body array. m_6973_
 * writes a per-segment value with a phase lag, and m_7695_ draws everything by rendering the head.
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
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/** 电鳗：头与三节身体，游动时身体左右摆。 */
public class ElectricEelModel<T extends Entity> extends EntityModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(CelestisynthEnhancementMod.prefix("electric_eel"), "main");

    private final ModelPart head;
    /**
     * Index 0 is the head's direct child and index 2 is the deepest part. The length 3 must match
     * the loop count in createBodyLayer.
     */
    private final ModelPart[] body = new ModelPart[3];

    public ElectricEelModel(ModelPart root) {
        this.head = root.getChild("head");
        // The walk goes down one level per step: body0 is looked up on the head, body1 on body0,
        // and so on, mirroring the nesting built in createBodyLayer.
        ModelPart part = head;
        for (int i = 0; i < body.length; i++) {
            part = part.getChild("body" + i);
            body[i] = part;
        }
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition part = mesh.getRoot().addOrReplaceChild("head", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-1.5F, -2.0F, -4.0F, 3.0F, 3.0F, 4.0F), PartPose.offset(0.0F, 22.0F, -8.0F));
        // part is reassigned to each new child, so every body segment is added under the previous
        // one. The first segment sits at offset 0 on the head, and later ones sit 6 units further
        // along Z, matching the 6-unit box depth. Texture rows step by 7, giving 8, 15 and 22.
        for (int i = 0; i < 3; i++) {
            part = part.addOrReplaceChild("body" + i, CubeListBuilder.create().texOffs(0, 8 + i * 7)
                    .addBox(-1.0F, -1.5F, 0.0F, 2.0F, 2.5F, 6.0F), PartPose.offset(0.0F, 0.0F, i == 0 ? 0.0F : 6.0F));
        }
        return LayerDefinition.create(mesh, 32, 32);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        for (int i = 0; i < body.length; i++) {
            // The phase drops by 0.8 per segment. At ageInTicks 2, segments 0, 1 and 2 get inputs
            // of 1.0, 0.2 and -0.6, and each result is scaled by 0.3.
            body[i].f_104204_ = Mth.m_14031_(ageInTicks * 0.5F - i * 0.8F) * 0.3F;
        }
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        // Drawing the head renders all three body segments through the nesting.
        head.render(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
