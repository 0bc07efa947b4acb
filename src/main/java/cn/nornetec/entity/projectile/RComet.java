/*
 * Fires a comet that loses 0.08 vertical speed each tick after its first, draws a client-side
 * particle trail that grows with its speed, and removes itself once its tick count passes
 * MAX_TICKS. On impact, on the server only, it damages living non-player entities within its
 * radius, but only when its owner is a player, and then removes itself. Damage and radius are set
 * before launch and kept in the save tag. The load path marks a comet as restored, and the next
 * tick discards it.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.client.particle.BlastwaveParticleOptions;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModParticles;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class RComet extends AbstractHurtingProjectile {
    /**
     * Checked first in the tick, so a restored comet never moves, draws particles or explodes.
     */
    private boolean loadedFromDisk = false;
    private static final int MAX_TICKS = 60;

    private float damage = 1.0f;
    /**
     * Serves as both the inflation of the search box and the distance limit, so hits reach only a
     * sphere of this radius around the impact point.
     */
    private float explosionRadius = 3.0f;

    public RComet(EntityType<? extends RComet> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(true);
    }

    public RComet(Level level, LivingEntity shooter) {
        super(ModEntities.R_COMET.get(), shooter, 0.0, 0.0, 0.0, level);
        this.m_20242_(true);
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public void setExplosionRadius(float radius) {
        this.explosionRadius = radius;
    }

    public float getSpeed() {
        return 1.85f;
    }

    public void shoot(Vec3 rotation, float innaccuracy) {
        // The offset is a random unit vector scaled by innaccuracy and added to rotation before
        // scaling by getSpeed. For example, rotation (0,0,1) with innaccuracy 0 gives velocity
        // (0,0,1.85). A rotation that is not of unit length changes the speed in proportion.
        Vec3 offset = new Vec3((double)this.f_19796_.m_188500_() * 2.0 - 1.0, (double)this.f_19796_.m_188500_() * 2.0 - 1.0, (double)this.f_19796_.m_188500_() * 2.0 - 1.0).m_82541_().m_82490_((double)innaccuracy);
        this.m_20256_(rotation.m_82549_(offset).m_82490_((double)this.getSpeed()));
    }

    public void launchFromSky(Vec3 rotation, float innaccuracy) {
        this.shoot(rotation, innaccuracy);
    }

    @Override
    public void m_8119_() {
        if (this.loadedFromDisk) {
            this.m_146870_();
            return;
        }
        if (this.f_19797_ > 1) {
            this.m_20256_(this.m_20184_().m_82520_(0.0, -0.08, 0.0));
        }
        if (this.m_9236_().f_46443_) {
            Vec3 velocity = this.m_20184_();
            double length = velocity.m_82553_();
            // The particle count grows with speed up to 21. A speed of 1.85 rounds to 2, which
            // gives 1 + 8 = 9 particles laid out along the velocity.
            int count = 1 + (int)Math.min(20L, Math.round(length) * 4L);
            float step = (float)length / (float)count;
            for (int i = 0; i < count; i++) {
                Vec3 jitter = new Vec3((this.f_19796_.m_188500_() - 0.5) * 0.08, (this.f_19796_.m_188500_() - 0.5) * 0.08, (this.f_19796_.m_188500_() - 0.5) * 0.08);
                Vec3 trail = velocity.m_82490_(step * i);
                this.m_9236_().m_7106_(ModParticles.UNSTABLE_ENDER.get(),
                        this.m_20185_() + jitter.f_82479_ + trail.f_82479_, this.m_20186_() + jitter.f_82480_ + trail.f_82480_, this.m_20189_() + jitter.f_82481_ + trail.f_82481_,
                        jitter.f_82479_, jitter.f_82480_, jitter.f_82481_);
            }
        }
        ProjectileUtil.m_37284_(this, 1.0f);
        super.m_8119_();
        if (this.f_19797_ > MAX_TICKS) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_6532_(HitResult hitResult) {
        if (!this.m_9236_().f_46443_) {
            // Particles use the previous-position fields, while the sound plays at the current
            // position.
            this.impactParticles(this.f_19790_, this.f_19791_, this.f_19792_);
            this.doImpactSound();
            float explosionRadius = this.explosionRadius;
            for (Entity entity : this.m_9236_().m_45933_(this, this.m_20191_().m_82400_(explosionRadius))) {
                double distance;
                LivingEntity living;
                // An entity is skipped unless it is living, is not a player, lies strictly within
                // the squared radius of the hit location, passes the hit filter, and has a player
                // owner, which the casts below need.
                if (!(entity instanceof LivingEntity) || entity instanceof Player || !((distance = (living = (LivingEntity)entity).m_20238_(hitResult.m_82450_())) < (double)(explosionRadius * explosionRadius)) || !this.m_5603_(living) || !(this.m_19749_() instanceof Player)) continue;
                // A stored damage above 1 is used as it is. Otherwise the comet deals half the
                // owner's attack damage attribute, so an attribute of 6 gives 3.
                float baseDamage = this.damage > 1.0f ? this.damage : (float)((Player)this.m_19749_()).m_21133_(Attributes.f_22281_) * 0.5f;
                // bypass iframes
                living.f_19802_ = 0;
                if (!living.m_6469_(this.m_269291_().m_269075_((Player)this.m_19749_()), baseDamage)) continue;
                // The effect is added only when the damage call reports success: 500 ticks,
                // amplifier 0, not ambient, with particles hidden.
                living.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 500, 0, false, false));
            }
            // Removal happens on the server whether or not any entity was hit.
            this.m_146870_();
        }
    }

    private void impactParticles(double x, double y, double z) {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(new BlastwaveParticleOptions(new Vector3f(0.75f, 0.55f, 1.0f), 1.25f), x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private void doImpactSound() {
        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11913_, SoundSource.NEUTRAL, 0.8f, 1.35f + this.f_19796_.m_188501_() * 0.3f);
    }

    @Override
    protected boolean m_5603_(Entity target) {
        // Excludes the owner, so the comet never hits its shooter.
        return super.m_5603_(target) && target != this.m_19749_();
    }

    @Override
    public boolean m_6087_() {
        // the comet itself cannot be hit or targeted
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("damage", this.damage);
        tag.m_128350_("radius", this.explosionRadius);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        this.loadedFromDisk = true;
        super.m_7378_(tag);
        // A missing key keeps the field default of 1.0 damage or 3.0 radius.
        if (tag.m_128441_("damage")) {
            this.damage = tag.m_128457_("damage");
        }
        if (tag.m_128441_("radius")) {
            this.explosionRadius = tag.m_128457_("radius");
        }
    }

    public boolean m_6783_(double distance) {
        // Returns true at every distance.
        return true;
    }

    @Override
    public boolean m_142391_() {
        return false;
    }
}
