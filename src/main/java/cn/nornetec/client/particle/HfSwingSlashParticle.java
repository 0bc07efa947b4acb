/*
 * A 10-tick FadingFlatParticle that, on top of the base class's following and fading, keeps
 * turning its plane about Z so the blade light sweeps onward. The provider ignores the spawn
 * speeds and passes the FlatParticleData through unchanged.
 */
package cn.nornetec.client.particle;

import cn.nornetec.client.particle.providers.FlatParticleData;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;

/** 高频喵村雨挥砍：跟随持刀者的平面刀光，沿刀面方向继续划过，后半程淡出。 */
public class HfSwingSlashParticle extends FadingFlatParticle {

    public HfSwingSlashParticle(ClientLevel level, double x, double y, double z, FlatParticleData<?> data, SpriteSet sprites) {
        super(level, x, y, z, data, sprites, 10);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Runs after the base tick and adds 12 to rotZ on each tick, 120 in all over the 10-tick
        // life.
        this.rotZ += 12.0F;
    }

    public static class HfSwingSlashParticleProvider implements ParticleProvider<FlatParticleData<?>> {
        private final SpriteSet sprites;

        public HfSwingSlashParticleProvider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(FlatParticleData<?> data, ClientLevel level, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return new HfSwingSlashParticle(level, x, y, z, data, this.sprites);
        }
    }
}
