// Stand-in for Minecraft's ClientboundStopSoundPacket: stop a sound.
package net.minecraft.network.protocol.game;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/**
 * Write and handle are empty, unlike Minecraft's.
 */
public class ClientboundStopSoundPacket extends ClientboundPacket {
    private final ResourceLocation name;
    private final SoundSource source;

    public ClientboundStopSoundPacket(ResourceLocation name, SoundSource source) {
        this.name = name;
        this.source = source;
    }

    public ResourceLocation getName() { return name; }

    public SoundSource getSource() { return source; }
}
