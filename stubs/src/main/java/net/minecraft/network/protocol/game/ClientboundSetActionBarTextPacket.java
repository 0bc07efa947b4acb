// Stand-in for Minecraft's ClientboundSetActionBarTextPacket: text above the hotbar.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

/**
 * Write and handle are empty, unlike Minecraft's.
 */
public class ClientboundSetActionBarTextPacket extends ClientboundPacket {
    private final Component text;

    public ClientboundSetActionBarTextPacket(Component text) {
        this.text = text;
    }

    public Component getText() {
        return text;
    }

    @Override
    public String toString() { return "ActionBar[" + text.getString() + "]"; }
}
