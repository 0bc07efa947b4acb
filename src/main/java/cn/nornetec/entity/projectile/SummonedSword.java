/*
 * A short-lived summoned fighter. spawn puts it 1.5 blocks from a target, turns it to face the
 * target, locks on, hands it an item, adds it to the world and plays particles and a sound. On the
 * server, each m_8107_ call advances skillTimer: it swings and spawns a SwingSlash at 8 and 22,
 * deals area damage at 11 and 25, and removes itself at 30. The owner's UUID is held both in
 * synced data and in a plain field, and getOwnerUUID prefers the synced copy; that owner counts as
 * an ally and gets credit for the scorch effect. The entity refuses all damage, and one restored
 * from save data removes itself on its next m_8119_.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.common.effect.EnhancedEffects;
import cn.nornetec.item.combat.EsEntityUtil;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModItems;
import cn.nornetec.registry.ModParticles;
import cn.nornetec.registry.ModSounds;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SummonedSword extends Mob {
    
    /**
     * Set only in m_7378_; when true, m_8119_ removes the entity before super.m_8119_ runs, so a
     * reloaded sword never resumes its attack.
     */
    private boolean loadedFromDisk = false;

    @Override
    public void m_8119_() {
        // 在服务端区块重新加载时，直接移除实体
        if (this.loadedFromDisk) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
    }

    // === 参数 ===
    public static final int ATTACK_TICK = 8;       // First slash timing
    public static final int DAMAGE_TICK = 11;      // First slash damage timing
    public static final int DESPAWN_TICK = 30;     // Total skill duration
    private static final double TARGET_RANGE = 10.0;
    /**
     * Reach of dealAreaDamage, measured on the horizontal plane from this entity's centre to the
     * near edge of the target's width.
     */
    private static final float AREA_RANGE = 4.0f;

    // === 状态 ===
    private float damage = 1.0f;
    /**
     * Counts m_8107_ calls on the server. Every attack step fires on one exact value, so the timer
     * must advance by exactly one per call.
     */
    private int skillTimer = 0;
    private java.util.UUID ownerUUID;
    
    /**
     * Synced copy of the owner UUID; it stays empty until spawn or m_7378_ fills it.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER_UUID = 
        SynchedEntityData.m_135353_(SummonedSword.class, EntityDataSerializers.f_135041_);

    public SummonedSword(EntityType<? extends SummonedSword> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_OWNER_UUID, Optional.empty());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 30.0)
                .m_22268_(Attributes.f_22281_, 4.0)
                .m_22268_(Attributes.f_22279_, 0.3);
    }

    public static void spawn(Player player, LivingEntity target, float damage) {
        // Returns early, spawning nothing, when f_46443_ is true or there is no target.
        if (player.m_9236_().f_46443_ || target == null) return;

        SummonedSword sword = new SummonedSword(ModEntities.SUMMONED_SWORD.get(), player.m_9236_());
        sword.damage = damage;
        sword.ownerUUID = player.m_20148_();
        // 同步到 EntityData 以防 synced encoder 失败
        try {
            sword.f_19804_.m_135381_(DATA_OWNER_UUID, Optional.of(player.m_20148_()));
        } catch (Exception ignored) {
            // EntityData 设置失败时回退到字段 ownerUUID（已经在上面设置）
        }

        // 在目标周围1.5格范围内随机位置
        double angle = Math.random() * Math.PI * 2;
        double offX = Math.cos(angle) * 1.5;
        double offZ = Math.sin(angle) * 1.5;
        sword.m_6034_(target.m_20185_() + offX, target.m_20186_(), target.m_20189_() + offZ);

        // 面向目标
        double dx = target.m_20185_() - sword.m_20185_();
        double dz = target.m_20189_() - sword.m_20189_();
        // atan2 measures the sword-to-target direction from +x, and the 90-degree shift turns it
        // into the facing yaw. For a sword at +x of the target, dx is -1.5 and dz is 0, so atan2
        // gives 180 and the yaw becomes 90.
        sword.m_146922_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        sword.m_146926_(0.0f);

        // AI目标与装备
        sword.m_6710_(target);
        sword.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.NEW_ARK_OF_THE_COSMOS.get()));

        sword.m_21530_(); // 持久化，不会自然消失

        player.m_9236_().m_7967_(sword);

        // 召唤特效
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            // Both particle bursts are centred at half the target's height.
            serverLevel.m_8767_(ParticleTypes.f_123810_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5,
                target.m_20189_(), 12, 0.4, 0.4, 0.4, 0.05);
            serverLevel.m_8767_(ModParticles.PARRY.get(),
                target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5,
                target.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
        }
        player.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
            ModSounds.SWIFT_SLICE.get(), SoundSource.PLAYERS, 0.8f, 1.0f);
    }

    /**
     * At priority 2, targets any living entity that is alive, is not this sword, and passes
     * EsEntityUtil.shouldHarm.
     */
    protected void m_8099_() {
        // 索敌逻辑
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, LivingEntity.class,
            10, true, false, e -> e.m_6084_() && e != this
            && EsEntityUtil.shouldHarm(this, e)));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Everything below runs only on the server, so skillTimer advances only there.
        if (this.m_9236_().f_46443_) return;

        // 看向目标（锁敌时）
        LivingEntity currentTarget = this.m_5448_();
        if (currentTarget != null && currentTarget.m_6084_()) {
            // Turns toward a live target on each call, then sets the yaw from f_20885_.
            this.m_21563_().m_24960_(currentTarget, 30.0f, 30.0f);
            this.m_21391_(currentTarget, 30.0f, 30.0f);
            this.m_146922_(this.f_20885_);
        }

        // 技能计时器
        skillTimer++;

        // The timeline in calls after spawn is: swing at 8, damage at 11, swing at 22, damage at
        // 25, removal at 30. The equality checks make each step fire once.
        if (skillTimer == ATTACK_TICK) {
            // 第一刀：播放挥动动画
            this.m_6674_(InteractionHand.MAIN_HAND);
            if (currentTarget != null && currentTarget.m_6084_()) {
                // The slash is spawned only while the target is alive, but the area damage three
                // calls later fires either way.
                SwingSlash.spawn(this, 0, damage, false);
            }
        }
        if (skillTimer == DAMAGE_TICK) {
            // 第一刀伤害：区域伤害
            dealAreaDamage();
        }
        if (skillTimer == 22) {
            // 第二刀：播放挥动动画
            this.m_6674_(InteractionHand.MAIN_HAND);
            if (currentTarget != null && currentTarget.m_6084_()) {
                SwingSlash.spawn(this, 0, damage, false);
            }
        }
        if (skillTimer == 25) {
            // 第二刀伤害：区域伤害
            dealAreaDamage();
        }

        // 技能结束
        if (skillTimer >= DESPAWN_TICK) {
            this.m_146870_();
        }
    }

    private void dealAreaDamage() {
        if (this.m_9236_().f_46443_) return;

        boolean hit = false;
        // Candidates come from the m_20191_ box widened by AREA_RANGE + 1 = 5; the exact distance
        // check below then filters them.
        var targets = this.m_9236_().m_6443_(LivingEntity.class,
            this.m_20191_().m_82400_(AREA_RANGE + 1.0),
            e -> e.m_6084_() && e.m_6087_() 
            && e != this
            && EsEntityUtil.shouldHarm(this, e));

        for (LivingEntity target : targets) {
            // Horizontal distance between centres minus half the target's width. A target 0.6 wide
            // whose centre is 4.2 away gives 3.9, which is within 4, so it is hit.
            float dist = (float) Math.sqrt((target.m_20189_() - this.m_20189_()) 
                * (target.m_20189_() - this.m_20189_()) 
                + (target.m_20185_() - this.m_20185_()) 
                * (target.m_20185_() - this.m_20185_()))
                - target.m_20205_() / 2f;
            if (dist <= AREA_RANGE) {
                target.f_19802_ = 0;
                // Only hits that m_6469_ reports as successful count toward the sound and the
                // scorch roll.
                if (target.m_6469_(this.m_269291_().m_269333_(this), this.damage)) {
                    hit = true;
                    // 50%概率
                    UUID ownerUUID = this.getOwnerUUID();
                    // One roll per successful hit: when m_188501_ comes out below 0.5, scorch with
                    // duration 300 is applied, credited to the owner, provided the owner is found
                    // as a player in this level.
                    if (ownerUUID != null && this.f_19796_.m_188501_() < 0.5f) {
                        Player ownerPlayer = (Player) this.m_9236_().m_46003_(ownerUUID);
                        if (ownerPlayer != null) {
                            EnhancedEffects.addScorch(target, ownerPlayer, 300);
                        }
                    }
                }
            }
        }

        // The sound plays once per call, however many targets were hit.
        if (hit) {
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                ModSounds.MEATY_SLASH.get(), SoundSource.PLAYERS, 0.3f, 0.5f);
        }
    }

    @Override
    public boolean m_7307_(Entity entityIn) {
        // 召唤者视为同盟
        if (entityIn instanceof Player p && getOwnerUUID() != null && p.m_20148_().equals(getOwnerUUID())) {
            return true;
        }
        return super.m_7307_(entityIn);
    }

    // 无敌且持续免疫
    @Override
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        // Every damage attempt is refused, so the sword cannot be hurt; it ends through the timer
        // or through reload removal.
        return false;
    }

    @Override
    public boolean m_6673_(net.minecraft.world.damagesource.DamageSource source) {
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    /**
     * Prefers the synced value and falls back to the field when that value is empty or reading it
     * throws; returns null when neither is set.
     */
    public UUID getOwnerUUID() {
        try {
            Optional<UUID> opt = this.f_19804_.m_135370_(DATA_OWNER_UUID);
            if (opt.isPresent()) {
                return opt.get();
            }
        } catch (Exception ignored) {
            // fallback
        }
        return this.ownerUUID;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // These are the same keys that m_7378_ reads back.
        tag.m_128350_("Damage", this.damage);
        tag.m_128405_("SkillTimer", this.skillTimer);
        if (getOwnerUUID() != null) {
            tag.m_128362_("OwnerUUID", getOwnerUUID());
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        this.loadedFromDisk = true;
        super.m_7378_(tag);
        this.damage = tag.m_128457_("Damage");
        this.skillTimer = tag.m_128451_("SkillTimer");
        // The synced copy is refilled from the saved UUID, so getOwnerUUID agrees with the field
        // after loading.
        if (tag.m_128403_("OwnerUUID")) {
            this.ownerUUID = tag.m_128342_("OwnerUUID");
            try {
                this.f_19804_.m_135381_(DATA_OWNER_UUID, Optional.of(this.ownerUUID));
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean m_142391_() {
        return false;
    }
}
