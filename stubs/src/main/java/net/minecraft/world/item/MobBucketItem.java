// Stand-in for Minecraft's MobBucketItem: a bucket holding a mob, released in front of the user (no fluid is placed).
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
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

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level instanceof ServerLevel serverLevel) {
            BlockPos pos = BlockPos.containing(player.position().add(player.getLookAngle().scale(2.0)));
            getFishType().spawn(serverLevel, stack, player, pos, MobSpawnType.BUCKET, false, false);
            level.playSound(null, pos, emptySoundSupplier.get(), SoundSource.NEUTRAL, 1.0F, 1.0F);
            if (!player.getAbilities().instabuild) stack.shrink(1);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}
