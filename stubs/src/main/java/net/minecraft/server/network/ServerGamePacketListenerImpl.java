// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection that records what is sent.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public final ServerPlayer f_9743_;
    private final MinecraftServer server;
    /** Every packet sent to this player, in order. */
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
        this.f_9743_ = player;
    }

    public void send(Packet<?> packet) { sent.add(packet); }
    public void m_9829_(Packet<?> packet) { send(packet); }

    /** An absolute position for the player: the client, told it, stops its motion there. */
    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.moveTo(x, y, z, yRot, xRot);
        player.setDeltaMovement(0.0, 0.0, 0.0);
    }

    public void m_9774_(double x, double y, double z, float yRot, float xRot) { teleport(x, y, z, yRot, xRot); }
}
