/*
 * A 12-tick FadingFlatParticle that adds a steady turn about the vertical axis to the base class's
 * following and second-half fade. Its provider ignores the speed arguments and forwards the
 * FlatParticleData unchanged.
 */
package cn.nornetec.client.particle;

import cn.nornetec.client.particle.providers.FlatParticleData;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;

/** 日冕回旋魂：跟随实体、绕竖直轴旋转的平面魂焰，后半程淡出。 */
public class SolarisSpinSoulParticle extends FadingFlatParticle {

    public SolarisSpinSoulParticle(ClientLevel level, double x, double y, double z, FlatParticleData<?> data, SpriteSet sprites) {
        super(level, x, y, z, data, sprites, 12);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Adds 30 to rotY after each base tick, 360 over the 12-tick life, so the turn ends where
        // it began.
        this.rotY += 30.0F;
    }

    public static class SolarisSpinSoulParticleProvider implements ParticleProvider<FlatParticleData<?>> {
        private final SpriteSet sprites;

        public SolarisSpinSoulParticleProvider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(FlatParticleData<?> data, ClientLevel level, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return new SolarisSpinSoulParticle(level, x, y, z, data, this.sprites);
        }
    }
}
