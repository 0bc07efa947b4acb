/*
 * Carries the parameters of an explosion-style particle (its type, a from colour, a to colour and
 * a scale) and converts them between forms. fromIntColor builds instances from 0-255 components by
 * dividing by 255, and codec builds a record codec bound to one type. DeserializerHolder reads the
 * command-text and buffer forms, m_7711_ writes the buffer form, and m_5942_ formats a text form.
 * The two preset constants read registered types from ModParticles when the record class
 * initialises.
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

/** 爆炸粒子：颜色从 fromColor 渐变到 toColor（0-1），scale 为大小。 */
public record ESExplosionParticleOptions(ParticleType<ESExplosionParticleOptions> type, Vector3f fromColor, Vector3f toColor,
                                         float scale) implements ParticleOptions {
    /** 鞭子命中的橙红爆炸。 */
    public static final ESExplosionParticleOptions BLAST = fromIntColor(ModParticles.BLAST.get(),
            new Vector3f(255F, 214F, 120F), new Vector3f(255F, 86F, 40F), 0.4F);
    /** 寒霜鞭命中的冰蓝爆炸。 */
    public static final ESExplosionParticleOptions FROZEN = fromIntColor(ModParticles.EXPLOSION.get(),
            new Vector3f(224F, 250F, 255F), new Vector3f(96F, 170F, 255F), 0.4F);

    /** 颜色以 0-255 给出。 */
    public static ESExplosionParticleOptions fromIntColor(ParticleType<ESExplosionParticleOptions> type, Vector3f fromColor,
                                                          Vector3f toColor, float scale) {
        // Both vectors are copied before the division, so the caller's vectors keep their values.
        // For example, 255, 214, 120 becomes 1.0, about 0.839 and about 0.471.
        return new ESExplosionParticleOptions(type, new Vector3f(fromColor).div(255F), new Vector3f(toColor).div(255F), scale);
    }

    /**
     * The type is not stored in the encoded data. The lambda captures it and puts it back on
     * decode, so a codec built for one type only ever yields options of that type.
     */
    public static Codec<ESExplosionParticleOptions> codec(ParticleType<ESExplosionParticleOptions> type) {
        return RecordCodecBuilder.create(instance -> instance.group(
                ExtraCodecs.f_252432_.fieldOf("from_color").forGetter(ESExplosionParticleOptions::fromColor),
                ExtraCodecs.f_252432_.fieldOf("to_color").forGetter(ESExplosionParticleOptions::toColor),
                Codec.FLOAT.fieldOf("scale").forGetter(ESExplosionParticleOptions::scale)
        ).apply(instance, (from, to, scale) -> new ESExplosionParticleOptions(type, from, to, scale)));
    }

    /** 单独的持有类：注册粒子类型时只加载它，不触发上面依赖已注册类型的常量。 */
    public static final class DeserializerHolder {
        public static final ParticleOptions.Deserializer<ESExplosionParticleOptions> DESERIALIZER = new ParticleOptions.Deserializer<ESExplosionParticleOptions>() {
            public ESExplosionParticleOptions m_5739_(ParticleType<ESExplosionParticleOptions> type, StringReader reader) throws CommandSyntaxException {
                // Reads two colour vectors, then requires one space before the float scale.
                // Colours read here are used as given, with no division by 255.
                Vector3f from = DustParticleOptionsBase.m_252853_(reader);
                Vector3f to = DustParticleOptionsBase.m_252853_(reader);
                reader.expect(' ');
                return new ESExplosionParticleOptions(type, from, to, reader.readFloat());
            }

            public ESExplosionParticleOptions m_6507_(ParticleType<ESExplosionParticleOptions> type, FriendlyByteBuf buf) {
                // Reads the from colour, the to colour and then the scale, the same order m_7711_
                // writes fromColor, toColor and scale.
                return new ESExplosionParticleOptions(type, DustParticleOptionsBase.m_253064_(buf), DustParticleOptionsBase.m_253064_(buf), buf.readFloat());
            }
        };
    }

    /**
     * Writes seven floats: the three components of fromColor, the three of toColor, then scale.
     */
    public void m_7711_(FriendlyByteBuf buffer) {
        buffer.writeFloat(fromColor.x());
        buffer.writeFloat(fromColor.y());
        buffer.writeFloat(fromColor.z());
        buffer.writeFloat(toColor.x());
        buffer.writeFloat(toColor.y());
        buffer.writeFloat(toColor.z());
        buffer.writeFloat(scale);
    }

    public String m_5942_() {
        // Formats the type followed by the seven values, each to two decimal places.
        return String.format("%s %.2f %.2f %.2f %.2f %.2f %.2f %.2f", type, fromColor.x(), fromColor.y(), fromColor.z(),
                toColor.x(), toColor.y(), toColor.z(), scale);
    }

    public ParticleType<?> m_6012_() {
        return type;
    }
}
