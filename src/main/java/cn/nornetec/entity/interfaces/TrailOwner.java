/*
 * The contract between a trail effect and the entity it follows: creation, per-frame update,
 * color, brightness and anchor point.
 */
package cn.nornetec.entity.interfaces;

import cn.nornetec.client.particle.TrailEffect;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector4f;

/** 拖尾特效的拥有者：客户端为其创建并逐帧更新一条 {@link TrailEffect}。 */
public interface TrailOwner {
    TrailEffect createNewTrail();

    void updateTrail(TrailEffect trailEffect);

    Vector4f getTrailColor();

    boolean isTrailFullBright();

    /** 拖尾取实体包围盒中心。 */
    default Vec3 getTrailPosition(Vec3 pos) {
        // This casts this to Entity, so only entities may implement the interface. Example: a
        // height of 1.8 lifts the point by 0.9.
        return pos.m_82520_(0, ((Entity) this).m_20206_() / 2, 0);
    }
}
