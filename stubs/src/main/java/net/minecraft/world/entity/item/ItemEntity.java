// Stand-in for Minecraft's ItemEntity: a dropped stack that falls and waits to be picked up.
package net.minecraft.world.entity.item;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int age, pickupDelay;
    @Nullable private UUID thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(level.random.nextDouble() * 0.2 - 0.1, 0.2, level.random.nextDouble() * 0.2 - 0.1);
        setItem(stack);
    }

    @Override
    public void m_8119_() {
        if (getItem().getItem().onEntityItemUpdate(getItem(), this)) return;
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0.0, -0.04, 0.0));
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(onGround() ? 0.5 : 0.98));
        // Always ages and despawns at 6000 with no Forge ItemExpireEvent; Minecraft with Forge
        // uses the item's lifespan, and an age of -32768 never advances.
        if (++age >= 6000 && !level().isClientSide) discard();
    }

    @Override
    public void m_6123_(Player player) {
        if (level().isClientSide || pickupDelay > 0 || item.isEmpty()) return;
        if (player.getInventory().add(item) && item.isEmpty()) discard();
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { item = stack; }
    public void setDefaultPickUpDelay() { pickupDelay = 10; }
    public void setNoPickUpDelay() { pickupDelay = 0; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }
    public void setThrower(@Nullable UUID id) { thrower = id; }
    public int getAge() { return age; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.putShort("Age", (short) age);
        tag.putShort("PickupDelay", (short) pickupDelay);
        if (!item.isEmpty()) tag.put("Item", item.save(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.getShort("Age");
        pickupDelay = tag.getShort("PickupDelay");
        // An entity whose loaded item is empty stays here; Minecraft discards it.
        if (tag.contains("Item")) setItem(ItemStack.of(tag.getCompound("Item")));
    }
}
