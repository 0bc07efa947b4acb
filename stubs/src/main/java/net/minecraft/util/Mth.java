// Stand-in for Minecraft's Mth: float/double math helpers with real math.
package net.minecraft.util;

public class Mth {
    public static final float PI = (float) Math.PI;
    public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    /**
     * Minecraft's sin and cos read a precomputed table, so their results can differ slightly from
     * these exact ones.
     */
    public static float sin(float a) { return (float) Math.sin(a); }
    public static float m_14031_(float a) { return sin(a); }
    public static float cos(float a) { return (float) Math.cos(a); }
    public static float m_14089_(float a) { return cos(a); }
    public static float sqrt(float a) { return (float) Math.sqrt(a); }
    public static float m_14116_(float a) { return sqrt(a); }
    public static int floor(float a) { return (int) Math.floor(a); }
    public static int m_14143_(float a) { return floor(a); }
    public static int floor(double a) { return (int) Math.floor(a); }
    public static int m_14107_(double a) { return floor(a); }
    public static long lfloor(double a) { return (long) Math.floor(a); }
    public static int ceil(float a) { return (int) Math.ceil(a); }
    public static int m_14167_(float a) { return ceil(a); }
    public static int ceil(double a) { return (int) Math.ceil(a); }
    public static int m_14165_(double a) { return ceil(a); }
    public static float abs(float a) { return Math.abs(a); }
    public static float m_14154_(float a) { return abs(a); }
    public static int abs(int a) { return Math.abs(a); }
    public static int clamp(int v, int min, int max) { return v < min ? min : Math.min(v, max); }
    public static int m_14045_(int v, int min, int max) { return clamp(v, min, max); }
    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static float m_14036_(float v, float min, float max) { return clamp(v, min, max); }
    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static double m_14008_(double v, double min, double max) { return clamp(v, min, max); }
    public static double clampedLerp(double a, double b, double t) { return t < 0 ? a : t > 1 ? b : lerp(t, a, b); }
    public static float clampedLerp(float a, float b, float t) { return t < 0 ? a : t > 1 ? b : lerp(t, a, b); }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }
    public static float m_14179_(float t, float a, float b) { return lerp(t, a, b); }
    public static double lerp(double t, double a, double b) { return a + t * (b - a); }
    public static double m_14139_(double t, double a, double b) { return lerp(t, a, b); }
    public static float rotLerp(float t, float a, float b) { return a + t * wrapDegrees(b - a); }
    public static float m_14189_(float t, float a, float b) { return rotLerp(t, a, b); }
    public static float wrapDegrees(float a) {
        float r = a % 360.0F;
        if (r >= 180.0F) r -= 360.0F;
        if (r < -180.0F) r += 360.0F;
        return r;
    }
    public static float m_14177_(float a) { return wrapDegrees(a); }
    public static double wrapDegrees(double a) {
        double r = a % 360.0;
        if (r >= 180.0) r -= 360.0;
        if (r < -180.0) r += 360.0;
        return r;
    }
    public static float approach(float v, float target, float step) {
        step = Math.abs(step);
        return v < target ? clamp(v + step, v, target) : clamp(v - step, target, v);
    }
    /**
     * Minecraft's atan2 is a table-based approximation, so its results can differ slightly from
     * Math.atan2.
     */
    public static double atan2(double y, double x) { return Math.atan2(y, x); }
    public static double m_14136_(double y, double x) { return atan2(y, x); }
    public static float square(float a) { return a * a; }
    public static float m_144952_(float a) { return square(a); }
    public static double square(double a) { return a * a; }
    public static double m_144952_(double a) { return square(a); }
    public static double length(double x, double y, double z) { return Math.sqrt(x * x + y * y + z * z); }
    public static int sign(double a) { return a == 0 ? 0 : a > 0 ? 1 : -1; }
    public static float frac(float a) { return a - floor(a); }
    public static double frac(double a) { return a - lfloor(a); }
    public static boolean equal(float a, float b) { return Math.abs(b - a) < 1.0E-5F; }
    public static boolean equal(double a, double b) { return Math.abs(b - a) < 1.0E-5; }
    public static int nextInt(RandomSource r, int min, int max) { return min >= max ? min : r.nextInt(max - min + 1) + min; }
    public static float nextFloat(RandomSource r, float min, float max) { return min >= max ? min : r.nextFloat() * (max - min) + min; }
    public static double nextDouble(RandomSource r, double min, double max) { return min >= max ? min : r.nextDouble() * (max - min) + min; }
    public static double m_216263_(RandomSource r, double min, double max) { return nextDouble(r, min, max); }
    public static float inverseLerp(float v, float a, float b) { return (v - a) / (b - a); }
    public static float m_184655_(float v, float a, float b) { return inverseLerp(v, a, b); }
    public static double inverseLerp(double v, double a, double b) { return (v - a) / (b - a); }
    public static float randomBetween(RandomSource r, float min, float max) { return r.nextFloat() * (max - min) + min; }
    public static float m_216267_(RandomSource r, float min, float max) { return randomBetween(r, min, max); }
    public static int color(float r, float g, float b) { return color(floor(r * 255.0F), floor(g * 255.0F), floor(b * 255.0F)); }
    public static int color(int r, int g, int b) { return (r << 16) | (g << 8) | b; }
}
