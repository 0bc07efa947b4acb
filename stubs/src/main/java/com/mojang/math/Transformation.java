// Stand-in for Mojang's Transformation: an affine matrix split into translation, left rotation, scale, right rotation.
package com.mojang.math;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class Transformation {
    private final Vector3f translation;
    private final Quaternionf leftRotation;
    private final Vector3f scale;
    private final Quaternionf rightRotation;

    /** Decomposes the 3x3 part by SVD (M = U * S * V^T, Jacobi eigen-solve of M^T M): left = U, scale = S, right = V^T. */
    public Transformation(Matrix4f matrix) {
        // A null matrix throws here, and a zero m33 counts as 1; Minecraft uses the identity for
        // null and divides by m33 unchecked.
        float w = matrix.m33() == 0.0F ? 1.0F : matrix.m33();
        this.translation = new Vector3f(matrix.m30() / w, matrix.m31() / w, matrix.m32() / w);
        Matrix3f m = new Matrix3f(matrix).scale(1.0F / w);
        Matrix3f ata = new Matrix3f(m).transpose().mul(m);
        double[][] a = new double[3][3];
        double[][] v = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                a[i][j] = ata.get(j, i);
            }
        }
        for (int sweep = 0; sweep < 30; sweep++) {
            for (int p = 0; p < 2; p++) {
                for (int q = p + 1; q < 3; q++) {
                    if (Math.abs(a[p][q]) < 1.0E-12) {
                        continue;
                    }
                    double theta = 0.5 * Math.atan2(2 * a[p][q], a[q][q] - a[p][p]);
                    double c = Math.cos(theta), s = Math.sin(theta);
                    for (int k = 0; k < 3; k++) {
                        double akp = a[k][p], akq = a[k][q];
                        a[k][p] = c * akp - s * akq;
                        a[k][q] = s * akp + c * akq;
                    }
                    for (int k = 0; k < 3; k++) {
                        double apk = a[p][k], aqk = a[q][k];
                        a[p][k] = c * apk - s * aqk;
                        a[q][k] = s * apk + c * aqk;
                    }
                    for (int k = 0; k < 3; k++) {
                        double vkp = v[k][p], vkq = v[k][q];
                        v[k][p] = c * vkp - s * vkq;
                        v[k][q] = s * vkp + c * vkq;
                    }
                }
            }
        }
        Matrix3f vm = new Matrix3f();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                vm.set(j, i, (float) v[i][j]);
            }
        }
        if (vm.determinant() < 0) {
            vm.scale(-1.0F);
        }
        Vector3f s = new Vector3f((float) Math.sqrt(Math.max(a[0][0], 0)), (float) Math.sqrt(Math.max(a[1][1], 0)),
                (float) Math.sqrt(Math.max(a[2][2], 0)));
        Matrix3f u = new Matrix3f(m).mul(vm);
        Vector3f col = new Vector3f();
        for (int i = 0; i < 3; i++) {
            u.getColumn(i, col);
            float len = col.length();
            if (len > 1.0E-6F) {
                col.div(len);
            } else {
                col.set(i == 0 ? 1 : 0, i == 1 ? 1 : 0, i == 2 ? 1 : 0);
            }
            u.setColumn(i, col);
        }
        if (u.determinant() < 0) {
            u.getColumn(2, col);
            u.setColumn(2, col.negate());
            s.z = -s.z;
        }
        this.scale = s;
        this.leftRotation = u.getNormalizedRotation(new Quaternionf());
        this.rightRotation = new Matrix3f(vm).transpose().getNormalizedRotation(new Quaternionf());
    }

    public Vector3f getTranslation() { return new Vector3f(translation); }
    public Vector3f m_252829_() { return getTranslation(); }
    public Quaternionf getLeftRotation() { return new Quaternionf(leftRotation); }
    public Quaternionf m_253244_() { return getLeftRotation(); }
    public Vector3f getScale() { return new Vector3f(scale); }
    public Vector3f m_252900_() { return getScale(); }
    public Quaternionf getRightRotation() { return new Quaternionf(rightRotation); }
    public Quaternionf m_252848_() { return getRightRotation(); }
}
