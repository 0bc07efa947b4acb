/*
 * On the server, each tick resolves the owner from a saved UUID if needed, then hits every
 * harmable living entity in the bounding box for 4 damage and adds freeze ticks. Once a pulse
 * lands, it waits 10 ticks before the next. On the client, each tick scatters particles over a
 * disc sized by the entity's width. The synced SMALL flag halves the width through m_6972_. A
 * cloud read from NBT is discarded on its next tick.
 */
package cn.nornetec.entity.attack;

import cn.nornetec.item.combat.EsEntityUtil;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;

/**
 * 永冻云：周期性对范围内可伤害的生物造成伤害并叠加冰冻的区域实体。
 * 存活 200 刻，被投射物命中时消散。
 */
@SuppressWarnings("null")
public class PermafrostCloud extends Entity implements TraceableEntity {

    // 存档加载标记：从存档读出的实体在下一次 tick 时直接移除
    private boolean loadedFromDisk = false;

    private static final String TAG_OWNER = "owner";
    private static final String TAG_SMALL = "small";
    /**
     * A synced boolean, so both client and server size the box from it.
     */
    protected static final EntityDataAccessor<Boolean> SMALL = SynchedEntityData.m_135353_(
            PermafrostCloud.class,
            EntityDataSerializers.f_135035_
    );

    /**
     * Ticks left before the next damage pulse. It is set only after a pulse lands at least one
     * hit.
     */
    private int attackCooldown;

    /**
     * A cached owner reference that is not saved. ownerId is what goes to NBT and is used to look
     * the owner up again.
     */
    @Nullable
    private LivingEntity owner;
    @Nullable
    private UUID ownerId;

    public boolean isSmall() {
        return this.m_20088_().m_135370_(SMALL);
    }

    /**
     * m_6210_ recomputes dimensions, so the bounding box follows the flag at once.
     */
    public void setSmall(boolean small) {
        this.m_20088_().m_135381_(SMALL, small);
        this.m_6210_();
    }

    public LivingEntity getOwner() {
        return this.owner;
    }

    /**
     * Needs a non-null entity, because its UUID is read straight away.
     */
    public void setOwner(LivingEntity entity) {
        this.ownerId = entity.m_20148_();
        this.owner = entity;
    }

    public PermafrostCloud(EntityType<? extends PermafrostCloud> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        this.m_20088_().m_135372_(SMALL, false);
    }

    @Override
    public boolean m_6060_() {
        return false;
    }

    @Override
    public void m_8119_() {
        // 从存档加载的实体直接移除，不执行任何逻辑
        if (this.loadedFromDisk) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
        // Discarding does not return, so the rest of this tick still runs once after 200.
        if (this.f_19797_ > 200) {
            this.m_146870_();
        }
        if (this.f_19797_ % 3 == 0) {
            this.m_6210_(); // 每 3 刻刷新一次碰撞尺寸
        }
        if (!this.m_9236_().f_46443_) {
            // If the saved UUID no longer resolves to a living entity, ownerId is cleared so the
            // lookup is not retried. The cloud then never deals damage.
            if (this.m_9236_() instanceof ServerLevel serverLevel && this.owner == null && this.ownerId != null) {
                if (serverLevel.m_8791_(this.ownerId) instanceof LivingEntity livingEntity) {
                    this.owner = livingEntity;
                }
                if (this.owner == null) {
                    this.ownerId = null;
                }
            }
            if (this.attackCooldown > 0) {
                this.attackCooldown--;
            }
            // With no owner there is no damage, and the cooldown only counts down.
            if (this.getOwner() != null && this.attackCooldown <= 0) {
                boolean success = false;
                for (LivingEntity livingEntity : this.m_9236_().m_45976_(LivingEntity.class, this.m_20191_())) {
                    // 跳过所有者及不应伤害的目标
                    if (EsEntityUtil.shouldHarm(this.getOwner(), livingEntity)) {
                        // 临时清空无敌帧，避免伤害被无敌时间吞掉，结算后再恢复
                        int oldInvulnerableTime = livingEntity.f_19802_;
                        livingEntity.f_19802_ = 0;
                        // The hurt call comes before "|| success", so every target is hit even
                        // after an earlier one succeeded.
                        success = livingEntity.m_6469_(
                                this.m_269291_().m_269104_(this, this.getOwner()),
                                4.0F
                        ) || success;
                        livingEntity.f_19802_ = oldInvulnerableTime;
                        // Adds 8 freeze ticks, capped at 300. For example, 295 becomes 300.
                        if (livingEntity.m_142079_()) {
                            livingEntity.m_146917_(Math.min(livingEntity.m_146888_() + 8, 300));
                        }
                    }
                }
                // With no successful hit the cooldown stays at zero, so the pulse is tried again
                // next tick.
                if (success) {
                    this.attackCooldown = 10; // 攻击冷却时间为 10 刻
                }
            }
        } else {
            // The count is about π·r² with r half the width. For example, a width of 3 gives about
            // 7 particles.
            int count = Mth.m_14165_(Math.PI * (this.m_20205_() / 2.0F) * (this.m_20205_() / 2.0F));
            float bbWidth = this.m_20205_();
            for (int i = 0; i < count; i++) {
                float angle = this.f_19796_.m_188501_() * (float) (Math.PI * 2);
                // The random radius reaches the full width, so particles spread beyond the
                // half-width r used for the count.
                float scale = Mth.m_14116_(this.f_19796_.m_188501_()) * bbWidth;
                double x = this.m_20185_() + Mth.m_14089_(angle) * scale;
                double y = this.m_20186_();
                double z = this.m_20189_() + Mth.m_14031_(angle) * scale;
                this.m_9236_().m_7107_(ParticleTypes.f_175821_, x, y, z, 0, 0, 0);
            }
        }
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // A small cloud has its base width scaled by 0.5 and its height left as it is.
        return this.isSmall() ? super.m_6972_(pose).m_20390_(0.5F, 1.0F) : super.m_6972_(pose);
    }

    @Override
    public boolean m_6469_(DamageSource damageSource, float amount) {
        // Damage tagged f_268738_ discards the cloud and reports a hit. Any other damage is
        // ignored and returns false.
        if (damageSource.m_269533_(DamageTypeTags.f_268738_)) {
            this.m_146870_();
            return true;
        }
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag nbt) {
        // The flag is set, but owner and size are still read, so the cloud's state matches before
        // it is discarded.
        this.loadedFromDisk = true;
        if (nbt.m_128403_(TAG_OWNER)) {
            this.ownerId = nbt.m_128342_(TAG_OWNER);
        }
        this.setSmall(nbt.m_128471_(TAG_SMALL));
    }

    @Override
    protected void m_7380_(CompoundTag nbt) {
        // The owner UUID is written only if the owner entity has been resolved. An unresolved
        // ownerId is not saved.
        if (this.owner != null) {
            nbt.m_128362_(TAG_OWNER, this.owner.m_20148_());
        }
        nbt.m_128379_(TAG_SMALL, this.isSmall());
    }

    @Override
    public Entity m_19749_() {
        // Reports the owner as the cause, which may be null.
        return this.getOwner();
    }
}
