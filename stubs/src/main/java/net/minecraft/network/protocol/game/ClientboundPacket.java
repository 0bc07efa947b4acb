// Stand-in helper for Minecraft's clientbound play packets: no wire form here, only what they carry.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;

abstract class ClientboundPacket implements Packet<ClientGamePacketListener> {
    @Override
    public void write(FriendlyByteBuf buf) {
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
    }
}
