// Stand-in for Minecraft's PacketListener: who handles packets.
package net.minecraft.network;

public interface PacketListener {
}
