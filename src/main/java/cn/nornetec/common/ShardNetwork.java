/*
 * Defines one Forge SimpleChannel and six message types for the sword features. The
 * client-to-server messages are stab, tome charge, empty left click and ultimate. The
 * server-to-client messages are stab-ready and stop-use. Each message class follows one pattern: a
 * FriendlyByteBuf constructor decodes it, a static encode writes it, and a static handle queues
 * the work on the main thread and then marks the packet handled. Handlers that reach server game
 * code first check for a non-null sender.
 */
package cn.nornetec.common;

import cn.nornetec.client.QinchenStabState;
import cn.nornetec.item.sword.OnLeftClick;
import cn.nornetec.item.sword.YongliuTomeItem;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** 网络层：碎片剑相关按键与状态的收发包。 */
public final class ShardNetwork {
    /**
     * Both sides must report this exact string, or the channel is refused by the equality checks
     * below.
     */
    private static final String PROTOCOL_VERSION = "2";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("celestisynth_enhanced", "shard"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    private ShardNetwork() {}

    /**
     * Must run on both sides with the same ids. Each id from 0 to 5 is bound to exactly one
     * message class, so reordering these calls changes what each id means on the wire.
     */
    public static void init() {
        CHANNEL.registerMessage(0, ShardUltimatePacket.class, ShardUltimatePacket::encode,
                ShardUltimatePacket::new, ShardUltimatePacket::handle);
        CHANNEL.registerMessage(1, LeftClickEmptyPacket.class, LeftClickEmptyPacket::encode,
                LeftClickEmptyPacket::new, LeftClickEmptyPacket::handle);
        CHANNEL.registerMessage(2, StopUsePacket.class, StopUsePacket::encode,
                StopUsePacket::new, StopUsePacket::handle);
        CHANNEL.registerMessage(3, TomeChargePacket.class, TomeChargePacket::encode,
                TomeChargePacket::new, TomeChargePacket::handle);
        CHANNEL.registerMessage(4, StabPacket.class, StabPacket::encode, StabPacket::new, StabPacket::handle);
        CHANNEL.registerMessage(5, StabReadyPacket.class, StabReadyPacket::encode, StabReadyPacket::new, StabReadyPacket::handle);
    }

    /** 客户端发送刺击按键，服务端交给 {@link QinchenHandler#onStabPacket}。 */
    public static void sendStab() {
        // Carries no data. Only the fact that the key was pressed reaches the server.
        CHANNEL.send(PacketDistributor.SERVER.noArg(), new StabPacket());
    }

    /** 刺击按键包（客户端 → 服务端）。 */
    public static final class StabPacket {
        public StabPacket() {}
        public StabPacket(FriendlyByteBuf buf) {} // 无负载
        public static void encode(StabPacket msg, FriendlyByteBuf buf) {}
        /**
         * Work is queued rather than run directly, so QinchenHandler runs on the main server
         * thread. A missing sender is skipped silently.
         */
        public static void handle(StabPacket msg, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context context = ctx.get();
            context.enqueueWork(() -> {
                ServerPlayer sp = context.getSender();
                if (sp != null) QinchenHandler.onStabPacket(sp);
            });
            context.setPacketHandled(true);
        }
    }

    /** 服务端通知该玩家客户端刺击是否就绪，写入 {@link QinchenStabState}。 */
    public static void sendStabReady(ServerPlayer sp, boolean ready) {
        // Sent only to this one player's connection.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new StabReadyPacket(ready));
    }

    /**
     * Carries a single boolean, written and read in the same order by encode and the buffer
     * constructor.
     */
    public static final class StabReadyPacket {
        private final boolean ready;
        public StabReadyPacket(boolean ready) { this.ready = ready; }
        public StabReadyPacket(FriendlyByteBuf buf) { this.ready = buf.readBoolean(); }
        public static void encode(StabReadyPacket msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.ready); }
        /**
         * The client-side flag is updated on the main thread through the queued work.
         */
        public static void handle(StabReadyPacket msg, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context context = ctx.get();
            context.enqueueWork(() -> QinchenStabState.set(msg.ready));
            context.setPacketHandled(true);
        }
    }

    /** 让该玩家的客户端停止使用当前物品。 */
    public static void sendStopUse(ServerPlayer sp) {
        // Sent only to the given player, and carries no data.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new StopUsePacket());
    }

    public static final class StopUsePacket {
        public StopUsePacket() {}
        public StopUsePacket(FriendlyByteBuf buf) {}
        public static void encode(StopUsePacket msg, FriendlyByteBuf buf) {}
        public static void handle(StopUsePacket msg, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context context = ctx.get();
            // A copy received on the server is marked handled and ignored, so the client-only
            // Minecraft code below runs only on the receiving client.
            if (!context.getDirection().getReceptionSide().isClient()) {
                context.setPacketHandled(true);
                return;
            }
            context.enqueueWork(() -> {
                Minecraft mc = Minecraft.m_91087_();
                // Does nothing if there is no local player at that moment.
                if (mc.f_91074_ != null) mc.f_91074_.m_5810_();
            });
            context.setPacketHandled(true);
        }
    }

    /** 客户端发送书的蓄力开始/结束。 */
    public static void sendTomeCharge(boolean start) {
        CHANNEL.send(PacketDistributor.SERVER.noArg(), new TomeChargePacket(start));
    }

    /**
     * The boolean tells the server whether charging starts (true) or ends (false).
     */
    public static final class TomeChargePacket {
        private final boolean start;
        public TomeChargePacket(boolean start) { this.start = start; }
        public TomeChargePacket(FriendlyByteBuf buf) { this.start = buf.readBoolean(); }
        public static void encode(TomeChargePacket msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.start); }
        public static void handle(TomeChargePacket msg, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context context = ctx.get();
            context.enqueueWork(() -> {
                ServerPlayer sp = context.getSender();
                // The start flag is passed through unchanged. A null sender is skipped.
                if (sp != null) YongliuTomeItem.onTomeChargePacket(sp, msg.start);
            });
            context.setPacketHandled(true);
        }
    }

    /** 客户端左键挥空：服务端若主手物品实现 OnLeftClick 则调用它。 */
    public static void sendLeftClickEmpty() {
        CHANNEL.send(PacketDistributor.SERVER.noArg(), new LeftClickEmptyPacket());
    }

    public static final class LeftClickEmptyPacket {
        public LeftClickEmptyPacket() {}
        public LeftClickEmptyPacket(FriendlyByteBuf buf) {}
        public static void encode(LeftClickEmptyPacket msg, FriendlyByteBuf buf) {}
        /**
         * Handled on the server thread. Only the item in the main hand is checked.
         */
        public static void handle(LeftClickEmptyPacket msg, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context context = ctx.get();
            context.enqueueWork(() -> {
                ServerPlayer sp = context.getSender();
                if (sp == null) return;
                Item it = sp.m_21205_().m_41720_();
                // Items that do not implement OnLeftClick are ignored, so the packet has no effect
                // for them.
                if (it instanceof OnLeftClick olc) olc.onLeftClick(sp);
            });
            context.setPacketHandled(true);
        }
    }

    /** 客户端发送绝技按键，由服务端判定能否发动。 */
    public static void sendUltimate() {
        CHANNEL.send(PacketDistributor.SERVER.noArg(), new ShardUltimatePacket());
    }

    /**
     * Carries no data. Whether the ultimate may start is decided only on the server.
     */
    public static final class ShardUltimatePacket {
        public ShardUltimatePacket() {}

        public ShardUltimatePacket(FriendlyByteBuf buf) {}

        public static void encode(ShardUltimatePacket msg, FriendlyByteBuf buf) {}

        public static void handle(ShardUltimatePacket msg, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context context = ctx.get();
            context.enqueueWork(() -> {
                ServerPlayer sp = context.getSender();
                // ShardSwordHandler decides on the main thread whether the ultimate can start.
                if (sp != null) ShardSwordHandler.tryStartUltimate(sp);
            });
            context.setPacketHandled(true);
        }
    }
}
