/*
 * Throws a spear that, on the server, damages a living entity it strikes (other than its owner)
 * and applies scorch when that damage lands. On every impact kind it calls DivineRainEntity.rain
 * at the impact point with rainLevel and removes itself. The spear's stack lives in synced entity
 * data, while damage, rain level and stack are written to and read from a CompoundTag. A spear
 * restored from saved data never flies: it discards itself on its next m_8119_ call.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.common.effect.EnhancedEffects;
import cn.nornetec.registry.ModEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class DivineJusticeSpearEntity extends AbstractArrow {
    /**
     * Set only in m_7378_, so spears created in code run normally.
     */
    private boolean loadedFromDisk = false;

    // Spears restored from saved data are removed on their first tick
    public void m_8119_() {
        if (this.loadedFromDisk) {
            this.m_146870_();
        } else {
            super.m_8119_();
        }
    }

    private static final EntityDataAccessor<ItemStack> DATA_SPEAR_STACK = SynchedEntityData.m_135353_(
        DivineJusticeSpearEntity.class, EntityDataSerializers.f_135033_
    );
    private static final String TAG_DAMAGE = "damage";
    private static final String TAG_RAIN_LEVEL = "rain_level";
    /**
     * Defaults of 8.0 damage and rain level 1 apply only to spears built through the type
     * constructor.
     */
    private float spearDamage = 8.0F;
    private int rainLevel = 1;

    public DivineJusticeSpearEntity(EntityType<? extends DivineJusticeSpearEntity> type, Level level) {
        super(type, level);
    }

    public DivineJusticeSpearEntity(Level level, LivingEntity owner, ItemStack stack, float damage, int rainLevel) {
        super(ModEntities.DIVINE_JUSTICE_SPEAR.get(), level);
        this.f_19804_.m_135381_(DATA_SPEAR_STACK, stack);
        this.m_5602_(owner);
        this.spearDamage = damage;
        this.rainLevel = rainLevel;
        // Starts at the owner's x and z, 0.1 below the m_20188_ height.
        this.m_6034_(owner.m_20185_(), owner.m_20188_() - 0.1, owner.m_20189_());
    }

    protected void m_8097_() {
        super.m_8097_();
        // Registers an empty stack as the synced default, which the stack constructor then
        // replaces.
        this.f_19804_.m_135372_(DATA_SPEAR_STACK, ItemStack.f_41583_);
    }

    public ItemStack getSpearStack() {
        return this.f_19804_.m_135370_(DATA_SPEAR_STACK);
    }

    protected ItemStack m_7941_() {
        return this.getSpearStack();
    }

    protected void m_6532_(HitResult result) {
        if (!this.m_9236_().f_46443_) {
            if (result.m_6662_() == HitResult.Type.ENTITY) {
                EntityHitResult entityHit = (EntityHitResult)result;
                // The owner is excluded, so a spear hitting its thrower deals no damage but still
                // triggers the rain below.
                if (entityHit.m_82443_() instanceof LivingEntity living && living != this.m_19749_()) {
                    living.f_19802_ = 0;
                    // The damage source names the owner when it is a LivingEntity, otherwise the
                    // spear itself.
                    if (living.m_6469_(
                        this.m_269291_().m_269418_(this, this.m_19749_() instanceof LivingEntity lo ? lo : this),
                        this.spearDamage
                    )) {
                        // Scorch for 300 is applied only when m_6469_ accepts the damage; a
                        // non-living owner is passed as null.
                        EnhancedEffects.addScorch(living, this.m_19749_() instanceof LivingEntity lo ? lo : null, 300);
                    }
                }
            }

            // Rain runs for entity, block and any other hit type, always at the impact location.
            DivineRainEntity.rain(
                this.m_9236_(), result.m_82450_().f_82479_, result.m_82450_().f_82480_, result.m_82450_().f_82481_, this.m_19749_(), this.rainLevel
            );
            this.m_146870_();
        }
    }

    public void m_7378_(CompoundTag tag) {
        // The flag is set before anything else, so even a partly read tag leads to removal on the
        // next m_8119_ call.
        this.loadedFromDisk = true;
        super.m_7378_(tag);
        // Type 99 accepts any numeric tag; without the key the damage keeps its current value.
        if (tag.m_128425_(TAG_DAMAGE, 99)) {
            this.spearDamage = tag.m_128457_(TAG_DAMAGE);
        }

        this.rainLevel = tag.m_128451_(TAG_RAIN_LEVEL);
        // The stack is restored only when the key exists, since m_7380_ skips empty stacks.
        if (tag.m_128441_("spear_stack")) {
            this.f_19804_.m_135381_(DATA_SPEAR_STACK, ItemStack.m_41712_(tag.m_128469_("spear_stack")));
        }
    }

    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_(TAG_DAMAGE, this.spearDamage);
        tag.m_128405_(TAG_RAIN_LEVEL, this.rainLevel);
        ItemStack stack = this.getSpearStack();
        if (!stack.m_41619_()) {
            tag.m_128365_("spear_stack", stack.m_41739_(new CompoundTag()));
        }
    }

    public boolean m_142391_() {
        return false;
    }
}
