// Stand-in for Minecraft's AbstractFish: a bucketable fish.
package net.minecraft.world.entity.animal;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractFish extends WaterAnimal {
    public AbstractFish(EntityType<? extends AbstractFish> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() { return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 3.0); }
    public static AttributeSupplier.Builder m_27495_() { return createAttributes(); }

    protected abstract SoundEvent m_5699_();
    protected SoundEvent getFlopSound() { return m_5699_(); }
    public abstract ItemStack m_28282_();
    public ItemStack getBucketItemStack() { return m_28282_(); }
}
