// Stand-in for Minecraft's ClientboundSoundPacket: play a sound at a position.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Write and handle are empty here, while Minecraft's packet encodes these fields and passes itself
 * to the listener.
 */
public class ClientboundSoundPacket extends ClientboundPacket {
    private final Holder<SoundEvent> sound;
    private final SoundSource source;
    private final double x, y, z;
    private final float volume, pitch;
    private final long seed;

    public ClientboundSoundPacket(Holder<SoundEvent> sound, SoundSource source, double x, double y, double z,
                                  float volume, float pitch, long seed) {
        this.sound = sound;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.volume = volume;
        this.pitch = pitch;
        this.seed = seed;
    }

    public Holder<SoundEvent> getSound() { return sound; }

    public SoundSource getSource() { return source; }

    @Override
    public String toString() { return "Sound[" + sound.value().getLocation() + " at " + x + ", " + y + ", " + z + "]"; }
}
