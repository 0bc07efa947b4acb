package cn.nornetec.attack.bamboo;

import cn.nornetec.common.BambooFieldManager;
import cn.nornetec.common.effect.EnhancedEffects;
import cn.nornetec.entity.projectile.BambooPillar;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.thecelestialworkshop.celestisynth.api.animation.player.PlayerAnimationContainer;
import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.entity.base.CSEffectEntity;
import org.thecelestialworkshop.celestisynth.common.entity.helper.CSVisualType;
import org.thecelestialworkshop.celestisynth.common.registry.CSPlayerAnimations;

/**
 * Shared base for the Bamboo weapon attacks.
 *
 * <p>This class exposes a small set of bamboo-specific helpers (AOE damage, bamboo
 * pillar summon, leaf and ink bursts) consumed by the concrete attacks.
 */
public abstract class BambooAttack extends WeaponAttackInstance {

    /** Duration of the Tetanus stack applied on bamboo forest hits. 15 seconds. */
    protected static final int TETANUS_DURATION_TICKS = 20 * 15;

    /** Tetanus layer count applied on bamboo forest hits. */
    protected static final int TETANUS_LAYERS = 3;

    /**
     * Matches the three-argument constructor used by both concrete attacks, which pass the held
     * duration for their getCondition checks.
     */
    protected BambooAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    protected BambooAttack(Player player, ItemStack stack) {
        super(player, stack);
    }

    @Override
    public PlayerAnimationContainer getAnimation() {
        return CSPlayerAnimations.ANIM_BREEZEBREAKER_NORMAL_SINGLE.get();
    }

    @Override
    public int getAttackStopTime() {
        // Default stop time for bamboo attacks. BambooFieldAttack overrides it with 32 and
        // BambooRushAttack with 6.
        return 30;
    }

    /**
     * Empty hooks, so subclasses can always call super.startUsing() and super.stopUsing() without
     * side effects.
     */
    @Override public void startUsing() {}
    @Override public void tickAttack() {}
    @Override public void stopUsing() {}

    /** Damages every living, non-allied entity in a cube around the center, scaled from the holder's attack damage. */
    protected void dealAoeDamage(LivingEntity holder, double cx, double cy, double cz,
                                 double radius, float ratio, CSVisualType visual) {
        float attack = (float) holder.m_21133_(Attributes.f_22281_);
        // Flat damage per target. With attack 8 and ratio 3.0, every target takes 24.
        float dmg = attack * ratio;
        // The search box is a cube of side 2 * radius, not a sphere. With radius 5 it spans 10
        // blocks, and its corners sit about 8.66 blocks from the center.
        for (LivingEntity target : level.m_6443_(
                LivingEntity.class,
                new AABB(cx - radius, cy - radius, cz - radius, cx + radius, cy + radius, cz + radius),
                e -> e.m_6084_() && e != holder && !holder.m_7307_(e))) {
            // Cleared before initiateAbilityAttack, so every target in the box is hit with this
            // field at 0 during the same call.
            target.f_19802_ = 0;
            initiateAbilityAttack(holder, target, dmg, null, AttackHurtTypes.RAPID_NO_KB);
        }
        // A null visual skips the effect entity. BambooFieldAttack passes null for its slash
        // damage.
        if (visual != null) {
            CSEffectEntity.createInstance(holder, null, visual, 0, 0, 0);
        }
    }

    /**
     * Bamboo forest summon — damages every enemy in the area, applies Tetanus and
     * paralyzes them, then optionally spawns the forest visuals.
     */
    protected void summonBambooForest(double cx, double cy, double cz, double radius,
                                      float ratio, int paralyzeTicks, int lifespanTicks, boolean visual) {
        // Same cube and filter as dealAoeDamage, but always centered on the attacking player's
        // stats, with no holder parameter.
        float attack = (float) player.m_21133_(Attributes.f_22281_);
        float dmg = attack * ratio;
        for (LivingEntity target : level.m_6443_(
                LivingEntity.class,
                new AABB(cx - radius, cy - radius, cz - radius, cx + radius, cy + radius, cz + radius),
                e -> e.m_6084_() && e != player && !player.m_7307_(e))) {
            target.f_19802_ = 0;
            initiateAbilityAttack(player, target, dmg, null, AttackHurtTypes.RAPID_NO_KB);
            // Tetanus is added only when level.f_46443_ is false, while damage and paralyze run in
            // every case.
            if (!level.f_46443_) EnhancedEffects.addTetanus(target, TETANUS_LAYERS, TETANUS_DURATION_TICKS);
            BambooFieldManager.paralyze(level, target, paralyzeTicks);
        }
        // Visuals share the Tetanus guard and also need the visual flag, so passing false gives
        // damage with no pillars.
        if (!level.f_46443_ && visual) {
            spawnForestVisual(cx, cy, cz, radius, lifespanTicks);
        }
    }

    /**
     * Spawns the forest visuals: a ring of bamboo clusters near the edge, a particle
     * scatter around it and a few leaf clumps.
     */
    private void spawnForestVisual(double cx, double cy, double cz, double radius, int lifespanTicks) {
        // With 12 markers the base spacing is 30 degrees. A draw of 0.75 shifts the angle by +0.1
        // rad. The distance factor starts at 0.92 of radius, which is 4.6 blocks for radius 5.
        int edgeMarkers = 12;
        // Edge ring of bamboo clusters, slightly jittered in angle and distance.
        for (int i = 0; i < edgeMarkers; i++) {
            double angle = (2.0 * Math.PI * i / edgeMarkers) + (level.f_46441_.m_188500_() - 0.5) * 0.4;
            double r = radius * (0.92 + level.f_46441_.m_188500_() * 0.15);
            double x = cx + Math.cos(angle) * r;
            double z = cz + Math.sin(angle) * r;
            spawnBambooCluster(x, cy, z, 3 + level.f_46441_.m_188503_(2), lifespanTicks);
        }
        // Particle scatter around the forest.
        if (level instanceof ServerLevel server) {
            int inner = 40;
            for (int i = 0; i < inner; i++) {
                double a = server.f_46441_.m_188500_() * Math.PI * 2;
                // This spreads particles from 0.60 of radius outward. A mid draw of 0.5 gives 0.85
                // * 5 = 4.25 blocks.
                double r = radius * (0.60 + server.f_46441_.m_188500_() * 0.50);
                double x = cx + Math.cos(a) * r;
                double z = cz + Math.sin(a) * r;
                double y = cy + server.f_46441_.m_188500_() * 3.0;
                server.m_8767_(ParticleTypes.f_123748_, x, y, z, 2, 0.25, 0.25, 0.25, 0.0);
            }
        }
        // Scattered leaf clumps around the edge.
        for (int i = 0; i < 10; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            double r = radius * (0.95 + level.f_46441_.m_188500_() * 0.15);
            BambooPillar.spawnLeaves(level,
                    cx + Math.cos(angle) * r,
                    cy + level.f_46441_.m_188503_(4),
                    cz + Math.sin(angle) * r,
                    lifespanTicks);
        }
    }

    /**
     * Spawns a line of bamboo pillars from (x1,y1,z1) to (x2,y2,z2) followed by a leaf burst.
     */
    protected void spawnBambooTrail(double x1, double y1, double z1, double x2, double y2, double z2, int lifespan) {
        // Pillars are only spawned when level.f_46443_ is false.
        if (level.f_46443_) return;
        double dx = x2 - x1, dy = y2 - y1, dz = z2 - z1;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // There is one segment per 1.5 blocks, with at least 1. The loop is inclusive, so there
        // are steps + 1 pillars. A 5-block trail gives 4 steps, 5 pillars and a 24-particle leaf
        // burst. A zero-length trail still places 2 pillars on the same spot.
        int steps = (int) Math.max(1, Math.ceil(length / 1.5));
        for (int i = 0; i <= steps; i++) {
            double t = steps == 0 ? 0 : (double) i / steps;
            // One offset is added to both x and z, so the jitter moves each pillar along a
            // diagonal rather than independently per axis.
            double off = (level.f_46441_.m_188500_() - 0.5) * 1.2;
            BambooPillar.spawn(level, x1 + dx * t + off, y1 + dy * t, z1 + dz * t + off, 2, lifespan);
        }
        // Burst of leaves along the trail.
        spawnLeafBurst(x1, y1, z1, x2, y2, z2, steps * 6);
    }

    /**
     * Scattered leaf particles along the segment (x1,y1,z1) → (x2,y2,z2).
     */
    protected void spawnLeafBurst(double x1, double y1, double z1, double x2, double y2, double z2, int count) {
        // A count of zero or less spawns nothing.
        if (!(level instanceof ServerLevel server)) return;
        double dx = x2 - x1, dy = y2 - y1, dz = z2 - z1;
        for (int i = 0; i < count; i++) {
            // Each particle picks its own t, so positions along the segment are random rather than
            // evenly spaced.
            double t = server.f_46441_.m_188500_();
            double px = x1 + dx * t + (server.f_46441_.m_188500_() - 0.5) * 2.0;
            double py = y1 + dy * t + server.f_46441_.m_188500_() * 3.0;
            double pz = z1 + dz * t + (server.f_46441_.m_188500_() - 0.5) * 2.0;
            server.m_8767_(ParticleTypes.f_123748_, px, py, pz, 2, 0.3, 0.2, 0.3, 0.02);
            server.m_8767_(ParticleTypes.f_123749_, px, py, pz, 1, 0.1, 0.1, 0.1, 0.0);
        }
    }

    /**
     * Server-side ink burst at a position — used for summon VFX.
     */
    protected void spawnInkBurst(double x, double y, double z, double radius, int count) {
        if (!(level instanceof ServerLevel server)) return;
        for (int i = 0; i < count; i++) {
            double dx = (server.f_46441_.m_188500_() - 0.5) * radius * 2.0;
            double dy = server.f_46441_.m_188500_() * radius;
            double dz = (server.f_46441_.m_188500_() - 0.5) * radius * 2.0;
            server.m_8767_(ParticleTypes.f_123765_, x + dx, y + dy, z + dz, 2, 0.15, 0.1, 0.15, 0.02);
            server.m_8767_(ParticleTypes.f_123810_, x + dx, y + dy, z + dz, 1, 0.1, 0.1, 0.1, 0.0);
        }
        // One wide spread burst from the center.
        server.m_8767_(ParticleTypes.f_123810_, x, y + radius * 0.6, z, Math.max(8, count / 3), radius * 0.5, 0.3, radius * 0.5, 0.03);
    }

    /**
     * Ring of ink particles around a position.
     */
    protected void spawnInkRing(double cx, double cy, double cz, double radius, int segments) {
        if (!(level instanceof ServerLevel server)) return;
        for (int i = 0; i < segments; i++) {
            // The angles are evenly spaced. Zero segments skips the loop, so no division runs.
            double a = Math.PI * 2 * i / segments;
            double r = radius * (0.85 + server.f_46441_.m_188500_() * 0.3);
            double x = cx + Math.cos(a) * r;
            double z = cz + Math.sin(a) * r;
            double y = cy + server.f_46441_.m_188500_() * 2.0;
            server.m_8767_(ParticleTypes.f_123765_, x, y, z, 3, 0.3, 0.2, 0.3, 0.02);
            double y2 = cy + server.f_46441_.m_188500_() * 2.0;
            server.m_8767_(ParticleTypes.f_123810_, x, y2, z, 1, 0.15, 0.1, 0.15, 0.0);
        }
    }

    /**
     * Summons a single bamboo pillar, sometimes with leaf clumps at its top, plus a few particles.
     */
    protected void spawnBambooCluster(double x, double y, double z, int height, int lifespan) {
        if (level.f_46443_) return;
        BambooPillar.spawn(level, x, y, z, height, lifespan);
        // Occasional leaf clumps near the top of the pillar.
        if (level.f_46441_.m_188501_() < 0.35f) {
            int leaves = 1 + level.f_46441_.m_188503_(2);
            for (int i = 0; i < leaves; i++) {
                // Leaves sit between height - 1 and height above the base, so they land near the
                // pillar's top.
                BambooPillar.spawnLeaves(level,
                        x + (level.f_46441_.m_188500_() - 0.5) * 0.8,
                        y + height - 1.0 + level.f_46441_.m_188500_(),
                        z + (level.f_46441_.m_188500_() - 0.5) * 0.8,
                        lifespan);
            }
        }
        if (level instanceof ServerLevel server) {
            for (int i = 0; i < 4; i++) {
                // These particles sit at the pillar's top, y + height.
                server.m_8767_(ParticleTypes.f_123748_,
                        x + (server.f_46441_.m_188500_() - 0.5),
                        y + height,
                        z + (server.f_46441_.m_188500_() - 0.5),
                        1, 0.2, 0.15, 0.2, 0.02);
            }
        }
    }
}
