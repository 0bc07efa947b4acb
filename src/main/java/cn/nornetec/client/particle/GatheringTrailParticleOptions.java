/*
 * Options for gathering trail particles that carry their ParticleType as a record component, so
 * one record class can serve several registered types. The codec method builds a codec bound to
 * the given type, because the type itself is never encoded. The shared deserializer gets the type
 * as an argument instead. Colour, scale and lifetime go through m_7711_ and the buffer reader in
 * the same order, and the text form puts the type first.
 */
package cn.nornetec.client.particle;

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

/** 汇聚拖尾粒子（能量/灵魂）：颜色（0-1）、大小与存活 tick。 */
public record GatheringTrailParticleOptions(ParticleType<GatheringTrailParticleOptions> type, Vector3f color, float scale,
                                            int lifetime) implements ParticleOptions {
    public static Codec<GatheringTrailParticleOptions> codec(ParticleType<GatheringTrailParticleOptions> type) {
        // Encoded data may leave out lifetime, which then defaults to 20 ticks; colour and scale
        // must be present.
        return RecordCodecBuilder.create(instance -> instance.group(
                ExtraCodecs.f_252432_.fieldOf("color").forGetter(GatheringTrailParticleOptions::color),
                Codec.FLOAT.fieldOf("scale").forGetter(GatheringTrailParticleOptions::scale),
                Codec.INT.optionalFieldOf("lifetime", 20).forGetter(GatheringTrailParticleOptions::lifetime)
        ).apply(instance, (color, scale, lifetime) -> new GatheringTrailParticleOptions(type, color, scale, lifetime)));
    }

    public static final class DeserializerHolder {
        public static final ParticleOptions.Deserializer<GatheringTrailParticleOptions> DESERIALIZER = new ParticleOptions.Deserializer<GatheringTrailParticleOptions>() {
            // The text form needs all three values separated by single spaces: a colour, then for
            // example " 0.50 20". Unlike the codec, it has no optional lifetime, and a missing
            // number makes the reader throw CommandSyntaxException.
            public GatheringTrailParticleOptions m_5739_(ParticleType<GatheringTrailParticleOptions> type, StringReader reader) throws CommandSyntaxException {
                Vector3f color = DustParticleOptionsBase.m_252853_(reader);
                reader.expect(' ');
                float scale = reader.readFloat();
                reader.expect(' ');
                return new GatheringTrailParticleOptions(type, color, scale, reader.readInt());
            }

            public GatheringTrailParticleOptions m_6507_(ParticleType<GatheringTrailParticleOptions> type, FriendlyByteBuf buf) {
                // Java evaluates the arguments left to right, so the colour, the float scale and
                // the int lifetime are read in the order m_7711_ writes them.
                return new GatheringTrailParticleOptions(type, DustParticleOptionsBase.m_253064_(buf), buf.readFloat(), buf.readInt());
            }
        };
    }

    public void m_7711_(FriendlyByteBuf buffer) {
        buffer.writeFloat(color.x());
        buffer.writeFloat(color.y());
        buffer.writeFloat(color.z());
        buffer.writeFloat(scale);
        buffer.writeInt(lifetime);
    }

    public String m_5942_() {
        // The type is printed through its own string form and the scale with two decimals, so a
        // scale of 0.125 appears as 0.13.
        return String.format("%s %.2f %.2f %.2f %.2f %d", type, color.x(), color.y(), color.z(), scale, lifetime);
    }

    public ParticleType<?> m_6012_() {
        return type;
    }
}
