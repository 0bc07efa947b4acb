/*
 * Keeps a rolling history of positions, newest first, fed once per tick by update. prepareRender
 * turns that history into render points each frame, and the renderer reads them from renderPoints.
 * The trail only advances when update runs, and prepareRender must run before renderPoints is read
 * for a frame.
 */
package cn.nornetec.client.particle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/**
 * 一条拖尾：每 tick 记下一个位置，最多保留 length 个；
 * 渲染前由 {@link #prepareRender} 生成带进度系数的点（0 号为最新点，系数 1，尾端趋于 0）。
 */
public class TrailEffect {
    private final LinkedList<Vec3> points = new LinkedList<>();
    public final List<TrailPoint> renderPoints = new ArrayList<>();
    private final float width;
    private float length;

    public TrailEffect(float width, float length) {
        this.width = width;
        this.length = length;
    }

    /** 记下新位置，丢掉超出长度的旧点。 */
    public void update(Vec3 pos) {
        points.addFirst(pos);
        // Keeps ceil(length) + 1 points, but never fewer than one: length 3.2 keeps 5 points and
        // length 0 keeps 1.
        while (points.size() > Math.max(1, (int) Math.ceil(length) + 1)) {
            points.removeLast();
        }
    }

    /** 按本帧 partialTick 在相邻两点间插值，生成渲染点。 */
    public void prepareRender(float partialTick) {
        renderPoints.clear();
        // Caps the count again because setLength may have shortened the trail since the last
        // update. If ceil(length) + 1 is zero or below, no points are produced.
        int count = Math.min(points.size(), (int) Math.ceil(length) + 1);
        for (int i = 0; i < count; i++) {
            Vec3 pos = points.get(i);
            if (i + 1 < points.size()) {
                // Each point that has an older neighbour in the list is blended from that
                // neighbour toward itself by partialTick, so the trail slides smoothly between
                // ticks. Only the oldest stored point is used as it is.
                pos = points.get(i + 1).m_165921_(pos, partialTick);
            }
            // The factor runs from 1 at the newest point to 0 at the oldest; with 5 points it is
            // 1, 0.75, 0.5, 0.25, 0. A single point gets 1, which avoids dividing by zero.
            renderPoints.add(new TrailPoint(pos, count < 2 ? 1.0F : 1.0F - (float) i / (count - 1)));
        }
    }

    public float getWidth() {
        return width;
    }

    public float getLength() {
        return length;
    }

    public void setLength(float length) {
        this.length = length;
    }

    public record TrailPoint(Vec3 pos, float progressFactor) {}

    /** 给出某点拖尾的展开方向：参数为相对相机的位置、相机俯仰角、偏航角与拖尾前进方向。 */
    @FunctionalInterface
    public interface TrailOffsetFunction {
        Vec3 calculateTrailOffset(Vec3 pos, float xRot, float yRot, Vec3 direction);
    }
}
