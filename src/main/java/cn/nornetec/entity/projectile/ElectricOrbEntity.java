/*
 * A projectile orb that damages the first living entity it touches, splashes reduced damage onto
 * nearby living entities and may chain lightning hops onward. A hit flows from m_5790_ into
 * applySplashDamage and then tryChainLightning, which uses findNearestLightningTarget to pick hops
 * and spawnLightningSegment to draw them. The per-orb hitTargets set stops one orb from damaging
 * the same entity twice. Two static maps shared by every orb throttle particle effects per entity.
 * A block hit, reaching PEA_LIFETIME, or having been loaded from a tag calls m_146870_.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.client.particle.ElectricZapParticleOption;
import cn.nornetec.config.ModConfig;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModItems;
import cn.nornetec.registry.ModParticles;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ElectricOrbEntity extends ThrowableItemProjectile {
    /**
     * Only m_7378_ sets this; m_8119_ checks it first, so an orb rebuilt from a tag skips the
     * normal tick entirely.
     */
    private boolean loadedFromDisk = false;

    /**
     * Maximum number of hops in one chain; the search loop stops earlier if no candidate is found.
     */
    private static final int LIGHTNING_CHAIN_COUNT = 3;
    private static final double LIGHTNING_RANGE = 6.0;
    /**
     * Fraction of the direct damage dealt by each hop, for example 8 direct gives 4 per hop.
     */
    private static final double LIGHTNING_HOP_DAMAGE_RATIO = 0.5;
    /**
     * Each particle of a segment is offset on every axis by a value in [-0.25, 0.25).
     */
    private static final double LIGHTNING_JITTER = 0.25;
    /**
     * Minimum gap in level-time ticks between two effects of the same kind on one entity.
     */
    private static final int HIT_EFFECT_COOLDOWN_TICKS = 20;

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.loadedFromDisk = true; // Mark as restored from saved data
    }

    /**
     * These maps are static and shared by every orb; WeakHashMap keys let entries go once an
     * entity is no longer referenced elsewhere.
     */
    private static final Map<Entity, Long> LAST_HIT_EFFECT_TIME = new WeakHashMap<>();
    private static final Map<Entity, Long> LAST_LINK_EFFECT_TIME = new WeakHashMap<>();
    /**
     * Entities this orb has damaged directly or by splash; it is seeded into the chain's exclusion
     * set, but chain hops are never added to it.
     */
    private final Set<Entity> hitTargets = new HashSet<>();

    /**
     * Each constructor calls this so every orb starts with the flag set to true.
     */
    private void init() {
        // === 电球始终不受重力影响 ===
        m_20242_(true);

    }

    public ElectricOrbEntity(EntityType<? extends ElectricOrbEntity> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);
        init();
    }

    public ElectricOrbEntity(Level pLevel, LivingEntity pShooter) {
        super(ModEntities.ELECTRIC_ORB.get(), pShooter, pLevel);
        init();
    }

    public ElectricOrbEntity(Level pLevel, double pX, double pY, double pZ) {
        super(ModEntities.ELECTRIC_ORB.get(), pX, pY, pZ, pLevel);
        init();
    }

    @Override
    public void m_8119_() {
        if (this.loadedFromDisk) {
            // Orbs restored from saved data are discarded on their first tick
            this.m_146870_();
            return;
        }
        super.m_8119_();
        // The side check here is the same one that applySplashDamage uses to stay server-only.
        if (!this.m_9236_().f_46443_ && this.f_19797_ >= ModConfig.PEA_LIFETIME.get()) {
            this.m_146870_(); // 清理实体
        }
    }

    @Override
    public void m_20242_(boolean pNoGravity) {
        // The argument is ignored and true is always passed on, so no caller can turn the flag
        // off.
        super.m_20242_( true);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.EORB.get(); // 用作实体渲染外观的物品
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity target = result.m_82443_();
        // The owner and entities already in hitTargets are ignored, so repeated contact with the
        // same target does nothing.
        if (target instanceof LivingEntity living && !this.hitTargets.contains(target) && target != this.m_19749_()) {

            float directDamage = ModConfig.PEA_DAMAGE.get().floatValue();
            DamageSource damageSource = this.m_269291_().m_269548_();
            target.m_6469_(damageSource, directDamage);
            // The target must be recorded before the splash so that the splash query excludes it.
            this.hitTargets.add(target);
            applySplashDamage(target, directDamage);
            // Unlike splash targets, the direct target's f_19802_ is reset only after its damage.
            target.f_19802_ = 0; // 处理无敌帧
            spawnHitEffect(target);
            // The chain starts from the direct target and scales from the unsplashed direct
            // damage.
            tryChainLightning(living, directDamage);
        }
    }

    @Override
    protected void m_6532_(HitResult pResult) {
        // Entity results go to m_5790_ and block results call m_146870_; any other type does
        // nothing.
        if (pResult.m_6662_() == HitResult.Type.ENTITY) {
            this.m_5790_((EntityHitResult)pResult);
        } else if (pResult.m_6662_() == HitResult.Type.BLOCK) {
            this.m_146870_();
        }
    }

    private void applySplashDamage(Entity directTarget, float baseDamage) {
        if (this.m_9236_().f_46443_) return; // 仅服务端执行

        // For example, 8 direct damage with PEA_SPLASH at 0.5 gives 4 splash damage.
        float splashDamage = baseDamage * ModConfig.PEA_SPLASH.get().floatValue();
        double radius = ModConfig.SPLASH_RADIUS.get();
        Vec3 center = directTarget.m_20182_();
        // The box is a cube with side 2 × radius, centred on the direct target's m_20182_
        // position.
        AABB aabb = new AABB(center.m_7096_() - radius, center.m_7098_() - radius, center.m_7094_() - radius,
                         center.m_7096_() + radius, center.m_7098_() + radius, center.m_7094_() + radius);
        // The limit keeps the first SPLASH_COUNT entities in the order the query returns, not the
        // nearest ones.
        List<LivingEntity> nearbyTargets = this.m_9236_().m_6443_(LivingEntity.class, aabb,
                e -> !hitTargets.contains(e) && e != this.m_19749_()).stream()
                .limit(ModConfig.SPLASH_COUNT.get()).toList();

        DamageSource damageSource = this.m_269291_().m_269548_();
        for (LivingEntity entity : nearbyTargets) {
            entity.f_19802_ = 0; // 移除无敌帧以确保AoE生效
            entity.m_6469_(damageSource, splashDamage);
            // Recording each splash target prevents a repeat splash and keeps it out of the chain.
            this.hitTargets.add(entity);
            spawnHitEffect(entity);
            spawnLinkEffect(directTarget, entity);
        }
    }

    private void spawnLinkEffect(Entity from, Entity to) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        long now = serverLevel.m_46467_();
        Long last = LAST_LINK_EFFECT_TIME.get(to);
        // With a last time of 100, a call at 115 is skipped (15 < 20), while a call at 120 draws
        // again.
        if (last != null && now - last < HIT_EFFECT_COOLDOWN_TICKS) return;
        LAST_LINK_EFFECT_TIME.put(to, now);

        Vec3 start = from.m_20191_().m_82399_();
        Vec3 end = to.m_20191_().m_82399_();
        // One particle is spawned at the start centre with no spread; the option carries the end
        // centre.
        serverLevel.m_8767_(
                new ElectricZapParticleOption(end),
                start.f_82479_, start.f_82480_, start.f_82481_,
                1, 0, 0, 0, 0);
    }

    private void tryChainLightning(LivingEntity source, float directDamage) {
        if (this.m_9236_().f_46443_) return;
        // The chain proceeds only when the value from m_188500_ is below LIGHTNING_CHANCE.
        if (this.f_19796_.m_188500_() >= ModConfig.LIGHTNING_CHANCE.get()) return;

        // A copy is used so hitTargets is left untouched; it already excludes splash targets, the
        // owner and the source.
        Set<Entity> used = new HashSet<>(this.hitTargets);
        used.add(this.m_19749_());
        used.add(source);

        List<LivingEntity> chain = new ArrayList<>();
        Entity cursor = source;
        // This is a greedy walk: each hop searches around the previous hop, so the chain can
        // extend up to three ranges away from the source.
        for (int i = 0; i < LIGHTNING_CHAIN_COUNT; i++) {
            LivingEntity next = findNearestLightningTarget(cursor, used);
            if (next == null) break;
            chain.add(next);
            used.add(next);
            cursor = next;
        }

        if (chain.isEmpty()) return;

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Segments join mid-height points, each being the entity's position raised by half of
            // m_20206_.
            Vec3 prev = source.m_20182_().m_82520_(0.0, source.m_20206_() * 0.5, 0.0);
            for (LivingEntity target : chain) {
                Vec3 next = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
                spawnLightningSegment(serverLevel, prev, next);
                prev = next;
            }
        }

        DamageSource damageSource = this.m_269291_().m_269548_();
        // Every hop takes the same damage with no decay along the chain.
        float hopDamage = directDamage * (float) LIGHTNING_HOP_DAMAGE_RATIO;
        for (LivingEntity target : chain) {
            target.f_19802_ = 0;
            target.m_6469_(damageSource, hopDamage);
            spawnHitEffect(target);
        }
    }

    private void spawnHitEffect(Entity target) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        long now = serverLevel.m_46467_();
        Long last = LAST_HIT_EFFECT_TIME.get(target);
        // This cooldown is kept apart from the link map, so a hit effect and a link effect on one
        // entity do not block each other.
        if (last != null && now - last < HIT_EFFECT_COOLDOWN_TICKS) return;
        LAST_HIT_EFFECT_TIME.put(target, now);

        Vec3 pos = target.m_20182_();
        Vec3 end = pos.m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
        serverLevel.m_8767_(
                new ElectricZapParticleOption(end),
                pos.f_82479_, pos.f_82480_, pos.f_82481_,
                1, 0, 0, 0, 0);
    }

    private LivingEntity findNearestLightningTarget(Entity from, Set<Entity> used) {
        // The source's bounding box is grown by LIGHTNING_RANGE on every side.
        AABB area = from.m_20191_().m_82400_(LIGHTNING_RANGE);
        List<LivingEntity> candidates = this.m_9236_().m_6443_(LivingEntity.class, area,
                e -> e.m_6084_() && e.m_6087_() && !used.contains(e) && e != this.m_19749_());

        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity candidate : candidates) {
            double dist = candidate.m_20280_(from);
            // The strict comparison keeps the earlier candidate on a tie; null comes back when
            // there are no candidates.
            if (dist < bestDist) {
                bestDist = dist;
                best = candidate;
            }
        }
        return best;
    }

    private void spawnLightningSegment(ServerLevel level, Vec3 from, Vec3 to) {
        Vec3 delta = to.m_82546_(from);
        double length = delta.m_82553_();
        // The segment uses one point per unit of length, with at least 2; for a length of 4.3 that
        // is 5 points at t = 0.2, 0.4, … 1.0, and the start point itself is never drawn.
        int steps = Math.max(2, (int) Math.ceil(length / 1.0));

        for (int i = 1; i <= steps; i++) {
            double t = (double) i / (double) steps;
            Vec3 point = from.m_82549_(delta.m_82490_(t));
            double jx = (this.f_19796_.m_188500_() - 0.5) * 2.0 * LIGHTNING_JITTER;
            double jy = (this.f_19796_.m_188500_() - 0.5) * 2.0 * LIGHTNING_JITTER;
            double jz = (this.f_19796_.m_188500_() - 0.5) * 2.0 * LIGHTNING_JITTER;
            level.m_8767_(
                    ModParticles.ZAP.get(),
                    point.f_82479_ + jx,
                    point.f_82480_ + jy,
                    point.f_82481_ + jz,
                    1, 0, 0, 0, 0);
        }
        // A denser burst of 6 particles with 0.35 spread and 0.03 speed marks the hop's end point.
        level.m_8767_(
                ModParticles.ZAP.get(),
                to.f_82479_,
                to.f_82480_,
                to.f_82481_,
                6, 0.35, 0.35, 0.35, 0.03);
    }

    @Override
    public boolean m_142391_() {
        return false;
    }
}
