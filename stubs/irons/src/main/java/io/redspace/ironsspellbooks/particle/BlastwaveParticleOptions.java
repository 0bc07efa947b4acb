// Stand-in for Iron's Spells' BlastwaveParticleOptions: an expanding ring particle of a colour and size.
package io.redspace.ironsspellbooks.particle;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.DustParticleOptionsBase;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.ExtraCodecs;

import org.joml.Vector3f;

public class BlastwaveParticleOptions extends DustParticleOptionsBase {
    public static final Codec<BlastwaveParticleOptions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ExtraCodecs.f_252432_.fieldOf("color").forGetter(options -> options.f_175800_),
            Codec.FLOAT.fieldOf("scale").forGetter(BlastwaveParticleOptions::m_175813_))
            .apply(instance, BlastwaveParticleOptions::new));
    public static final ParticleOptions.Deserializer<BlastwaveParticleOptions> DESERIALIZER =
            new ParticleOptions.Deserializer<>() {
                @Override
                public BlastwaveParticleOptions m_5739_(ParticleType<BlastwaveParticleOptions> type, StringReader reader)
                        throws CommandSyntaxException {
                    Vector3f color = m_252853_(reader);
                    reader.expect(' ');
                    return new BlastwaveParticleOptions(color, reader.readFloat());
                }

                @Override
                public BlastwaveParticleOptions m_6507_(ParticleType<BlastwaveParticleOptions> type,
                                                        FriendlyByteBuf buf) {
                    return new BlastwaveParticleOptions(m_253064_(buf), buf.readFloat());
                }
            };
    /**
     * This stub registers the type in the vanilla registry as soon as the class loads, unlike
     * Iron's Spells, which registers it through a Forge deferred register during mod loading.
     */
    public static final ParticleType<BlastwaveParticleOptions> TYPE = Registry.register(BuiltInRegistries.PARTICLE_TYPE,
            new ResourceLocation("irons_spellbooks", "blastwave"), new ParticleType<>(false, DESERIALIZER) {
                @Override
                public Codec<BlastwaveParticleOptions> m_7652_() {
                    return CODEC;
                }
            });

    public BlastwaveParticleOptions(Vector3f color, float scale) {
        super(color, scale);
    }

    @Override
    public ParticleType<?> m_6012_() {
        return TYPE;
    }
}
