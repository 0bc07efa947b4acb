// Stand-in for Minecraft's PoseStack: a real matrix stack over joml.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poseStack = new ArrayDeque<>();

    public PoseStack() {
        poseStack.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        poseStack.getLast().pose.translate(x, y, z);
    }

    public void m_85837_(double x, double y, double z) {
        translate(x, y, z);
    }

    public void m_252880_(float x, float y, float z) {
        translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        Pose pose = poseStack.getLast();
        pose.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0.0F) {
                pose.normal.scale(-1.0F);
            }
            return;
        }
        float ix = 1.0F / x;
        float iy = 1.0F / y;
        float iz = 1.0F / z;
        float cbrt = (float) Math.cbrt(ix * iy * iz);
        pose.normal.scale(cbrt * ix, cbrt * iy, cbrt * iz);
    }

    public void m_85841_(float x, float y, float z) {
        scale(x, y, z);
    }

    public void mulPose(Quaternionf rotation) {
        Pose pose = poseStack.getLast();
        pose.pose.rotate(rotation);
        pose.normal.rotate(rotation);
    }

    public void m_252781_(Quaternionf rotation) {
        mulPose(rotation);
    }

    public void mulPoseMatrix(Matrix4f matrix) {
        poseStack.getLast().pose.mul(matrix);
    }

    public void m_252931_(Matrix4f matrix) {
        mulPoseMatrix(matrix);
    }

    public void pushPose() {
        Pose pose = poseStack.getLast();
        poseStack.addLast(new Pose(new Matrix4f(pose.pose), new Matrix3f(pose.normal)));
    }

    public void m_85836_() {
        pushPose();
    }

    public void popPose() {
        poseStack.removeLast();
    }

    public void m_85849_() {
        popPose();
    }

    public Pose last() {
        return poseStack.getLast();
    }

    public Pose m_85850_() {
        return last();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() {
            return pose;
        }

        public Matrix4f m_252922_() {
            return pose;
        }

        public Matrix3f normal() {
            return normal;
        }

        public Matrix3f m_252943_() {
            return normal;
        }
    }
}
