// Stand-in for Minecraft's ParticleType: a registered kind of particle with its deserializer and codec.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;

public abstract class ParticleType<T extends ParticleOptions> {
    private final ParticleOptions.Deserializer<T> deserializer;

    protected ParticleType(boolean overrideLimiter, ParticleOptions.Deserializer<T> deserializer) {
        this.deserializer = deserializer;
    }

    public ParticleOptions.Deserializer<T> m_123743_() { return deserializer; }

    public abstract Codec<T> m_7652_();

    public Codec<T> codec() { return m_7652_(); }
}
