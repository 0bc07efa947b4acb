// Stand-in for Celestisynth's EffectControllerEntity: a skill cast with owner, origin item, cast level, angles and damage.
package org.thecelestialworkshop.celestisynth.common.entity.base;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.api.item.CSWeaponUtil;

public abstract class EffectControllerEntity extends Entity implements CSWeaponUtil {
    public float damage;
    @Nullable
    private UUID ownerUuid;
    private ItemStack originItem = ItemStack.f_41583_;
    private int castLevel;
    private float angleX;
    private float angleY;
    private float angleZ;
    private float addAngleX;
    private float addAngleY;
    private float addAngleZ;

    public EffectControllerEntity(EntityType<? extends EffectControllerEntity> type, Level level) {
        super(type, level);
    }

    @Nullable
    public UUID getOwnerUUID() {
        return ownerUuid;
    }

    public void setOwnerUUID(@Nullable UUID uuid) {
        ownerUuid = uuid;
    }

    @Nullable
    public Player getOwner() {
        return ownerUuid == null ? null : m_9236_().m_46003_(ownerUuid);
    }

    public ItemStack getOriginItem() {
        return originItem;
    }

    public void setOriginItem(ItemStack stack) {
        originItem = stack;
    }

    public int getCastLevel() {
        return castLevel;
    }

    public void setCastLevel(int castLevel) {
        this.castLevel = castLevel;
    }

    public float getAngleX() {
        return angleX;
    }

    public void setAngleX(float angle) {
        angleX = angle;
    }

    public float getAngleY() {
        return angleY;
    }

    public void setAngleY(float angle) {
        angleY = angle;
    }

    public float getAngleZ() {
        return angleZ;
    }

    public void setAngleZ(float angle) {
        angleZ = angle;
    }

    public float getAddAngleX() {
        return addAngleX;
    }

    public void setAddAngleX(float angle) {
        addAngleX = angle;
    }

    public float getAddAngleY() {
        return addAngleY;
    }

    public void setAddAngleY(float angle) {
        addAngleY = angle;
    }

    public float getAddAngleZ() {
        return addAngleZ;
    }

    public void setAddAngleZ(float angle) {
        addAngleZ = angle;
    }

    /** Each tick the angles (the cast's centre offset) move by the added angles. */
    public void m_8119_() {
        super.m_8119_();
        angleX += addAngleX;
        angleY += addAngleY;
        angleZ += addAngleZ;
    }

    /** Skill damage from the owner to every living entity but the owner within range of the cast's centre. */
    protected void hurtAround(double range, float amount) {
        Player owner = getOwner();
        double x = m_20185_() + angleX;
        double y = m_20186_() + angleY;
        double z = m_20189_() + angleZ;
        for (LivingEntity target : m_9236_().m_6443_(LivingEntity.class,
                new AABB(x - range, y - range, z - range, x + range, y + range, z + range),
                e -> e != owner && e.m_6084_() && (owner == null || !owner.m_7307_(e)))) {
            initiateAbilityAttack(owner, target, amount, AttackHurtTypes.RAPID_NO_KB);
        }
    }

    protected void m_8097_() {
    }

    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            ownerUuid = tag.m_128342_("Owner");
        }
        damage = tag.m_128457_("Damage");
        castLevel = tag.m_128451_("CastLevel");
    }

    protected void m_7380_(CompoundTag tag) {
        if (ownerUuid != null) {
            tag.m_128362_("Owner", ownerUuid);
        }
        tag.m_128350_("Damage", damage);
        tag.m_128405_("CastLevel", castLevel);
    }
}
