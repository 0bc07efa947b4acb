// Stand-in for Celestisynth's RainfallTurret: an owned, immobile turret, allied to its owner, that targets the nearest enemy and shoots it.
package org.thecelestialworkshop.celestisynth.common.entity.mob.misc;

import java.util.Comparator;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.thecelestialworkshop.celestisynth.util.ParticleUtil;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class RainfallTurret extends Mob implements GeoEntity, OwnableEntity {
    protected int shootTime;
    @Nullable
    private UUID ownerUuid;
    private CompoundTag itemData = new CompoundTag();
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public RainfallTurret(EntityType<? extends RainfallTurret> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40)
                .m_22268_(Attributes.f_22279_, 0)
                .m_22268_(Attributes.f_22281_, 4)
                .m_22268_(Attributes.f_22277_, 16);
    }

    public void setOwner(Player owner) {
        ownerUuid = owner.m_20148_();
    }

    @Nullable
    public UUID m_21805_() {
        return ownerUuid;
    }

    public boolean isOwnedBy(LivingEntity entity) {
        return entity.m_20148_().equals(ownerUuid);
    }

    public boolean m_7307_(Entity other) {
        LivingEntity owner = m_269323_();
        return owner != null && (other == owner || owner.m_7307_(other)) || super.m_7307_(other);
    }

    public void setItemData(CompoundTag tag) {
        itemData = tag;
    }

    public ItemStack createBowFromData() {
        return ItemStack.m_41712_(itemData);
    }

    public void m_8119_() {
        super.m_8119_();
        m_20334_(0, m_20184_().f_82480_, 0);
        if (m_9236_().f_46443_) {
            return;
        }
        if (f_19797_ % 10 == 0) {
            findTarget();
        }
        tickShooting();
    }

    private void findTarget() {
        LivingEntity owner = m_269323_();
        double range = m_21133_(Attributes.f_22277_);
        LivingEntity target = m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(range),
                        e -> e != this && e != owner && e.m_6084_() && e instanceof Enemy
                                && (owner == null || !owner.m_7307_(e)))
                .stream().min(Comparator.comparingDouble(e -> e.m_20280_(this))).orElse(null);
        m_6710_(target);
    }

    /** Every second, hurts the target by the turret's attack damage. */
    public void tickShooting() {
        LivingEntity target = m_5448_();
        if (target == null || !target.m_6084_()) {
            shootTime = 0;
            return;
        }
        if (++shootTime >= 20) {
            shootTime = 0;
            target.m_6469_(m_269291_().m_269425_(), (float) m_21133_(Attributes.f_22281_));
        }
    }

    public void destroy() {
        if (!m_9236_().f_46443_) {
            ParticleUtil.sendParticles(m_9236_(), ParticleTypes.f_123810_, m_20185_(), m_20186_(), m_20189_(), 20, 0.3, 0.3, 0.3);
            m_142687_(Entity.RemovalReason.KILLED);
        }
    }

    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerUuid != null) {
            tag.m_128362_("Owner", ownerUuid);
        }
        tag.m_128365_("ItemData", itemData);
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) {
            ownerUuid = tag.m_128342_("Owner");
        }
        itemData = tag.m_128469_("ItemData");
    }

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
