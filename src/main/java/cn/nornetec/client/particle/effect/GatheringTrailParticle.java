/*
 * Particle that takes its lifetime, scale and a single colour from GatheringTrailParticleOptions
 * and its speed from the spawn call. Provider builds one particle per spawn request and passes it
 * the shared SpriteSet.
 */
package cn.nornetec.client.particle.effect;

import cn.nornetec.client.particle.GatheringTrailParticleOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;

/** 汇聚拖尾：按给定速度匀速飞向汇聚点的光点（能量/灵魂），寿命与大小由参数给出，淡出，全亮。 */
public class GatheringTrailParticle extends FadingGlowParticle {
    protected GatheringTrailParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd,
            GatheringTrailParticleOptions options, SpriteSet sprites) {
        // Both endpoints are options.color(), so the interpolation in FadingGlowParticle keeps the
        // colour fixed and only f_107230_ changes over time.
        super(level, x, y, z, sprites, options.color(), options.color());
        this.f_107225_ = options.lifetime();
        this.f_107663_ = options.scale();
        // f_172258_ is 1.0 here, where the trail particles built on StarGuitarSpriteParticle use
        // 0.8 and 0.92.
        this.f_172258_ = 1.0F;
        this.m_172260_(xd, yd, zd);
        // The sprite is picked here too, so a frame is set before the first m_5989_ call.
        this.m_108339_(sprites);
    }

    /**
     * Holds one SpriteSet and hands it to every particle it creates, while the per-spawn options
     * decide lifetime, scale and colour.
     */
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
