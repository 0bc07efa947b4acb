/*
 * Moon particle whose constructor fixes f_107225_ to LIFETIME and shows frame 0. On each tick it
 * then picks the sprite by age through applyFrame and sets the value passed to m_107271_ through
 * applyFade. Provider drops the spawn speeds and hands the FlatParticleData on to FlatParticle.
 */
package cn.nornetec.client.particle;

import cn.nornetec.client.particle.providers.FlatParticleData;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;

/**
 * Flat particle that steps through a ten-frame sprite sheet on a fixed
 * schedule (see {@link #FRAME_AT}) and fades out over the last 45% of its
 * life.
 */
public class DiPiMoonParticle extends FlatParticle {

    public static final int FRAME_COUNT = 10;
    public static final int LIFETIME = 14;
    /**
     * Age in ticks at which each frame index (the array index) first appears.
     */
    public static final int[] FRAME_AT = {
            0, 1, 2,
            6,
            8,
            9,
            10,
            11,
            12,
            13,
    };

    private static final float FADE_FROM = 0.55f; // last 45% of life fades to 0
    private static final float YAW_OFFSET = -90f;
    private static final float ROT_Z_MODE = 0.0f; // roll around the view axis

    public DiPiMoonParticle(ClientLevel level, double x, double y, double z,
                            FlatParticleData<?> data, SpriteSet sprites) {
        super(level, x, y, z, data, sprites);

        this.f_107225_ = LIFETIME;
        this.f_107219_ = false;

        this.rotZ = ROT_Z_MODE;
        this.rotZOld = ROT_Z_MODE;

        this.m_108339_(sprites);
        applyFrame(0, sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        applyFrame(this.f_107224_, sprites);
        applyFade();
    }

    /**
     * Picks the highest index whose start age is at or below age: at age 7, FRAME_AT[4]=8 is too
     * late and FRAME_AT[3]=6 fits, so frame 3 is used; a negative age falls through to frame 0.
     */
    private void applyFrame(int age, SpriteSet sprites) {
        int frame = 0;
        for (int i = FRAME_AT.length - 1; i >= 0; i--) {
            if (age >= FRAME_AT[i]) {
                frame = i;
                break;
            }
        }
        // m_5819_ gets the frame with FRAME_COUNT - 1 as its bound; the min keeps the frame in
        // range if FRAME_AT ever grows longer than FRAME_COUNT.
        m_108337_(sprites.m_5819_(Math.min(frame, FRAME_COUNT - 1), FRAME_COUNT - 1));
    }

    private void applyFade() {
        // With f_107225_ at 14, age 7 gives t=0.5 and stays at 1; age 10 gives t≈0.714 and
        // local≈0.365, so m_107271_ gets about 0.635; from age 14 on, local is clamped and the
        // value is 0.
        float t = (float) this.f_107224_ / (float) this.f_107225_;
        float a;
        if (t <= FADE_FROM) {
            a = 1.0f;
        } else {
            float local = (t - FADE_FROM) / (1.0f - FADE_FROM);
            a = 1.0f - Mth.m_14036_(local, 0.0f, 1.0f);
        }
        this.m_107271_(a);
    }

    public static class Provider implements ParticleProvider<FlatParticleData<?>> {
        private final SpriteSet sprites;
        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }
        @Override
        public Particle m_6966_(FlatParticleData<?> data, ClientLevel level,
                                double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return new DiPiMoonParticle(level, x, y, z, data, sprites);
        }
    }
}
