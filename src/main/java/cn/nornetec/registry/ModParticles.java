/*
 * Declares every particle type of the celestisynth_enhanced namespace as a RegistryObject on one
 * DeferredRegister, which register(bus) attaches so Forge creates each type during registration.
 * Types without data use SimpleParticleType. Types that carry data subclass ParticleType with a
 * deserializer and a codec returned from m_7652_. Some of those codecs are built from their own
 * registered type, so they are produced lazily through suppliers that read the RegistryObject only
 * after registration. A get() on any field here before registration has completed has no value to
 * return.
 */
package cn.nornetec.registry;

import cn.nornetec.client.particle.BlastwaveParticleOptions;
import cn.nornetec.client.particle.ESExplosionParticleOptions;
import cn.nornetec.client.particle.ElectricZapParticleOption;
import cn.nornetec.client.particle.ExplosionShockParticleOptions;
import cn.nornetec.client.particle.GatheringTrailParticleOptions;
import cn.nornetec.client.particle.providers.FlatParticleData;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

// 功能：集中注册所有自定义粒子类型（包含简单粒子与带参数序列化的复杂粒子）
// 机制：通过 DeferredRegister 将各粒子类型注册到 ParticleType 注册表；部分使用 Codec 进行序列化（如 FlatParticleData）
// 可修改：可在此添加新的粒子类型 RegistryObject，或将 helper 方法改为公共以复用
public class ModParticles {
    /**
     * Every id registered here is prefixed with this namespace, so "star" becomes
     * celestisynth_enhanced:star.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "celestisynth_enhanced");

    /**
     * The boolean is the flag that the helper below calls overrideLimiter. This first group of
     * plain types passes true.
     */
    public static final RegistryObject<SimpleParticleType> STAR = PARTICLE_TYPES.register("star",
            () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> STARLIGHT = PARTICLE_TYPES.register("starlight",
            () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> SPARKLE = PARTICLE_TYPES.register("sparkle",
            () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> PURPLE_COSMIC = PARTICLE_TYPES.register("purple_cosmic",
            () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> TERRA = PARTICLE_TYPES.register("terra",
            () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> YELLOW_COSMIC = PARTICLE_TYPES.register("yellow_cosmic",
            () -> new SimpleParticleType(true));

    public static final RegistryObject<SimpleParticleType> ZAP = PARTICLE_TYPES.register("zap",
            () -> new SimpleParticleType(true));

    public static final RegistryObject<SimpleParticleType> BLUE_GLITTER = PARTICLE_TYPES.register("blue_glitter",
            () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> YIN = PARTICLE_TYPES.register("yin",
            () -> new SimpleParticleType(true));

    public static final RegistryObject<SimpleParticleType> MURASAMA_A = PARTICLE_TYPES.register("murasama_a",
            () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> MURASAMA_B = PARTICLE_TYPES.register("murasama_b",
            () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> MURASAMA_C = PARTICLE_TYPES.register("murasama_c",
            () -> new SimpleParticleType(true));
    /**
     * An anonymous ParticleType subclass is needed to supply the codec. DESERIALIZER handles the
     * command and network forms of the data, and the m_7652_ override returns
     * FlatParticleData.CODEC. HF_MEOWRASAMA_SLASH, SOLARIS_SPIN_SOUL, DIPI_MOON and DIPI_WHEEL
     * repeat this pattern.
     */
    public static final RegistryObject<ParticleType<FlatParticleData<?>>> MURASAMA_SLASH = PARTICLE_TYPES.register("murasama_slash",
            () -> new ParticleType<>(false, FlatParticleData.DESERIALIZER) {
                @Override
                public Codec<FlatParticleData<?>> m_7652_() {
                    return FlatParticleData.CODEC;
                }
            });
    public static final RegistryObject<SimpleParticleType> MURASAMA_SWEEP = PARTICLE_TYPES.register("murasama_sweep",
            () -> new SimpleParticleType(true));

    /**
     * Same FlatParticleData format as MURASAMA_SLASH; only the id differs.
     */
    public static final RegistryObject<ParticleType<FlatParticleData<?>>> HF_MEOWRASAMA_SLASH = PARTICLE_TYPES.register("hf_meowrasama_slash",
            () -> new ParticleType<>(false, FlatParticleData.DESERIALIZER) {
                @Override
                public Codec<FlatParticleData<?>> m_7652_() {
                    return FlatParticleData.CODEC;
                }
            });
    public static final RegistryObject<SimpleParticleType> SHARD_SWEEP = PARTICLE_TYPES.register("shard_sweep",
            () -> new SimpleParticleType(true));
    public static final RegistryObject<SimpleParticleType> SHARD_G_SWEEP = PARTICLE_TYPES.register("shard_gsweep",
            () -> new SimpleParticleType(true));
    /**
     * Same anonymous-subclass pattern as MURASAMA_SLASH, using ElectricZapParticleOption's own
     * deserializer and codec.
     */
    public static final RegistryObject<ParticleType<ElectricZapParticleOption>> ELECTRIC_ZAP = PARTICLE_TYPES.register("electric_zap",
            () -> new ParticleType<>(false, ElectricZapParticleOption.DESERIALIZER) {
                @Override
                public Codec<ElectricZapParticleOption> m_7652_() {
                    return ElectricZapParticleOption.CODEC;
                }
            });
    /**
     * From here on, plain types pass false for the flag, unlike the first group.
     */
    public static final RegistryObject<SimpleParticleType> SPARK = PARTICLE_TYPES.register("spark",
            () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> PARRY = PARTICLE_TYPES.register("parry",
            () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> GAEL_SMOKE = PARTICLE_TYPES.register("gael_smoke",
            () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> FORBIDDEN_GLINT = PARTICLE_TYPES.register("forbidden_glint",
            () -> new SimpleParticleType(false));
    public static final RegistryObject<ParticleType<FlatParticleData<?>>> SOLARIS_SPIN_SOUL = PARTICLE_TYPES.register("solaris_spin_soul",
            () -> new ParticleType<>(false, FlatParticleData.DESERIALIZER) {
                @Override
                public Codec<FlatParticleData<?>> m_7652_() {
                    return FlatParticleData.CODEC;
                }
            });
    public static final RegistryObject<ParticleType<FlatParticleData<?>>> DIPI_MOON = PARTICLE_TYPES.register("dipi_moon",
            () -> new ParticleType<>(false, FlatParticleData.DESERIALIZER) {
                @Override
                public Codec<FlatParticleData<?>> m_7652_() {
                    return FlatParticleData.CODEC;
                }
            });
    public static final RegistryObject<ParticleType<FlatParticleData<?>>> DIPI_WHEEL = PARTICLE_TYPES.register("dipi_wheel",
            () -> new ParticleType<>(false, FlatParticleData.DESERIALIZER) {
                @Override
                public Codec<FlatParticleData<?>> m_7652_() {
                    return FlatParticleData.CODEC;
                }
            });
    public static final RegistryObject<SimpleParticleType> UNSTABLE_ENDER = PARTICLE_TYPES.register("unstable_ender",
            () -> new SimpleParticleType(false));

    /**
     * The only data-carrying type in this class that passes true for the flag.
     */
    public static final RegistryObject<ParticleType<BlastwaveParticleOptions>> BLASTWAVE = PARTICLE_TYPES.register("blastwave",
            () -> new ParticleType<>(true, BlastwaveParticleOptions.DESERIALIZER) {
                @Override
                public Codec<BlastwaveParticleOptions> m_7652_() {
                    return BlastwaveParticleOptions.CODEC;
                }
            });
    /**
     * Builds an anonymous ParticleType whose m_7652_ calls codecSupplier.get() on each call
     * instead of holding a codec. This lets the codec depend on a type that does not yet exist
     * when the ParticleType itself is constructed.
     */
    private static <T extends ParticleOptions> ParticleType<T> particleType(final boolean overrideLimiter, final ParticleOptions.Deserializer<T> deserializer, final Supplier<Codec<T>> codecSupplier) {
        return new ParticleType<>(overrideLimiter, deserializer) {
            public Codec<T> m_7652_() {
                return codecSupplier.get();
            }
        };
    }

    /**
     * ESExplosionParticleOptions.codec takes the registered type itself, so the supplier reads
     * ModParticles.EXPLOSION. The qualified name lets the lambda refer to the field it
     * initializes. The read happens only when m_7652_ is called, which comes after registration
     * has bound EXPLOSION.
     */
    public static final RegistryObject<ParticleType<ESExplosionParticleOptions>> EXPLOSION = PARTICLE_TYPES.register("explosion",
            () -> particleType(false, ESExplosionParticleOptions.DeserializerHolder.DESERIALIZER, () -> ESExplosionParticleOptions.codec(ModParticles.EXPLOSION.get())));
    /**
     * Shares the deserializer with EXPLOSION but passes BLAST to the codec, so each codec is tied
     * to its own type.
     */
    public static final RegistryObject<ParticleType<ESExplosionParticleOptions>> BLAST = PARTICLE_TYPES.register("blast",
            () -> particleType(false, ESExplosionParticleOptions.DeserializerHolder.DESERIALIZER, () -> ESExplosionParticleOptions.codec(ModParticles.BLAST.get())));

    /**
     * This codec takes no type argument, so the supplier just returns the static CODEC.
     */
    public static final RegistryObject<ParticleType<ExplosionShockParticleOptions>> EXPLOSION_SHOCK = PARTICLE_TYPES.register("explosion_shock",
            () -> particleType(false, ExplosionShockParticleOptions.DESERIALIZER, () -> ExplosionShockParticleOptions.CODEC));

    /**
     * Like EXPLOSION, each gathering type builds its codec from its own RegistryObject.
     * GATHERING_SOUL repeats this with its own field.
     */
    public static final RegistryObject<ParticleType<GatheringTrailParticleOptions>> GATHERING_ENERGY = PARTICLE_TYPES.register("gathering_energy",
            () -> particleType(false, GatheringTrailParticleOptions.DeserializerHolder.DESERIALIZER,
                    () -> GatheringTrailParticleOptions.codec(ModParticles.GATHERING_ENERGY.get())));
    public static final RegistryObject<ParticleType<GatheringTrailParticleOptions>> GATHERING_SOUL = PARTICLE_TYPES.register("gathering_soul",
            () -> particleType(false, GatheringTrailParticleOptions.DeserializerHolder.DESERIALIZER,
                    () -> GatheringTrailParticleOptions.codec(ModParticles.GATHERING_SOUL.get())));
    /**
     * The remaining entries are plain types that pass false for the flag.
     */
    public static final RegistryObject<SimpleParticleType> SOUL_TRAIL = PARTICLE_TYPES.register("soul_trail",
            () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> CANDLASH_TRAIL = PARTICLE_TYPES.register("candlash_trail",
            () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> KALEIDOSCOPE_TRAIL = PARTICLE_TYPES.register("kaleidoscope_trail",
            () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> STARFIRE_EXPLOSION = PARTICLE_TYPES.register("starfire_explosion",
            () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> MEOWMERE_RAINBOW = PARTICLE_TYPES.register("meowmere_rainbow",
            () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> MEOWMERE_PLAYER_RAINBOW = PARTICLE_TYPES.register("meowmere_player_rainbow",
            () -> new SimpleParticleType(false));

    /**
     * Attaches PARTICLE_TYPES to the given bus, which must be the mod event bus for Forge's
     * registration event to reach it. Without this call, none of the RegistryObjects above is ever
     * filled.
     */
    public static void register(IEventBus bus) {
        PARTICLE_TYPES.register(bus);
    }

    /**
     * Private constructor, since the class only holds static registrations.
     */
    private ModParticles() {
    }

}
