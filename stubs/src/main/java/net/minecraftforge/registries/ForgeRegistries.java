// Stand-in for Forge's ForgeRegistries: IForgeRegistry views over BuiltInRegistries, plus Forge's own registries.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.loot.IGlobalLootModifier;

public final class ForgeRegistries {
    private static final Map<ResourceLocation, ForgeRegistry<?>> ALL = new LinkedHashMap<>();

    public static final IForgeRegistry<Block> BLOCKS = wrap(BuiltInRegistries.BLOCK);
    public static final IForgeRegistry<Item> ITEMS = wrap(BuiltInRegistries.ITEM);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = wrap(BuiltInRegistries.MOB_EFFECT);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = wrap(BuiltInRegistries.SOUND_EVENT);
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = wrap(BuiltInRegistries.ENCHANTMENT);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = wrap(BuiltInRegistries.ENTITY_TYPE);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = wrap(BuiltInRegistries.PARTICLE_TYPE);

    public static final class Keys {
        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                ResourceKey.createRegistryKey(new ResourceLocation("forge", "global_loot_modifier_serializers"));

        private Keys() {
        }
    }

    private ForgeRegistries() {
    }

    @SuppressWarnings("unchecked")
    private static <V> IForgeRegistry<V> wrap(Registry<V> vanilla) {
        ForgeRegistry<V> reg = new ForgeRegistry<>((ResourceKey<Registry<V>>) vanilla.key(), vanilla);
        ALL.put(vanilla.key().location(), reg);
        return reg;
    }

    /** The registry with this key: a view of the BuiltInRegistries one, or a new registry of Forge's own made on first use. */
    @SuppressWarnings("unchecked")
    public static <V> ForgeRegistry<V> byKey(ResourceKey<? extends Registry<V>> key) {
        return (ForgeRegistry<V>) ALL.computeIfAbsent(key.location(), id -> {
            Registry<V> vanilla = (Registry<V>) BuiltInRegistries.REGISTRY.get(id);
            return new ForgeRegistry<>((ResourceKey<Registry<V>>) key, vanilla != null ? vanilla : new Registry<>(key));
        });
    }

    /** Every registry, blocks and items first, then the rest by name (the order RegisterEvent fires in). */
    public static Collection<ForgeRegistry<?>> all() {
        for (Registry<?> vanilla : BuiltInRegistries.REGISTRY) {
            byKey(vanilla.key());
        }
        byKey(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
        List<ForgeRegistry<?>> list = new ArrayList<>(ALL.values());
        list.sort((a, b) -> {
            int ra = rank(a), rb = rank(b);
            return ra != rb ? Integer.compare(ra, rb) : a.getRegistryKey().location().toString().compareTo(b.getRegistryKey().location().toString());
        });
        return list;
    }

    private static int rank(ForgeRegistry<?> reg) {
        if (reg == BLOCKS) {
            return 0;
        }
        return reg == ITEMS ? 1 : 2;
    }
}
