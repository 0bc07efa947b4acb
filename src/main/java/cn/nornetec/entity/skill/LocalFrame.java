/*
 * Static helpers that turn a yaw in degrees into horizontal unit axes and back. Forward is (−sin,
 * 0, cos) and left is (cos, 0, sin), and offset maps local (left, up, forward) amounts to a world
 * vector.
 */
package cn.nornetec.entity.skill;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * 本地方向坐标系，yaw 为角度制。
 */
public final class LocalFrame {

    private LocalFrame() {
    }

    public static Vec3 left(float yawDeg) {
        float r = yawDeg * 0.017453292f;
        return new Vec3(Mth.m_14089_(r), 0.0, Mth.m_14031_(r));
    }

    public static Vec3 right(float yawDeg) {
        return left(yawDeg).m_82490_(-1.0);
    }

    public static Vec3 forward(float yawDeg) {
        float r = yawDeg * 0.017453292f;
        return new Vec3(-Mth.m_14031_(r), 0.0, Mth.m_14089_(r));
    }

    /**
     * Example: at yaw 0 left is +X and forward is +Z, so offset(0, 1, 2, 3) returns (1, 2, 3).
     */
    public static Vec3 offset(float yawDeg, double x, double y, double z) {
        Vec3 l = left(yawDeg);
        Vec3 f = forward(yawDeg);
        return new Vec3(
                l.f_82479_ * x + f.f_82479_ * z,
                y,
                l.f_82481_ * x + f.f_82481_ * z
        );
    }

    /** 计算从 from 看向 to 所需的 yaw。 */
    public static float yawTowards(Vec3 from, Vec3 to) {
        double dx = to.f_82479_ - from.f_82479_;
        double dz = to.f_82481_ - from.f_82481_;
        if (dx * dx + dz * dz < 1.0e-12) {
            return 0.0f;
        }
        // This inverts forward: a point along −X gives atan2(1, 0) = 90°, and forward(90) is (−1,
        // 0, 0). Points nearer than 1e-6 horizontally return 0.
        return (float) Math.toDegrees(Math.atan2(-dx, dz));
    }
}
