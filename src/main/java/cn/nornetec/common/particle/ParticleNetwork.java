/*
 * Sets up one network channel for particle packets and offers three ways to send them: to every
 * client, to clients in one level's dimension, or to one player. init must run before any send, so
 * that the packet class is bound to id 0 with its encode, decode and handle functions.
 */
package cn.nornetec.common.particle;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ParticleNetwork {

    private static final String PROTOCOL_VERSION = "1";

    /**
     * Each side accepts the other only if it reports the same version string "1".
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("celestisynth_enhanced", "particles"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    private ParticleNetwork() {
    }

    public static void init() {
        CHANNEL.registerMessage(
                0,
                ParticlePacket.class,
                ParticlePacket::encode,
                ParticlePacket::new,
                ParticlePacket::handle
        );
    }

    public static void sendToAllClients(ParticlePacket packet) {
        CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
    }

    public static void sendToAllClients(ServerLevel level, ParticlePacket packet) {
        // Routing uses the key from level.m_46472_, so only players in that dimension receive the
        // packet.
        CHANNEL.send(PacketDistributor.DIMENSION.with(level::m_46472_), packet);
    }

    public static void sendToPlayer(ServerPlayer player, ParticlePacket packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
}
