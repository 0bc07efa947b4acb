package cn.nornetec.entity.attack;

import cn.nornetec.item.combat.WhipItem;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 鞭子实体的基类：跟随持有者视线，在寿命过半时沿视线抽打射程内的所有生物，
 * 伤害为持有者攻击力乘以 {@code damageScale}，命中后交给 {@link WhipItem#doPostHurtEffects}。
 * 寿命结束或武器离开主手时消失。
 */
public abstract class Whip extends Entity implements TraceableEntity {
    protected static final EntityDataAccessor<Integer> SPAWNED_TICKS =
            SynchedEntityData.m_135353_(Whip.class, EntityDataSerializers.f_135028_);

    @Nullable
    private Player owner;
    @Nullable
    private ItemStack weapon;
    private float damageScale = 1.0F;

    public Whip(EntityType<? extends Whip> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public Whip(EntityType<? extends Whip> type, Level level, Player owner, @Nullable ItemStack weapon, float damageScale) {
        this(type, level);
        this.owner = owner;
        this.weapon = weapon;
        this.damageScale = damageScale;
        followOwner();
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(SPAWNED_TICKS, 0);
    }

    public int getSpawnedTicks() {
        return this.f_19804_.m_135370_(SPAWNED_TICKS);
    }

    @Nullable
    @Override
    public Entity m_19749_() {
        return this.owner;
    }

    @Nullable
    public Player getPlayerOwner() {
        return this.owner;
    }

    public boolean isFoil() {
        return this.weapon != null && this.weapon.m_41793_();
    }

    /** 寿命（tick）：寿命过半时抽打，寿命结束时消失。 */
    public abstract int getLifespan();

    /** 由持有者的交互距离得出鞭子射程。 */
    public abstract float getWhipRange(float interactionRange);

    /** 为 true 时无视目标的受击无敌时间。 */
    public boolean shouldBypassInvulnerability() {
        return false;
    }

    /** 渲染用的动画时刻。 */
    public float getAnimationTicks(float partialTicks) {
        return Math.min(getSpawnedTicks() + partialTicks, getLifespan());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.owner != null) {
            followOwner();
        }
        if (this.m_9236_().f_46443_) {
            return;
        }
        if (this.owner == null || !this.owner.m_6084_() || this.weapon == null || this.owner.m_21205_() != this.weapon) {
            this.m_146870_();
            return;
        }
        int ticks = getSpawnedTicks() + 1;
        this.f_19804_.m_135381_(SPAWNED_TICKS, ticks);
        if (ticks == getLifespan() / 2) {
            strike();
        }
        if (ticks >= getLifespan()) {
            this.m_146870_();
        }
    }

    private void followOwner() {
        this.m_146884_(this.owner.m_146892_());
        this.m_146922_(this.owner.m_146908_());
        this.m_146926_(this.owner.m_146909_());
    }

    private void strike() {
        Vec3 from = this.owner.m_146892_();
        Vec3 to = from.m_82549_(this.owner.m_20154_().m_82490_(getWhipRange((float) this.owner.getEntityReach())));
        float damage = (float) this.owner.m_21133_(Attributes.f_22281_) * this.damageScale;
        AABB area = new AABB(from, to).m_82400_(1.0D);
        List<LivingEntity> targets = this.m_9236_().m_6443_(LivingEntity.class, area,
                e -> e != this.owner && e.m_6084_() && e.m_20191_().m_82400_(0.5D).m_82371_(from, to).isPresent());
        for (LivingEntity target : targets) {
            if (shouldBypassInvulnerability()) {
                target.f_19802_ = 0;
            }
            if (target.m_6469_(this.m_269291_().m_269075_(this.owner), damage)) {
                onHit(this.weapon, target);
            }
        }
    }

    protected void onHit(ItemStack weapon, LivingEntity target) {
        if (weapon.m_41720_() instanceof WhipItem whipItem) {
            whipItem.doPostHurtEffects(this, target);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(SPAWNED_TICKS, tag.m_128451_("SpawnedTicks"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("SpawnedTicks", getSpawnedTicks());
    }
}
