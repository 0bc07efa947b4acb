/*
 * A one-off item: once its 32-tick, eating-style use finishes, it marks the player in persistent
 * data and passes the bonus work to StarlightBonus.apply. m_7203_ refuses to start the use when
 * StarlightBonus.hasConsumed reports the player, and m_5922_ sets the flag, applies the bonus,
 * plays feedback and shrinks the stack. The once-per-player rule holds only while the guard in
 * m_7203_ and the flag written in m_5922_ agree.
 */
package cn.nornetec.item;

import cn.nornetec.common.StarlightBonus;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * 无主的星辉 —— 一次性消耗品。
 *
 * <p>使用时长 1.6 秒（与吃东西一致），完成后由 {@link StarlightBonus}
 * 施加加成：生命上限 +4 并获得 1 个通用饰品槽位。</p>
 *
 * <p>每个玩家只能领悟一次 —— 由 {@link StarlightBonus#hasConsumed} 判定，
 * 使用完成时写入持久化标签 {@code celestisynth.ownerless_starlight}。</p>
 */
public class OwnerlessStarlightItem extends Item {

    public OwnerlessStarlightItem(Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.EAT;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 32;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // A player who is already marked gets a gray message, sent only when f_46443_ is unset,
        // and the use is refused without starting.
        if (StarlightBonus.hasConsumed(player)) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237113_("你已领悟过无主的星辉，无法再次获得其馈赠")
                        .m_130940_(ChatFormatting.GRAY), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }
        // Starts the timed use; the completion handling in m_5922_ follows only after that.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // The base result is returned unchanged, and the stack is shrunk separately below.
        ItemStack result = super.m_5922_(stack, level, entity);
        if (!level.f_46443_ && entity instanceof Player player) {
            // The flag is set before apply, so the player already counts as having used it even if
            // a later step fails.
            player.getPersistentData().m_128379_("celestisynth.ownerless_starlight", true);
            StarlightBonus.apply(player);
            player.m_5661_(Component.m_237113_("星辉入体：生命上限 +4，并获得一个通用饰品槽位")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0F, 1.4F);

            if (!player.m_7500_()) {
                stack.m_41774_(1);
            }
        }
        return result;
    }
}
