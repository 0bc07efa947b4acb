/*
 * Registers five enchantments under the celestisynth_enhanced namespace. Each one is built by its
 * own no-argument constructor reference, and these constructors run only when the deferred
 * register fires.
 */
package cn.nornetec.registry;

import cn.nornetec.enchantment.ExtraNoteEnchantment;
import cn.nornetec.enchantment.ShrinkSoundEnchantment;
import cn.nornetec.enchantment.SoundAmplifyEnchantment;
import cn.nornetec.enchantment.SoundStrengthEnchantment;
import cn.nornetec.enchantment.UrgentSoundEnchantment;

import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEnchantments {
    /**
     * Nothing is registered until ENCHANTMENTS is attached to the mod event bus.
     */
    public static final DeferredRegister<Enchantment> ENCHANTMENTS =
            DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "celestisynth_enhanced");

    /**
     * The string is the registry path, so renaming it changes the enchantment's ID.
     */
    public static final RegistryObject<Enchantment> SOUND_AMPLIFY =
            ENCHANTMENTS.register("sound_amplify", SoundAmplifyEnchantment::new);
    public static final RegistryObject<Enchantment> SOUND_STRENGTH =
            ENCHANTMENTS.register("sound_strength", SoundStrengthEnchantment::new);
    public static final RegistryObject<Enchantment> EXTRA_NOTE =
            ENCHANTMENTS.register("extra_note", ExtraNoteEnchantment::new);
    public static final RegistryObject<Enchantment> SHRINK_SOUND =
            ENCHANTMENTS.register("shrink_sound", ShrinkSoundEnchantment::new);
    public static final RegistryObject<Enchantment> URGENT_SOUND =
            ENCHANTMENTS.register("urgent_sound", UrgentSoundEnchantment::new);

    private ModEnchantments() {}
}
