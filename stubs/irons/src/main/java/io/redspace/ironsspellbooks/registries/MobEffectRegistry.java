// Stand-in for Iron's Spells' MobEffectRegistry: Chilled, a slowing frost effect.
package io.redspace.ironsspellbooks.registries;

import com.google.common.base.Suppliers;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class MobEffectRegistry {
    /**
     * Registered on first get() here, whereas Iron's Spells registers its effects through a Forge
     * deferred register at mod load.
     */
    public static final Supplier<MobEffect> CHILLED = Suppliers.memoize(() -> Registry.register(
            BuiltInRegistries.MOB_EFFECT, new ResourceLocation("irons_spellbooks", "chilled"), new ChilledEffect()));

    private MobEffectRegistry() {
    }

    private static final class ChilledEffect extends MobEffect {
        private ChilledEffect() {
            super(MobEffectCategory.HARMFUL, 0xD0F9FF);
            m_19472_(Attributes.f_22279_, "7107DE5E-7CE8-4030-940E-514C1F160890", -0.05,
                    AttributeModifier.Operation.MULTIPLY_TOTAL);
            m_19472_(Attributes.f_22283_, "A3E5C5B2-53F9-4C3A-9D5E-2C0B1A9F6E11", -0.05,
                    AttributeModifier.Operation.MULTIPLY_TOTAL);
        }
    }
}
