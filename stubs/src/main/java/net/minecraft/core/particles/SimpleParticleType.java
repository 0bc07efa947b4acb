// Stand-in for Minecraft's SimpleParticleType: a particle type without parameters, its own options.
package net.minecraft.core.particles;

import com.mojang.brigadier.StringReader;
import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    private static final ParticleOptions.Deserializer<SimpleParticleType> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        @Override
        public SimpleParticleType m_5739_(ParticleType<SimpleParticleType> type, StringReader reader) { return (SimpleParticleType) type; }

        @Override
        public SimpleParticleType m_6507_(ParticleType<SimpleParticleType> type, FriendlyByteBuf buf) { return (SimpleParticleType) type; }
    };
    /**
     * Encodes as true and needs a boolean to decode here; Minecraft's is a unit codec that reads
     * nothing and always gives this type.
     */
    private final Codec<SimpleParticleType> codec = Codec.BOOL.xmap(b -> this, t -> true);

    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter, DESERIALIZER);
    }

    @Override
    public SimpleParticleType m_6012_() { return this; }

    @Override
    public Codec<SimpleParticleType> m_7652_() { return codec; }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
    }

    @Override
    public String m_5942_() { return String.valueOf(BuiltInRegistries.PARTICLE_TYPE.getKey(this)); }
}
