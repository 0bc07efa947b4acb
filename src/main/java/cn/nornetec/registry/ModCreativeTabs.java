/*
 * Declares the mod's single creative tab through a deferred register under the
 * celestisynth_enhanced namespace. The builder is given lambdas rather than values: an icon stack
 * supplier, a Component made from a key string, and a filler that pushes each listed ModItems
 * entry into output. Since these lambdas run after registration, their get() calls see registered
 * items. Only items named in the filler show in this tab.
 */
package cn.nornetec.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static registry state. Nothing is registered until CREATIVE_MODE_TABS is attached to
 * the mod event bus.
 */
public class ModCreativeTabs {
    /**
     * The namespace string must match the one used by the other registers so that tab and item IDs
     * share a namespace.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "celestisynth_enhanced");

    /**
     * The tab's ID is celestisynth_enhanced:celestisynth_enhancement_tab. The icon supplier
     * creates a fresh ItemStack each time it is called. Because both the icon and the filler call
     * RegistryObject.get(), they need ModItems to be registered already, so they must not run
     * during class loading.
     */
    public static final RegistryObject<CreativeModeTab> CELESTISYNTH_ENHANCEMENT_TAB = CREATIVE_MODE_TABS.register("celestisynth_enhancement_tab",
            () -> CreativeModeTab.builder()
                    .m_257737_(() -> new ItemStack(ModItems.RAINFALL_SERENITY_ENHANCED.get()))
                    .m_257941_(Component.m_237115_("creativetab.celestisynth_enhanced.celestisynth_enhancement_tab"))
                    .m_257501_((parameters, output) -> {
                        // Items are added in call order, and this order sets their order in the
                        // tab. The first eight are the enhanced weapon variants.
                        output.m_246326_(ModItems.RAINFALL_SERENITY_ENHANCED.get());
                        output.m_246326_(ModItems.SOLARIS_ENHANCED.get());
                        output.m_246326_(ModItems.AQUAFLORA_ENHANCED.get());
                        output.m_246326_(ModItems.BREEZEBREAKER_ENHANCED.get());
                        output.m_246326_(ModItems.POLTERGEIST_ENHANCED.get());
                        output.m_246326_(ModItems.FROSTBOUND_ENHANCED.get());
                        output.m_246326_(ModItems.KERES_ENHANCED.get());
                        output.m_246326_(ModItems.CRESCENTIA_ENHANCED.get());
                        // The forging template sits between the enhanced weapons and the
                        // standalone items.
                        output.m_246326_(ModItems.CELESTIAL_FORGING_TEMPLATE.get());
                        output.m_246326_(ModItems.BAMBOO.get());
                        output.m_246326_(ModItems.STAR_GUITAR.get());
                        output.m_246326_(ModItems.TERRAPRISMA.get());
                        output.m_246326_(ModItems.HF_MURASAMA.get());
                        output.m_246326_(ModItems.STARDUST_DRAGON_STAFF.get());
                        output.m_246326_(ModItems.ELECTRIC_PEASHOOTER.get());
                        output.m_246326_(ModItems.ELECTRIC_MAGE_GATLING_PEA.get());
                        output.m_246326_(ModItems.EORB.get());
                        output.m_246326_(ModItems.MURASAMA.get());
                        output.m_246326_(ModItems.GUIYAO_CUNZHENG.get());
                        output.m_246326_(ModItems.TCZDG.get());
                        output.m_246326_(ModItems.VORTEX_VANQUISHER.get());
                        output.m_246326_(ModItems.DIVINE_JUSTICE.get());
                        output.m_246326_(ModItems.PRIMORDIAL_JADE.get());
                        output.m_246326_(ModItems.QINCHEN.get());
                        output.m_246326_(ModItems.YONGLIU_TOME.get());
                        output.m_246326_(ModItems.SHARD.get());
                        output.m_246326_(ModItems.ELECTRIC_EEL.get());
                        output.m_246326_(ModItems.ELECTRIC_EEL_BUCKET.get());
                        // The spawn eggs are grouped with the eel entries and the guardian entry.
                        output.m_246326_(ModItems.ELECTRIC_EEL_SPAWN_EGG.get());
                        output.m_246326_(ModItems.VEILGUARD_SPAWN_EGG.get());
                        output.m_246326_(ModItems.SCULK_KATANA.get());
                        output.m_246326_(ModItems.SCULK_MEGAPHONE.get());
                        output.m_246326_(ModItems.ANCIENT_ARK.get());
                        output.m_246326_(ModItems.NEW_ARK_OF_THE_COSMOS.get());
                        output.m_246326_(ModItems.STAR_WRATH.get());
                        output.m_246326_(ModItems.SHATTERED_SWORD.get());
                        output.m_246326_(ModItems.SHATTERED_SWORD_BLADE.get());
                        output.m_246326_(ModItems.ENERGY_SWORD.get());
                        output.m_246326_(ModItems.CHAIN_OF_SOULS.get());
                        output.m_246326_(ModItems.COLDSNAP.get());
                        output.m_246326_(ModItems.CANDLASH.get());
                        output.m_246326_(ModItems.KALEIDOSCOPE.get());
                        output.m_246326_(ModItems.CONSTELLATION.get());
                        output.m_246326_(ModItems.LEATHER_WHIP.get());
                        output.m_246326_(ModItems.DOMINATOR_WHIP.get());
                        output.m_246326_(ModItems.STARDUST_SHARD.get());
                        output.m_246326_(ModItems.OMEN_CHARM.get());
                        output.m_246326_(ModItems.COLORFUL_LACEWING.get());
                        // The three stardust guardian armour pieces are listed together, with no
                        // boots entry.
                        output.m_246326_(ModItems.STARDUST_GUARDIAN_HELMET.get());
                        output.m_246326_(ModItems.STARDUST_GUARDIAN_CHESTPLATE.get());
                        output.m_246326_(ModItems.STARDUST_GUARDIAN_LEGGINGS.get());
                        output.m_246326_(ModItems.HALIBUT.get());
                        // The tiered items run from T1 to T5 after the base HALIBUT.
                        output.m_246326_(ModItems.HALIBUT_T1.get());
                        output.m_246326_(ModItems.HALIBUT_T2.get());
                        output.m_246326_(ModItems.HALIBUT_T3.get());
                        output.m_246326_(ModItems.HALIBUT_T4.get());
                        output.m_246326_(ModItems.HALIBUT_T5.get());
                        output.m_246326_(ModItems.AMOS_BOW.get());
                        output.m_246326_(ModItems.RAIDEN_SUMMON.get());
                        output.m_246326_(ModItems.LUMINITE_BAR.get());
                        output.m_246326_(ModItems.OWNERLESS_STARLIGHT.get());
                        output.m_246326_(ModItems.LUMINITE_APPLE.get());
                        output.m_246326_(ModItems.MEOWMERE.get());
                        output.m_246326_(ModItems.DEATH_SICKLE.get());
                        // Adding a new item to the tab means adding a matching output line here.
                        output.m_246326_(ModItems.INFINITY_SWORD.get());
                    })
                    .m_257652_());
}
