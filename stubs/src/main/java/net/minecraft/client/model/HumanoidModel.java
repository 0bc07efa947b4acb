// Stand-in for Minecraft's HumanoidModel: head, hat, body, arms and legs; setupAnim turns head, swings limbs, poses the arms for their items and swings the attacking arm.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

/**
 * Builds the humanoid part tree and, each frame, turns the head, swings the limbs, poses each arm
 * for its hand's pose and swings the attacking arm, then renders head parts before body parts.
 * Unlike Minecraft's model, it never poses riding, crouching or swimming.
 */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> implements ArmedModel {
    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;
    public boolean f_102817_;
    /** How each arm holds its hand's item; the renderer sets them before setupAnim. */
    public ArmPose leftArmPose = ArmPose.EMPTY;
    public ArmPose rightArmPose = ArmPose.EMPTY;

    public HumanoidModel(ModelPart root) {
        this(root, RenderType::m_110458_);
    }

    public HumanoidModel(ModelPart root, Function<ResourceLocation, RenderType> renderType) {
        super(renderType);
        this.f_102808_ = root.getChild("head");
        this.f_102809_ = root.getChild("hat");
        this.f_102810_ = root.getChild("body");
        this.f_102811_ = root.getChild("right_arm");
        this.f_102812_ = root.getChild("left_arm");
        this.f_102813_ = root.getChild("right_leg");
        this.f_102814_ = root.getChild("left_leg");
    }

    public static MeshDefinition createMesh(CubeDeformation deformation, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("head", CubeListBuilder.create().addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, deformation),
                PartPose.offset(0.0F, yOffset, 0.0F));
        root.addOrReplaceChild("hat", CubeListBuilder.create().addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, deformation.extend(0.5F)),
                PartPose.offset(0.0F, yOffset, 0.0F));
        root.addOrReplaceChild("body", CubeListBuilder.create().addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, deformation),
                PartPose.offset(0.0F, yOffset, 0.0F));
        root.addOrReplaceChild("right_arm", CubeListBuilder.create().addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, deformation),
                PartPose.offset(-5.0F, 2.0F + yOffset, 0.0F));
        root.addOrReplaceChild("left_arm", CubeListBuilder.create().mirror().addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, deformation),
                PartPose.offset(5.0F, 2.0F + yOffset, 0.0F));
        root.addOrReplaceChild("right_leg", CubeListBuilder.create().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, deformation),
                PartPose.offset(-1.9F, 12.0F + yOffset, 0.0F));
        root.addOrReplaceChild("left_leg", CubeListBuilder.create().mirror().addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, deformation),
                PartPose.offset(1.9F, 12.0F + yOffset, 0.0F));
        return mesh;
    }

    protected Iterable<ModelPart> headParts() {
        return List.of(f_102808_);
    }

    protected Iterable<ModelPart> bodyParts() {
        return List.of(f_102810_, f_102811_, f_102812_, f_102813_, f_102814_, f_102809_);
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
    }

    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        float deg = (float) Math.PI / 180.0F;
        f_102808_.f_104204_ = netHeadYaw * deg;
        f_102808_.f_104203_ = headPitch * deg;
        f_102809_.copyFrom(f_102808_);
        float swing = (float) Math.cos(limbSwing * 0.6662F) * limbSwingAmount;
        f_102811_.f_104203_ = -swing;
        f_102812_.f_104203_ = swing;
        f_102811_.f_104204_ = 0.0F;
        f_102812_.f_104204_ = 0.0F;
        f_102811_.f_104205_ = 0.0F;
        f_102812_.f_104205_ = 0.0F;
        f_102813_.f_104203_ = swing * 1.4F;
        f_102814_.f_104203_ = -swing * 1.4F;
        f_102810_.f_104204_ = 0.0F;
        ModelPart main = entity.m_5737_() == HumanoidArm.LEFT ? f_102812_ : f_102811_;
        ModelPart off = main == f_102811_ ? f_102812_ : f_102811_;
        poseArm(main, off); // the main arm first: a two-handed pose moves both
        poseArm(off, main);
        // ageInTicks only passes on to the attack step, which ignores it, whereas Minecraft's
        // model also uses it for an idle arm sway.
        m_7884_(entity, ageInTicks);
    }

    /** An arm for its pose: an item held a little forward, a block across the body, a bow aimed where the head looks with
     * the other arm drawing, a spear raised overhead; other poses leave the swinging arm. */
    private void poseArm(ModelPart arm, ModelPart other) {
        float side = arm == f_102811_ ? 1.0F : -1.0F;
        switch (arm == f_102811_ ? rightArmPose : leftArmPose) {
            case ITEM -> arm.f_104203_ = arm.f_104203_ * 0.5F - (float) Math.PI / 10.0F;
            case BLOCK -> {
                arm.f_104203_ = arm.f_104203_ * 0.5F - 0.3F * (float) Math.PI;
                arm.f_104204_ = -side * (float) Math.PI / 6.0F;
            }
            case BOW_AND_ARROW -> {
                arm.f_104204_ = f_102808_.f_104204_ - side * 0.1F;
                other.f_104204_ = f_102808_.f_104204_ + side * 0.5F;
                arm.f_104203_ = other.f_104203_ = f_102808_.f_104203_ - (float) Math.PI / 2.0F;
            }
            case THROW_SPEAR -> arm.f_104203_ = arm.f_104203_ * 0.5F - (float) Math.PI;
            // Crossbow, spyglass, horn and brush poses fall here and leave the swinging arm,
            // unlike Minecraft, which gives each its own arm pose.
            default -> { }
        }
    }

    /** Swings the main arm forward and twists the body while attackTime runs from 0 to 1. */
    protected void m_7884_(T entity, float ageInTicks) {
        setupAttackAnimation(entity, ageInTicks);
    }

    protected void setupAttackAnimation(T entity, float ageInTicks) {
        if (f_102608_ <= 0.0F) {
            return;
        }
        float arc = (float) Math.sin(f_102608_ * Math.PI);
        // This stub always swings the main arm, whereas Minecraft swings the off-hand arm when the
        // off hand attacks and also moves both arms' positions with the body twist.
        ModelPart arm = entity.m_5737_() == HumanoidArm.LEFT ? f_102812_ : f_102811_;
        f_102810_.f_104204_ = arc * 0.2F;
        arm.f_104203_ -= arc * 1.2F;
        arm.f_104204_ += f_102810_.f_104204_ * 2.0F;
        arm.f_104205_ -= arc * 0.4F;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        for (ModelPart part : headParts()) {
            part.render(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        for (ModelPart part : bodyParts()) {
            part.render(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
    }

    @Override
    public void m_6002_(HumanoidArm arm, PoseStack poseStack) {
        (arm == HumanoidArm.LEFT ? f_102812_ : f_102811_).translateAndRotate(poseStack);
    }

    public enum ArmPose {
        EMPTY,
        ITEM,
        BLOCK,
        BOW_AND_ARROW,
        THROW_SPEAR,
        CROSSBOW_CHARGE,
        CROSSBOW_HOLD,
        SPYGLASS,
        TOOT_HORN,
        BRUSH
    }
}
