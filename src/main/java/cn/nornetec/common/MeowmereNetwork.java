/*
 * Sends an empty swing packet from client to server. On the server, the packet fires a cat shot if
 * the sender holds a MeowmereSwordItem in the main hand and that item is not on cooldown. init
 * must register the packet before sendSwing is used.
 */
package cn.nornetec.common;

import cn.nornetec.item.MeowmereSwordItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** 喵刀挥空：客户端 → 服务端，服务端像命中时一样发射猫弹。 */
public final class MeowmereNetwork {
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("celestisynth_enhanced", "meowmere"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    private MeowmereNetwork() {}

    public static void init() {
        // The packet uses discriminator 0. Its encode method and buffer constructor read and write
        // nothing, so the packet carries no payload.
        CHANNEL.registerMessage(0, SwingPacket.class, SwingPacket::encode, SwingPacket::new, SwingPacket::handle);
    }

    public static void sendSwing() {
        // The packet is sent to the server only, with no target argument.
        CHANNEL.send(PacketDistributor.SERVER.noArg(), new SwingPacket());
    }

    public static final class SwingPacket {
        public SwingPacket() {}
        public SwingPacket(FriendlyByteBuf buf) {}
        public static void encode(SwingPacket msg, FriendlyByteBuf buf) {}
        public static void handle(SwingPacket msg, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context context = ctx.get();
            // enqueueWork moves the check and the shot onto the server's main thread, off the
            // network thread.
            context.enqueueWork(() -> {
                ServerPlayer sp = context.getSender();
                // A null sender means the packet did not come from a player, and it is ignored.
                if (sp == null) return;
                Item held = sp.m_21205_().m_41720_();
                // 与 MeowmereEvents 相同：持喵刀且不在冷却中才发射
                if (held instanceof MeowmereSwordItem && !sp.m_36335_().m_41519_(held)) {
                    MeowmereSwordItem.fireCat(sp);
                }
            });
            // The packet is marked handled straight away, even though the work runs later on the
            // main thread.
            context.setPacketHandled(true);
        }
    }
}
