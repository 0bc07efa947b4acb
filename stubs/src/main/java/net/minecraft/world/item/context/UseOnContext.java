// Stand-in for Minecraft's UseOnContext: who used which item on which block face.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Unlike Minecraft's UseOnContext, this stub has no click location, inside flag, sneaking check or
 * facing getters. It answers only position, face, item, player, hand and level.
 */
public class UseOnContext {
    @Nullable
    private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hitResult;
    private final Level level;
    private final ItemStack itemStack;

    public UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        this.player = player;
        this.hand = hand;
        this.hitResult = hitResult;
        this.itemStack = itemStack;
        this.level = level;
    }

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hitResult) {
        this(player.level(), player, hand, player.getItemInHand(hand), hitResult);
    }

    public BlockPos getClickedPos() { return hitResult.getBlockPos(); }
    public BlockPos m_8083_() { return getClickedPos(); }
    public Direction getClickedFace() { return hitResult.getDirection(); }
    public Direction m_43719_() { return getClickedFace(); }
    public ItemStack getItemInHand() { return itemStack; }
    public ItemStack m_43722_() { return getItemInHand(); }
    @Nullable
    public Player getPlayer() { return player; }
    @Nullable
    public Player m_43723_() { return getPlayer(); }
    public InteractionHand getHand() { return hand; }
    public Level getLevel() { return level; }
    public Level m_43725_() { return getLevel(); }
}
