// Stand-in for Minecraft's ServerPlayer: a player on the server, with a connection that records what it is sent.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl connection;
    public ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.getSharedSpawnPos(), 0.0F, profile);
        this.server = server;
        this.f_8924_ = server;
        // Here the connection is made when the player is constructed; Minecraft sets it only when
        // the player joins the server.
        this.connection = new ServerGamePacketListenerImpl(server, this);
        this.f_8906_ = connection;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public ServerLevel m_284548_() { return serverLevel(); }

    @Override
    public MinecraftServer getServer() { return server; }
}
