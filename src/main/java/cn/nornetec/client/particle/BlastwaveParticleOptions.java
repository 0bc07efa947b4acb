/*
 * Particle options for the blastwave type that carry a color, a scale and a lifetime in ticks.
 * They can be read from three sources: the CODEC record form, command text through
 * DESERIALIZER.m_5739_, and a network buffer through DESERIALIZER.m_6507_. Every path ends in the
 * three-argument constructor, which clamps the lifetime. A missing lifetime defaults to 8 in both
 * the codec and the text parser. m_7711_ and m_5942_ write the same fields back out in the order
 * the readers expect.
 */
package cn.nornetec.client.particle;

import cn.nornetec.registry.ModParticles;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.particles.DustParticleOptionsBase;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.ExtraCodecs;

import org.joml.Vector3f;

public class BlastwaveParticleOptions extends DustParticleOptionsBase {
    private final float scale;
    private final int lifetime;
    /**
     * Lifetime is an optional field here, so data holding only color and scale still decodes, with
     * a lifetime of 8.
     */
    public static final Codec<BlastwaveParticleOptions> CODEC = RecordCodecBuilder.create((instance) -> {
        return instance.group(ExtraCodecs.f_252432_.fieldOf("color").forGetter((options) -> {
            return options.f_175800_;
        }), Codec.FLOAT.fieldOf("scale").forGetter((options) -> {
            return options.scale;
        }), Codec.INT.optionalFieldOf("lifetime", 8).forGetter((options) -> {
            return options.lifetime;
        })).apply(instance, (color, scale, lifetime) -> {
            return new BlastwaveParticleOptions(color, scale, lifetime);
        });
    });
    public static final ParticleOptions.Deserializer<BlastwaveParticleOptions> DESERIALIZER = new ParticleOptions.Deserializer<BlastwaveParticleOptions>() {
        public BlastwaveParticleOptions m_5739_(ParticleType<BlastwaveParticleOptions> type, StringReader reader) throws CommandSyntaxException {
            Vector3f color = m_252853_(reader);
            reader.expect(' ');
            float scale = (float)reader.readFloat();
            int lifetime = 8;
            // The trailing lifetime is read only when a space follows the scale, so text that ends
            // after the scale keeps the default 8.
            if (reader.canRead() && reader.peek() == ' ') {
                reader.skip();
                lifetime = reader.readInt();
            }

            return new BlastwaveParticleOptions(color, scale, lifetime);
        }

        public BlastwaveParticleOptions m_6507_(ParticleType<BlastwaveParticleOptions> type, FriendlyByteBuf buf) {
            // Reads color, then scale, then lifetime; this must match the write order in m_7711_,
            // or every field after the first mismatch is misread.
            return new BlastwaveParticleOptions(m_253064_(buf), buf.readFloat(), buf.readInt());
        }
    };

    public BlastwaveParticleOptions(Vector3f colors, float scale) {
        this(colors, scale, 8);
    }

    public BlastwaveParticleOptions(Vector3f colors, float scale, int lifetime) {
        super(colors, scale);
        this.scale = scale;
        // Lifetime is floored at 1, so a 0 or -5 from any reader becomes 1.
        this.lifetime = Math.max(1, lifetime);
    }

    public float m_175813_(){
        return this.scale;
    }

    public int getLifetime(){
        return this.lifetime;
    }

    public void m_7711_(FriendlyByteBuf buffer) {
        buffer.writeFloat(this.f_175800_.x());
        buffer.writeFloat(this.f_175800_.y());
        buffer.writeFloat(this.f_175800_.z());
        buffer.writeFloat(this.scale);
        buffer.writeInt(this.lifetime);
    }

    public String m_5942_() {
        return String.format("%s %.2f %.2f %.2f %.2f %d", m_6012_(), f_175800_.x(), f_175800_.y(), f_175800_.z(), scale, lifetime);
    }

    public ParticleType<?> m_6012_() {
        return ModParticles.BLASTWAVE.get();
    }
}
