package cn.nornetec.client.particle.effect;

import cn.nornetec.client.particle.GatheringTrailParticleOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

/** 汇聚拖尾：按给定速度匀速飞向汇聚点的光点（能量/灵魂），寿命与大小由参数给出，淡出，全亮。 */
public class GatheringTrailParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final Vector3f fromColor;
    private final Vector3f toColor;

    protected GatheringTrailParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
            GatheringTrailParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.fromColor = options.color();
        this.toColor = options.color();
        this.f_107225_ = options.lifetime();
        this.f_107663_ = options.scale();
        this.f_172258_ = 1.0F;
        this.m_172260_(xd, yd, zd);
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

    public static class Provider implements ParticleProvider<GatheringTrailParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(GatheringTrailParticleOptions options, ClientLevel level, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return new GatheringTrailParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, options, this.sprites);
        }
    }
}
