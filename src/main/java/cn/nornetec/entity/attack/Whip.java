/*
 * The player constructor records owner, weapon and damage scale and snaps the entity to the
 * owner's eyes. On both sides, each tick keeps it on the owner's eye position and rotation. Only
 * the server counts ticks, strikes once and removes it. The counter, owner id and foil flag live
 * in synced entity data so client copies can animate through getAnimationTicks, while weapon and
 * damageScale exist only on the server instance built with them. Subclasses supply lifespan and
 * range and may override onHit or the invulnerability bypass.
 */
package cn.nornetec.entity.attack;

import cn.nornetec.item.combat.EsEntityUtil;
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
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 鞭子实体的基类：跟随持有者视线，在寿命过半时沿视线抽打射程内的所有生物，
 * 伤害为持有者攻击力乘以 {@code damageScale}，命中后交给 {@link WhipItem#doPostHurtEffects}。
 * 寿命结束或武器离开主手时消失。持有者与附魔光效放在同步数据里，客户端的副本也有。
 */
public abstract class Whip extends Entity implements TraceableEntity {
    /**
     * This is the tick counter, advanced only by the server and synced so clients can drive the
     * animation. It is the only value written to the save.
     */
    protected static final EntityDataAccessor<Integer> SPAWNED_TICKS =
            SynchedEntityData.m_135353_(Whip.class, EntityDataSerializers.f_135028_);
    /**
     * The owner is kept as an entity id so it can sync. The default -1 stays until the player
     * constructor sets the real id.
     */
    protected static final EntityDataAccessor<Integer> OWNER_ID =
            SynchedEntityData.m_135353_(Whip.class, EntityDataSerializers.f_135028_);
    protected static final EntityDataAccessor<Boolean> FOIL =
            SynchedEntityData.m_135353_(Whip.class, EntityDataSerializers.f_135035_);

    /**
     * This is the exact stack that was in the owner's hand at creation. tick compares it by
     * reference, so any other stack in the main hand, even an equal copy, removes the whip. It is
     * not saved, so a reloaded whip has none and is removed on its first server tick.
     */
    @Nullable
    private ItemStack weapon;
    private float damageScale = 1.0F;

    public Whip(EntityType<? extends Whip> type, Level level) {
        super(type, level);
        // With no physics, the entity is placed by hand each tick instead of being moved or
        // pushed.
        this.f_19794_ = true;
    }

    public Whip(EntityType<? extends Whip> type, Level level, Player owner, @Nullable ItemStack weapon, float damageScale) {
        this(type, level);
        this.f_19804_.m_135381_(OWNER_ID, owner.m_19879_());
        this.f_19804_.m_135381_(FOIL, weapon != null && weapon.m_41793_());
        this.weapon = weapon;
        this.damageScale = damageScale;
        followOwner(owner);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(SPAWNED_TICKS, 0);
        this.f_19804_.m_135372_(OWNER_ID, -1);
        this.f_19804_.m_135372_(FOIL, false);
    }

    public int getSpawnedTicks() {
        return this.f_19804_.m_135370_(SPAWNED_TICKS);
    }

    @Nullable
    @Override
    public Entity m_19749_() {
        return getPlayerOwner();
    }

    @Nullable
    public Player getPlayerOwner() {
        // The synced id is resolved in the current level on each call. This gives null when no
        // entity with that id is loaded or when it is not a Player.
        return this.m_9236_().m_6815_(this.f_19804_.m_135370_(OWNER_ID)) instanceof Player player ? player : null;
    }

    public boolean isFoil() {
        return this.f_19804_.m_135370_(FOIL);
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
        // Example: 9 ticks plus a 0.5 partial gives 9.5. At 10 ticks with a lifespan of 10, any
        // partial is capped to 10, which holds the last frame.
        return Math.min(getSpawnedTicks() + partialTicks, getLifespan());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Player owner = getPlayerOwner();
        // This runs before the client return so the client copy also tracks its owner.
        if (owner != null) {
            followOwner(owner);
        }
        if (this.m_9236_().f_46443_) {
            return;
        }
        // These checks run before counting, so a whip whose owner died or switched items never
        // strikes.
        if (owner == null || !owner.m_6084_() || this.weapon == null || owner.m_21205_() != this.weapon) {
            this.m_146870_();
            return;
        }
        // Example with a lifespan of 10: the strike comes when ticks reaches 5 and removal at 10.
        // An odd lifespan of 9 strikes at 4 because of integer division. A lifespan of 1 never
        // strikes, since half is 0.
        int ticks = getSpawnedTicks() + 1;
        this.f_19804_.m_135381_(SPAWNED_TICKS, ticks);
        if (ticks == getLifespan() / 2) {
            strike(owner);
        }
        if (ticks >= getLifespan()) {
            this.m_146870_();
        }
    }

    private void followOwner(Player owner) {
        // The whip is placed at the owner's eye height, not the feet, and copies yaw and pitch.
        this.m_146884_(owner.m_146892_());
        this.m_146922_(owner.m_146908_());
        this.m_146926_(owner.m_146909_());
    }

    /** 沿视线抽打：先被方块截短，再打中命中框（放宽 0.5）被线段穿过或含起点的生物。 */
    private void strike(Player owner) {
        Vec3 from = owner.m_146892_();
        // The end point is the eye plus the look direction scaled by the subclass range, which is
        // computed from the owner's entity reach.
        Vec3 reach = from.m_82549_(owner.m_20154_().m_82490_(getWhipRange((float) owner.getEntityReach())));
        // Block colliders cut the line at the first solid block, and fluids are ignored. With no
        // block in the way, the end stays at full reach.
        Vec3 to = this.m_9236_().m_45547_(new ClipContext(from, reach, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_82450_();
        // Every target gets the same amount. Example: attack damage 8 with damageScale 1.5 deals
        // 12 each.
        float damage = (float) owner.m_21133_(Attributes.f_22281_) * this.damageScale;
        // This is a coarse box around the segment, inflated by 1 so entities beside the line
        // become candidates. The filter below then does the exact test.
        AABB area = new AABB(from, to).m_82400_(1.0D);
        List<LivingEntity> targets = this.m_9236_().m_6443_(LivingEntity.class, area, e -> {
            AABB box = e.m_20191_().m_82400_(0.5D);
            return e != owner && e.m_6084_() && EsEntityUtil.shouldHarm(owner, e) && (box.m_82390_(from) || box.m_82371_(from, to).isPresent());
        });
        for (LivingEntity target : targets) {
            if (shouldBypassInvulnerability()) {
                // Clearing the hurt cooldown keeps the hit from being ignored because of a recent
                // hit.
                target.f_19802_ = 0;
            }
            // onHit runs only when hurt reports that damage went through. weapon is non-null here
            // because tick checked it before striking.
            if (target.m_6469_(this.m_269291_().m_269075_(owner), damage)) {
                onHit(this.weapon, target);
            }
        }
    }

    protected void onHit(ItemStack weapon, LivingEntity target) {
        // Post-hurt effects run only when the stack's item is a WhipItem; any other item gets
        // nothing.
        if (weapon.m_41720_() instanceof WhipItem whipItem) {
            whipItem.doPostHurtEffects(this, target);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Only the counter is restored, so owner, foil, weapon and scale come back as their
        // defaults.
        this.f_19804_.m_135381_(SPAWNED_TICKS, tag.m_128451_("SpawnedTicks"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("SpawnedTicks", getSpawnedTicks());
    }
}
