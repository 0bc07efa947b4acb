// Stand-in for Celestisynth's CSSoundEvents: the sounds the mod names, registered under "celestisynth".
package org.thecelestialworkshop.celestisynth.common.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class CSSoundEvents {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "celestisynth");

    public static final RegistryObject<SoundEvent> AIR_SWING = sound("air_swing");
    public static final RegistryObject<SoundEvent> BLING = sound("bling");
    public static final RegistryObject<SoundEvent> IMPACT_HIT = sound("impact_hit");
    public static final RegistryObject<SoundEvent> LASER_SHOOT = sound("laser_shoot");
    public static final RegistryObject<SoundEvent> STEP = sound("step");
    public static final RegistryObject<SoundEvent> SWORD_SWING = sound("sword_swing");
    public static final RegistryObject<SoundEvent> SWORD_SWING_FIRE = sound("sword_swing_fire");
    public static final RegistryObject<SoundEvent> WHIRLWIND = sound("whirlwind");
    public static final RegistryObject<SoundEvent> WIND_STRIKE = sound("wind_strike");

    private static RegistryObject<SoundEvent> sound(String name) {
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("celestisynth", name)));
    }
}
