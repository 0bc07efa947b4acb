// Stand-in for Minecraft's ClientboundGameEventPacket: a game state change (rain, pufferfish sting, ...).
package net.minecraft.network.protocol.game;

/**
 * Write and handle are empty, unlike Minecraft's packet.
 */
public class ClientboundGameEventPacket extends ClientboundPacket {
    public static final Type PUFFER_FISH_STING = new Type(9);
    public static final Type f_132162_ = PUFFER_FISH_STING;
    private final Type event;
    private final float param;

    public ClientboundGameEventPacket(Type event, float param) {
        this.event = event;
        this.param = param;
    }

    public Type getEvent() { return event; }

    public record Type(int id) {
    }
}
