// Stand-in for Minecraft's ParticleTypes: the vanilla particle types the mod spawns, registered as minecraft:<name>.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only the types listed here are registered; any other vanilla particle type has no entry in this
 * PARTICLE_TYPE registry, unlike Minecraft's full set.
 */
public class ParticleTypes {
    public static final SimpleParticleType FLAME = register("flame", false);
    public static final SimpleParticleType f_123744_ = FLAME;
    public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame", false);
    public static final SimpleParticleType f_123745_ = SOUL_FIRE_FLAME;
    public static final SimpleParticleType SOUL = register("soul", false);
    public static final SimpleParticleType f_123746_ = SOUL;
    public static final SimpleParticleType FLASH = register("flash", false);
    public static final SimpleParticleType f_123747_ = FLASH;
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager", false);
    public static final SimpleParticleType f_123748_ = HAPPY_VILLAGER;
    public static final SimpleParticleType COMPOSTER = register("composter", false);
    public static final SimpleParticleType f_123749_ = COMPOSTER;
    public static final SimpleParticleType HEART = register("heart", false);
    public static final SimpleParticleType f_123750_ = HEART;
    public static final SimpleParticleType LARGE_SMOKE = register("large_smoke", false);
    public static final SimpleParticleType f_123755_ = LARGE_SMOKE;
    public static final SimpleParticleType LAVA = register("lava", false);
    public static final SimpleParticleType f_123756_ = LAVA;
    public static final SimpleParticleType NOTE = register("note", false);
    public static final SimpleParticleType f_123758_ = NOTE;
    public static final SimpleParticleType SMOKE = register("smoke", false);
    public static final SimpleParticleType f_123762_ = SMOKE;
    public static final SimpleParticleType SPIT = register("spit", false);
    public static final SimpleParticleType f_123765_ = SPIT;
    public static final SimpleParticleType SWEEP_ATTACK = register("sweep_attack", false);
    public static final SimpleParticleType f_123766_ = SWEEP_ATTACK;
    public static final SimpleParticleType SPLASH = register("splash", false);
    public static final SimpleParticleType f_123769_ = SPLASH;
    public static final SimpleParticleType WITCH = register("witch", false);
    public static final SimpleParticleType f_123771_ = WITCH;
    public static final SimpleParticleType BUBBLE_POP = register("bubble_pop", false);
    public static final SimpleParticleType f_123772_ = BUBBLE_POP;
    public static final SimpleParticleType BUBBLE_COLUMN_UP = register("bubble_column_up", false);
    public static final SimpleParticleType f_123774_ = BUBBLE_COLUMN_UP;
    public static final SimpleParticleType NAUTILUS = register("nautilus", false);
    public static final SimpleParticleType f_123775_ = NAUTILUS;
    public static final SimpleParticleType DOLPHIN = register("dolphin", false);
    public static final SimpleParticleType f_123776_ = DOLPHIN;
    public static final SimpleParticleType CRIMSON_SPORE = register("crimson_spore", false);
    public static final SimpleParticleType f_123784_ = CRIMSON_SPORE;
    public static final SimpleParticleType REVERSE_PORTAL = register("reverse_portal", false);
    public static final SimpleParticleType f_123789_ = REVERSE_PORTAL;
    public static final SimpleParticleType BUBBLE = register("bubble", false);
    public static final SimpleParticleType f_123795_ = BUBBLE;
    public static final SimpleParticleType CLOUD = register("cloud", false);
    public static final SimpleParticleType f_123796_ = CLOUD;
    public static final SimpleParticleType CRIT = register("crit", false);
    public static final SimpleParticleType f_123797_ = CRIT;
    public static final SimpleParticleType DAMAGE_INDICATOR = register("damage_indicator", false);
    public static final SimpleParticleType f_123798_ = DAMAGE_INDICATOR;
    public static final SimpleParticleType DRAGON_BREATH = register("dragon_breath", false);
    public static final SimpleParticleType f_123799_ = DRAGON_BREATH;
    public static final SimpleParticleType DRIPPING_WATER = register("dripping_water", false);
    public static final SimpleParticleType f_123803_ = DRIPPING_WATER;
    public static final SimpleParticleType FALLING_WATER = register("falling_water", false);
    public static final SimpleParticleType f_123804_ = FALLING_WATER;
    public static final SimpleParticleType ENCHANTED_HIT = register("enchanted_hit", false);
    public static final SimpleParticleType f_123808_ = ENCHANTED_HIT;
    public static final SimpleParticleType ENCHANT = register("enchant", false);
    public static final SimpleParticleType f_123809_ = ENCHANT;
    public static final SimpleParticleType END_ROD = register("end_rod", false);
    public static final SimpleParticleType f_123810_ = END_ROD;
    public static final SimpleParticleType EXPLOSION_EMITTER = register("explosion_emitter", false);
    public static final SimpleParticleType f_123812_ = EXPLOSION_EMITTER;
    public static final SimpleParticleType EXPLOSION = register("explosion", false);
    public static final SimpleParticleType f_123813_ = EXPLOSION;
    public static final SimpleParticleType FIREWORK = register("firework", false);
    public static final SimpleParticleType f_123815_ = FIREWORK;
    public static final SimpleParticleType SNOWFLAKE = register("snowflake", false);
    public static final SimpleParticleType f_175821_ = SNOWFLAKE;
    public static final SimpleParticleType GLOW_SQUID_INK = register("glow_squid_ink", false);
    public static final SimpleParticleType f_175826_ = GLOW_SQUID_INK;
    public static final SimpleParticleType GLOW = register("glow", false);
    public static final SimpleParticleType f_175827_ = GLOW;
    public static final SimpleParticleType WAX_ON = register("wax_on", false);
    public static final SimpleParticleType f_175828_ = WAX_ON;
    public static final SimpleParticleType ELECTRIC_SPARK = register("electric_spark", false);
    public static final SimpleParticleType f_175830_ = ELECTRIC_SPARK;
    public static final SimpleParticleType SCRAPE = register("scrape", false);
    public static final SimpleParticleType f_175834_ = SCRAPE;
    public static final SimpleParticleType SCULK_SOUL = register("sculk_soul", false);
    public static final SimpleParticleType f_235898_ = SCULK_SOUL;
    public static final SimpleParticleType SONIC_BOOM = register("sonic_boom", false);
    public static final SimpleParticleType f_235902_ = SONIC_BOOM;
    public static final SimpleParticleType CHERRY_LEAVES = register("cherry_leaves", false);
    public static final SimpleParticleType f_276452_ = CHERRY_LEAVES;
    /**
     * Built with a null deserializer and a null codec here, unlike Minecraft, whose block type
     * reads and writes its options through BlockParticleOption's deserializer and codec; parsing
     * or encoding a block particle through this type meets null.
     */
    public static final ParticleType<BlockParticleOption> BLOCK = register("block", new ParticleType<>(false, null) {
        @Override public com.mojang.serialization.Codec<BlockParticleOption> m_7652_() { return null; }
    });
    public static final ParticleType<BlockParticleOption> f_123794_ = BLOCK;
    public static final ParticleType<DustParticleOptions> DUST = register("dust", new ParticleType<>(false, DustParticleOptions.DESERIALIZER) {
        @Override public com.mojang.serialization.Codec<DustParticleOptions> m_7652_() { return DustParticleOptions.CODEC; }
    });
    public static final ParticleType<DustColorTransitionOptions> DUST_COLOR_TRANSITION = register("dust_color_transition",
            new ParticleType<>(false, DustColorTransitionOptions.DESERIALIZER) {
        @Override public com.mojang.serialization.Codec<DustColorTransitionOptions> m_7652_() { return DustColorTransitionOptions.CODEC; }
    });

    private static SimpleParticleType register(String name, boolean overrideLimiter) {
        return register(name, new SimpleParticleType(overrideLimiter));
    }

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return BuiltInRegistries.PARTICLE_TYPE.register(new ResourceLocation("minecraft", name), type);
    }
}
