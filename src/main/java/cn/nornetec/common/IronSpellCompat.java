/*
 * Runs the Amos skill effects that ride on Iron's Spells entities, keeping every piece of state in
 * static HashMaps that tickAll advances once per server tick. The spawn helpers launch icicles
 * whose PersistentData carries an amos_frostwave_pending or amos_blizzard_pending flag and record
 * them in AMOS_ICICLES. A flagged icicle's second stage fires either from onAmosIcicleImpact or
 * from tickTrackedIcicles' own block ray casts, and both routes go through dispatchAmosSecond,
 * which clears the flag it acts on. A spawned blizzard sits in BLIZZARDS and drops a tagged icicle
 * every 5 ticks into FALL_ICICLES; those splash on impact or are discarded after 60 ticks. Decoy
 * goats in DECOY_GOATS end in the same frost burst as the frostwave, with no windup.
 */
package cn.nornetec.common;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.spells.BlizzardAoe;
import io.redspace.ironsspellbooks.entity.spells.snowball.Snowball;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

/**
 * Iron's Spells 'n Spellbooks integration for the Amos skills.
 *
 * Holds the per-server-tick registries of skill-spawned icicle projectiles
 * (second-stage dispatch), decoy goats and blizzards, plus the projectile-
 * impact handlers for them. The tracking and impact entry points are gated on
 * {@link ForgeCommonEvents#IRONS}.
 */
public final class IronSpellCompat {

        /** Skill icicles awaiting second-stage dispatch, keyed by entity UUID. */
        private static final java.util.Map<java.util.UUID, Object> AMOS_ICICLES = new java.util.HashMap<>();
        /** Decoy goats awaiting detonation. */
        private static final java.util.Map<java.util.UUID, DecoyEntry> DECOY_GOATS = new java.util.HashMap<>();
        /** Live blizzard AOEs. */
        private static final java.util.Map<java.util.UUID, BlizzardEntry> BLIZZARDS = new java.util.HashMap<>();
        /** Icicles falling from a blizzard: id → {level, expireTick}. */
        private static final java.util.Map<java.util.UUID, Object[]> FALL_ICICLES = new java.util.HashMap<>();
        /** Logger for the Amos frostwave/blizzard diagnostics. */
        private static final org.apache.logging.log4j.Logger DLOG = org.apache.logging.log4j.LogManager
                        .getLogger("AmosDiag");
        private static final boolean AMOS_DEBUG = false;

        @SuppressWarnings("unused")
        private static void amosLog(String msg) {
                // Diagnostic tracing is disabled in normal gameplay. Keep the
                // gate in one place so release builds do not spend log-file I/O
                // or string formatting inside per-projectile lifecycle paths.
        }

        /** Registers an icicle entity for second-stage tracking. */
        public static void trackAmosIcicle(Object icicle) {
                // Nothing is recorded while the Iron's Spells flag is off, so tickTrackedIcicles
                // has nothing to process.
                if (!ForgeCommonEvents.IRONS) return;
                // Non-entity arguments are ignored. The stored value is later cast to
                // IcicleProjectile in tickTrackedIcicles, so callers must pass icicles only.
                if (icicle instanceof net.minecraft.world.entity.Entity e) {
                        AMOS_ICICLES.put(e.m_20148_(), icicle);
                }
        }

        /**
         * Walks every tracked icicle once per tick with an explicit iterator so entries can be
         * removed mid-loop. Dead or removed icicles are dropped, and a still-set pending flag is
         * dispatched first if f_19797_ is between 2 and 99. Live icicles with no flag are dropped.
         * Live flagged icicles are ray-cast against blocks and dispatched on contact.
         */
        private static void tickTrackedIcicles() {
                if (!ForgeCommonEvents.IRONS || AMOS_ICICLES.isEmpty()) return;
                var it = AMOS_ICICLES.entrySet().iterator();
                while (it.hasNext()) {
                        var entry = it.next();
                        // The values only come from trackAmosIcicle and the two spawn helpers,
                        // which is what makes this cast hold.
                        var ici = (io.redspace.ironsspellbooks.entity.spells.icicle.IcicleProjectile) entry.getValue();
                        if (ici == null || ici.m_213877_() || !ici.m_6084_()) {
                                // Icicle was removed via impact callback or died without resolving flags.
                                // Safety net: if it had flags AND was still young (landed/fizzled early),
                                // dispatch the queued second-stage.
                                if (ici != null && ici.f_19797_ >= 2 && ici.f_19797_ < 100
                                                && ici.m_9236_() instanceof ServerLevel sl) {
                                        // The flags are re-read here. When the impact handler
                                        // already resolved this icicle, dispatchAmosSecond has
                                        // cleared them and nothing fires a second time.
                                        var p = ici.getPersistentData();
                                        if (p.m_128471_("amos_frostwave_pending") || p.m_128471_("amos_blizzard_pending")) {
                                                amosLog("[AmosDiag] DROP-DISPATCH tick=" + ici.f_19797_ + " at "
                                                                + ici.m_20182_());
                                                // Falls back to the icicle itself when m_19749_
                                                // gives null, so the friendly-fire checks and
                                                // freezeDamage always receive a non-null entity.
                                                Entity owner = ici.m_19749_() != null ? ici.m_19749_() : ici;
                                                dispatchAmosSecond(sl, ici.m_20182_(), p, owner, ici);
                                        }
                                } else {
                                        amosLog("[AmosDiag] DROP tick="
                                                        + (ici == null ? -1 : ici.f_19797_)
                                                        + " removed=" + (ici == null ? "null" : ici.m_213877_())
                                                        + " alive=" + (ici == null ? "null" : ici.m_6084_()));
                                }
                                // The entry is removed whether or not a dispatch ran, so each dead
                                // icicle is handled exactly once.
                                it.remove();
                                continue;
                        }
                        // Entries stay untouched until f_19797_ reaches 2. Icicles outside a
                        // ServerLevel are also kept without any check.
                        if (ici.m_9236_() instanceof ServerLevel serverLevel && ici.f_19797_ >= 2) {
                                var data = ici.getPersistentData();
                                boolean pending = data.m_128471_("amos_frostwave_pending")
                                                || data.m_128471_("amos_blizzard_pending");
                                // A live icicle whose flags are already consumed has nothing left
                                // to trigger, so it leaves the registry.
                                if (!pending) { it.remove(); continue; }
                                amosLog("[AmosDiag] track tick=" + ici.f_19797_ + " pos=" + ici.m_20182_()
                                                + " opos=(" + ici.f_19854_ + "," + ici.f_19855_ + "," + ici.f_19856_ + ")");
                                // Detect ground contact: cast a ray from last tick's position to the
                                // current one and trigger the second stage if a block was hit.
                                Vec3 oldPos = new Vec3(ici.f_19854_, ici.f_19855_, ici.f_19856_);
                                Vec3 newPos = ici.m_20182_();
                                // A squared distance under 1e-6 means the icicle moved less than
                                // 0.001 blocks since last tick, and it is treated as resting.
                                if (oldPos.m_82557_(newPos) < 1.0e-6) {
                                        // Not moving: probe 0.6 below the icicle for ground it is resting on.
                                        var probe = serverLevel.m_45547_(new ClipContext(oldPos, oldPos.m_82520_(0, -0.6, 0),
                                                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, ici));
                                        // With no collider within 0.6 blocks below, the entry is
                                        // kept and probed again next tick.
                                        if (probe.m_6662_() != HitResult.Type.MISS) {
                                                amosLog("[AmosDiag] PROBE hit at " + oldPos);
                                                // Unregistering and removing the icicle before
                                                // dispatch keeps the impact handler from resolving
                                                // the same icicle again.
                                                it.remove();
                                                Entity owner = ici.m_19749_() != null ? ici.m_19749_() : ici;
                                                ici.m_146870_();
                                                dispatchAmosSecond(serverLevel, oldPos, data, owner, ici);
                                        }
                                        // Skips the movement ray below; a resting icicle is only
                                        // ever checked by the downward probe.
                                        continue;
                                }
                                // Fluids are ignored, so passing through water does not trigger
                                // the second stage. The centre is the clip point, not newPos, so
                                // the effect lands on the block face.
                                var bhr = serverLevel.m_45547_(new ClipContext(oldPos, newPos,
                                                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, ici));
                                if (bhr.m_6662_() != HitResult.Type.MISS) {
                                        amosLog("[AmosDiag] BLOCK hit at " + bhr.m_82450_());
                                        it.remove();
                                        Vec3 hit = bhr.m_82450_();
                                        Entity owner = ici.m_19749_() != null ? ici.m_19749_() : ici;
                                        ici.m_146870_();
                                        dispatchAmosSecond(serverLevel, hit, data, owner, ici);
                                }
                        }
                }
        }

        /**
         * Resolves one pending flag per call, and the blizzard wins if both are set. The flag is
         * cleared in the shared tag before the effect runs, so a repeat call with the same data,
         * such as the tick loop after the impact handler, does nothing. A non-icicle object
         * returns without clearing anything.
         */
        private static void dispatchAmosSecond(ServerLevel sl, Vec3 pos, net.minecraft.nbt.CompoundTag data,
                        Entity owner, Object iciObj) {
                if (!(iciObj instanceof io.redspace.ironsspellbooks.entity.spells.icicle.IcicleProjectile ici)) return;
                if (data.m_128471_("amos_blizzard_pending")) {
                        data.m_128379_("amos_blizzard_pending", false);
                        amosLog("[AmosDiag] DISPATCH blizzard at " + pos);
                        spawnBlizzard(sl, pos, data, owner, ici);
                } else if (data.m_128471_("amos_frostwave_pending")) {
                        data.m_128379_("amos_frostwave_pending", false);
                        amosLog("[AmosDiag] DISPATCH frostwave at " + pos);
                        // The frostwave damage comes from the tag that spawnFrostwaveIcicle wrote
                        // next to the flag.
                        dispatchAmosSecondStage(sl, pos, data.m_128457_("amos_frostwave_damage"), owner, ici);
                }
        }

        /**
         * Icicle-path overload that delays the burst by 12 ticks.
         */
        private static void dispatchAmosSecondStage(ServerLevel sl, Vec3 center, float damage,
                        Entity owner, Object trailSource) {
                dispatchAmosSecondStage(sl, center, damage, owner, trailSource, 12); // ~0.6s windup
        }

        /**
         * Builds the detonation as a Runnable, then either schedules it on
         * HfMurasamaSlashScheduler for delay ticks or runs it now. trailSource must be an Entity
         * and is handed to freezeDamage together with owner. owner is left out of the targets
         * along with anyone friendly-fire-exempt from it.
         */
        private static void dispatchAmosSecondStage(ServerLevel sl, Vec3 center, float damage,
                        Entity owner, Object trailSource, int delay) {
                // A non-entity trail source aborts the whole burst, visuals included.
                if (!(trailSource instanceof Entity aoeOwnerEntity)) return;
                // center, damage and owner are captured at dispatch time, so a delayed burst still
                // goes off where the icicle landed.
                Runnable impact = () -> { // ---- THE DETONATION (runs after the windup) ----
                // The 3.9-block radius sizes the outer ring, the spokes and the horizontal reach
                // of the damage box.
                float r = 3.9F;
                // Two overlapping ice blastwave rings at the impact point.
                double impactY = center.f_82480_;
                MagicManager.spawnParticles(sl, new io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions(
                                                io.redspace.ironsspellbooks.api.registry.SchoolRegistry.ICE.get()
                                                                .getTargetingColor(), r),
                                                center.f_82479_, impactY, center.f_82481_,
                                                1, 0, 0, 0, 0, true);
                MagicManager.spawnParticles(sl, new io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions(
                                                io.redspace.ironsspellbooks.api.registry.SchoolRegistry.ICE.get()
                                                                .getTargetingColor(), r * 0.55f),
                                                center.f_82479_, center.f_82480_ + 0.25, center.f_82481_,
                                                1, 0, 0, 0.06, 0, true);
                // Twelve spokes of rising particles running out to the rim.
                for (int spoke = 0; spoke < 12; spoke++) {
                        // The spokes are spaced 2π/12 (30°) apart, each nudged by up to 0.1 rad of
                        // random jitter.
                        double angle = Math.PI * 2 * spoke / 12.0 + sl.m_213780_().m_188500_() * 0.1;
                        double sx = Math.cos(angle), sz = Math.sin(angle);
                        double rise = 0.1 + sl.m_213780_().m_188500_() * 0.12;
                        for (int seg = 1; seg <= 4; ++seg) {
                                // The four segments sit at r/4 steps: 0.975, 1.95, 2.925 and 3.9
                                // blocks out, each raised by rise times the segment number.
                                double d = r * seg / 4.0;
                                sl.m_8767_(ParticleTypes.f_175821_,
                                                center.f_82479_ + sx * d, center.f_82480_ + 0.15 + rise * seg, center.f_82481_ + sz * d,
                                                1, 0, 0, 0, 0);
                        }
                }
                // Fourteen snowflake puffs land at random angles, between 30% and 100% of r from
                // the centre.
                for (int i = 0; i < 14; ++i) {
                        double angle = sl.m_213780_().m_188500_() * Math.PI * 2;
                        double d = r * (0.3 + sl.m_213780_().m_188500_() * 0.7);
                        MagicManager.spawnParticles(sl, io.redspace.ironsspellbooks.util.ParticleHelper.SNOWFLAKE,
                                        center.f_82479_ + Math.cos(angle) * d,
                                        center.f_82480_ + 0.25,
                                        center.f_82481_ + Math.sin(angle) * d, 3, 0.05, 0.35, 0.05, 0.02, false);
                }
                sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123810_,
                                center.f_82479_, center.f_82480_ + 0.35, center.f_82481_, 12, r * 0.4, 0.5, r * 0.4, 0.04);
                sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123796_,
                                center.f_82479_, center.f_82480_ + 0.1, center.f_82481_, 18, r * 0.6, 0.15, r * 0.6, 0.02);
                sl.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                                io.redspace.ironsspellbooks.registries.SoundRegistry.ICE_IMPACT.get(),
                                net.minecraft.sounds.SoundSource.PLAYERS, 1.4f, 0.95f);
                sl.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                                net.minecraft.sounds.SoundEvents.f_11983_,
                                net.minecraft.sounds.SoundSource.PLAYERS, 0.9f, 0.8f);
                // The box spans ±3.9 horizontally and ±2 vertically, a square footprint. A target
                // offset 3.5 on both x and z, about 4.95 blocks diagonally, is still hit.
                var aoeBox = new net.minecraft.world.phys.AABB(center, center).m_82377_(r, 2.0, r);
                for (var tgt : sl.m_6443_(LivingEntity.class, aoeBox,
                                t -> t.m_6084_() && t != owner && !DamageSources.isFriendlyFireBetween(t, owner))) {
                        tgt.f_19802_ = 0;
                        DamageSources.applyDamage(tgt, damage, AmosIce.freezeDamage(sl, aoeOwnerEntity, owner));
                        // CHILLED lasts 100 ticks per hit.
                        tgt.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                                        io.redspace.ironsspellbooks.registries.MobEffectRegistry.CHILLED.get(), 100));
                        MagicManager.spawnParticles(sl, io.redspace.ironsspellbooks.util.ParticleHelper.SNOWFLAKE,
                                        tgt.m_20185_(), tgt.m_20186_() + tgt.m_20206_() * 0.5, tgt.m_20189_(), 20,
                                        tgt.m_20205_() * 0.5, tgt.m_20206_() * 0.5, tgt.m_20205_() * 0.5, 0.03, false);
                }
                };
                // Only a ServerPlayer owner with a positive delay is scheduled. Any other owner,
                // or delay 0 as detonateDecoy passes, runs the burst in this same call.
                if (owner instanceof ServerPlayer sp && delay > 0) {
                        HfMurasamaSlashScheduler.schedule(sp, delay, impact);
                } else {
                        impact.run();
                }
        }

        /**
         * Reads radius and duration from the tag, defaulting to 12.5 blocks and 300 ticks when a
         * key is absent. It spawns a BlizzardAoe 0.25 above pos and records it with an expiry of
         * now + duration.
         */
        private static void spawnBlizzard(ServerLevel sl, Vec3 pos, net.minecraft.nbt.CompoundTag data,
                        Entity owner, Entity trailSource) {
                if (!ForgeCommonEvents.IRONS) return;
                float radius = data.m_128441_("amos_blizzard_radius") ? data.m_128457_("amos_blizzard_radius") : 12.5f;
                int duration = data.m_128441_("amos_blizzard_duration") ? data.m_128451_("amos_blizzard_duration") : 300;
                BlizzardAoe aoe = new BlizzardAoe(
                                io.redspace.ironsspellbooks.registries.EntityRegistry.BLIZZARD_AOE.get(), sl);
                aoe.m_6034_(pos.f_82479_, pos.f_82480_ + 0.25, pos.f_82481_);
                // A non-living owner, for example the icicle itself when it had no owner, is
                // replaced by trailSource as the AOE's owner.
                if (owner instanceof LivingEntity living) {
                        aoe.m_5602_(living);
                } else {
                        aoe.m_5602_(trailSource);
                }
                aoe.setRadius(radius);
                aoe.setDuration(duration);
                sl.m_7967_(aoe);
                // The expiry and first drop come from the server tick counter m_129921_.
                // tickBlizzards compares them with its serverTick argument, so the caller must
                // pass the same counter.
                long now = sl.m_7654_().m_129921_();
                // A non-player owner is stored as null. Such a blizzard still runs, but
                // spawnFallingIcicle drops no icicles for it.
                BLIZZARDS.put(aoe.m_20148_(), new BlizzardEntry(aoe, owner instanceof ServerPlayer sp ? sp : null,
                                now + duration, radius, now, cn.nornetec.item.bow.AmosBowItem.readBlizzardPowerMult(data)));
        }

        /**
         * The first pass prunes or advances each blizzard. The second discards falling icicles
         * whose 60-tick limit has passed.
         */
        private static void tickBlizzards(long serverTick) {
                if (!BLIZZARDS.isEmpty()) {
                        var it = BLIZZARDS.entrySet().iterator();
                        while (it.hasNext()) {
                                var b = it.next().getValue();
                                // The entry goes once its AOE is removed or the tick reaches
                                // expireTick. The AOE entity itself is not removed here.
                                if (!(b.aoe instanceof Entity aoeEnt) || aoeEnt.m_213877_()
                                                || serverTick >= b.expireTick)
                                        it.remove();
                                else {
                                        // An icicle drops every 5 ticks; anyone inside the
                                        // field is marked as exposed to the blizzard.
                                        if (serverTick >= b.nextDropTick) {
                                                // The next drop is scheduled from the current tick,
                                                // not the missed slot. With nextDropTick 1000 seen
                                                // at tick 1005, the next drop is at 1010, so late
                                                // ticks never produce a burst of drops.
                                                b.nextDropTick = serverTick + 5;
                                                spawnFallingIcicle(b);
                                        }
                                        // Exposure is refreshed every tick the entry lives, not
                                        // only on drop ticks.
                                        markExposed(b);
                                }
                        }
                }
                if (!FALL_ICICLES.isEmpty()) {
                        var fit = FALL_ICICLES.entrySet().iterator();
                        while (fit.hasNext()) {
                                var fe = fit.next();
                                var rec = fe.getValue();
                                // rec[1] holds the Long expiry tick written by spawnFallingIcicle,
                                // and rec[0] holds its level.
                                if (serverTick >= (long) rec[1]) {
                                        ServerLevel sl = (ServerLevel) rec[0];
                                        // Icicles that already hit were removed from the map by
                                        // onAmosIcicleImpact, so only ones still in flight reach
                                        // this lookup.
                                        var ent = sl.m_8791_(fe.getKey());
                                        if (ent != null && ent.m_6084_()) ent.m_146870_();
                                        fit.remove();
                                }
                        }
                }
        }

        /**
         * Drops one icicle from the blizzard. 55% of the time (when there are
         * targets) it falls near a random non-allied living entity in range;
         * otherwise it lands at a random point within the disc.
         */
        private static void spawnFallingIcicle(BlizzardEntry b) {
                // The entry holds the AOE as an Object, so a failed type check simply skips the
                // drop.
                if (!(b.aoe instanceof BlizzardAoe aoe)) return;
                ServerLevel sl = (ServerLevel) aoe.m_9236_();
                // No drop happens without a present player owner; entries built with a non-player
                // owner hold null here.
                if (b.owner == null || b.owner.m_213877_()) return;
                // Candidates come from a box with extents radius*2, 20 and radius*2 around the
                // AOE. It holds living entities not friendly-fire-exempt from the owner; the owner
                // is not excluded by the filter.
                java.util.List<LivingEntity> pool = sl.m_6443_(LivingEntity.class,
                        AABB.m_165882_(aoe.m_20182_(), b.radius * 2.0, 20.0, b.radius * 2.0),
                        le -> le.m_6084_() && !DamageSources.isFriendlyFireBetween(le, b.owner));
                double cx, cz, y;
                // Aimed at a target only when the pool is non-empty and the float roll is below
                // 0.55; otherwise it falls at a random point in the disc.
                if (!pool.isEmpty() && sl.m_213780_().m_188501_() < 0.55f) {
                        // land near a random target
                        LivingEntity target = pool.get(sl.m_213780_().m_188503_(pool.size()));
                        final double lead = 1.5; // nearly on top of their current position
                        // Each axis gets an offset in [-1.5, 1.5) around the target.
                        cx = target.m_20185_() + (sl.m_213780_().m_188500_() * 2 - 1) * lead;
                        cz = target.m_20189_() + (sl.m_213780_().m_188500_() * 2 - 1) * lead;
                        // The spawn height is at least 22 above the AOE and 18 above the target,
                        // so a target on high ground still gets a long fall.
                        y = Math.max(aoe.m_20186_() + 22.0, target.m_20186_() + 18.0);
                } else {
                        double angle = sl.m_213780_().m_188500_() * Math.PI * 2;
                        // The square root of a uniform roll spreads points evenly over the disc's
                        // area, capped at 85% of radius; for radius 12.5 that is within 10.625
                        // blocks.
                        double rr = b.radius * 0.85 * Math.sqrt(sl.m_213780_().m_188500_());
                        cx = aoe.m_20185_() + Math.cos(angle) * rr;
                        cz = aoe.m_20189_() + Math.sin(angle) * rr;
                        y = aoe.m_20186_() + 22.0;
                }
                var ici = new io.redspace.ironsspellbooks.entity.spells.icicle.IcicleProjectile(sl, b.owner);
                ici.m_6034_(cx, y, cz);
                // Launched straight down at 1.6 per tick with no horizontal drift.
                ici.m_20334_(0, -1.6, 0);
                // The base damage of 6 is scaled by the blizzard's power; a powerMult of 1.5 gives
                // 9.
                float dmg = 6.0f * b.powerMult;
                ici.setDamage(dmg);
                // tag marks this icicle for the splash handler on impact
                ici.getPersistentData().m_128350_("amos_fall_icicle_damage", dmg);
                sl.m_7967_(ici);
                // The expiry is 60 server ticks out; tickBlizzards discards the icicle then if it
                // is still alive.
                FALL_ICICLES.put(ici.m_20148_(), new Object[] {sl, sl.m_7654_().m_129921_() + 60L});
        }

        /**
         * Falling-icicle impact: a small frost burst around the impact point
         * with damage, a brief chill, snow particles and an impact sound.
         */
        private static void amosIcicleSplash(ServerLevel sl, Vec3 pos, float damage, Entity owner, Entity trailSource) {
                final float R = 2.2f; // smaller than the frostwave; these fall four times a second
                // Pre-filter box of ±2.2 horizontally and ±1.54 vertically.
                var box = new AABB(pos, pos).m_82377_(R, R * 0.7, R);
                for (var t : sl.m_6443_(LivingEntity.class, box,
                                x -> x.m_6084_() && x != owner && !DamageSources.isFriendlyFireBetween(x, owner))) {
                        // Trims the box to a sphere: a target's mid-height point must be within
                        // 2.2 blocks of pos (squared 4.84).
                        if (t.m_20182_().m_82520_(0, t.m_20206_() * 0.5, 0).m_82557_(pos) > R * R) continue;
                        t.f_19802_ = 0;
                        DamageSources.applyDamage(t, damage, AmosIce.freezeDamage(sl, trailSource, owner));
                        t.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                                        io.redspace.ironsspellbooks.registries.MobEffectRegistry.CHILLED.get(), 60));
                }
                MagicManager.spawnParticles(sl,
                                io.redspace.ironsspellbooks.util.ParticleHelper.SNOWFLAKE,
                                pos.f_82479_, pos.f_82480_ + 0.15, pos.f_82481_, 16, R * 0.45, 0.25, R * 0.45, 0.03, false);
                sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_175821_,
                                pos.f_82479_, pos.f_82480_ + 0.2, pos.f_82481_, 10, R * 0.4, 0.2, R * 0.4, 0.02);
                sl.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                                io.redspace.ironsspellbooks.registries.SoundRegistry.ICE_IMPACT.get(),
                                net.minecraft.sounds.SoundSource.PLAYERS, 0.7f, 1.3f);
        }

        /** Register a decoy goat so it detonates when it dies or its 100-tick lifespan ends. */
        public static void trackDecoyGoat(ServerLevel sl, Goat goat, ServerPlayer owner) {
                // The lifespan is 100 server ticks from registration. The current position seeds
                // lastPos, so a goat that dies before the next tick still detonates where it was
                // registered.
                if (!ForgeCommonEvents.IRONS) return;
                DECOY_GOATS.put(goat.m_20148_(), new DecoyEntry(goat, owner, sl.m_7654_().m_129921_() + 100,
                                goat.m_20182_()));
        }

        /**
         * Life-end detonation: a decoy goat detonates once it is dead or removed,
         * or when its lifespan runs out (then it is discarded here). The frost
         * burst goes off at its last known position.
         */
        private static void tickDecoyGoats() {
                if (DECOY_GOATS.isEmpty()) return;
                var it = DECOY_GOATS.entrySet().iterator();
                while (it.hasNext()) {
                        var e = it.next();
                        var d = e.getValue();
                        if (d.detonated) { it.remove(); continue; }
                        Goat g = d.goat;
                        // With no owner, or no server reachable from it, now becomes
                        // Long.MAX_VALUE. A live goat is then treated as expired and discarded,
                        // and detonateDecoy returns without a burst.
                        long now = (d.owner == null || d.owner.m_20194_() == null)
                                        ? Long.MAX_VALUE : d.owner.m_20194_().m_129921_();
                        boolean dead = g == null || g.m_213877_() || !g.m_6084_();
                        if (!dead) {
                                // lastPos follows the goat while it lives, so a burst after death
                                // uses its final position.
                                d.lastPos = g.m_20182_();
                                if (now < d.expireTick) continue; // alive and still within its lifespan
                                g.m_146870_(); // out of time: remove it and detonate
                        }
                        // The flag is set and the entry removed before detonateDecoy, so the burst
                        // cannot repeat for this goat.
                        d.detonated = true;
                        it.remove();
                        detonateDecoy(d);
                }
        }

        /**
         * Needs a present owner in a ServerLevel; otherwise the goat's end passes silently. The
         * player serves as both owner and trail source of the burst.
         */
        private static void detonateDecoy(DecoyEntry d) {
                ServerPlayer owner = d.owner;
                if (owner == null || owner.m_213877_() || !(owner.m_9236_() instanceof ServerLevel sl)) return;
                // The burst centre is raised 1.35 blocks above the goat's last recorded position.
                Vec3 at = d.lastPos.m_82520_(0, 1.35, 0);
                // 12 damage frost burst, triggered immediately (no windup)
                dispatchAmosSecondStage(sl, at, 12.0f, owner, owner, 0);
        }

        /**
         * Skill snowball hit: applies the damage stored under "amos_snowball_damage"
         * as freeze damage to the living entity it hits.
         */
        public static void onAmosSnowballImpact(ProjectileImpactEvent event) {
                if (!ForgeCommonEvents.IRONS) return;
                // Client-side events are ignored; the damage applies only on the logical server.
                if (event.getEntity().m_9236_().f_46443_) return;
                if (!(event.getEntity() instanceof Snowball sb)) return;
                var data = sb.getPersistentData();
                if (!data.m_128441_("amos_snowball_damage")) return;
                float dmg = data.m_128457_("amos_snowball_damage");
                // The tag is removed before the hit type is checked, so a block hit or an excluded
                // target still uses up the stored damage.
                data.m_128473_("amos_snowball_damage");
                if (!(event.getRayTraceResult() instanceof EntityHitResult ehr)) return;
                if (!(ehr.m_82443_() instanceof LivingEntity target)) return;
                Entity owner = sb.m_19749_() != null ? sb.m_19749_() : sb;
                // The event is not cancelled, so the snowball's regular impact proceeds alongside
                // this extra damage.
                if (target == owner || !target.m_6084_() || DamageSources.isFriendlyFireBetween(target, owner)) return;
                if (sb.m_9236_() instanceof ServerLevel sl)
                        DamageSources.applyDamage(target, dmg, AmosIce.freezeDamage(sl, sb, owner));
        }

        /**
         * Handles impacts of Amos skill icicles by cancelling the event and
         * applying the effects here.
         *
         * Two sub-paths:
         * - blizzard falling icicle → small frost splash at the impact point
         * - frostwave/blizzard carrier icicle → direct-hit damage, then the
         *   queued second stage at the impact point
         * All other icicles pass through untouched.
         */
        public static void onAmosIcicleImpact(ProjectileImpactEvent event) {
                if (!ForgeCommonEvents.IRONS) return;
                // Client-side events are ignored.
                if (event.getEntity().m_9236_().f_46443_) return;
                if (!(event.getEntity() instanceof io.redspace.ironsspellbooks.entity.spells.icicle.IcicleProjectile ici)) return;
                var d = ici.getPersistentData();

                // Falling blizzard icicle: splash at the impact point and cancel
                // the regular impact.
                if (d.m_128441_("amos_fall_icicle_damage")) {
                        // Clearing the tag first means a repeat event for this icicle reaches the
                        // pending-flag check, finds none and leaves the event alone.
                        d.m_128473_("amos_fall_icicle_damage");
                        Entity fo = ici.m_19749_() != null ? ici.m_19749_() : ici;
                        // The splash uses ici.getDamage(), which spawnFallingIcicle set to the
                        // same value as the tag.
                        if (ici.m_9236_() instanceof ServerLevel fsl)
                                amosIcicleSplash(fsl, event.getRayTraceResult().m_82450_(),
                                                ici.getDamage(), fo, ici);
                        // Dropped from FALL_ICICLES so the 60-tick expiry in tickBlizzards no
                        // longer looks it up.
                        FALL_ICICLES.remove(ici.m_20148_());
                        ici.m_146870_();
                        event.setCanceled(true);
                        return;
                }

                // Icicles without either flag return untouched, so Iron's Spells handles their
                // impact normally.
                if (!d.m_128471_("amos_frostwave_pending") && !d.m_128471_("amos_blizzard_pending")) return;
                Vec3 pos = event.getRayTraceResult().m_82450_();
                Entity owner = ici.m_19749_() != null ? ici.m_19749_() : ici;
                var level = ici.m_9236_();

                // 1) Direct-hit damage applied here, since the impact is cancelled.
                if (event.getRayTraceResult() instanceof EntityHitResult ehr
                                && ehr.m_82443_() instanceof LivingEntity target
                                && target != owner
                                && target.m_6084_()
                                && !DamageSources.isFriendlyFireBetween(target, owner)
                                && level instanceof ServerLevel sl) {
                        // The regular impact is cancelled below, so this is the only direct-hit
                        // damage a flagged icicle deals.
                        DamageSources.applyDamage(target, ici.getDamage(), AmosIce.freezeDamage(sl, ici, owner));
                }

                // 2) Remove the projectile and cancel the regular impact.
                ici.m_146870_();
                event.setCanceled(true);

                // 3) Remove from tracking so tickTrackedIcicles doesn't try to dispatch again.
                AMOS_ICICLES.remove(ici.m_20148_());

                // 4) Trigger the second stage (frostwave or blizzard) at the impact point.
                if (level instanceof ServerLevel sl) {
                        // dispatchAmosSecond clears whichever pending flag it acts on in d.
                        dispatchAmosSecond(sl, pos, d, owner, ici);
                }
        }

        /**
         * Per-goat state: goat, owner and expiry are fixed at registration, lastPos is updated
         * each tick the goat lives, and detonated is set once just before the burst.
         */
        private static final class DecoyEntry {
                final Goat goat;
                final ServerPlayer owner;
                final long expireTick;
                Vec3 lastPos;
                boolean detonated;
                DecoyEntry(Goat goat, ServerPlayer owner, long expireTick, Vec3 lastPos) {
                        this.goat = goat;
                        this.owner = owner;
                        this.expireTick = expireTick;
                        this.lastPos = lastPos;
                }
        }

        private static final class BlizzardEntry {
                /**
                 * Kept as an Object; every reader checks it with instanceof and skips the entry
                 * when the check fails.
                 */
                final Object aoe; // BlizzardAoe
                final ServerPlayer owner;
                final long expireTick;
                final float radius;
                /**
                 * Multiplies falling-icicle damage, read from the carrier icicle's tag by
                 * AmosBowItem.readBlizzardPowerMult.
                 */
                final float powerMult;
                /**
                 * Advanced by 5 from the current tick each time tickBlizzards drops an icicle.
                 */
                long nextDropTick;
                BlizzardEntry(Object aoe, ServerPlayer owner, long expireTick, float radius, long now, float powerMult) {
                        this.aoe = aoe; this.owner = owner; this.expireTick = expireTick; this.radius = radius; this.powerMult = powerMult;
                        // The first icicle falls 5 ticks after the blizzard spawns.
                        this.nextDropTick = now + 5;
                }
        }

        /**
         * Marks every living entity other than the owner that is within the
         * blizzard radius as exposed to the blizzard.
         */
        private static void markExposed(BlizzardEntry b) {
                if (!(b.aoe instanceof BlizzardAoe aoe)) return;
                ServerLevel sl = (ServerLevel) aoe.m_9236_();
                // The exposure timestamp is the level's m_46467_ value, not the server counter
                // that governs expiry.
                long now = sl.m_46467_();
                for (LivingEntity le : sl.m_6443_(LivingEntity.class,
                                AABB.m_165882_(aoe.m_20182_(), b.radius * 2, 24, b.radius * 2),
                                le -> le.m_6084_() && le != b.owner && le.m_20280_(aoe) <= b.radius * b.radius)) {
                        cn.nornetec.item.bow.AmosBowItem.markBlizzardExposure(le, now);
                }
        }

        /** Server-tick entry point: ticks tracked icicles, decoy goats, and live blizzards. */
        public static void tickAll(long serverTick) {
                // Icicles are ticked first, so a blizzard dispatched here is already in BLIZZARDS
                // when tickBlizzards runs; its first drop still waits 5 ticks.
                tickTrackedIcicles();
                tickDecoyGoats();
                tickBlizzards(serverTick);
        }

        // -----------------------------------------------------------------
        // Skill-cast spawn helpers: icicles carrying the same PersistentData
        // dispatch flags as the tracked icicles, and a tagged skill snowball.
        // -----------------------------------------------------------------

        /** Fires a straight-flying icicle that triggers a frostwave where it lands. */
        public static void spawnFrostwaveIcicle(Level level, net.minecraft.world.entity.player.Player player,
                        float damage, float frostwaveDamage, float speedMult) {
                var ici = new io.redspace.ironsspellbooks.entity.spells.icicle.IcicleProjectile(level, player);
                // Starts at the player's eye height, lowered by half of a bounding-box measure of
                // the icicle.
                ici.m_146884_(player.m_20182_().m_82520_(0, player.m_20192_()
                                - ici.m_20191_().m_82376_() * 0.5, 0));
                // shoot aims along the look vector. The next line then replaces the motion with
                // that vector scaled by getSpeed() * speedMult, so 2.0 doubles the speed.
                ici.shoot(player.m_20154_());
                ici.m_20256_(player.m_20154_().m_82490_(ici.getSpeed() * speedMult));
                ici.setDamage(damage);
                ici.m_20242_(true); // flies straight until it hits something

                // The flag and damage are written before the icicle is added to the level, so both
                // the tick loop and the impact handler see them from the start.
                ici.getPersistentData().m_128379_("amos_frostwave_pending", true);
                ici.getPersistentData().m_128350_("amos_frostwave_damage", frostwaveDamage);
                level.m_7967_(ici);
                // Registered directly rather than through trackAmosIcicle, so the IRONS gate is
                // not consulted here.
                AMOS_ICICLES.put(ici.m_20148_(), ici);
        }

        /** Fires a straight-flying icicle that spawns a blizzard where it lands. */
        public static void spawnBlizzardIcicle(Level level, net.minecraft.world.entity.player.Player player,
                        float damage, float radius, int duration, float speedMult, float powerMult) {
                var ici = new io.redspace.ironsspellbooks.entity.spells.icicle.IcicleProjectile(level, player);
                ici.m_146884_(player.m_20182_().m_82520_(0, player.m_20192_()
                                - ici.m_20191_().m_82376_() * 0.5, 0));
                ici.shoot(player.m_20154_());
                ici.m_20256_(player.m_20154_().m_82490_(ici.getSpeed() * speedMult));
                ici.setDamage(damage);
                ici.m_20242_(true); // flies straight until it hits something
                var d = ici.getPersistentData();
                d.m_128379_("amos_blizzard_pending", true);
                d.m_128350_("amos_blizzard_radius", radius);
                // Stored as an int and read back by spawnBlizzard; if the key is ever absent, 300
                // ticks is used.
                d.m_128405_("amos_blizzard_duration", duration);
                // Read back at dispatch by AmosBowItem.readBlizzardPowerMult from this same tag.
                d.m_128350_("amos_blizzard_power_mult", powerMult);
                level.m_7967_(ici);
                AMOS_ICICLES.put(ici.m_20148_(), ici);
        }

        /** Fires a straight-flying skill snowball carrying its damage under the
         * caller-chosen PersistentData tag. */
        public static void spawnSkillSnowball(Level level, net.minecraft.world.entity.player.Player player,
                        String damageTag, float damage) {
                var sb = new Snowball(level, player);
                sb.m_146884_(player.m_20182_().m_82520_(0, player.m_20192_()
                                - sb.m_20191_().m_82376_() * 0.5, 0));
                sb.shoot(player.m_20154_());
                // Unlike the icicles, its speed stays as shoot set it, and it is not registered
                // for tracking.
                sb.m_20242_(true);
                // onAmosSnowballImpact only acts when damageTag is "amos_snowball_damage"; with
                // any other tag name this class applies no damage.
                sb.getPersistentData().m_128350_(damageTag, damage);
                level.m_7967_(sb);
        }

        /**
         * Static-only holder; the private constructor prevents instances.
         */
        private IronSpellCompat() {}
}
