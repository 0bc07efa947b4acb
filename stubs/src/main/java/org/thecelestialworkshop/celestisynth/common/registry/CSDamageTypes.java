// Stand-in for Celestisynth's CSDamageTypes: the damage type keys the mod names.
package org.thecelestialworkshop.celestisynth.common.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class CSDamageTypes {
    public static final ResourceKey<DamageType> ERASURE = ResourceKey.m_135785_(Registries.f_268580_,
            new ResourceLocation("celestisynth", "erasure"));
}
