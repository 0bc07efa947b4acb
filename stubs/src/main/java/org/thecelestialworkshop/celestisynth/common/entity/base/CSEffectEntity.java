// Stand-in for Celestisynth's CSEffectEntity: a visual effect placed at (or following) an entity for its type's lifespan.
package org.thecelestialworkshop.celestisynth.common.entity.base;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.thecelestialworkshop.celestisynth.common.entity.helper.CSVisualType;
import org.thecelestialworkshop.celestisynth.common.registry.CSEntityTypes;

public class CSEffectEntity extends Entity {
    @Nullable
    private CSVisualType visualType;
    @Nullable
    private LivingEntity owner;
    @Nullable
    private Entity toFollow;
    private double offsetX;
    private double offsetY;
    private double offsetZ;
    private float customizableSize = 1F;

    public CSEffectEntity(EntityType<? extends CSEffectEntity> type, Level level) {
        super(type, level);
    }

    /** A new effect at the followed entity (or the owner) plus the offset; not yet added to the level. */
    @Nullable
    public static CSEffectEntity getEffectInstance(LivingEntity owner, @Nullable Entity toFollow, CSVisualType type,
                                                   double x, double y, double z) {
        CSEffectEntity effect = CSEntityTypes.CS_EFFECT.get().m_20615_(owner.m_9236_());
        if (effect == null) {
            return null;
        }
        effect.owner = owner;
        effect.toFollow = toFollow;
        effect.visualType = type;
        effect.offsetX = x;
        effect.offsetY = y;
        effect.offsetZ = z;
        Entity anchor = toFollow != null ? toFollow : owner;
        effect.m_6034_(anchor.m_20185_() + x, anchor.m_20186_() + y, anchor.m_20189_() + z);
        return effect;
    }

    public static void createInstance(LivingEntity owner, @Nullable Entity toFollow, CSVisualType type) {
        createInstance(owner, toFollow, type, 0, 0, 0);
    }

    public static void createInstance(LivingEntity owner, @Nullable Entity toFollow, CSVisualType type,
                                      double x, double y, double z) {
        if (owner.m_9236_().f_46443_) {
            return;
        }
        CSEffectEntity effect = getEffectInstance(owner, toFollow, type, x, y, z);
        if (effect != null) {
            owner.m_9236_().m_7967_(effect);
        }
    }

    /** An effect standing at the given world position. */
    public static void createInstanceLockedPos(LivingEntity owner, @Nullable Entity toFollow, CSVisualType type,
                                               double x, double y, double z) {
        if (owner.m_9236_().f_46443_) {
            return;
        }
        CSEffectEntity effect = getEffectInstance(owner, null, type, 0, 0, 0);
        if (effect != null) {
            effect.m_6034_(x, y, z);
            owner.m_9236_().m_7967_(effect);
        }
    }

    @Nullable
    public CSVisualType getVisualType() {
        return visualType;
    }

    @Nullable
    public LivingEntity getOwner() {
        return owner;
    }

    public float getCustomizableSize() {
        return customizableSize;
    }

    public void setCustomizableSize(float size) {
        customizableSize = size;
    }

    public void m_8119_() {
        super.m_8119_();
        if (toFollow != null && !toFollow.m_213877_()) {
            m_6034_(toFollow.m_20185_() + offsetX, toFollow.m_20186_() + offsetY, toFollow.m_20189_() + offsetZ);
        }
        if (visualType == null || f_19797_ >= visualType.getLifespan()) {
            m_146870_();
        }
    }

    protected void m_8097_() {
    }

    protected void m_7378_(CompoundTag tag) {
    }

    protected void m_7380_(CompoundTag tag) {
    }
}
