/*
 * Builds a one-part model: a flat 64 by 64 sheet with zero height on a 128 by 128 texture,
 * pre-rotated by -0.2 about Z. createBodyLayer and the constructor share the part name "slash".
 * m_6973_ sets a value on that part each frame from ageInTicks, and m_7695_ draws it.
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
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/** 自右向左的一道平面刀光。 */
public class RightSlashModel<T extends Entity> extends EntityModel<T> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(CelestisynthEnhancementMod.prefix("right_slash"), "main");

    private final ModelPart slash;

    public RightSlashModel(ModelPart root) {
        this.slash = root.getChild("slash");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        // The box spans -32 to 32 in both X and Z and has zero thickness in Y, so it is a single
        // plane centred on the part origin.
        mesh.getRoot().addOrReplaceChild("slash", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-32.0F, 0.0F, -32.0F, 64.0F, 0.0F, 64.0F), PartPose.rotation(0.0F, 0.0F, -0.2F));
        return LayerDefinition.create(mesh, 128, 128);
    }

    /** 刀光随时间扫过：向左扫。 */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // ageInTicks / 6 goes through Mth.m_14036_ with bounds 0 and 1, and the result is doubled.
        // For example, ageInTicks 3 gives an input of 0.5. The entity and the other inputs are
        // ignored.
        slash.f_104204_ = Mth.m_14036_(ageInTicks / 6.0F, 0.0F, 1.0F) * 2.0F;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        slash.render(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
