/*
 * Boots the mod through Main.loadMods() and then checks its registrations one at a time. These are
 * the items, entity types, effects, enchantments, particles, sounds, loot modifier serializer,
 * entity attributes, config, event subscribers and client renderers and layers. It ends by sending
 * one packet on the meowmere channel.
 */
package cn.nornetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.client.ClientModEvents;
import cn.nornetec.client.model.ElectricEelModel;
import cn.nornetec.common.CommonModEvents;
import cn.nornetec.common.ForgeCommonEvents;
import cn.nornetec.common.MeowmereNetwork;
import cn.nornetec.config.ModConfig;
import cn.nornetec.registry.ModEffects;
import cn.nornetec.registry.ModEnchantments;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModItems;
import cn.nornetec.registry.ModParticles;
import cn.nornetec.registry.ModSounds;

import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** The mod loads through the launcher's loading path with its registries, networks, subscribers and client registrations. */
class LoadingTest {

    @Test
    void loadsEverythingTheModRegisters() {
        Main.loadMods();

        // Items, entity types and sounds are checked by their full key, so a changed registry id
        // fails here. Effects, enchantments and particles only need to be registered under some
        // key.
        assertEquals(new ResourceLocation("celestisynth_enhanced", "candlash"), BuiltInRegistries.ITEM.getKey(ModItems.CANDLASH.get()));
        assertEquals(new ResourceLocation("celestisynth_enhanced", "raiden_shogun"), BuiltInRegistries.ENTITY_TYPE.getKey(ModEntities.RAIDEN_SHOGUN.get()));
        assertNotNull(BuiltInRegistries.MOB_EFFECT.getKey(ModEffects.ELECTRIFIED.get()));
        assertNotNull(BuiltInRegistries.ENCHANTMENT.getKey(ModEnchantments.SOUND_AMPLIFY.get()));
        assertNotNull(BuiltInRegistries.PARTICLE_TYPE.getKey(ModParticles.STAR.get()));
        assertEquals(new ResourceLocation("celestisynth_enhanced", "whip_swish"), BuiltInRegistries.SOUND_EVENT.getKey(ModSounds.WHIP_SWISH.get()));
        assertNotNull(ForgeRegistries.byKey(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS)
                .getValue(new ResourceLocation("celestisynth_enhanced", "add_item_with_chance")));
        // The attribute view returns null unless attributes were registered for RAIDEN_SHOGUN.
        assertNotNull(ForgeHooks.getAttributesView().get(ModEntities.RAIDEN_SHOGUN.get()));
        // Passes if any registered config carries the mod's spec, matched by identity.
        assertTrue(ModLoadingContext.CONFIGS.stream().anyMatch(c -> c.getSpec() == ModConfig.SPEC));

        // All three subscriber classes must be present; the check ignores any others.
        assertTrue(ModLoader.SUBSCRIBERS.containsAll(java.util.List.of(ForgeCommonEvents.class, CommonModEvents.class, ClientModEvents.class)));

        // One entity renderer, one layer definition and one particle sprite set serve as evidence
        // that the client registrations ran.
        assertNotNull(EntityRenderersEvent.RegisterRenderers.RENDERERS.get(ModEntities.CANDLASH.get()));
        assertNotNull(EntityRenderersEvent.RegisterLayerDefinitions.LAYERS.get(ElectricEelModel.LAYER_LOCATION));
        assertNotNull(RegisterParticleProvidersEvent.SPRITE_SETS.get(ModParticles.STAR.get()));

        new Main();
        // The count before sending defaults to 0 when the channel has delivered nothing yet. The
        // assertion compares against that count plus one, so earlier sends in the same run do not
        // matter.
        int sent = SimpleChannel.DELIVERED.getOrDefault("celestisynth_enhanced:meowmere", java.util.Map.of())
                .getOrDefault(NetworkDirection.PLAY_TO_SERVER, 0);
        MeowmereNetwork.sendSwing();
        assertEquals(sent + 1, SimpleChannel.DELIVERED.get("celestisynth_enhanced:meowmere").get(NetworkDirection.PLAY_TO_SERVER));
    }
}
