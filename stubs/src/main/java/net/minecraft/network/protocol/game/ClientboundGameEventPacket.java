// Stand-in for Minecraft's ClientboundGameEventPacket: a game state change (rain, guardian curse, ...).
package net.minecraft.network.protocol.game;

public class ClientboundGameEventPacket extends ClientboundPacket {
    public static final Type GUARDIAN_ELDER_EFFECT = new Type(10);
    public static final Type f_132162_ = GUARDIAN_ELDER_EFFECT;
    private final Type event;
    private final float param;

    public ClientboundGameEventPacket(Type event, float param) {
        this.event = event;
        this.param = param;
    }

    public record Type(int id) {
    }
}
