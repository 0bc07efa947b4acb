package cn.nornetec.client;

import cn.nornetec.common.MeowmereNetwork;
import cn.nornetec.item.MeowmereSwordItem;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side glue for the Meowmere: tells the server when the player swings at the air.
 */
@Mod.EventBusSubscriber(modid = "celestisynth_enhanced", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MeowmereClientEvents {
    private MeowmereClientEvents() {
    }

    /** Left click in the air while holding the Meowmere → send a swing to the server. */
    @SubscribeEvent
    public static void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
        // Only the stack returned by m_21205_ is checked.
        if (!(event.getEntity().m_21205_().m_41720_() instanceof MeowmereSwordItem)) {
            return;
        }
        // This event fires only on the client, so this packet is the only way the server learns of
        // the swing.
        MeowmereNetwork.sendSwing();
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
    }
}
