/*
 * Mod entry point: the constructor registers the common config spec, subscribes the common-setup
 * listener and binds each deferred register to the mod event bus so Forge creates their entries
 * during its registry events. The network channels are initialised later, in common setup. prefix
 * builds resource ids in this mod's namespace.
 */
package cn.nornetec;

import cn.nornetec.common.DragonNetwork;
import cn.nornetec.common.HalibutSkillNetwork;
import cn.nornetec.common.MeowmereNetwork;
import cn.nornetec.common.ShardNetwork;
import cn.nornetec.common.particle.ParticleNetwork;
import cn.nornetec.registry.ModCreativeTabs;
import cn.nornetec.registry.ModEffects;
import cn.nornetec.registry.ModEnchantments;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModItems;
import cn.nornetec.registry.ModLootModifiers;
import cn.nornetec.registry.ModParticles;
import cn.nornetec.registry.ModSounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(CelestisynthEnhancementMod.MODID)
public class CelestisynthEnhancementMod {
    public static final String MODID = "celestisynth_enhanced";

    public CelestisynthEnhancementMod() {
        // The attack classes read their cooldowns and damage ratios from ModConfig.SPEC through
        // get() at call time, so those values follow the loaded config.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, cn.nornetec.config.ModConfig.SPEC);

        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        modEventBus.addListener(CelestisynthEnhancementMod::onCommonSetup);

        // Deferred registers must be bound to the mod bus during construction; binding them after
        // the registry events have fired would leave their entries unregistered.
        ModItems.ITEMS.register(modEventBus);
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModEffects.MOB_EFFECTS.register(modEventBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);
        ModSounds.register(modEventBus);
        ModEnchantments.ENCHANTMENTS.register(modEventBus);
        ModParticles.register(modEventBus);
        ModLootModifiers.LOOT_MODIFIER_SERIALIZERS.register(modEventBus);
    }

    private static void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the five network init calls to the main thread after the parallel
        // setup phase, so they do not run concurrently with other mods' setup.
        event.enqueueWork(() -> {
            ShardNetwork.init();
            ParticleNetwork.init();
            HalibutSkillNetwork.init();
            DragonNetwork.init();
            MeowmereNetwork.init();
        });
    }

    /**
     * For example, prefix("shard") gives celestisynth_enhanced:shard.
     */
    public static ResourceLocation prefix(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
