/*
 * Carries the settings of one outward-flying shock streak (start and end colour, size, launch
 * speed and per-tick drag) and moves them between three forms. The CODEC handles data, the
 * deserializer's StringReader method parses the command text that m_5942_ writes, and m_7711_
 * writes the network buffer that the deserializer's buffer method reads back. Each writer and its
 * reader must keep the same order: from colour, to colour, then scale, speed and drag. The
 * particle type is always ModParticles.EXPLOSION_SHOCK, and BLAST is a ready preset built through
 * fromIntColor.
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

/** 爆炸冲击线：从生成点向外飞出的一道光，颜色 fromColor → toColor（0-1），大小 scale，初速 speed，每 tick 速度乘 drag。 */
public record ExplosionShockParticleOptions(Vector3f fromColor, Vector3f toColor, float scale, float speed,
                                            float drag) implements ParticleOptions {
    /** 编码时把 scale、speed、drag 合为一个三元组 "shape"。 */
    public static final Codec<ExplosionShockParticleOptions> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ExtraCodecs.f_252432_.fieldOf("from_color").forGetter(ExplosionShockParticleOptions::fromColor),
            ExtraCodecs.f_252432_.fieldOf("to_color").forGetter(ExplosionShockParticleOptions::toColor),
            ExtraCodecs.f_252432_.fieldOf("shape").forGetter(o -> new Vector3f(o.scale, o.speed, o.drag))
    ).apply(instance, (from, to, shape) -> new ExplosionShockParticleOptions(from, to, shape.x(), shape.y(), shape.z())));

    /**
     * Neither method looks at the type argument, because this record reports EXPLOSION_SHOCK no
     * matter which type it was parsed for.
     */
    public static final ParticleOptions.Deserializer<ExplosionShockParticleOptions> DESERIALIZER = new ParticleOptions.Deserializer<ExplosionShockParticleOptions>() {
        public ExplosionShockParticleOptions m_5739_(ParticleType<ExplosionShockParticleOptions> type, StringReader reader) throws CommandSyntaxException {
            // Reads three vectors in the same order as the CODEC fields, and the third is unpacked
            // into scale, speed and drag just as the CODEC's shape field is.
            Vector3f from = DustParticleOptionsBase.m_252853_(reader);
            Vector3f to = DustParticleOptionsBase.m_252853_(reader);
            Vector3f shape = DustParticleOptionsBase.m_252853_(reader);
            return new ExplosionShockParticleOptions(from, to, shape.x(), shape.y(), shape.z());
        }

        public ExplosionShockParticleOptions m_6507_(ParticleType<ExplosionShockParticleOptions> type, FriendlyByteBuf buf) {
            // Reads the two colour vectors and then three single floats, in the order m_7711_
            // writes them. Changing one side without the other would shift every later value.
            return new ExplosionShockParticleOptions(DustParticleOptionsBase.m_253064_(buf), DustParticleOptionsBase.m_253064_(buf),
                    buf.readFloat(), buf.readFloat(), buf.readFloat());
        }
    };

    /** 鞭子命中的橙红冲击线。 */
    public static final ExplosionShockParticleOptions BLAST = fromIntColor(new Vector3f(255F, 214F, 120F), new Vector3f(255F, 86F, 40F),
            0.3F, 0.06F, 0.5F);

    /** 颜色以 0-255 给出。 */
    public static ExplosionShockParticleOptions fromIntColor(Vector3f fromColor, Vector3f toColor, float scale, float speed, float drag) {
        // Both vectors are copied before dividing, so the caller's 0-255 vectors stay unchanged.
        // For BLAST the start colour becomes about (1.0, 0.84, 0.47) and the end colour about
        // (1.0, 0.34, 0.16).
        return new ExplosionShockParticleOptions(new Vector3f(fromColor).div(255F), new Vector3f(toColor).div(255F), scale, speed, drag);
    }

    public void m_7711_(FriendlyByteBuf buffer) {
        buffer.writeFloat(fromColor.x());
        buffer.writeFloat(fromColor.y());
        buffer.writeFloat(fromColor.z());
        buffer.writeFloat(toColor.x());
        buffer.writeFloat(toColor.y());
        buffer.writeFloat(toColor.z());
        buffer.writeFloat(scale);
        buffer.writeFloat(speed);
        buffer.writeFloat(drag);
    }

    public String m_5942_() {
        // Every value is printed with two decimals, so this text form rounds: 214/255 shows as
        // 0.84.
        return String.format("%s %.2f %.2f %.2f %.2f %.2f %.2f %.2f %.2f %.2f", m_6012_(), fromColor.x(), fromColor.y(), fromColor.z(),
                toColor.x(), toColor.y(), toColor.z(), scale, speed, drag);
    }

    public ParticleType<?> m_6012_() {
        return ModParticles.EXPLOSION_SHOCK.get();
    }
}
