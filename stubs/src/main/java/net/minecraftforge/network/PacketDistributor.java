// Stand-in for Forge's PacketDistributor: where a packet goes (the server, or the clients).
package net.minecraftforge.network;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class PacketDistributor<T> {
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(NetworkDirection.PLAY_TO_SERVER);
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT);

    private final NetworkDirection direction;

    private PacketDistributor(NetworkDirection direction) {
        this.direction = direction;
    }

    /**
     * The input is never read, so a PLAYER or DIMENSION target names no single player or
     * dimension, unlike Forge.
     */
    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(direction);
    }

    public PacketTarget noArg() {
        return new PacketTarget(direction);
    }

    /** Every client target reaches the one in-process client. */
    public record PacketTarget(NetworkDirection direction) {
    }
}
