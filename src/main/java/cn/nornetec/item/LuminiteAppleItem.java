/*
 * Consumable item that, on the server only, applies three timed effects when eaten. The first time
 * a player eats one, it also grants a lasting bonus through LuminiteAppleBonus with a gold message
 * and a sound. Later uses only show a yellow message. The tooltip adds two translated lines before
 * the parent's lines.
 */
package cn.nornetec.item;

import cn.nornetec.common.LuminiteAppleBonus;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class LuminiteAppleItem extends Item {

    /**
     * Effect durations in ticks; at 20 ticks per second these are 10 and 30 seconds.
     */
    private static final int REGEN_DURATION = 200;
    private static final int BUFF_DURATION = 600;

    public LuminiteAppleItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.celestisynth_enhanced.luminite_apple.tooltip").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.celestisynth_enhanced.luminite_apple.tooltip.first").m_130940_(ChatFormatting.GOLD));
        // The parent's tooltip lines come after the two custom lines.
        super.m_7373_(stack, level, tooltip, flag);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // The parent's handling runs first and its returned stack is passed back unchanged, so the
        // effects below do not change which stack results.
        ItemStack result = super.m_5922_(stack, level, entity);
        // Effects and the bonus apply only on the server and only to players.
        if (!level.f_46443_ && entity instanceof Player player) {
            // Amplifiers count from zero, so 4 and 2 mean levels 5 and 3.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, REGEN_DURATION, 4, false, true, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, BUFF_DURATION, 2, false, true, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, BUFF_DURATION, 4, false, true, true));

            // hasConsumed gates grant, so the bonus is given once per player as LuminiteAppleBonus
            // tracks it.
            if (!LuminiteAppleBonus.hasConsumed(player)) {
                LuminiteAppleBonus.grant(player);
                player.m_5661_(Component.m_237113_("夜明入体：生命上限 +6，且饱食度回血时额外恢复 10% 最大生命值")
                        .m_130940_(ChatFormatting.GOLD), true);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 1.4f);
            } else {
                player.m_5661_(Component.m_237113_("夜明的力量再次涌动").m_130940_(ChatFormatting.YELLOW), true);
            }
        }
        return result;
    }
}
