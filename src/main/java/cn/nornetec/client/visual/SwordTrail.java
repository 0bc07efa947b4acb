/*
 * Keeps a short history of positions, fed once per tick, and draws it as a ribbon between
 * neighbouring points. tick adds the newest point at the front and trims from the back, so the
 * deque runs newest to oldest and holds at most eight points. render walks that order, drawing two
 * four-vertex pieces per pair of points, offsets every edge along one side axis taken from
 * swordPose, and carries each segment's edges and colour into the next so pieces join.
 */
package cn.nornetec.client.visual;

import cn.nornetec.client.EsRenderType;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * 剑刃拖尾特效
 */
public class SwordTrail {
    /**
     * With one segment per neighbouring pair, eight points give at most seven segments.
     */
    private static final int MAX_POINTS = 8;
    private final float widthScale, fadeWidthFactor;
    private record TrailPoint(Vec3 pos, float xRot, float yRot) {}
    private final Deque<TrailPoint> points = new ArrayDeque<>();
    public SwordTrail(float widthScale, float fadeWidthFactor) {
        this.widthScale = widthScale;
        this.fadeWidthFactor = fadeWidthFactor;
    }
    public void tick(Vec3 pos, float xRot, float yRot) {
        var last = points.peekFirst();
        // A point is added only when the newest one is farther than the 0.0025 threshold;
        // otherwise the trail shrinks from its old end.
        if (last == null || last.pos().m_82557_(pos) > 0.0025) {
            // take a new point
            points.addFirst(new TrailPoint(pos, xRot, yRot));
            // delete too old points
            while (points.size() > MAX_POINTS) {
                points.removeLast();
            }
        } else {
            // don't take a new point, drop the oldest point
            if (points.size() > 1) {
                // At least one point always stays, so a still sword collapses to a single point,
                // for which render draws nothing.
                points.removeLast();
            }
        }
    }
    public void render(
            Vec3 entityPos, PoseStack poseStack, MultiBufferSource buffer, int packedLight,
            PoseStack.Pose swordPose, int rgb
    ) {
        // Returning on empty keeps iter.next() below from throwing; a single point passes but the
        // loop never runs.
        if (points.isEmpty()) return;
        var size = points.size();
        Iterator<TrailPoint> iter = points.iterator();
        poseStack.m_85836_();
        Matrix4f last = poseStack.m_85850_().m_252922_();
        VertexConsumer vc = buffer.m_6299_(EsRenderType.swordTrail());
        RenderSystem.enableBlend();
        // Blend factors one and one make the trail additive; both are reset after the loop.
        RenderSystem.blendFunc(1, 1);
        int r = FastColor.ARGB32.m_13665_(rgb);
        int g = FastColor.ARGB32.m_13667_(rgb);
        int b = FastColor.ARGB32.m_13669_(rgb);
        // The newest end of the first segment starts fully transparent.
        int lastColor = FastColor.ARGB32.m_13660_(0, r, g, b);
        var v = new Vector3f();
        swordPose.m_252943_().transform(new Vector3f(0.0F, 0.0F, -1.0F), v);
        // side is the transformed (0, 0, -1) direction, normalised; every edge offset is a
        // multiple of it.
        Vec3 side = new Vec3(v.normalize());
        int i = 0;
        TrailPoint p = iter.next();
        Vec3 lastPos = p.pos().m_82546_(entityPos);
        Vec3 lastLeft = null, lastRight = null, lastOuterLeft = null, lastOuterRight = null;
        while (iter.hasNext()) {
            p = iter.next();
            Vec3 nowPos = p.pos().m_82546_(entityPos);
            // Example with eight points: i runs 0 to 6, so x goes 0.4, 0.475, … 0.85; width grows
            // from 0.4 times widthScale and alpha from 80 to 155 at i = 5, while the last segment
            // is forced to 20.
            float x = (float)i / (float)size * 0.6f + 0.4f;
            float width = widthScale * x;
            int alpha = (int)(200*x);
            if (!iter.hasNext()) alpha = 20;
            int lerpR = (int)Mth.m_14179_(x, r, 0.0F);
            int lerpG = (int)Mth.m_14179_(x, g, 0.0F);
            int lerpB = (int)Mth.m_14179_(x, b, 0.0F);
            int color = FastColor.ARGB32.m_13660_(alpha, lerpR, lerpG, lerpB);
            Vec3
                outerLeft = nowPos.m_82549_(side.m_82490_(width * fadeWidthFactor)),
                outerRight = nowPos.m_82549_(side.m_82490_(-width * fadeWidthFactor)),
                innerLeft = nowPos.m_82549_(side.m_82490_(width * fadeWidthFactor * 1.05F)),
                innerRight = nowPos.m_82549_(side.m_82490_(-width))
            ;
            // On the first segment no previous edges exist, so they are built from lastPos at full
            // width; later segments reuse the previous edges.
            Vec3
                lastOuterLeftV = lastOuterLeft != null ? lastOuterLeft : lastPos.m_82549_(side.m_82490_(width)),
                lastOuterRightV = lastOuterRight != null ? lastOuterRight : lastPos.m_82549_(side.m_82490_(-width)),
                lastLeftV = lastLeft != null ? lastLeft : lastPos.m_82549_(side.m_82490_(width)),
                lastRightV = lastRight != null ? lastRight : lastPos.m_82549_(side.m_82490_(-width))
            ;
            // left part
            addVertex(vc, last, lastLeftV, lastColor);
            addVertex(vc, last, lastOuterLeftV, lastColor);
            addVertex(vc, last, outerLeft,        color);
            addVertex(vc, last, innerLeft,        color);
            // right part
            addVertex(vc, last, lastOuterLeftV,        lastColor & 0xA0FFFFFF);
            addVertex(vc, last, lastRightV, lastColor & 0x00FFFFFF);
            addVertex(vc, last, innerRight,           color & 0x00FFFFFF);
            addVertex(vc, last, outerLeft,            color & 0xA0FFFFFF);
            lastLeft = innerLeft;
            lastRight = innerRight;
            lastOuterLeft = outerLeft;
            lastOuterRight = outerRight;
            lastPos = nowPos;
            i += 1;
            lastColor = color;
        }
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        // Pops the entry pushed before the matrix was read.
        poseStack.m_85849_();
    }

    /**
     * Transforms the position by the given matrix and splits the packed colour into its four
     * channels before ending the vertex.
     */
    private static void addVertex(VertexConsumer buffer, Matrix4f last, Vec3 vec3, int color) {
        buffer
                .m_252986_(last, (float)vec3.f_82479_, (float)vec3.f_82480_, (float)vec3.f_82481_)
                .m_6122_(FastColor.ARGB32.m_13665_(color), FastColor.ARGB32.m_13667_(color), FastColor.ARGB32.m_13669_(color), FastColor.ARGB32.m_13655_(color))
                .m_5752_();
    }
}
