/*
 * Builds a textured ribbon along a TrailEffect's render points and writes it to a VertexConsumer,
 * one quad for each pair of neighbouring points. It first works out a unit direction along the
 * path at every point. It then asks the supplied offset function for a side direction at each
 * point and scales it by half the effect width to get the upper and lower edge offsets, negating
 * any offset that would twist the strip. Alpha and the U coordinate follow each point's progress
 * factor, and the vertex layout depends on the particleFormat flag.
 */
package cn.nornetec.client.particle;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class TrailRenderer {
    /**
     * Entity-format shortcut that maps the whole 0..1 texture range in both U and V.
     */
    public static void render(TrailEffect effect, VertexConsumer buffer,
                             PoseStack poseStack, TrailEffect.TrailOffsetFunction offsetFunc, boolean useOpaqueFade, float r, float g, float b, float a, int packedLight) {
        render(effect, buffer, poseStack, offsetFunc, useOpaqueFade, false, r, g, b, a, 0.0F, 1.0F, 0.0F, 1.0F, packedLight);
    }

    /**
     * Emits four vertices per segment, so n points produce (n - 1) * 4 vertices; for example, 5
     * points give 16.
     */
    public static void render(TrailEffect effect, VertexConsumer buffer,
                             PoseStack poseStack, TrailEffect.TrailOffsetFunction offsetFunc, boolean useOpaqueFade,
                             boolean particleFormat, float r, float g, float b, float a,
                             float u0, float u1, float v0, float v1, int packedLight) {
        int size = effect.renderPoints.size();
        // With fewer than two points there is no segment, and the direction code below always
        // reads index 1.
        if (size < 2) return;

        Camera   camera    = Minecraft.m_91087_().f_91063_.m_109153_();
        float    halfWidth = effect.getWidth() / 2.0f;

        // Each direction is a forward difference at the first point, a backward difference at the
        // last and a central difference in between. A near-zero difference (squared length under
        // 1e-8) reuses the previous direction, or +Z at the first point, so no entry is left zero.
        Vec3[] path = new Vec3[size];
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                Vec3 d    = effect.renderPoints.get(1).pos().m_82546_(effect.renderPoints.get(0).pos());
                Vec3 sqrt = d.m_82556_() < 1.0e-8 ? new Vec3(0, 0, 1) : d.m_82541_();
                path[i]   = sqrt;
            } else if (i == size - 1) {
                Vec3 d = effect.renderPoints.get(size - 1).pos().m_82546_(effect.renderPoints.get(size - 2).pos());
                path[i] = d.m_82556_() < 1.0e-8 ? path[i - 1] : d.m_82541_();
            } else {
                Vec3 move = effect.renderPoints.get(i + 1).pos().m_82546_(effect.renderPoints.get(i - 1).pos());
                path[i] = move.m_82556_() < 1.0e-8 ? path[i - 1] : move.m_82541_();
            }
        }

        Vec3[]    upper  = new Vec3[size];
        Vec3[]    lower   = new Vec3[size];
        boolean[] reversed = new boolean[size];
        for (int i = 0; i < size; i++) {
            Vec3 dir = path[i];
            // A unit direction has squared length 1, so anything under 0.5 counts as degenerate
            // and is replaced by +Y.
            if (dir.m_82556_() < 0.5) dir = new Vec3(0, 1, 0);

            // The offset function gets the point relative to the camera position, two camera
            // vectors and the path direction. Its result is normalized, and if it collapses, as a
            // zero result would, +Y is used instead.
            Vec3 rel = effect.renderPoints.get(i).pos().m_82546_(camera.m_90583_());
            Vec3 transform = offsetFunc.calculateTrailOffset(rel, camera.m_90589_(), camera.m_90590_(), dir).m_82541_();
            if (transform.m_82556_() < 0.5) transform = new Vec3(0, 1, 0);

            upper[i] = transform.m_82490_(halfWidth);
            lower[i] = transform.m_82490_(-halfWidth);

            // If this offset points against the previous point's offset, for example (0,1,0) after
            // (0,-1,0) with a dot product of -1, both edges are negated so the quad does not cross
            // itself into a bow tie. The flag is kept so the V coordinates can be swapped to
            // match.
            if (i > 0 && upper[i].m_82541_().m_82526_(upper[i - 1].m_82541_()) < 0.0) {
                upper[i]  = upper[i].m_82548_();
                lower[i] = lower[i].m_82548_();
                reversed[i] = true;
            }
        }

        PoseStack.Pose pose = poseStack.m_85850_();
        for (int i = 0; i < size - 1; i++) {
            TrailEffect.TrailPoint a0 = effect.renderPoints.get(i);
            TrailEffect.TrailPoint b0 = effect.renderPoints.get(i + 1);

            Vec3 au = a0.pos().m_82549_(upper[i]);
            Vec3 bu = b0.pos().m_82549_(upper[i + 1]);
            Vec3 bl  = b0.pos().m_82549_(lower[i + 1]);
            Vec3 al   = a0.pos().m_82549_(lower[i]);

            // Unless opaque fade is set, each end's alpha is the base alpha times that point's
            // progress factor, clamped to 0..1; for example, a = 0.8 and progress 0.5 give 0.4.
            float aAlpha = useOpaqueFade ? 1.0f : Mth.m_14036_(a * a0.progressFactor(), 0f, 1f);
            float bAlpha = useOpaqueFade ? 1.0f : Mth.m_14036_(a * b0.progressFactor(), 0f, 1f);

            // The upper edge normally takes v0 and the lower edge v1. A reversed point swaps them
            // so the texture stays on the same physical side after the negation above.
            float auV = reversed[i]     ? v1 : v0;
            float alV = reversed[i]     ? v0 : v1;
            float buV = reversed[i + 1] ? v1 : v0;
            float blV = reversed[i + 1] ? v0 : v1;

            // U runs along the trail by interpolating from u0 to u1 by progress; for example,
            // progress 0.25 over 0..1 gives 0.25.
            float uua = Mth.m_14179_(a0.progressFactor(), u0, u1);
            float uub = Mth.m_14179_(b0.progressFactor(), u0, u1);

            // Both branches emit the corners in the order a-upper, b-upper, b-lower, a-lower. The
            // non-particle branch also writes the no-overlay value and a fixed (0,1,0) normal
            // transformed by the pose, and sets colour before UV.
            if (particleFormat) {
                buffer.m_252986_(pose.m_252922_(), (float) au.m_7096_(), (float) au.m_7098_(), (float) au.m_7094_())
                        .m_7421_(uua, auV).m_85950_(r, g, b, aAlpha).m_85969_(packedLight).m_5752_();
                buffer.m_252986_(pose.m_252922_(), (float) bu.m_7096_(), (float) bu.m_7098_(), (float) bu.m_7094_())
                        .m_7421_(uub, buV).m_85950_(r, g, b, bAlpha).m_85969_(packedLight).m_5752_();
                buffer.m_252986_(pose.m_252922_(), (float) bl.m_7096_(), (float) bl.m_7098_(), (float) bl.m_7094_())
                        .m_7421_(uub, blV).m_85950_(r, g, b, bAlpha).m_85969_(packedLight).m_5752_();
                buffer.m_252986_(pose.m_252922_(), (float) al.m_7096_(), (float) al.m_7098_(), (float) al.m_7094_())
                        .m_7421_(uua, alV).m_85950_(r, g, b, aAlpha).m_85969_(packedLight).m_5752_();
            } else {
                buffer.m_252986_(pose.m_252922_(), (float) au.m_7096_(), (float) au.m_7098_(), (float) au.m_7094_())
                        .m_85950_(r, g, b, aAlpha).m_7421_(uua, auV).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_252939_(pose.m_252943_(), 0f, 1f, 0f).m_5752_();
                buffer.m_252986_(pose.m_252922_(), (float) bu.m_7096_(), (float) bu.m_7098_(), (float) bu.m_7094_())
                        .m_85950_(r, g, b, bAlpha).m_7421_(uub, buV).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_252939_(pose.m_252943_(), 0f, 1f, 0f).m_5752_();
                buffer.m_252986_(pose.m_252922_(), (float) bl.m_7096_(), (float) bl.m_7098_(), (float) bl.m_7094_())
                        .m_85950_(r, g, b, bAlpha).m_7421_(uub, blV).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_252939_(pose.m_252943_(), 0f, 1f, 0f).m_5752_();
                buffer.m_252986_(pose.m_252922_(), (float) al.m_7096_(), (float) al.m_7098_(), (float) al.m_7094_())
                        .m_85950_(r, g, b, aAlpha).m_7421_(uua, alV).m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_252939_(pose.m_252943_(), 0f, 1f, 0f).m_5752_();
            }
        }
    }

}
