/*
 * Fires a projectile that steers toward the nearest entity EsEntityUtil.shouldHarm accepts,
 * excluding the owner. Each server update it counts age and discards itself past LIFETIME_TICKS.
 * It then picks the closest candidate within 24 blocks and blends its velocity toward that target
 * at constant speed. An entity hit deals damage credited to a player owner when there is one. Any
 * entity or block hit discards the projectile, and a projectile restored from saved data discards
 * itself on its first update.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.item.combat.EsEntityUtil;
import cn.nornetec.registry.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** 小星尘细胞：追踪最近敌方实体的子弹，最大存活 5s，默认伤害 4。 */
public class MiniStardustCellEntity extends ThrowableProjectile {
    /**
     * After the superclass reads its data, this flags the projectile so its next update discards
     * it.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.loadedFromDisk = true;
    }

    private boolean loadedFromDisk = false;
    /**
     * Age is incremented before the comparison, so the projectile is discarded on its 101st
     * update.
     */
    private static final int LIFETIME_TICKS = 100;
    /**
     * Fixed speed: every blended velocity is rescaled to this length.
     */
    private static final double HOMING_SPEED = 1.1;

    /**
     * Default kept when the type-only constructor is used; the shooter constructor overrides it.
     */
    private float damage = 4.0F;
    private int age = 0;

    public MiniStardustCellEntity(EntityType<? extends MiniStardustCellEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    public MiniStardustCellEntity(Level level, LivingEntity shooter, float damage) {
        super(ModEntities.MINI_STARDUST_CELL.get(), shooter, level);
        this.damage = damage;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        if (this.loadedFromDisk) { this.m_146870_(); return; }
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        // Lifetime is checked before any search, so an expired projectile does no homing work.
        if (++this.age > LIFETIME_TICKS) {
            this.m_146870_();
            return;
        }

        // 寻找最近的敌方实体并强追踪
        LivingEntity target = null;
        // Starting at 24 squared (576) restricts the pick to a sphere, dropping candidates in the
        // search box's corners.
        double bestDist = 24.0 * 24.0;
        // Strict less-than keeps the first candidate found when two are the same distance away.
        for (LivingEntity candidate : this.m_9236_().m_6443_(
                LivingEntity.class,
                this.m_20191_().m_82400_(24.0),
                entity -> entity.m_6084_() && entity != this.m_19749_() && EsEntityUtil.shouldHarm(this.m_19749_(), entity))) {
            double d = candidate.m_20280_(this);
            if (d < bestDist) {
                bestDist = d;
                target = candidate;
            }
        }

        // With no target, the current velocity is set back unchanged.
        Vec3 momentum = this.m_20184_();
        if (target != null) {
            Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(this.m_20182_());
            double dist = toTarget.m_82553_();
            if (dist > 1.0E-4) {
                // 混合式追踪：保留 60% 原动量 + 40% 朝目标方向
                Vec3 current = momentum;
                // From rest, the current velocity is replaced by the desired one, so the first
                // homing step heads straight at the target.
                if (current.m_82556_() < 1.0E-4) {
                    current = toTarget.m_82541_().m_82490_(HOMING_SPEED);
                }
                Vec3 desired = toTarget.m_82541_().m_82490_(HOMING_SPEED);
                // Example: current (1.1, 0, 0) and desired (0, 0, 1.1) mix to (0.66, 0, 0.44),
                // length about 0.793. This is rescaled to about (0.915, 0, 0.610), turning roughly
                // 34 degrees per update.
                Vec3 mixed = current.m_82490_(0.6).m_82549_(desired.m_82490_(0.4));
                if (mixed.m_82556_() > 1.0E-4) {
                    mixed = mixed.m_82541_().m_82490_(HOMING_SPEED);
                }
                momentum = mixed;
            }
        }

        this.m_20256_(momentum);

        // One particle every other update, on even ages.
        if (this.m_9236_() instanceof ServerLevel serverLevel && this.age % 2 == 0) {
            serverLevel.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 1, 0.05, 0.05, 0.05, 0.01);
        }
    }

    /**
     * Hitting its own owner does no damage but still discards the projectile.
     */
    @Override
    protected void m_5790_(EntityHitResult hitResult) {
        if (this.m_9236_().f_46443_) return;
        Entity hitEntity = hitResult.m_82443_();
        if (hitEntity instanceof LivingEntity living && living != this.m_19749_()) {
            living.f_19802_ = 0;
            // A player owner is credited; otherwise a source not tied to the owner is used.
            if (this.m_19749_() instanceof Player player) {
                living.m_6469_(this.m_269291_().m_269075_(player), this.damage);
            } else {
                living.m_6469_(this.m_269291_().m_269425_(), this.damage);
            }
        }
        this.m_146870_();
    }

    /**
     * Only block hits are discarded here; entity hits are handled by the method above.
     */
    @Override
    protected void m_6532_(HitResult hitResult) {
        super.m_6532_(hitResult);
        if (!this.m_9236_().f_46443_ && hitResult.m_6662_() == HitResult.Type.BLOCK) {
            this.m_146870_();
        }
    }

    @Override
    public boolean m_142391_() { return false; }
}
