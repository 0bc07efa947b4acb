// Stand-in for Minecraft's Particle: position, motion, colour, age and lifetime; tick moves it (no block collision) and ends it at its lifetime.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107209_;
    protected double f_107210_;
    protected double f_107211_;
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;
    protected boolean f_107219_ = true;
    protected boolean f_107220_;
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_107227_ = 1.0F;
    protected float f_107228_ = 1.0F;
    protected float f_107229_ = 1.0F;
    protected float f_107230_ = 1.0F;
    protected float f_107231_;
    protected float f_107204_;
    protected float f_172258_ = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        m_107264_(x, y, z);
        this.f_107209_ = x;
        this.f_107210_ = y;
        this.f_107211_ = z;
        // Lifetime is 4 to 39 ticks, evenly spread, where Minecraft's runs up to 40 and leans
        // toward short lives.
        this.f_107225_ = 4 + f_107223_.nextInt(36);
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        // The motion is kept as given; Minecraft's constructor adds a random spread and rescales
        // it.
        m_172260_(xd, yd, zd);
    }

    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        f_107216_ -= 0.04D * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
    }

    public void tick() {
        m_5989_();
    }

    public abstract void m_5744_(VertexConsumer consumer, Camera camera, float partialTick);

    public abstract ParticleRenderType m_7556_();

    public void m_6257_(double dx, double dy, double dz) {
        m_107264_(f_107212_ + dx, f_107213_ + dy, f_107214_ + dz);
    }

    public void m_107264_(double x, double y, double z) {
        f_107212_ = x;
        f_107213_ = y;
        f_107214_ = z;
    }

    public void m_172260_(double xd, double yd, double zd) {
        f_107215_ = xd;
        f_107216_ = yd;
        f_107217_ = zd;
    }

    public void m_107253_(float red, float green, float blue) {
        f_107227_ = red;
        f_107228_ = green;
        f_107229_ = blue;
    }

    protected void m_107271_(float alpha) {
        f_107230_ = alpha;
    }

    /**
     * Scale is ignored, so the size never changes.
     */
    public Particle m_6569_(float scale) {
        return this;
    }

    public void m_107257_(int lifetime) {
        f_107225_ = lifetime;
    }

    public int m_107273_() {
        return f_107225_;
    }

    /**
     * Always full brightness; Minecraft reads the level's light at the particle.
     */
    protected int m_6355_(float partialTick) {
        return 15 << 20 | 15 << 4;
    }

    public void m_107274_() {
        f_107220_ = true;
    }

    public boolean m_107276_() {
        return !f_107220_;
    }

    public boolean isAlive() {
        return m_107276_();
    }

    public Vec3 getPos() {
        return new Vec3(f_107212_, f_107213_, f_107214_);
    }

    public boolean shouldCull() {
        return true;
    }
}
