/*
 * Cancels vanilla attack sounds before they play, but only when TczdgItem.isTczdg accepts the
 * local player's main-hand item and the sound is within 3 blocks. Every other sound is left to
 * play.
 */
package cn.nornetec.client;

import cn.nornetec.common.ForgeCommonEvents;
import cn.nornetec.item.sword.TczdgItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 天辰之盾攻击音滤器：过滤=播放前取消。
 *
 * <p>作用域：本地玩家主手持天辰之盾 + 声源距离 ≤ 3 格，且仅针对原版攻击音。
 * 其它声源原样放行。</p>
 */
@Mod.EventBusSubscriber(modid = "celestisynth_enhanced", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TczdgSoundFilter {

    private TczdgSoundFilter() {
    }

    @SubscribeEvent
    public static void onPlaySound(PlayLevelSoundEvent event) {
        if (!event.getLevel().m_5776_()) {
            return;
        }
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // If there is no local player (for example, before joining a world), nothing is filtered.
        if (player == null || !TczdgItem.isTczdg(player.m_21205_())) {
            return;
        }
        ResourceLocation soundId = ForgeCommonEvents.soundIdOf(event);
        if (!ForgeCommonEvents.isVanillaAttackSound(soundId)) {
            return;
        }
        Vec3 pos = ForgeCommonEvents.soundPos(event);
        // 9.0 is the 3-block radius squared. A sound with no known position is never cancelled.
        if (pos != null && player.m_20238_(pos) <= 9.0D) {
            event.setCanceled(true);
        }
    }
}
