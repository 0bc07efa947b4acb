// Stand-in for Minecraft's Cat: a tamable animal, tamed with raw cod.
package net.minecraft.world.entity.animal;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.ForgeEventFactory;

public class Cat extends TamableAnimal {
    public Cat(EntityType<? extends Cat> type, Level level) {
        super(type, level);
    }

    /** Raw cod on a cat that isn't tame: one fish is taken and, on the server, one time in three Forge is asked
     * (AnimalTameEvent); if it lets it, the cat is tamed by the player and told to sit (entity event 7, hearts), else
     * it is not this time (6, smoke). Anything else passes. */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (isTame() || !stack.is(Items.COD)) return super.mobInteract(player, hand);
        if (!player.getAbilities().instabuild) stack.shrink(1);
        if (level().isClientSide()) return InteractionResult.SUCCESS;
        if (random.nextInt(3) == 0 && !ForgeEventFactory.onAnimalTame(this, player)) {
            tame(player);
            setOrderedToSit(true);
            level().broadcastEntityEvent(this, (byte) 7);
        } else {
            level().broadcastEntityEvent(this, (byte) 6);
        }
        return InteractionResult.CONSUME;
    }
}
