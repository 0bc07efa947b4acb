/*
 * Fires a short-lived ember from a player that homes in on the nearest non-allied living entity
 * and strikes it once. spawn places and launches it on the server. On each server tick, tick()
 * asks pickTarget for the closest candidate, bends the shared moveDir toward it, steps the ember
 * and tests a small box around it. The first hostile entity it touches goes to onHitEntity, which
 * deals two ability hits, sets the target on fire and removes the ember. isFriendlyToOwner is the
 * filter used by targeting, contact and damage alike; clients only draw flames and move the ember
 * locally.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.registry.ModEntities;

import java.util.Optional;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.api.item.CSWeaponUtil;

public class EnhancedSolarisEmber extends Projectile implements CSWeaponUtil {

    /**
     * Set by readAdditionalSaveData; tick() discards the ember as soon as it sees this true, so an
     * ember never resumes flight after being loaded.
     */
    private boolean loadedFromDisk = false;

    /**
     * TARGET_RADIUS bounds the search cube and, squared (576), the distance a candidate must beat;
     * MAX_LIFETIME is in ticks and SPEED is the distance moved per tick along moveDir.
     */
    public static final double TARGET_RADIUS = 24.0;
    public static final int    MAX_LIFETIME  = 40;
    public static final double SPEED         = 0.6;

    /**
     * Unit heading on the server, seeded from the look vector and renormalized after each turn; it
     * is not part of the synced data, so a client copy starts at zero.
     */
    private Vec3 moveDir = Vec3.ZERO;
    private int  lastTargetId = -1;

    public EnhancedSolarisEmber(EntityType<? extends EnhancedSolarisEmber> type, Level level) {
        super(type, level);
    }

    /**
     * Server-only factory that returns null on the client. The ember starts 1.2 blocks ahead of
     * the caster horizontally, at eye height, with moveDir set to the look vector and velocity set
     * to that vector times SPEED.
     */
    public static EnhancedSolarisEmber spawn(Player caster) {
        Level level = caster.level();
        if (level.isClientSide()) return null;

        EnhancedSolarisEmber ember =
                new EnhancedSolarisEmber(ModEntities.SOLARIS_EMBER.get(), level);
        ember.setOwner(caster);

        Vec3 eye = caster.getLookAngle();
        ember.setPos(caster.getX() + eye.x * 1.2,
                caster.getY() + caster.getEyeHeight(),
                caster.getZ() + eye.z * 1.2);

        ember.moveDir = eye;
        ember.setDeltaMovement(eye.scale(SPEED));

        level.addFreshEntity(ember);
        return ember;
    }

    @Override
    protected void defineSynchedData() { }

    @Override
    public void tick() {
        if (loadedFromDisk) {this.discard();return;}
        super.tick();
        if (level().isClientSide) {
            level().addParticle(ParticleTypes.FLAME,
                    getX(), getY(), getZ(),
                    (random.nextDouble() - 0.5) * 0.1, 0.05, (random.nextDouble() - 0.5) * 0.1);


            // On a client moveDir is still zero, so it takes the entity's velocity instead; if
            // that is the launch velocity (look vector times 0.6), its squared length is 0.36 and
            // this check stays false afterwards.
            if (moveDir.lengthSqr() < 1.0E-2) moveDir = getDeltaMovement();
            setPos(getX() + moveDir.x * SPEED,
                    getY() + moveDir.y * SPEED,
                    getZ() + moveDir.z * SPEED);
            return;
        }

        // tickCount > 40 means the ember lives through tick 40 and is removed on tick 41.
        if (tickCount > MAX_LIFETIME) {
            discard();
            return;
        }

        LivingEntity target = pickTarget();
        if (target != null) {
            // The turn blends 75% of the old heading with 25% of the direction to the target's box
            // centre; for example, heading (1,0,0) with the target along (0,0,1) gives
            // (0.75,0,0.25), normalized to about (0.949,0,0.316), so each step stays 0.6 blocks
            // long.
            Vec3 desired = target.getBoundingBox().getCenter().subtract(position()).normalize();
            moveDir = moveDir.scale(0.75).add(desired.scale(0.25)).normalize();
        }

        setPos(getX() + moveDir.x * SPEED,
                getY() + moveDir.y * SPEED,
                getZ() + moveDir.z * SPEED);
        level().addParticle(ParticleTypes.FLAME, getX(), getY(), getZ(), 0.0, 0.0, 0.0);
        // The contact test is a 0.8-block cube around the new position; only the first matching
        // entity returned is hit.
        AABB box = new AABB(getX() - 0.4, getY() - 0.4, getZ() - 0.4,
                getX() + 0.4, getY() + 0.4, getZ() + 0.4);
        Optional<Entity> first = level().getEntities(this, box,
                e -> e instanceof LivingEntity living
                        && living.isAlive()
                        && !isFriendlyToOwner(e)).stream().findFirst();
        first.ifPresent(e -> onHitEntity(new EntityHitResult(e)));
    }

    private LivingEntity pickTarget() {
        LivingEntity owner = getOwner() instanceof LivingEntity o ? o : null;

        LivingEntity best = null;
        // Starting bestDist at 24 squared limits the choice to a sphere, so entities in the
        // corners of the inflated cube farther than 24 blocks are never picked; with no candidate,
        // null leaves the heading unchanged.
        double bestDist = TARGET_RADIUS * TARGET_RADIUS;

        for (LivingEntity e : level().getEntitiesOfClass(
                LivingEntity.class,
                getBoundingBox().inflate(TARGET_RADIUS),
                ent -> ent.isAlive() && !isFriendlyToOwner(ent))) {

            double d = distanceToSqr(e);
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        return best;
    }

    @Override
    protected void onHitEntity(EntityHitResult r) {
        // Damage is applied only on the server and only while the owner is a living entity;
        // otherwise the ember keeps flying.
        if (level().isClientSide) return;

        if (!(r.getEntity() instanceof LivingEntity living)) {
            return;
        }
        if (!living.isAlive() || isFriendlyToOwner(living)) return;
        if (!(getOwner() instanceof LivingEntity caster)) {
            return;
        }

        // Always reset invulnerability frames so every hit connects
        living.invulnerableTime = 0;

        // Both hits scale from the caster's current attack-damage attribute; for example, 10
        // attack damage gives a 10-point hit plus a 5-point hit using the on-fire damage source.
        float baseDamage = (float) caster.getAttributeValue(Attributes.ATTACK_DAMAGE);

        // ── Hit 1: full attack damage ─────────────────────────────────────────
        initiateAbilityAttack(caster, living, baseDamage * 1.0f, null, AttackHurtTypes.RAPID_NO_KB);

        // ── Hit 2: half attack damage as fire damage ──────────────────────────
        initiateAbilityAttack(caster, living, baseDamage * 0.5f, living.damageSources().onFire(), AttackHurtTypes.RAPID_NO_KB);

        // ── Set target on fire ────────────────────────────────────────────────
        living.setSecondsOnFire(3);

        // ── Despawn the ember after dealing damage ─────────────────────────────
        discard();
    }

    /**
     * With no owner nothing counts as friendly; otherwise the owner itself, anything allied with
     * it in either direction, and, when the owner is an OwnableEntity, that owner's owner are all
     * excluded.
     */
    private boolean isFriendlyToOwner(Entity target) {
        Entity owner = getOwner();
        if (owner == null) return false;

        return target.is(owner)
                || owner.isAlliedTo(target)
                || target.isAlliedTo(owner)
                || owner instanceof OwnableEntity ownable && ownable.getOwner() == target;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putDouble("DirX", moveDir.x);
        tag.putDouble("DirY", moveDir.y);
        tag.putDouble("DirZ", moveDir.z);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        // Any restored ember is marked for removal before reading; moveDir is still read back from
        // the saved DirX/DirY/DirZ values.
        this.loadedFromDisk = true;
        super.readAdditionalSaveData(tag);
        moveDir = new Vec3(tag.getDouble("DirX"),
                tag.getDouble("DirY"),
                tag.getDouble("DirZ"));
    }

    /**
     * Excluded from chunk saving, so the save methods and loadedFromDisk only come into play if an
     * ember is written or read some other way.
     */
    @Override
    public boolean shouldBeSaved() {return false;}
}
