/*
 * Small untextured squares that drift with their spawn velocity, keeping 0.9 of it per tick. Over
 * 20 ticks they shrink by 5% per tick and fade linearly. On each frame the square is interpolated
 * between its previous and current positions, turned to face the camera, and coloured from a hue
 * that starts at a random point and turns with age.
 */
package cn.nornetec.client.particle;

import cn.nornetec.client.EsRenderType;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.awt.Color;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** 喵刃彩虹尘：朝向相机的无贴图小方块，颜色沿色环轮转，随速度飘散、缩小并淡出。 */
public class RainbowParticle extends Particle {
    /**
     * Random starting point on the colour wheel, fixed for the particle's life; only age moves the
     * hue that is shown.
     */
    private final float hue;
    /**
     * Half the side length: corners run from −1 to 1 before scaling, so 0.12 gives a square 0.24
     * wide.
     */
    private float size = 0.12F;

    protected RainbowParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z);
        this.m_172260_(xd, yd, zd);
        this.f_107225_ = 20;
        this.f_172258_ = 0.9F;
        this.hue = Mth.m_216267_(this.f_107223_, 0.0F, 1.0F);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // The size shrinks geometrically: after 20 ticks it is about 0.12 × 0.95^20 ≈ 0.043.
        this.size *= 0.95F;
        this.f_107230_ = 1.0F - (float) this.f_107224_ / (float) this.f_107225_;
    }

    @Override
    public void m_5744_(VertexConsumer consumer, Camera camera, float partialTicks) {
        Vec3 camPos = camera.m_90583_();
        // Blends the previous and current position by partialTicks and subtracts the camera
        // position, because the vertices are written directly in camera-relative space.
        float x = (float) (Mth.m_14139_(partialTicks, this.f_107209_, this.f_107212_) - camPos.m_7096_());
        float y = (float) (Mth.m_14139_(partialTicks, this.f_107210_, this.f_107213_) - camPos.m_7098_());
        float z = (float) (Mth.m_14139_(partialTicks, this.f_107211_, this.f_107214_) - camPos.m_7094_());
        // HSBtoRGB uses only the fractional part of the hue, so adding 0.05 per tick goes exactly
        // once round the wheel in the 20-tick life. Its top byte holds alpha, which the masks
        // below throw away.
        int rgb = Color.HSBtoRGB(this.hue + this.f_107224_ * 0.05F, 0.8F, 1.0F);
        MultiBufferSource.BufferSource buffer = Minecraft.m_91087_().m_91269_().m_110104_();
        VertexConsumer vc = buffer.m_6299_(EsRenderType.swordTrail());
        Vector3f[] corners = {new Vector3f(-1, -1, 0), new Vector3f(-1, 1, 0), new Vector3f(1, 1, 0), new Vector3f(1, -1, 0)};
        for (Vector3f corner : corners) {
            // Order matters here: rotate, then scale, then translate. The square turns to face the
            // camera about its own centre before it is placed at the particle.
            corner.rotate(camera.m_253121_()).mul(this.size).add(x, y, z);
            vc.m_5483_(corner.x(), corner.y(), corner.z())
                    .m_6122_(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF, (int) (this.f_107230_ * 255.0F))
                    .m_5752_();
        }
        buffer.m_109911_();
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107433_;
    }

    public static class Factory implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return new RainbowParticle(level, x, y, z, xSpeed, ySpeed, zSpeed);
        }
    }
}
