package cn.nornetec.client.particle.effect;

import cn.nornetec.client.particle.ExplosionShockParticleOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

/** 冲击线：以 speed 向随机方向飞出、每 tick 速度乘 drag 的光点，颜色由 fromColor 渐变到 toColor 并淡出，全亮。 */
public class ExplosionShockParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final Vector3f fromColor;
    private final Vector3f toColor;

    protected ExplosionShockParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
            ExplosionShockParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.fromColor = options.fromColor();
        this.toColor = options.toColor();
        this.f_107225_ = this.f_107223_.m_216332_(6, 10);
        this.f_107663_ = options.scale();
        this.f_172258_ = options.drag();
        double theta = this.f_107223_.m_188500_() * Math.PI * 2.0D;
        double dy = this.f_107223_.m_188500_() * 2.0D - 1.0D;
        double horizontal = Math.sqrt(1.0D - dy * dy);
        this.m_172260_(Math.cos(theta) * horizontal * options.speed(), dy * options.speed(),
                Math.sin(theta) * horizontal * options.speed());
        this.f_107226_ = 0.0F;
        this.m_108339_(sprites);
        this.m_107253_(fromColor.x(), fromColor.y(), fromColor.z());
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        this.m_108339_(this.sprites);
        float t = (float) this.f_107224_ / (float) this.f_107225_;
        this.m_107253_(Mth.m_14179_(t, fromColor.x(), toColor.x()), Mth.m_14179_(t, fromColor.y(), toColor.y()),
                Mth.m_14179_(t, fromColor.z(), toColor.z()));
        this.f_107230_ = 1.0F - t;
    }

    @Override
    protected int m_6355_(float partialTick) {
        return 15728880;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static class Provider implements ParticleProvider<ExplosionShockParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(ExplosionShockParticleOptions options, ClientLevel level, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return new ExplosionShockParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, options, this.sprites);
        }
    }
}
