/*
 * The thrown chain's server-side state machine. Unlinked, it flies without gravity and expires
 * after 20 ticks. Hitting a living entity other than the owner links it and deals 3 damage, and
 * from then on each tick pins the chain to the target's center. While linked, linkTicks counts up
 * and every 20th tick drains the target and heals the owner; a block hit, losing the owner or any
 * link limit removes it.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.registry.ModDamageTypes;
import cn.nornetec.registry.ModEntities;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * 魂之锁链：向前掷出，命中生物后将其锁住；锁定期间每秒抽取目标生命（魂噬伤害）并治疗持有者，
 * 撞上方块、目标死亡、超出距离或锁定时间结束时锁链消散。
 */
public class ChainOfSouls extends ThrowableProjectile {
    private static final int FLIGHT_TICKS = 20;
    private static final int LINK_TICKS = 100;
    private static final double MAX_LINK_DISTANCE = 16.0;
    private static final float DRAIN_DAMAGE = 3.0F;

    @Nullable
    private LivingEntity linked;
    /**
     * Counts ticks since linking, on the server only. It is separate from tickCount, which limits
     * the unlinked flight.
     */
    private int linkTicks;

    public ChainOfSouls(EntityType<? extends ChainOfSouls> entityType, Level level) {
        super(entityType, level);
        m_20242_(true);
    }

    public ChainOfSouls(Level level, Player owner) {
        super(ModEntities.CHAIN_OF_SOULS.get(), owner, level);
        m_20242_(true);
    }

    @Nullable
    public LivingEntity getLinked() {
        return this.linked;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        if (this.linked != null) {
            // The chain is pinned before super.tick so the projectile's own movement step starts
            // at the target and does not carry it away.
            m_20256_(Vec3.f_82478_);
            m_146884_(this.linked.m_20182_().m_82520_(0, this.linked.m_20206_() / 2, 0));
        }
        super.m_8119_();
        if (m_9236_().f_46443_) {
            return;
        }
        // The owner must be an alive LivingEntity; otherwise the chain is removed at once, linked
        // or not.
        if (!(m_19749_() instanceof LivingEntity owner) || !owner.m_6084_()) {
            m_146870_();
            return;
        }
        if (this.linked == null) {
            // tickCount counts from spawn, so an unlinked chain is removed on tick 21.
            if (this.f_19797_ > FLIGHT_TICKS) {
                m_146870_();
            }
            return;
        }
        this.linkTicks++;
        // Example: drains land at linkTicks 20, 40, 60, 80 and 100, and at 101 the chain is
        // removed. That gives five drains after the initial hit.
        if (!this.linked.m_6084_() || this.linkTicks > LINK_TICKS || this.linked.m_20270_(owner) > MAX_LINK_DISTANCE) {
            m_146870_();
            return;
        }
        // Clearing the hurt cooldown first lets each drain land even after a recent hit. The owner
        // heals 1 (3 / 3) only when the damage went through.
        if (this.linkTicks % 20 == 0) {
            this.linked.f_19802_ = 0;
            if (this.linked.m_6469_(soulAbsorb(owner), DRAIN_DAMAGE)) {
                owner.m_5634_(DRAIN_DAMAGE / 3);
            }
        }
    }

    @Override
    protected void m_5790_(EntityHitResult hitResult) {
        super.m_5790_(hitResult);
        // The chain links only once, so later entity hits do nothing. The initial 3 damage heals
        // nobody, and its attacker may be null if the owner is gone.
        if (this.linked == null && hitResult.m_82443_() instanceof LivingEntity living && living != m_19749_()) {
            this.linked = living;
            living.m_6469_(soulAbsorb(m_19749_()), DRAIN_DAMAGE);
        }
    }

    @Override
    protected void m_8060_(BlockHitResult hitResult) {
        super.m_8060_(hitResult);
        // Any block hit ends the chain, whether it is linked or not.
        if (!m_9236_().f_46443_) {
            m_146870_();
        }
    }

    private DamageSource soulAbsorb(@Nullable Entity owner) {
        // The damage type is looked up in the level's registry on every call. The chain is the
        // direct cause and the owner the attacker.
        return new DamageSource(m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(ModDamageTypes.SOUL_ABSORB), this, owner);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The chain is removed right after loading, and linked and linkTicks are never saved, so
        // it never outlives a reload.
        m_146870_();
    }
}
