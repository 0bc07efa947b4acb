// Stand-in for Minecraft's DustParticleOptions: coloured dust.
package net.minecraft.core.particles;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.ExtraCodecs;
import org.joml.Vector3f;

public class DustParticleOptions extends DustParticleOptionsBase {
    public static final Codec<DustParticleOptions> CODEC = RecordCodecBuilder.create(i -> i.group(
            ExtraCodecs.VECTOR3F.fieldOf("color").forGetter(o -> o.color),
            Codec.FLOAT.fieldOf("scale").forGetter(o -> o.scale)).apply(i, DustParticleOptions::new));
    public static final ParticleOptions.Deserializer<DustParticleOptions> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        @Override
        public DustParticleOptions m_5739_(ParticleType<DustParticleOptions> type, StringReader reader) throws CommandSyntaxException {
            Vector3f c = readVector3f(reader);
            reader.expect(' ');
            return new DustParticleOptions(c, reader.readFloat());
        }

        @Override
        public DustParticleOptions m_6507_(ParticleType<DustParticleOptions> type, FriendlyByteBuf buf) {
            return new DustParticleOptions(readVector3f(buf), buf.readFloat());
        }
    };

    public DustParticleOptions(Vector3f color, float scale) {
        super(color, scale);
    }

    @Override
    public ParticleType<DustParticleOptions> m_6012_() { return ParticleTypes.DUST; }
}
