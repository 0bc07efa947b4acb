// Stand-in for Minecraft's ThrowableItemProjectile: a throwable drawn as an item stack kept in synched data.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class ThrowableItemProjectile extends ThrowableProjectile implements ItemSupplier {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM_STACK = SynchedEntityData.defineId(ThrowableItemProjectile.class, EntityDataSerializers.ITEM_STACK);

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, double x, double y, double z, Level level) {
        super(type, x, y, z, level);
    }

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity shooter, Level level) {
        super(type, shooter, level);
    }

    public void setItem(ItemStack stack) {
        if (!stack.is(getDefaultItem()) || stack.hasTag()) entityData.set(DATA_ITEM_STACK, stack.copyWithCount(1));
    }
    public void m_37446_(ItemStack stack) { setItem(stack); }

    protected abstract Item m_7881_();
    protected Item getDefaultItem() { return m_7881_(); }

    protected ItemStack getItemRaw() { return entityData.get(DATA_ITEM_STACK); }

    @Override
    public ItemStack m_7846_() {
        ItemStack stack = getItemRaw();
        return stack.isEmpty() ? new ItemStack(getDefaultItem()) : stack;
    }

    @Override
    protected void m_8097_() { entityData.define(DATA_ITEM_STACK, ItemStack.EMPTY); }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        ItemStack stack = getItemRaw();
        if (!stack.isEmpty()) tag.put("Item", stack.save(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.contains("Item")) setItem(ItemStack.of(tag.getCompound("Item")));
    }
}
