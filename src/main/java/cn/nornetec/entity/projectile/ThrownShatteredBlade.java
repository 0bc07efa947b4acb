/*
 * Builds a thrown blade projectile that hits one entity, then flies back to its owner the way a
 * loyalty trident does, with a fixed return strength of 3. The tick override sets dealtDamage once
 * the f_36704_ counter passes 4. That flag, together with the hit path setting it, switches the
 * projectile into homing. After that, the entity-hit search returns null, so the blade passes
 * through entities on the way back. Hit damage comes from the owner's attack attribute plus
 * enchantment bonus from the stored weapon stack. That stack and the flag are saved to and
 * restored from NBT.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModItems;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ThrownShatteredBlade extends AbstractArrow {
    private static final String TAG_DEALT_DAMAGE = "dealt_damage";
    private boolean dealtDamage;
    /**
     * Held only to compute the enchantment damage bonus; the item actually handed back on pickup
     * is always a fresh blade from m_7941_.
     */
    private ItemStack weaponItem = ItemStack.f_41583_;

    public ThrownShatteredBlade(EntityType<? extends ThrownShatteredBlade> type, Level level) {
        super((EntityType) type, level);
    }

    public ThrownShatteredBlade(Level level, LivingEntity shooter, @Nullable ItemStack weaponItem) {
        super((EntityType) ModEntities.SHATTERED_BLADE.get(), shooter, level);
        this.weaponItem = weaponItem == null ? ItemStack.f_41583_ : weaponItem;
    }

    @Override
    public void m_8119_() {
        if (this.f_36704_ > 4) {
            this.dealtDamage = true;
        }
        Entity owner = this.m_19749_();
        // Fixed strength for the return pull; it scales both the vertical nudge and the homing
        // acceleration below.
        int loyaltyLevel = 3;
        if ((this.dealtDamage || this.m_36797_()) && owner != null) {
            if (!(owner instanceof Player) && !this.m_9236_().f_46443_) {
                this.m_146870_();
            }
            // The owner is unacceptable when missing or dead, or is a server player for whom
            // m_5833_ is true; the blade then drops its item (only if pickup is allowed) and is
            // removed.
            if (!this.isAcceptableReturnOwner()) {
                if (!this.m_9236_().f_46443_ && this.f_36705_ == AbstractArrow.Pickup.ALLOWED) {
                    this.m_5552_(this.m_7941_(), 0.1f);
                }
                this.m_146870_();
            } else {
                // fly back towards the owner, like a loyalty trident
                this.m_36790_(true);
                // Vector from the blade to the owner's eye; the Y position moves 0.015 * 3 = 0.045
                // of the vertical gap per tick, so a 10-block gap closes by 0.45 blocks.
                Vec3 vec3 = owner.m_146892_().m_82546_(this.m_20182_());
                this.m_20343_(this.m_20185_(), this.m_20186_() + vec3.f_82480_ * 0.015 * (double)loyaltyLevel, this.m_20189_());
                if (this.m_9236_().f_46443_) {
                    this.f_19791_ = this.m_20186_();
                }
                // Velocity keeps 95% of itself plus a 0.15-length push toward the owner, so it
                // bends round instead of snapping back.
                double d0 = 0.05 * (double)loyaltyLevel;
                this.m_20256_(this.m_20184_().m_82490_(0.95).m_82549_(vec3.m_82541_().m_82490_(d0)));
            }
        }
        super.m_8119_();
    }

    private boolean isAcceptableReturnOwner() {
        Entity owner = this.m_19749_();
        if (owner != null && owner.m_6084_()) {
            return !(owner instanceof ServerPlayer) || !owner.m_5833_();
        }
        return false;
    }

    @Override
    @Nullable
    protected EntityHitResult m_6351_(Vec3 pStartVec, Vec3 pEndVec) {
        // Once damage is dealt, no entity collisions are reported, which lets the returning blade
        // fly through mobs instead of hitting again.
        return this.dealtDamage ? null : super.m_6351_(pStartVec, pEndVec);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity target = result.m_82443_();
        Entity owner = this.m_19749_();
        // Falls back to 5 when the owner isn't living or lacks the attack-damage attribute,
        // including when the owner is null.
        float damage = owner instanceof LivingEntity living && living.m_21051_(Attributes.f_22281_) != null ? (float)living.m_21133_(Attributes.f_22281_) : 5.0f;
        DamageSource damageSource = this.m_269291_().m_269104_(this, owner == null ? this : owner);
        if (this.m_9236_() instanceof ServerLevel serverLevel && !this.weaponItem.m_41619_()) {
            // Non-living targets are scored with MobType.f_21640_ for the enchantment bonus.
            damage += EnchantmentHelper.m_44833_(this.weaponItem, target instanceof LivingEntity ? ((LivingEntity)target).m_6336_() : MobType.f_21640_);
        }
        // Set before the hurt call so even a blocked or cancelled hit starts the return.
        this.dealtDamage = true;
        if (target.m_6469_(damageSource, damage)) {
            // Targets of type f_20566_ end processing here, so they get no enchantment effects,
            // bounce or sound.
            if (target.m_6095_() == EntityType.f_20566_) {
                return;
            }
            if (this.m_9236_() instanceof ServerLevel serverLevel1) {
                if (this.m_19749_() instanceof Player player && target instanceof LivingEntity le) {
                    EnchantmentHelper.m_44823_(le, player);
                } else if (this.m_19749_() instanceof LivingEntity sourceEntity && target instanceof LivingEntity le2) {
                    EnchantmentHelper.m_44823_(le2, sourceEntity);
                }
            }
            if (target instanceof LivingEntity livingTarget) {
                this.m_7761_(livingTarget);
            }
        }
        // Reverses and strongly damps the velocity so the blade rebounds slightly off the target.
        this.m_20256_(this.m_20184_().m_82542_(-0.01, -0.1, -0.01));
        this.m_5496_(SoundEvents.f_12313_, 1.0f, 1.0f);
    }

    protected SoundEvent m_7239_() {
        return SoundEvents.f_12313_;
    }

    @Override
    protected boolean m_142470_(Player player) {
        // Besides the inherited rule, a returning blade (m_36797_) can be picked up by its owner
        // when the item fits in their inventory.
        return super.m_142470_(player) || this.m_36797_() && this.m_150171_(player) && player.m_150109_().m_36054_(this.m_7941_());
    }

    protected ItemStack m_7941_() {
        return new ItemStack(ModItems.SHATTERED_SWORD_BLADE.get());
    }

    @Override
    public void m_6123_(Player player) {
        // Only the owner, or anyone when there is no owner, may collect the blade by touch.
        if (this.m_150171_(player) || this.m_19749_() == null) {
            super.m_6123_(player);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.dealtDamage = tag.m_128471_(TAG_DEALT_DAMAGE);
        // With no saved weapon the stack stays empty, so a reloaded blade gets no enchantment
        // bonus.
        if (tag.m_128441_("weapon_item")) {
            this.weaponItem = ItemStack.m_41712_(tag.m_128469_("weapon_item"));
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_(TAG_DEALT_DAMAGE, this.dealtDamage);
        if (!this.weaponItem.m_41619_()) {
            tag.m_128365_("weapon_item", this.weaponItem.m_41739_(new CompoundTag()));
        }
    }

    protected float m_6882_() {
        return 0.99f;
    }

    public boolean m_6000_(double pX, double pY, double pZ) {
        // Returns true for any camera coordinates, so distance never hides the blade.
        return true;
    }
}
