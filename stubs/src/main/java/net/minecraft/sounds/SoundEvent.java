// Stand-in for Minecraft's SoundEvent: a sound id.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location); }

    public static SoundEvent m_262824_(ResourceLocation location) { return createVariableRangeEvent(location); }

    public ResourceLocation getLocation() { return location; }

    public ResourceLocation m_11660_() { return location; }

    @Override
    public String toString() { return location.toString(); }
}
