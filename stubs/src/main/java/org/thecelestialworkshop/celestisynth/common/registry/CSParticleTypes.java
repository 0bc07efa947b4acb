// Stand-in for Celestisynth's CSParticleTypes: the particle types the mod names, registered under "celestisynth".
package org.thecelestialworkshop.celestisynth.common.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class CSParticleTypes {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "celestisynth");

    public static final RegistryObject<SimpleParticleType> RAINFALL_ENERGY_SMALL = PARTICLE_TYPES.register("rainfall_energy_small",
            () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> BREEZEBROKEN = PARTICLE_TYPES.register("breezebroken",
            () -> new SimpleParticleType(false));
}
