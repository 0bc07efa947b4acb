// Stand-in for Minecraft's SoundSource: the volume category of a sound.
package net.minecraft.sounds;

import java.util.Locale;

public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE;

    /**
     * This gives records, blocks and players where Minecraft gives record, block and player.
     */
    public String getName() { return name().toLowerCase(Locale.ROOT); }
}
