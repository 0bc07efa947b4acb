/*
 * The plainest FadingFlatParticle subclass: it fixes the life at 8 ticks and adds no motion of its
 * own, so following, frame playback and fading all come from the base class. Its provider ignores
 * the three speed arguments and forwards the FlatParticleData as given.
 */
package cn.nornetec.client.particle;

import cn.nornetec.client.particle.providers.FlatParticleData;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;

/** 村雨斩击：跟随持刀者的平面刀光，按帧播放，后半程淡出。 */
public class MurasamaSlashParticle extends FadingFlatParticle {

    public MurasamaSlashParticle(ClientLevel level, double x, double y, double z, FlatParticleData<?> data, SpriteSet sprites) {
        // With 8 ticks the fade begins at tick 4, where the life fraction reaches 0.5.
        super(level, x, y, z, data, sprites, 8);
    }

    public static class MurasamaSlashParticleProvider implements ParticleProvider<FlatParticleData<?>> {
        private final SpriteSet sprites;

        public MurasamaSlashParticleProvider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(FlatParticleData<?> data, ClientLevel level, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return new MurasamaSlashParticle(level, x, y, z, data, this.sprites);
        }
    }
}
