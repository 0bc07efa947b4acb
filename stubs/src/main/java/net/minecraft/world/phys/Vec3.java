// Stand-in for Minecraft's Vec3: immutable double vector with real math.
package net.minecraft.world.phys;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import org.joml.Vector3f;

/**
 * This is only part of Minecraft's Vec3. It has no atLowerCornerOf, atBottomCenterOf, fromRGB24,
 * offsetRandom or align.
 */
public class Vec3 implements Position {
    public static final Vec3 ZERO = new Vec3(0.0, 0.0, 0.0);
    public static final Vec3 f_82478_ = ZERO;
    public final double x;
    public final double y;
    public final double z;
    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    public Vec3(Vector3f v) {
        this(v.x(), v.y(), v.z());
    }

    public static Vec3 atCenterOf(Vec3i v) { return new Vec3(v.getX() + 0.5, v.getY() + 0.5, v.getZ() + 0.5); }

    public static Vec3 directionFromRotation(float pitch, float yaw) {
        float cy = Mth.cos(-yaw * Mth.DEG_TO_RAD - (float) Math.PI);
        float sy = Mth.sin(-yaw * Mth.DEG_TO_RAD - (float) Math.PI);
        float cp = -Mth.cos(-pitch * Mth.DEG_TO_RAD);
        float sp = Mth.sin(-pitch * Mth.DEG_TO_RAD);
        return new Vec3(sy * cp, sp, cy * cp);
    }
    public static Vec3 m_82498_(float pitch, float yaw) { return directionFromRotation(pitch, yaw); }
    public static Vec3 directionFromRotation(Vec2 rot) { return directionFromRotation(rot.x, rot.y); }
    public static Vec3 m_82503_(Vec2 rot) { return directionFromRotation(rot); }

    public Vec3 add(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
    public Vec3 m_82520_(double dx, double dy, double dz) { return add(dx, dy, dz); }
    public Vec3 add(Vec3 v) { return add(v.x, v.y, v.z); }
    public Vec3 m_82549_(Vec3 v) { return add(v); }
    public Vec3 subtract(double dx, double dy, double dz) { return add(-dx, -dy, -dz); }
    public Vec3 m_82492_(double dx, double dy, double dz) { return subtract(dx, dy, dz); }
    public Vec3 subtract(Vec3 v) { return subtract(v.x, v.y, v.z); }
    public Vec3 m_82546_(Vec3 v) { return subtract(v); }
    public Vec3 scale(double f) { return multiply(f, f, f); }
    public Vec3 m_82490_(double f) { return scale(f); }
    public Vec3 multiply(double fx, double fy, double fz) { return new Vec3(x * fx, y * fy, z * fz); }
    public Vec3 m_82542_(double fx, double fy, double fz) { return multiply(fx, fy, fz); }
    public Vec3 multiply(Vec3 v) { return multiply(v.x, v.y, v.z); }
    public Vec3 reverse() { return scale(-1.0); }
    public Vec3 m_82548_() { return reverse(); }

    public Vec3 normalize() {
        double len = Math.sqrt(x * x + y * y + z * z);
        return len < 1.0E-4 ? ZERO : new Vec3(x / len, y / len, z / len);
    }
    public Vec3 m_82541_() { return normalize(); }

    public double dot(Vec3 v) { return x * v.x + y * v.y + z * v.z; }
    public double m_82526_(Vec3 v) { return dot(v); }
    public Vec3 cross(Vec3 v) { return new Vec3(y * v.z - z * v.y, z * v.x - x * v.z, x * v.y - y * v.x); }
    public Vec3 m_82537_(Vec3 v) { return cross(v); }
    public double length() { return Math.sqrt(lengthSqr()); }
    public double m_82553_() { return length(); }
    public double lengthSqr() { return x * x + y * y + z * z; }
    public double m_82556_() { return lengthSqr(); }
    public double horizontalDistance() { return Math.sqrt(x * x + z * z); }
    public double m_165924_() { return horizontalDistance(); }
    public double horizontalDistanceSqr() { return x * x + z * z; }
    public double distanceTo(Vec3 v) { return Math.sqrt(distanceToSqr(v)); }
    public double m_82554_(Vec3 v) { return distanceTo(v); }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public double m_82557_(Vec3 v) { return distanceToSqr(v); }
    public double distanceToSqr(double px, double py, double pz) {
        double dx = px - x, dy = py - y, dz = pz - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public boolean closerThan(Position p, double d) { return distanceToSqr(p.x(), p.y(), p.z()) < d * d; }

    public Vec3 lerp(Vec3 to, double t) {
        return new Vec3(Mth.lerp(t, x, to.x), Mth.lerp(t, y, to.y), Mth.lerp(t, z, to.z));
    }
    public Vec3 m_165921_(Vec3 to, double t) { return lerp(to, t); }

    public Vec3 xRot(float a) {
        float c = Mth.cos(a), s = Mth.sin(a);
        return new Vec3(x, y * c + z * s, z * c - y * s);
    }
    public Vec3 yRot(float a) {
        float c = Mth.cos(a), s = Mth.sin(a);
        return new Vec3(x * c + z * s, y, z * c - x * s);
    }
    public Vec3 m_82524_(float a) { return yRot(a); }
    public Vec3 zRot(float a) {
        float c = Mth.cos(a), s = Mth.sin(a);
        return new Vec3(x * c + y * s, y * c - x * s, z);
    }

    public double get(Direction.Axis axis) { return axis.choose(x, y, z); }
    public Vec3 with(Direction.Axis axis, double v) {
        return new Vec3(axis == Direction.Axis.X ? v : x, axis == Direction.Axis.Y ? v : y, axis == Direction.Axis.Z ? v : z);
    }
    public Vector3f toVector3f() { return new Vector3f((float) x, (float) y, (float) z); }
    public Vector3f m_252839_() { return toVector3f(); }

    public double x() { return x; }
    public double y() { return y; }
    public double z() { return z; }
    public double m_7096_() { return x; }
    public double m_7098_() { return y; }
    public double m_7094_() { return z; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3 v && Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0 && Double.compare(v.z, z) == 0;
    }

    @Override
    public int hashCode() { return Double.hashCode(x) * 961 + Double.hashCode(y) * 31 + Double.hashCode(z); }

    @Override
    public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
