// Stand-in for Minecraft's MobBucketItem (Forge's, with suppliers): a bucket of fluid holding a mob, which is spawned where the fluid is placed.
package net.minecraft.world.item;

import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;

public class MobBucketItem extends BucketItem {
    private final Supplier<? extends EntityType<?>> entityTypeSupplier;
    private final Supplier<? extends SoundEvent> emptySoundSupplier;

    public MobBucketItem(Supplier<? extends EntityType<?>> entityType, Supplier<? extends Fluid> fluid,
            Supplier<? extends SoundEvent> emptySound, Properties properties) {
        super(fluid, properties);
        this.entityTypeSupplier = entityType;
        this.emptySoundSupplier = emptySound;
    }

    public EntityType<?> getFishType() { return entityTypeSupplier.get(); }

    @Override
    public void checkExtraContent(@Nullable Player player, Level level, ItemStack stack, BlockPos pos) {
        // Spawns the mob only; Minecraft also emits an entity-place game event and restores a
        // Bucketable mob's bucket data and from-bucket flag.
        if (level instanceof ServerLevel serverLevel) getFishType().spawn(serverLevel, stack, null, pos, MobSpawnType.BUCKET, true, false);
    }

    @Override
    protected void playEmptySound(@Nullable Player player, Level level, BlockPos pos) {
        level.playSound(player, pos, emptySoundSupplier.get(), SoundSource.NEUTRAL, 1.0F, 1.0F);
    }
}
