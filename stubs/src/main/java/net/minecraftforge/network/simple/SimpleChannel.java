// Stand-in for Forge's SimpleChannel: in-process delivery with real encode/decode, counted per channel.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    /** Packets delivered, by channel name then direction: e.g. DELIVERED.get("celestisynth_enhanced:shard").get(PLAY_TO_SERVER). */
    public static final Map<String, Map<NetworkDirection, Integer>> DELIVERED = new LinkedHashMap<>();

    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        // The index is ignored and messages are keyed by class, so registering a class again
        // replaces its codec; Forge sends the index as the discriminator.
        messages.put(messageType, new Message<>(encoder, decoder, handler));
    }

    public <M> void sendToServer(M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        deliver(message, target.direction());
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction) {
        Message<M> msg = (Message<M>) messages.get(message.getClass());
        if (msg == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        msg.encoder.accept(message, buf);
        M decoded = msg.decoder.apply(buf);
        // Server-bound packets get the server's first player as sender (null with no server or no
        // players), not Forge's actual sending player; the handler then runs at once.
        ServerPlayer sender = direction == NetworkDirection.PLAY_TO_SERVER ? firstPlayer() : null;
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        msg.handler.accept(decoded, () -> context);
        DELIVERED.computeIfAbsent(name.toString(), k -> new LinkedHashMap<>()).merge(direction, 1, Integer::sum);
    }

    private static ServerPlayer firstPlayer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return null;
        }
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        return players.isEmpty() ? null : players.get(0);
    }
}
