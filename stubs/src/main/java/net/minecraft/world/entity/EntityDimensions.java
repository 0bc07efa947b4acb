// Stand-in for Minecraft's EntityDimensions: width/height of an entity and the box they make.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityDimensions {
    public final float width, height, f_20377_, f_20378_;
    public final boolean fixed, f_20379_;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.width = f_20377_ = width;
        this.height = f_20378_ = height;
        this.fixed = f_20379_ = fixed;
    }

    public static EntityDimensions scalable(float width, float height) { return new EntityDimensions(width, height, false); }
    public static EntityDimensions m_20395_(float width, float height) { return scalable(width, height); }
    public static EntityDimensions fixed(float width, float height) { return new EntityDimensions(width, height, true); }

    public AABB makeBoundingBox(Vec3 pos) { return makeBoundingBox(pos.x, pos.y, pos.z); }
    public AABB makeBoundingBox(double x, double y, double z) {
        float w = width / 2.0F;
        return new AABB(x - w, y, z - w, x + w, y + height, z + w);
    }
    public EntityDimensions scale(float f) { return scale(f, f); }
    public EntityDimensions m_20388_(float f) { return scale(f); }
    public EntityDimensions scale(float w, float h) { return fixed || w == 1.0F && h == 1.0F ? this : scalable(width * w, height * h); }
    public EntityDimensions m_20390_(float w, float h) { return scale(w, h); }
}
