/*
 * Shared base for the segmented whip models: a chain of equally long segments, each nested inside
 * the one before and each thinner than the last. createWhipLayer builds the nested mesh, and the
 * constructor walks the baked tree into the segments array. m_6973_ poses segment 0 from a lash
 * value and the others with a travelling wave, and m_7695_ draws the chain from segment 0.
 * translateToTip moves a pose stack to the far end of the last segment. Subclasses must pass the
 * same count to the constructor and to createWhipLayer.
 */
package cn.nornetec.client.model.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/** 鞭子模型：若干节首尾相接的鞭身，抽出时由上扬甩到水平。 */
public abstract class WhipModel<T extends Entity> extends EntityModel<T> {
    /**
     * Depth of each segment box in model units. translateToTip divides it by 16 to step one
     * segment length on the pose stack.
     */
    private static final float SEGMENT_LENGTH = 16.0F;

    private final ModelPart[] segments;

    protected WhipModel(ModelPart root, int segmentCount) {
        this.segments = new ModelPart[segmentCount];
        // Each segment after the first is a child of the previous one, so the lookups start at
        // segment0 on the root and go one level deeper per step. The inner guard stops before
        // asking for a segment past the last one. segment0 is looked up even when segmentCount is
        // 0.
        ModelPart part = root.getChild("segment0");
        for (int i = 0; i < segmentCount; i++) {
            segments[i] = part;
            if (i + 1 < segmentCount) {
                part = part.getChild("segment" + (i + 1));
            }
        }
    }

    /** 逐节变细的鞭身，首节粗 {@code thickness}。 */
    protected static LayerDefinition createWhipLayer(int segmentCount, float thickness) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition part = mesh.getRoot();
        for (int i = 0; i < segmentCount; i++) {
            // Thickness shrinks linearly with index. For a count of 10 and thickness 2.0, segment
            // 0 is 2.0, segment 5 is 2.0 * (1 - 0.25) = 1.5, and segment 9 is 1.1.
            float size = thickness * (1.0F - 0.5F * i / segmentCount);
            // Texture rows step by 2 per segment. Each child is offset one SEGMENT_LENGTH along Z,
            // so it starts where its parent's box ends; segment 0 sits at the root origin.
            part = part.addOrReplaceChild("segment" + i, CubeListBuilder.create().texOffs(0, i * 2)
                            .addBox(-size / 2.0F, -size / 2.0F, 0.0F, size, size, SEGMENT_LENGTH),
                    PartPose.offset(0.0F, 0.0F, i == 0 ? 0.0F : SEGMENT_LENGTH));
        }
        return LayerDefinition.create(mesh, 64, 64);
    }

    /** 抽出时鞭身由上扬甩到水平，各节沿鞭身传递一道波。 */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // lash is ageInTicks / 5 passed through Mth.m_14036_ with bounds 0 and 1. Segment 0 gets
        // -(1 - lash) * 1.2, so lash 0 gives -1.2 and lash 1 gives 0.
        float lash = Mth.m_14036_(ageInTicks / 5.0F, 0.0F, 1.0F);
        segments[0].f_104203_ = -(1.0F - lash) * 1.2F;
        for (int i = 1; i < segments.length; i++) {
            // Each later segment gets Mth.m_14031_ of a phase that drops 0.6 per index. That is
            // scaled by 0.08 and by (1 - lash * 0.5), a factor that is 1 at lash 0 and 0.5 at lash
            // 1.
            segments[i].f_104203_ = Mth.m_14031_(ageInTicks * 0.8F - i * 0.6F) * 0.08F * (1.0F - lash * 0.5F);
        }
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        // Rendering segment 0 draws every segment, since all the others are its descendants.
        segments[0].render(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
    }

    /** 把姿态移到鞭梢。 */
    public void translateToTip(PoseStack poseStack) {
        // Applies each segment's transform in order from root to tip, accumulating the nesting the
        // way the render walk does. It reads the segments' current fields, so it reflects whatever
        // m_6973_ last wrote.
        for (ModelPart segment : segments) {
            segment.translateAndRotate(poseStack);
        }
        // After the last segment's transform, the stack sits at that segment's base. The Z
        // argument SEGMENT_LENGTH / 16 = 1.0 matches the division by 16 that translateAndRotate
        // applies to model units.
        poseStack.m_85837_(0.0D, 0.0D, SEGMENT_LENGTH / 16.0F);
    }
}
