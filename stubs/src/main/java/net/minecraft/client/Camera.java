// Stand-in for Minecraft's Camera: position and rotation of the view, set up from an entity's eyes.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    private float xRot;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf();

    /** Puts the camera at the entity's eyes, looking where it looks. */
    public void setup(Entity entity, float partialTick) {
        setPosition(entity.m_20299_(partialTick));
        setRotation(entity.m_146908_(), entity.m_146909_());
    }

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
        float deg = (float) Math.PI / 180.0F;
        rotation.rotationYXZ(-yRot * deg, xRot * deg, 0.0F);
    }

    public Vec3 m_90583_() {
        return position;
    }

    public Quaternionf m_253121_() {
        return rotation;
    }

    public float m_90589_() {
        return xRot;
    }

    public float m_90590_() {
        return yRot;
    }
}
