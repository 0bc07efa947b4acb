/*
 * Converts between degree angles and offset vectors, and interpolates vectors one component at a
 * time.
 */
package cn.nornetec.item.combat;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class EsMathUtil {
	private EsMathUtil() {
	}

	/**
	 * Yaw 0 points along +X and yaw 90 along +Z, and positive pitch raises Y. Example: radius 2,
	 * pitch 0, yaw 90 gives about (0, 0, 2).
	 */
	public static Vec3 rotationToPosition(float radius, float pitch, float yaw) {
		double endPosX = radius * Math.cos(yaw * ((float) Math.PI / 180F)) * Math.cos(pitch * ((float) Math.PI / 180F));
		double endPosY = radius * Math.sin(pitch * ((float) Math.PI / 180F));
		double endPosZ = radius * Math.sin(yaw * ((float) Math.PI / 180F)) * Math.cos(pitch * ((float) Math.PI / 180F));
		return new Vec3(endPosX, endPosY, endPosZ);
	}

	/**
	 * Same offset as the other overload, added to startPos.
	 */
	public static Vec3 rotationToPosition(Vec3 startPos, float radius, float pitch, float yaw) {
		return startPos.m_82549_(rotationToPosition(radius, pitch, yaw));
	}

	/**
	 * Each axis is interpolated on its own: delta 0 gives start and delta 1 gives end.
	 */
	public static Vec3 lerpVec(float delta, Vec3 start, Vec3 end) {
		return new Vec3(
				Mth.m_14139_(delta, start.f_82479_, end.f_82479_),
				Mth.m_14139_(delta, start.f_82480_, end.f_82480_),
				Mth.m_14139_(delta, start.f_82481_, end.f_82481_)
		);
	}

	/**
	 * Inverse of the yaw above, atan2(z, x) in degrees, so (0, 0, 1) gives 90.
	 */
	public static float positionToYaw(Vec3 position) {
		return (float) (Mth.m_14136_(position.f_82481_, position.f_82479_) * (180F / (float) Math.PI));
	}

	/**
	 * Pitch is atan2 of Y over the horizontal length, giving a range of -90 to 90 degrees, with up
	 * positive as in rotationToPosition.
	 */
	public static float positionToPitch(Vec3 position) {
		Vec3 xz = new Vec3(position.f_82479_, 0, position.f_82481_);
		return (float) (Mth.m_14136_(position.f_82480_, xz.m_82553_()) * (180F / (float) Math.PI));
	}
}
