// Stand-in for Minecraft's VertexConsumer: the vertex builder interface (endVertex + the default helpers).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    // The vertex parts record nothing here; a consumer counts what it is given in endVertex (m_5752_).
    default VertexConsumer m_5483_(double x, double y, double z) { return this; }

    default VertexConsumer m_6122_(int red, int green, int blue, int alpha) { return this; }

    default VertexConsumer m_7421_(float u, float v) { return this; }

    default VertexConsumer m_7122_(int u, int v) { return this; }

    default VertexConsumer m_7120_(int u, int v) { return this; }

    default VertexConsumer m_5601_(float x, float y, float z) { return this; }

    void m_5752_();

    /**
     * Empty default here, as is the next method; in Minecraft's interface both are abstract and
     * left to each consumer.
     */
    default void m_7404_(int red, int green, int blue, int alpha) { }

    default void m_141991_() { }

    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    default VertexConsumer m_193479_(int argb) {
        return m_6122_(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24);
    }

    default VertexConsumer m_85969_(int packedLight) {
        return m_7120_(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }

    default VertexConsumer m_86008_(int packedOverlay) {
        return m_7122_(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF);
    }

    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x(), v.y(), v.z());
    }

    default VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) {
        Vector3f n = matrix.transform(new Vector3f(x, y, z));
        return m_5601_(n.x(), n.y(), n.z());
    }

    default void m_5954_(float x, float y, float z, float red, float green, float blue, float alpha,
                         float u, float v, int packedOverlay, int packedLight, float nx, float ny, float nz) {
        m_5483_(x, y, z);
        m_85950_(red, green, blue, alpha);
        m_7421_(u, v);
        m_86008_(packedOverlay);
        m_85969_(packedLight);
        m_5601_(nx, ny, nz);
        m_5752_();
    }
}
