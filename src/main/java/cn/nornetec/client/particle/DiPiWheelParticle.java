package cn.nornetec.client.particle;

import cn.nornetec.client.particle.providers.FlatParticleData;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Flat "wheel" particle that follows the related entity's eye position and
 * look direction every tick, steps through a five-frame sprite sheet on a
 * fixed schedule (see {@link #FRAME_AT}) and fades out over the last 45% of
 * its life.
 */
public class DiPiWheelParticle extends FlatParticle {

    public static final int FRAME_COUNT = 5;
    /** Total lifetime in ticks. */
    public static final int LIFETIME = 14;
    /**
     * Age in ticks at which each frame index (the array index) first appears.
     *
     * <ul>
     *   <li>0–2  → cell1
     *   <li>3–5  → cell2
     *   <li>6–8  → cell3
     *   <li>9–10 → cell4
     *   <li>11+  → cell5 until expire
     * </ul>
     */
    public static final int[] FRAME_AT = {0, 3, 6, 9, 11};

    private static final float FADE_FROM = 0.55f; // last 45% of life fades to 0
    private static final float YAW_OFFSET = 180f;
    private static final float PITCH = 90f;
    private static final float ROLL = 0f;

    public DiPiWheelParticle(ClientLevel level, double x, double y, double z,
                             FlatParticleData<?> data, SpriteSet sprites) {
        super(level, x, y, z, data, sprites);
        // The last FRAME_AT entry (11) must stay below this value, or cell5 is never shown.
        this.f_107225_ = LIFETIME;
        this.f_107219_ = false;
        this.rotZ = ROLL;
        this.rotZOld = ROLL;

        this.m_108339_(sprites);
        applyFrame(0, sprites);

        // Track the caster right away and copy the current position and
        // rotation into the previous values, so the first rendered frame
        // does not interpolate from the spawn state.
        followCasterLook();
        snapPrevState();
    }

    private void snapPrevState() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        this.rotXOld = this.rotX;
        this.rotYOld = this.rotY;
        this.rotZOld = this.rotZ;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Runs after the base update, so this placement overrides any movement applied there. The
        // frame and fade then use the same age.
        followCasterLook();
        applyFrame(this.f_107224_, sprites);
        applyFade();
    }

    /**
     * Re-anchor this particle at "eye + look*zOffset + up*yOffset + right*xOffset"
     * every tick AND update rotX/rotY so the plane is tracked too.
     *
     * <p>Sets {@link #rotX} = {@code 90 - caster pitch} and
     * {@link #rotY} = {@code -caster yaw + 180}.
     */
    private void followCasterLook() {
        Entity caster = this.relatedEntity;
        // Without a related entity the particle keeps its spawn position and the rotation set in
        // the constructor.
        if (caster == null) return;

        Vec3 look = caster.m_20252_(1.0f);
        Vec3 up = caster.m_20289_(1.0f);
        // This becomes near zero when up and look are parallel. It is then left unnormalised
        // rather than divided by a tiny length, so xOffset has almost no effect.
        Vec3 right = up.m_82537_(look);
        if (right.m_82556_() > 1.0E-6) {
            right = right.m_82541_();
        }

        Vec3 eye = caster.m_146892_();
        Vec3 pos = eye.m_82549_(look.m_82490_(this.zOffset))
                .m_82549_(up.m_82490_(this.yOffset))
                .m_82549_(right.m_82490_(this.xOffset));

        this.m_107264_(pos.f_82479_, pos.f_82480_, pos.f_82481_);

        // Orient the plane along the caster's facing every tick.
        this.rotX = PITCH - caster.m_146909_();
        this.rotY = -caster.m_146908_() + YAW_OFFSET;

    }

    private void applyFrame(int age, SpriteSet sprites) {
        int frame = 0;
        for (int i = FRAME_AT.length - 1; i >= 0; i--) {
            if (age >= FRAME_AT[i]) {
                frame = i;
                break;
            }
        }
        m_108337_(sprites.m_5819_(Math.min(frame, FRAME_COUNT - 1), FRAME_COUNT - 1));
    }

    private void applyFade() {
        // Same fade as the moon particle. The two copies are separate, so change both to keep them
        // matched.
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

    /** Pitch of the wheel plane. */
    public static float pitch() {
        // Returns the constant base only, not the tracked rotX, which changes with the caster's
        // pitch.
        return PITCH;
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
            return new DiPiWheelParticle(level, x, y, z, data, sprites);
        }
    }
}
