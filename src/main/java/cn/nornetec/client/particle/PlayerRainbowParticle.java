/*
 * Draws one rainbow trail segment by hand instead of from a sprite. The factory looks up the
 * entity that xSpeed refers to, once cast to int, and keeps that entity's motion as a fixed step.
 * On each frame the particle builds six stacked coloured quads, running from its own position back
 * along that step. The segment stays in place; ticks only lower the stored alpha over its 20-tick
 * life, and rendering turns that alpha into 0-255.
 */
package cn.nornetec.client.particle;

import cn.nornetec.client.EsRenderType;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * 喵刃彩虹拖尾的一段：生成时取 xSpeed 所指实体的速度，沿速度方向画一段长为一 tick 位移的
 * 竖直六色彩带，原地停留并淡出；一串这样的段连成跟在实体身后的彩虹。
 */
public class PlayerRainbowParticle extends Particle {
    /**
     * Bands stack in this order from top to bottom, red first.
     */
    private static final int[] COLORS = {0xFF0000, 0xFF9900, 0xFFFF00, 0x33FF00, 0x0099FF, 0x6633FF};
    private static final float BAND_HEIGHT = 0.05F;

    /**
     * Motion of the source entity at spawn time. The ribbon runs from the particle position back
     * by this vector, so it is one tick of that motion long.
     */
    private final Vec3 step;

    protected PlayerRainbowParticle(ClientLevel level, double x, double y, double z, Vec3 step) {
        super(level, x, y, z);
        this.step = step;
        this.f_107225_ = 20;
        this.f_107226_ = 0.0F;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Alpha falls linearly from 1 to 0 over the 20 ticks; at tick 10 it is 0.5, which
        // rendering turns into 127.
        this.f_107230_ = 1.0F - (float) this.f_107224_ / (float) this.f_107225_;
    }

    @Override
    public void m_5744_(VertexConsumer consumer, Camera camera, float partialTicks) {
        // Positions are made relative to the camera because the vertices are written directly. No
        // partialTicks interpolation is applied, since the segment does not move.
        Vec3 head = new Vec3(this.f_107212_, this.f_107213_, this.f_107214_).m_82546_(camera.m_90583_());
        Vec3 tail = head.m_82546_(this.step);
        int alpha = (int) (this.f_107230_ * 255.0F);
        MultiBufferSource.BufferSource buffer = Minecraft.m_91087_().m_91269_().m_110104_();
        VertexConsumer vc = buffer.m_6299_(EsRenderType.swordTrail());
        for (int i = 0; i < COLORS.length; i++) {
            // COLORS.length / 2 is integer division and gives 3, so band i runs from (3 − i)·0.05
            // down by 0.05. Red covers +0.15 to +0.10 and violet −0.10 to −0.15, which centres the
            // 0.3-tall ribbon on the particle.
            float top = (COLORS.length / 2 - i) * BAND_HEIGHT;
            float bottom = top - BAND_HEIGHT;
            // Each band is one quad, wound tail-top, tail-bottom, head-bottom, head-top.
            vertex(vc, tail, top, COLORS[i], alpha);
            vertex(vc, tail, bottom, COLORS[i], alpha);
            vertex(vc, head, bottom, COLORS[i], alpha);
            vertex(vc, head, top, COLORS[i], alpha);
        }
        buffer.m_109911_();
    }

    private static void vertex(VertexConsumer vc, Vec3 pos, float dy, int rgb, int alpha) {
        vc.m_5483_(pos.f_82479_, pos.f_82480_ + dy, pos.f_82481_)
                .m_6122_(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF, alpha)
                .m_5752_();
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107433_;
    }

    public static class Factory implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            // If no entity matches the id, the step falls back to the constant Vec3.f_82478_
            // instead of failing.
            Entity entity = level.m_6815_((int) xSpeed);
            Vec3 step = entity == null ? Vec3.f_82478_ : entity.m_20184_();
            return new PlayerRainbowParticle(level, x, y, z, step);
        }
    }
}
