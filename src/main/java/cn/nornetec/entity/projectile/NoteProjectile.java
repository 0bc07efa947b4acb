package cn.nornetec.entity.projectile;

import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModParticles;
import cn.nornetec.registry.ModSounds;

import java.util.List;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A projectile that flies in a straight line to a target point while swinging along a sine wave,
 * exploding on arrival or on hitting an entity.
 */
public class NoteProjectile extends ThrowableItemProjectile {
    private static final EntityDataAccessor<Vector3f> DATA_ORIGIN = SynchedEntityData.m_135353_(NoteProjectile.class,
            EntityDataSerializers.f_268676_);
    private static final EntityDataAccessor<Vector3f> DATA_DIRECTION = SynchedEntityData.m_135353_(NoteProjectile.class,
            EntityDataSerializers.f_268676_);
    private static final EntityDataAccessor<Vector3f> DATA_UP = SynchedEntityData.m_135353_(NoteProjectile.class,
            EntityDataSerializers.f_268676_);
    private static final EntityDataAccessor<Float> DATA_SPEED = SynchedEntityData.m_135353_(NoteProjectile.class,
            EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_ARRIVAL = SynchedEntityData.m_135353_(NoteProjectile.class,
            EntityDataSerializers.f_135028_);

    // peak sideways offset of the wave, in blocks
    private static final double WAVE_AMPLITUDE = 2.0;
    /** Maximum random roll, in degrees, of the wave plane around the flight axis. */
    private static final double WAVE_ROLL_RANGE = 90.0;
    private static final double EXPLOSION_RADIUS = 2;

    private float noteDamage = 4.0F;
    private double explosionRadiusBonus = 0.0;

    // set when restored from a save; such projectiles are discarded on their next tick
    private boolean loadedFromDisk = false;

    /**
     * Both constructors pass true to m_20242_, so every instance starts in that state whichever
     * path created it.
     */
    public NoteProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    public NoteProjectile(Level level) {
        this(ModEntities.NOTE_PROJECTILE.get(), level);
    }

    public NoteProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.NOTE_PROJECTILE.get(), shooter, level);
        this.m_20242_(true);
    }

    /**
     * The damage is dealt to each target in the blast. The bonus adds to the base EXPLOSION_RADIUS
     * of 2, so a bonus of 1.5 grows the hit box by 3.5 blocks on every side.
     */
    public void configure(float noteDamage, double explosionRadiusBonus) {
        this.noteDamage = noteDamage;
        this.explosionRadiusBonus = explosionRadiusBonus;
    }

    /** The straight-line direction toward the target, ignoring the wave offset. */
    public Vec3 getFlightDirection() {
        Vector3f dir = this.f_19804_.m_135370_(DATA_DIRECTION);
        return new Vec3(dir.x, dir.y, dir.z);
    }

    /** The current per-tick movement along the wave path, or zero before launch. */
    public Vec3 getTangentDirection() {
        // An arrival of 0 is the default from m_8097_ and means launchFrom has not run yet.
        if (this.f_19804_.m_135370_(DATA_ARRIVAL) <= 0) {
            return Vec3.f_82478_;
        }
        // This is the difference between consecutive path points, so its length varies with the
        // slope of the wave as well as with the speed.
        return positionAt(this.f_19797_ + 1).m_82546_(positionAt(this.f_19797_));
    }

    @Override
    protected Item m_7881_() {
        return Items.f_41859_;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_ORIGIN, new Vector3f());
        this.f_19804_.m_135372_(DATA_DIRECTION, new Vector3f(0.0F, 0.0F, 1.0F));
        this.f_19804_.m_135372_(DATA_UP, new Vector3f(0.0F, 1.0F, 0.0F));
        this.f_19804_.m_135372_(DATA_SPEED, 0.0F);
        this.f_19804_.m_135372_(DATA_ARRIVAL, 0);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.loadedFromDisk = true;
    }

    /**
     * Aims the projectile at {@code targetPos}: a straight line toward it, with a sine wave
     * in a randomly rolled plane containing that line, arriving after {@code arrivalTime} ticks.
     */
    public void launchFrom(Vec3 start, Vec3 targetPos, float yRot, int arrivalTime) {
        // Clamping to at least 1 keeps the division in the speed and in positionAt finite. Zero or
        // negative times become a one-tick flight.
        int arrival = Math.max(1, arrivalTime);
        Vec3 delta = targetPos.m_82546_(start);
        double distance = delta.m_82553_();
        // This floor keeps the speed above zero when the start and the target coincide.
        if (distance < 1.0E-3) {
            distance = 1.0E-3;
        }
        Vector3f dir = new Vector3f((float) delta.f_82479_, (float) delta.f_82480_, (float) delta.f_82481_);
        // A zero delta would normalize to NaN, so fall back to +Z.
        if (dir.lengthSquared() < 1.0E-8F) {
            dir.set(0.0F, 0.0F, 1.0F);
        }
        Vector3f up = new Vector3f();
        Vector3f right = new Vector3f();
        buildFrame(dir, yRot, up, right);
        // random roll drift twisting the wobble plane around the flight axis
        float rollDegrees = (float) ((this.f_19796_.m_188500_() * 2.0 - 1.0) * WAVE_ROLL_RANGE);
        Quaternionf roll = new Quaternionf().fromAxisAngleRad(dir, (float) Math.toRadians(rollDegrees));
        right.rotate(roll);
        // right-handed frame: dir × right = up
        dir.cross(right, up).normalize();
        // the path is computed from the synced data below, so clients follow the same wave
        this.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
        this.f_19804_.m_135381_(DATA_ORIGIN, new Vector3f((float) start.f_82479_, (float) start.f_82480_, (float) start.f_82481_));
        this.f_19804_.m_135381_(DATA_DIRECTION, new Vector3f(dir).normalize());
        this.f_19804_.m_135381_(DATA_UP, new Vector3f(up).normalize());
        // The speed is chosen so that speed * arrival equals the distance. For example, 10 blocks
        // over 20 ticks moves 0.5 blocks per tick along the axis.
        this.f_19804_.m_135381_(DATA_SPEED, (float) (distance / arrival));
        this.f_19804_.m_135381_(DATA_ARRIVAL, arrival);
    }

    /**
     * Builds an orthonormal basis (dir × right = up) from {@code dir}; {@code yRot} (yaw in degrees)
     * orients the frame when {@code dir} is nearly vertical.
     */
    public static void buildFrame(Vector3f dir, float yRot, Vector3f outUp, Vector3f outRight) {
        dir.normalize();
        // When dir is almost parallel to world up, worldUp × dir is close to zero, so the yaw
        // supplies the reference direction instead.
        if (Math.abs(dir.y) > 0.999F) {
            // near-vertical launch: horizontal degenerates, so build from the player-facing horizontal
            float yawRad = (float) Math.toRadians(yRot);
            Vector3f facing = new Vector3f(-Mth.m_14031_(yawRad), 0.0F, Mth.m_14089_(yawRad));
            outUp.set(dir.y > 0.0F ? facing.negate() : facing);
            // right = up × dir, and then up is rebuilt as dir × right so that it is exactly
            // perpendicular to dir.
            outUp.cross(dir, outRight).normalize();
            dir.cross(outRight, outUp).normalize();
        } else {
            // right = worldUp × dir, up = dir × right
            outRight.set(0.0F, 1.0F, 0.0F).cross(dir).normalize();
            dir.cross(outRight, outUp).normalize();
        }
    }

    /**
     * The position is origin + dir * speed * t + up * wave. It reads only synced values, so every
     * side computes the same point. At t = arrival, sin(2π) = 0 and speed * t = distance, so the
     * result is the target.
     */
    private Vec3 positionAt(int t) {
        Vector3f origin = this.f_19804_.m_135370_(DATA_ORIGIN);
        Vector3f dir = this.f_19804_.m_135370_(DATA_DIRECTION);
        Vector3f up = this.f_19804_.m_135370_(DATA_UP);
        float speed = this.f_19804_.m_135370_(DATA_SPEED);
        int arrival = Math.max(1, this.f_19804_.m_135370_(DATA_ARRIVAL));
        // The wave completes one full period per flight. With arrival = 20, t = 5 gives +2, t = 10
        // gives 0, t = 15 gives -2, and t = 20 gives 0 again.
        double wave = WAVE_AMPLITUDE * Math.sin(2.0 * Math.PI / arrival * t);
        double forward = (double) speed * t;
        return new Vec3(
                origin.x + up.x * wave + dir.x * forward,
                origin.y + up.y * wave + dir.y * forward,
                origin.z + up.z * wave + dir.z * forward);
    }

    @Override
    public void m_8119_() {
        if (this.loadedFromDisk) {
            m_146870_();
            return;
        }
        int arrival = this.f_19804_.m_135370_(DATA_ARRIVAL);
        if (arrival <= 0) {
            // not yet launched; behave as a plain projectile
            super.m_8119_();
            return;
        }
        // steer along the wave: set the motion that reaches this tick's wave point before vanilla moves the projectile
        Vec3 next = positionAt(this.f_19797_);
        this.m_20256_(next.m_82546_(this.m_20182_()));
        super.m_8119_();
        if (m_213877_()) {
            return;
        }
        // This runs only on the server, and only once the tick count passes arrival, after the
        // path has reached the target point.
        if (!this.m_9236_().f_46443_ && this.f_19797_ > arrival) {
            noteExplode();
        }
    }

    @Override
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int lerpSteps, boolean teleport) {
        // ignored: the client computes the path itself from the synced data
    }

    @Override
    protected boolean m_5603_(Entity target) {
        // The shooter is excluded so the projectile cannot hit its own owner.
        return target != this.m_19749_() && super.m_5603_(target);
    }

    /** Explodes on hitting an entity. */
    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (!this.m_9236_().f_46443_) {
            noteExplode();
        }
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
    }

    private void noteExplode() {
        Level level = this.m_9236_();
        // The grown box is a cube, not a sphere, so targets near its corners sit farther than the
        // radius from the centre.
        AABB area = this.m_20191_().m_82400_(EXPLOSION_RADIUS + this.explosionRadiusBonus);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area,
                e -> e.m_6084_() && e.m_6087_() && e != this.m_19749_());
        DamageSource source = this.m_269291_().m_269036_(this, this.m_19749_());
        float damage = this.noteDamage;
        for (LivingEntity target : targets) {
            target.f_19802_ = 0;
            target.m_6469_(source, damage);
        }
        level.m_214150_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11913_, SoundSource.PLAYERS, 0.6F, 1.4F, level.m_213780_().m_188505_());
        level.m_214150_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                ModSounds.STAR_COLLIDE.get(), SoundSource.PLAYERS,
                0.7F, 0.92F + level.m_213780_().m_188501_() * 0.16F, level.m_213780_().m_188505_());
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_((SimpleParticleType) ModParticles.STAR.get(),
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    1, 0.5, 0.5, 0.5, 0.25);
            serverLevel.m_8767_((SimpleParticleType) ModParticles.STARLIGHT.get(),
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    1, 0.35, 0.35, 0.35, 0.16);
        }
        // Id 3 matches the branch in m_7822_ below, which spawns the STAR particle on clients.
        level.m_7605_(this, (byte) 3);
        this.m_146870_();
    }

    @Override
    public void m_7822_(byte id) {
        if (id == 3 || id == 4) {
            for (int i = 0; i < 1; i++) {
                this.m_9236_().m_7106_(ModParticles.STAR.get(),
                        this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        this.f_19796_.m_188500_() * 0.4 - 0.2,
                        this.f_19796_.m_188500_() * 0.4 - 0.2,
                        this.f_19796_.m_188500_() * 0.4 - 0.2);
            }
        } else {
            super.m_7822_(id);
        }
    }

    @Override
    public boolean m_142391_() {
        return false;
    }
}
