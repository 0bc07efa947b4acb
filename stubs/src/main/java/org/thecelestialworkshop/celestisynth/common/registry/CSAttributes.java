// Stand-in for Celestisynth's CSAttributes: celestial damage and its reduction (1.0 = neutral).
package org.thecelestialworkshop.celestisynth.common.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class CSAttributes {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, "celestisynth");

    public static final RegistryObject<Attribute> CELESTIAL_DAMAGE = ATTRIBUTES.register("celestial_damage",
            () -> new RangedAttribute("attribute.name.celestisynth.celestial_damage", 1, 0, 1024));
    public static final RegistryObject<Attribute> CELESTIAL_DAMAGE_REDUCTION = ATTRIBUTES.register("celestial_damage_reduction",
            () -> new RangedAttribute("attribute.name.celestisynth.celestial_damage_reduction", 1, 0.01, 1024));
}
