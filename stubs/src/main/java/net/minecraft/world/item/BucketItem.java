// Stand-in for Minecraft's BucketItem (with Forge's fluid supplier): used on a block under the crosshair, places its fluid as a source block beside the face hit and leaves an empty bucket; an empty bucket picks nothing up.
package net.minecraft.world.item;

import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class BucketItem extends Item {
    private final Supplier<? extends Fluid> fluidSupplier;

    public BucketItem(Supplier<? extends Fluid> fluid, Properties properties) {
        super(properties);
        this.fluidSupplier = fluid;
    }

    public BucketItem(Fluid fluid, Properties properties) { this(() -> fluid, properties); }

    public Fluid getFluid() { return fluidSupplier.get(); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.NONE);
        if (getFluid() == Fluids.EMPTY || hit.getType() != HitResult.Type.BLOCK) return InteractionResultHolder.pass(stack);
        BlockPos pos = hit.getBlockPos().relative(hit.getDirection());
        if (!emptyContents(player, level, pos, hit)) return InteractionResultHolder.fail(stack);
        checkExtraContent(player, level, stack, pos);
        return InteractionResultHolder.sidedSuccess(player.getAbilities().instabuild ? stack : new ItemStack(Items.BUCKET), level.isClientSide());
    }

    /** Places the fluid's source block at pos, unless a solid block is there. */
    public boolean emptyContents(@Nullable Player player, Level level, BlockPos pos, @Nullable BlockHitResult hit) {
        if (level.getBlockState(pos).isSolid()) return false;
        level.setBlock(pos, getFluid().defaultFluidState().createLegacyBlock(), 11);
        playEmptySound(player, level, pos);
        return true;
    }

    protected void playEmptySound(@Nullable Player player, Level level, BlockPos pos) {}

    public void checkExtraContent(@Nullable Player player, Level level, ItemStack stack, BlockPos pos) {}
}
