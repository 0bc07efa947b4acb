/*
 * Draws the laser entity as three parallel line segments that run back from the entity's position
 * against its direction of motion. The length is the speed capped at 8, or a fixed 14 in rain
 * mode, and is then limited to the camera distance minus CAMERA_CLEARANCE. Beams left shorter than
 * MIN_BEAM_LENGTH are skipped. drawBeamSegment emits each segment as two vertices, using the unit
 * segment direction as the normal.
 */
package cn.nornetec.client.renderer;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.entity.projectile.EnhancedRainfallLaser;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Enhanced Rainfall Laser 的渲染器。
 *
 * 渲染方式：沿激光运动方向绘制一组平行线段。
 */
public class EnhancedRainfallLaserRenderer extends EntityRenderer<EnhancedRainfallLaser> {

    /** 玩家与激光最近点的安全距离，避免激光贴脸穿模 */
    private static final double CAMERA_CLEARANCE = 3.5D;
    /** 太短则跳过渲染，避免过短线段 */
    private static final double MIN_BEAM_LENGTH = 0.35D;

    public EnhancedRainfallLaserRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(EnhancedRainfallLaser entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);

        Vec3 velocity = entity.m_20184_();
        double speed = velocity.m_82553_();
        // A nearly still laser draws nothing unless it is in rain mode, which goes on with the
        // straight-down default direction chosen below.
        if (speed < 0.01D && !entity.isRainLaser()) return;

        // 雨模式：固定较长的垂直下落激光，不依赖瞬时速度
        double totalLength = entity.isRainLaser() ? 14.0D : Math.min(speed, 8.0D);

        // 相机前缩短，防止贴脸穿模
        Vec3 cameraPos = this.f_114476_.f_114358_.m_90583_();
        // Distance is measured from the camera to the entity's position for this partialTick, so
        // it follows the interpolated frame rather than the last tick.
        double distToCamera = cameraPos.m_82554_(entity.m_20318_(partialTick));
        if (distToCamera <= CAMERA_CLEARANCE) return;
        // Example: camera 6.0 away gives a cap of 6.0 − 3.5 = 2.5, so a rain beam shrinks from 14
        // to 2.5. At 3.8 away the cap is 0.3, which is below MIN_BEAM_LENGTH and is dropped on the
        // next line.
        totalLength = Math.min(totalLength, distToCamera - CAMERA_CLEARANCE);
        if (totalLength < MIN_BEAM_LENGTH) return;

        // A speed of 0.01 or less only gets here in rain mode, where the beam points straight
        // down.
        Vec3 direction = speed > 0.01D ? velocity.m_82541_() : new Vec3(0, -1, 0);
        // PoseStack 当前位于实体位置；沿运动方向拉伸，尾部在 rearOffset，头部在 local 0
        double rearOffsetX = -direction.f_82479_ * totalLength;
        // Example: direction (0,−1,0) and length 14 put the tail at (0,14,0), 14 blocks above the
        // head at the entity origin.
        double rearOffsetY = -direction.f_82480_ * totalLength;
        double rearOffsetZ = -direction.f_82481_ * totalLength;

        // 选择与运动方向正交的基准向量（用于排列平行线段）
        double perpX;
        double perpZ;
        // The spread axis is always horizontal. When X motion dominates, the segments are spaced
        // along Z, otherwise along X, which includes the purely vertical rain case. The comparison
        // on raw velocity matches one on direction, because normalizing keeps the ratios.
        if (Math.abs(velocity.f_82479_) > Math.abs(velocity.f_82481_)) {
            perpX = 0.0D;
            perpZ = 1.0D;
        } else {
            perpX = 1.0D;
            perpZ = 0.0D;
        }

        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110504_());
        PoseStack.Pose pose = poseStack.m_85850_();
        var matrix = pose.m_252922_();
        var normal = pose.m_252943_();

        boolean rainLaser = entity.isRainLaser();
        // 三条平行线段的间距：雨模式较开
        double spread = rainLaser ? 0.24D : 0.07D;
        float r = rainLaser ? 0.85F : 0.5F;
        float g = rainLaser ? 0.98F : 0.85F;
        float b = 1.0F;
        float a = rainLaser ? 1.0F : 0.95F;

        // i = −1, 0, 1 shifts the copies by −spread, 0 and +spread on the chosen axis. In rain
        // mode that is −0.24, 0 and 0.24. The Y offsets stay zero.
        for (int i = -1; i <= 1; i++) {
            double ox = perpX * spread * i;
            double oz = perpZ * spread * i;
            drawBeamSegment(vertexConsumer, matrix, normal, r, g, b, a,
                    rearOffsetX + ox, rearOffsetY, rearOffsetZ + oz,
                    0.0D + ox, 0.0D, 0.0D + oz);
        }
    }

    /**
     * Writes one line from (x0,y0,z0) to (x1,y1,z1) in one color. The earlier MIN_BEAM_LENGTH
     * check keeps the endpoints apart, so len below is non-zero.
     */
    private void drawBeamSegment(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal,
                                 float r, float g, float b, float a,
                                 double x0, double y0, double z0,
                                 double x1, double y1, double z1) {
        float dx = (float) (x1 - x0);
        float dy = (float) (y1 - y0);
        float dz = (float) (z1 - z0);
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Both vertices get the same unit direction as their normal.
        dx /= len;
        dy /= len;
        dz /= len;
        consumer.m_252986_(matrix, (float) x0, (float) y0, (float) z0)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, dx, dy, dz)
                .m_5752_();
        consumer.m_252986_(matrix, (float) x1, (float) y1, (float) z1)
                .m_85950_(r, g, b, a)
                .m_252939_(normal, dx, dy, dz)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(EnhancedRainfallLaser entity) {
        // The texture path is resolved under the mod's own namespace through prefix.
        return CelestisynthEnhancementMod.prefix(
                "textures/entity/enhanced_rainfall_laser.png");
    }
}
