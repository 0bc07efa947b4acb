// Stand-in for Minecraft's ServerChunkCache: only the packet broadcast to the level's players.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public void broadcastAndSend(Entity entity, Packet<?> packet) {
        for (ServerPlayer p : level.players()) p.connection.send(packet);
    }

    public void m_8394_(Entity entity, Packet<?> packet) { broadcastAndSend(entity, packet); }
}
