// Stand-in for Minecraft's MobBucketItem: a bucket holding a fluid and a mob of a given type.
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.material.Fluid;

public class MobBucketItem extends Item {
    private final Supplier<? extends EntityType<?>> entityTypeSupplier;
    private final Supplier<? extends Fluid> fluidSupplier;
    private final Supplier<? extends SoundEvent> emptySoundSupplier;

    public MobBucketItem(Supplier<? extends EntityType<?>> entityType, Supplier<? extends Fluid> fluid,
            Supplier<? extends SoundEvent> emptySound, Properties properties) {
        super(properties);
        this.entityTypeSupplier = entityType;
        this.fluidSupplier = fluid;
        this.emptySoundSupplier = emptySound;
    }

    public EntityType<?> getFishType() { return entityTypeSupplier.get(); }
    public Fluid getFluid() { return fluidSupplier.get(); }
    public SoundEvent getEmptySound() { return emptySoundSupplier.get(); }
}
