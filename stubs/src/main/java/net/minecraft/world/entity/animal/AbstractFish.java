// Stand-in for Minecraft's AbstractFish: a bucketable fish, taken up with a water bucket, that flops on land.
package net.minecraft.world.entity.animal;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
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

    /** Out of water, on the ground after a vertical collision, the fish flops: a jump with a small random push sideways,
     * off the ground, and its flop sound. */
    @Override
    public void m_8107_() {
        if (!isInWater() && onGround() && verticalCollision) {
            setDeltaMovement(getDeltaMovement().add((random.nextFloat() * 2.0F - 1.0F) * 0.05F, 0.4,
                    (random.nextFloat() * 2.0F - 1.0F) * 0.05F));
            setOnGround(false);
            hasImpulse = true;
            playSound(getFlopSound(), 1.0F, 1.0F);
        }
        super.m_8107_();
    }

    /** A water bucket takes the fish: the fish's bucket replaces it and the fish is gone. */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (!player.getItemInHand(hand).is(Items.WATER_BUCKET) || !isAlive()) return super.mobInteract(player, hand);
        player.setItemInHand(hand, getBucketItemStack());
        discard();
        return InteractionResult.sidedSuccess(level().isClientSide());
    }
}
