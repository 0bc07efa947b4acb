// Stand-in for Minecraft's Vec2: float pair (often pitch/yaw).
package net.minecraft.world.phys;

public class Vec2 {
    public static final Vec2 ZERO = new Vec2(0.0F, 0.0F);
    public final float x;
    public final float y;
    public final float f_82470_;
    public final float f_82471_;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
        this.f_82470_ = x;
        this.f_82471_ = y;
    }

    public Vec2 scale(float f) { return new Vec2(x * f, y * f); }
    public Vec2 add(Vec2 v) { return new Vec2(x + v.x, y + v.y); }
    public float length() { return (float) Math.sqrt(x * x + y * y); }
}
