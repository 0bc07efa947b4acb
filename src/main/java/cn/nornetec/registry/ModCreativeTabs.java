package cn.nornetec.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "celestisynth_enhanced");

    public static final RegistryObject<CreativeModeTab> CELESTISYNTH_ENHANCEMENT_TAB = CREATIVE_MODE_TABS.register("celestisynth_enhancement_tab",
            () -> CreativeModeTab.builder()
                    .m_257737_(() -> new ItemStack((ItemLike) ModItems.RAINFALL_SERENITY_ENHANCED.get()))
                    .m_257941_(Component.m_237115_("creativetab.celestisynth_enhanced.celestisynth_enhancement_tab"))
                    .m_257501_((parameters, output) -> {
                        output.m_246326_((ItemLike) ModItems.RAINFALL_SERENITY_ENHANCED.get());
                        output.m_246326_((ItemLike) ModItems.SOLARIS_ENHANCED.get());
                        output.m_246326_((ItemLike) ModItems.AQUAFLORA_ENHANCED.get());
                        output.m_246326_((ItemLike) ModItems.BREEZEBREAKER_ENHANCED.get());
                        output.m_246326_((ItemLike) ModItems.POLTERGEIST_ENHANCED.get());
                        output.m_246326_((ItemLike) ModItems.FROSTBOUND_ENHANCED.get());
                        output.m_246326_((ItemLike) ModItems.KERES_ENHANCED.get());
                        output.m_246326_((ItemLike) ModItems.CRESCENTIA_ENHANCED.get());
                        output.m_246326_((ItemLike) ModItems.CELESTIAL_FORGING_TEMPLATE.get());
                        output.m_246326_((ItemLike) ModItems.BAMBOO.get());
                        output.m_246326_((ItemLike) ModItems.STAR_GUITAR.get());
                        output.m_246326_((ItemLike) ModItems.TERRAPRISMA.get());
                        output.m_246326_((ItemLike) ModItems.HF_MURASAMA.get());
                        output.m_246326_((ItemLike) ModItems.STARDUST_DRAGON_STAFF.get());
                        output.m_246326_((ItemLike) ModItems.ELECTRIC_PEASHOOTER.get());
                        output.m_246326_((ItemLike) ModItems.ELECTRIC_MAGE_GATLING_PEA.get());
                        output.m_246326_((ItemLike) ModItems.EORB.get());
                        output.m_246326_((ItemLike) ModItems.MURASAMA.get());
                        output.m_246326_((ItemLike) ModItems.GUIYAO_CUNZHENG.get());
                        output.m_246326_((ItemLike) ModItems.TCZDG.get());
                        output.m_246326_((ItemLike) ModItems.VORTEX_VANQUISHER.get());
                        output.m_246326_((ItemLike) ModItems.DIVINE_JUSTICE.get());
                        output.m_246326_((ItemLike) ModItems.PRIMORDIAL_JADE.get());
                        output.m_246326_((ItemLike) ModItems.QINCHEN.get());
                        output.m_246326_((ItemLike) ModItems.YONGLIU_TOME.get());
                        output.m_246326_((ItemLike) ModItems.SHARD.get());
                        output.m_246326_((ItemLike) ModItems.ELECTRIC_EEL.get());
                        output.m_246326_((ItemLike) ModItems.ELECTRIC_EEL_BUCKET.get());
                        output.m_246326_((ItemLike) ModItems.ELECTRIC_EEL_SPAWN_EGG.get());
                        output.m_246326_((ItemLike) ModItems.VEILGUARD_SPAWN_EGG.get());
                        output.m_246326_((ItemLike) ModItems.SCULK_KATANA.get());
                        output.m_246326_((ItemLike) ModItems.SCULK_MEGAPHONE.get());
                        output.m_246326_((ItemLike) ModItems.ANCIENT_ARK.get());
                        output.m_246326_((ItemLike) ModItems.NEW_ARK_OF_THE_COSMOS.get());
                        output.m_246326_((ItemLike) ModItems.STAR_WRATH.get());
                        output.m_246326_((ItemLike) ModItems.SHATTERED_SWORD.get());
                        output.m_246326_((ItemLike) ModItems.SHATTERED_SWORD_BLADE.get());
                        output.m_246326_((ItemLike) ModItems.ENERGY_SWORD.get());
                        output.m_246326_((ItemLike) ModItems.CHAIN_OF_SOULS.get());
                        output.m_246326_((ItemLike) ModItems.COLDSNAP.get());
                        output.m_246326_((ItemLike) ModItems.CANDLASH.get());
                        output.m_246326_((ItemLike) ModItems.KALEIDOSCOPE.get());
                        output.m_246326_((ItemLike) ModItems.CONSTELLATION.get());
                        output.m_246326_((ItemLike) ModItems.LEATHER_WHIP.get());
                        output.m_246326_((ItemLike) ModItems.DOMINATOR_WHIP.get());
                        output.m_246326_((ItemLike) ModItems.STARDUST_SHARD.get());
                        output.m_246326_((ItemLike) ModItems.OMEN_CHARM.get());
                        output.m_246326_((ItemLike) ModItems.COLORFUL_LACEWING.get());
                        output.m_246326_((ItemLike) ModItems.STARDUST_GUARDIAN_HELMET.get());
                        output.m_246326_((ItemLike) ModItems.STARDUST_GUARDIAN_CHESTPLATE.get());
                        output.m_246326_((ItemLike) ModItems.STARDUST_GUARDIAN_LEGGINGS.get());
                        output.m_246326_((ItemLike) ModItems.HALIBUT.get());
                        output.m_246326_((ItemLike) ModItems.HALIBUT_T1.get());
                        output.m_246326_((ItemLike) ModItems.HALIBUT_T2.get());
                        output.m_246326_((ItemLike) ModItems.HALIBUT_T3.get());
                        output.m_246326_((ItemLike) ModItems.HALIBUT_T4.get());
                        output.m_246326_((ItemLike) ModItems.HALIBUT_T5.get());
                        output.m_246326_((ItemLike) ModItems.AMOS_BOW.get());
                        output.m_246326_((ItemLike) ModItems.RAIDEN_SUMMON.get());
                        output.m_246326_((ItemLike) ModItems.LUMINITE_BAR.get());
                        output.m_246326_((ItemLike) ModItems.OWNERLESS_STARLIGHT.get());
                        output.m_246326_((ItemLike) ModItems.LUMINITE_APPLE.get());
                        output.m_246326_((ItemLike) ModItems.MEOWMERE.get());
                        output.m_246326_((ItemLike) ModItems.DEATH_SICKLE.get());
                        output.m_246326_((ItemLike) ModItems.INFINITY_SWORD.get());
                    })
                    .m_257652_());
}
