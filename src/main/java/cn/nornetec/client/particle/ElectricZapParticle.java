/*
 * Draws a jagged line particle from its spawn position to a given end point as a chain of quads.
 * The constructor records start, end and the sprites, then calls jitter once. jitter fills points
 * with evenly spaced positions along the line and shifts the interior ones by random offsets.
 * m_5989_ counts f_107224_ against a fixed f_107225_ of 4, re-running jitter, resetting the sprite
 * and lowering f_107230_ each tick. m_5744_ emits one quad per pair of neighbouring points.
 */
package cn.nornetec.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.world.phys.Vec3;

/** 电弧：从生成点到终点的一道折线闪电，每 tick 重新抖动折点，朝向相机画成细带，全亮。 */
public class ElectricZapParticle extends TextureSheetParticle {
    private static final int SEGMENTS = 8;
    private static final float HALF_WIDTH = 0.04F;

    private final SpriteSet sprites;
    private final Vec3 start;
    private final Vec3 end;
    /**
     * Holds SEGMENTS + 1 = 9 entries: the start, seven interior points and the end.
     */
    private final Vec3[] points = new Vec3[SEGMENTS + 1];

    protected ElectricZapParticle(ClientLevel level, double x, double y, double z, Vec3 end, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        // start is set only here, so jitter keeps interpolating from the spawn position on every
        // tick.
        this.start = new Vec3(x, y, z);
        this.end = end;
        this.f_107225_ = 4;
        this.f_107226_ = 0.0F;
        this.m_107253_(0.6F, 0.85F, 1.0F);
        this.m_108339_(sprites);
        jitter();
    }

    /** 起止点不动，中间折点沿线均布并随机偏移。 */
    private void jitter() {
        // The random offset bound scales with end.m_82546_(start).m_82553_(). If that value is 5,
        // spread is 0.4, and each interior offset component falls between -0.4 and 0.4 for
        // m_188500_ results in [0, 1).
        double spread = end.m_82546_(start).m_82553_() * 0.08D;
        for (int i = 0; i <= SEGMENTS; i++) {
            Vec3 p = start.m_165921_(end, (double) i / SEGMENTS);
            // Only indices 1 to 7 are shifted, so the first and last points stay at the values
            // m_165921_ gives for fractions 0 and 1.
            if (i > 0 && i < SEGMENTS) {
                p = p.m_82520_((this.f_107223_.m_188500_() - 0.5D) * 2.0D * spread,
                        (this.f_107223_.m_188500_() - 0.5D) * 2.0D * spread,
                        (this.f_107223_.m_188500_() - 0.5D) * 2.0D * spread);
            }
            points[i] = p;
        }
    }

    @Override
    public void m_5989_() {
        // The comparison uses the value before this tick's increment. With f_107225_ at 4, ticks
        // that see 0, 1, 2 or 3 continue; the tick that sees 4 calls m_107274_ and returns without
        // jittering again.
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
            return;
        }
        jitter();
        this.m_108339_(this.sprites);
        // Computed after the increment, so for seen values 0 to 3 it becomes 0.75, 0.5, 0.25 and
        // 0.
        this.f_107230_ = 1.0F - (float) this.f_107224_ / (float) this.f_107225_;
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 cameraPos = camera.m_90583_();
        float u0 = this.m_5970_();
        float u1 = this.m_5952_();
        float v0 = this.m_5951_();
        float v1 = this.m_5950_();
        int light = this.m_6355_(partialTick);
        // Each of the 8 segments becomes its own quad between points i and i + 1 and spans the
        // full sprite UV range; neighbouring quads share no vertices.
        for (int i = 0; i < SEGMENTS; i++) {
            // Both ends are made relative to the camera position before the side vector is built,
            // so that vector depends on where the camera is.
            Vec3 a = points[i].m_82546_(cameraPos);
            Vec3 b = points[i + 1].m_82546_(cameraPos);
            // side is derived from b - a and a through m_82537_, then m_82541_, then m_82490_ with
            // HALF_WIDTH. Adding and subtracting it puts the quad's long edges on opposite sides
            // of the segment.
            Vec3 side = b.m_82546_(a).m_82537_(a).m_82541_().m_82490_(HALF_WIDTH);
            vertex(buffer, a.m_82549_(side), u0, v0, light);
            vertex(buffer, a.m_82546_(side), u0, v1, light);
            vertex(buffer, b.m_82546_(side), u1, v1, light);
            vertex(buffer, b.m_82549_(side), u1, v0, light);
        }
    }

    private void vertex(VertexConsumer buffer, Vec3 pos, float u, float v, int light) {
        buffer.m_5483_(pos.f_82479_, pos.f_82480_, pos.f_82481_).m_7421_(u, v)
                .m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_85969_(light).m_5752_();
    }

    @Override
    protected int m_6355_(float partialTick) {
        // Returns a fixed value whatever partialTick is; m_5744_ writes it on every vertex.
        return 15728880;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static class Provider implements ParticleProvider<ElectricZapParticleOption> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(ElectricZapParticleOption option, ClientLevel level, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            // The speed arguments are not used; only the end point from the option is passed on.
            return new ElectricZapParticle(level, x, y, z, option.end(), this.sprites);
        }
    }
}
