/*
 * Carries the end point of an electric zap particle and converts it between its codec,
 * command-text and network forms. CODEC stores the end as x, y and z doubles, DESERIALIZER reads
 * the text and buffer forms, and m_7711_ writes the buffer form. m_6012_ always reports the
 * ELECTRIC_ZAP type from ModParticles, so the type argument passed to the deserializer is never
 * read.
 */
package cn.nornetec.client.particle;

import cn.nornetec.registry.ModParticles;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

/** 电弧粒子：从生成点连到 end 的一道闪电。 */
public record ElectricZapParticleOption(Vec3 end) implements ParticleOptions {
    public static final Codec<ElectricZapParticleOption> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.DOUBLE.fieldOf("x").forGetter(o -> o.end.f_82479_),
            Codec.DOUBLE.fieldOf("y").forGetter(o -> o.end.f_82480_),
            Codec.DOUBLE.fieldOf("z").forGetter(o -> o.end.f_82481_)
    ).apply(instance, (x, y, z) -> new ElectricZapParticleOption(new Vec3(x, y, z))));

    public static final ParticleOptions.Deserializer<ElectricZapParticleOption> DESERIALIZER = new ParticleOptions.Deserializer<ElectricZapParticleOption>() {
        public ElectricZapParticleOption m_5739_(ParticleType<ElectricZapParticleOption> type, StringReader reader) throws CommandSyntaxException {
            // The text form needs a space before each of the three doubles, so " 1 2 3" gives an
            // end of (1, 2, 3). A missing space or number makes the reader throw
            // CommandSyntaxException.
            reader.expect(' ');
            double x = reader.readDouble();
            reader.expect(' ');
            double y = reader.readDouble();
            reader.expect(' ');
            double z = reader.readDouble();
            return new ElectricZapParticleOption(new Vec3(x, y, z));
        }

        public ElectricZapParticleOption m_6507_(ParticleType<ElectricZapParticleOption> type, FriendlyByteBuf buf) {
            // Reads x, y and z in the order m_7711_ writes them. Java evaluates the constructor
            // arguments left to right, which keeps that order.
            return new ElectricZapParticleOption(new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()));
        }
    };

    public void m_7711_(FriendlyByteBuf buffer) {
        buffer.writeDouble(end.f_82479_);
        buffer.writeDouble(end.f_82480_);
        buffer.writeDouble(end.f_82481_);
    }

    public String m_5942_() {
        // Shows the type from m_6012_ followed by the end coordinates, each rounded to two decimal
        // places.
        return String.format("%s %.2f %.2f %.2f", m_6012_(), end.f_82479_, end.f_82480_, end.f_82481_);
    }

    public ParticleType<?> m_6012_() {
        return ModParticles.ELECTRIC_ZAP.get();
    }
}
