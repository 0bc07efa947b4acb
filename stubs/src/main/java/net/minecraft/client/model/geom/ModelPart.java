// Stand-in for Minecraft's ModelPart: a real pose (offset, rotation, scale), children and cubes; render emits each cube's 24 vertices.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Holds a part's offset, rotation, scale, visibility, cubes and named children; rendering pushes
 * the pose, applies offset in sixteenths, rotation and scale, draws the cubes, then recurses into
 * the children.
 */
public final class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public float xScale = 1.0F;
    public float yScale = 1.0F;
    public float zScale = 1.0F;
    public boolean f_104207_ = true;
    public boolean skipDraw;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public void loadPose(PartPose pose) {
        f_104200_ = pose.x;
        f_104201_ = pose.y;
        f_104202_ = pose.z;
        f_104203_ = pose.xRot;
        f_104204_ = pose.yRot;
        f_104205_ = pose.zRot;
        xScale = 1.0F;
        yScale = 1.0F;
        zScale = 1.0F;
    }

    public void copyFrom(ModelPart other) {
        xScale = other.xScale;
        yScale = other.yScale;
        zScale = other.zScale;
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
        f_104200_ = other.f_104200_;
        f_104201_ = other.f_104201_;
        f_104202_ = other.f_104202_;
    }

    public void m_104315_(ModelPart other) {
        copyFrom(other);
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return part;
    }

    public ModelPart m_171324_(String name) {
        return getChild(name);
    }

    public void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay) {
        render(poseStack, consumer, packedLight, packedOverlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    public void m_104301_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay) {
        render(poseStack, consumer, packedLight, packedOverlay);
    }

    public void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                       float red, float green, float blue, float alpha) {
        if (!f_104207_ || cubes.isEmpty() && children.isEmpty()) {
            return;
        }
        poseStack.pushPose();
        translateAndRotate(poseStack);
        if (!skipDraw) {
            PoseStack.Pose pose = poseStack.last();
            for (Cube cube : cubes) {
                cube.compile(pose, consumer, packedLight, packedOverlay, red, green, blue, alpha);
            }
        }
        for (ModelPart child : children.values()) {
            child.render(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        poseStack.popPose();
    }

    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        render(poseStack, consumer, packedLight, packedOverlay, red, green, blue, alpha);
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            poseStack.mulPose(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
        if (xScale != 1.0F || yScale != 1.0F || zScale != 1.0F) {
            poseStack.scale(xScale, yScale, zScale);
        }
    }

    public void m_104299_(PoseStack poseStack) {
        translateAndRotate(poseStack);
    }

    public static class Cube {
        public final float minX;
        public final float minY;
        public final float minZ;
        public final float maxX;
        public final float maxY;
        public final float maxZ;

        /**
         * mirror is ignored here, whereas Minecraft's cube swaps its x bounds to mirror the
         * texture.
         */
        public Cube(float minX, float minY, float minZ, float dimX, float dimY, float dimZ,
                    float growX, float growY, float growZ, boolean mirror) {
            this.minX = minX - growX;
            this.minY = minY - growY;
            this.minZ = minZ - growZ;
            this.maxX = minX + dimX + growX;
            this.maxY = minY + dimY + growY;
            this.maxZ = minZ + dimZ + growZ;
        }

        /** Emits the six faces (four vertices each) of this cube, in block units, through the pose. */
        public void compile(PoseStack.Pose pose, VertexConsumer consumer, int packedLight, int packedOverlay,
                            float red, float green, float blue, float alpha) {
            float[][] c = {
                {minX, minY, minZ}, {maxX, minY, minZ}, {maxX, maxY, minZ}, {minX, maxY, minZ},
                {minX, minY, maxZ}, {maxX, minY, maxZ}, {maxX, maxY, maxZ}, {minX, maxY, maxZ}
            };
            int[][] faces = {{5, 4, 0, 1}, {2, 3, 7, 6}, {0, 3, 2, 1}, {1, 2, 6, 5}, {5, 6, 7, 4}, {4, 7, 3, 0}};
            float[][] normals = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {1, 0, 0}, {0, 0, 1}, {-1, 0, 0}};
            Matrix4f matrix = pose.pose();
            Matrix3f normalMatrix = pose.normal();
            for (int f = 0; f < 6; f++) {
                Vector3f n = normalMatrix.transform(new Vector3f(normals[f][0], normals[f][1], normals[f][2]));
                for (int i = 0; i < 4; i++) {
                    float[] p = c[faces[f][i]];
                    Vector3f v = matrix.transformPosition(new Vector3f(p[0] / 16.0F, p[1] / 16.0F, p[2] / 16.0F));
                    // Each face gets the unit square as texture coordinates, unlike Minecraft,
                    // which maps the box's region of the texture from its texture offset.
                    consumer.m_5954_(v.x(), v.y(), v.z(), red, green, blue, alpha,
                            i == 1 || i == 2 ? 1.0F : 0.0F, i >= 2 ? 1.0F : 0.0F, packedOverlay, packedLight, n.x(), n.y(), n.z());
                }
            }
        }
    }
}
