/*
 * On the server, a use first looks for the player's live chain nearby and removes it; otherwise it
 * throws a new one, takes 1 durability and starts a 20-tick cooldown. On the client it only
 * reports success.
 */
package cn.nornetec.item.combat;

import cn.nornetec.entity.projectile.ChainOfSouls;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** 魂之锁链：右键掷出锁链；已有锁链时右键将其收回。 */
public class ChainOfSoulsItem extends Item {

    public ChainOfSoulsItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_) {
            ChainOfSouls active = findActiveChain(player);
            // Recalling a chain costs no durability and sets no cooldown.
            if (active != null) {
                active.m_146870_();
            } else {
                ChainOfSouls chain = new ChainOfSouls(level, player);
                // The chain is thrown along the player's pitch and yaw at speed 2.0 with zero
                // inaccuracy.
                chain.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 2.0F, 0.0F);
                level.m_7967_(chain);
                // If the stack breaks, the callback sends the break event for the hand that was
                // used.
                stack.m_41622_(1, player, p -> p.m_21190_(hand));
                player.m_36335_().m_41524_(this, 20);
            }
        }
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Nullable
    public static ChainOfSouls findActiveChain(Player player) {
        if (player == null) return null;
        // Only the player's box inflated by 20 blocks is searched, so a chain farther away is not
        // found and another use throws a second chain. With several matches, the first one in the
        // list is removed.
        List<ChainOfSouls> chains = player.m_9236_().m_6443_(ChainOfSouls.class, player.m_20191_().m_82400_(20.0D),
                chain -> chain.m_6084_() && chain.m_19749_() == player);
        return chains.isEmpty() ? null : chains.get(0);
    }
}
