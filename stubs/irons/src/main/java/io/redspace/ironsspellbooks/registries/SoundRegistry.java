// Stand-in for Iron's Spells' SoundRegistry: the sounds the mod plays.
package io.redspace.ironsspellbooks.registries;

import com.google.common.base.Suppliers;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class SoundRegistry {
    /**
     * Registered on first get(), not through a Forge deferred register as Iron's Spells does.
     */
    public static final Supplier<SoundEvent> ICE_IMPACT = Suppliers.memoize(() -> sound("spell.generic.ice_impact"));

    private SoundRegistry() {
    }

    private static SoundEvent sound(String name) {
        ResourceLocation id = new ResourceLocation("irons_spellbooks", name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.m_262824_(id));
    }
}
