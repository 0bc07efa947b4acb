// Stand-in for Minecraft's DustColorTransitionOptions: dust fading from one colour to another.
package net.minecraft.core.particles;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.ExtraCodecs;
import org.joml.Vector3f;

public class DustColorTransitionOptions extends DustParticleOptionsBase {
    public static final Codec<DustColorTransitionOptions> CODEC = RecordCodecBuilder.create(i -> i.group(
            ExtraCodecs.VECTOR3F.fieldOf("fromColor").forGetter(o -> o.color),
            ExtraCodecs.VECTOR3F.fieldOf("toColor").forGetter(o -> o.toColor),
            Codec.FLOAT.fieldOf("scale").forGetter(o -> o.scale)).apply(i, DustColorTransitionOptions::new));
    public static final ParticleOptions.Deserializer<DustColorTransitionOptions> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        @Override
        public DustColorTransitionOptions m_5739_(ParticleType<DustColorTransitionOptions> type, StringReader reader)
                throws CommandSyntaxException {
            Vector3f from = readVector3f(reader);
            reader.expect(' ');
            float scale = reader.readFloat();
            return new DustColorTransitionOptions(from, readVector3f(reader), scale);
        }

        @Override
        public DustColorTransitionOptions m_6507_(ParticleType<DustColorTransitionOptions> type, FriendlyByteBuf buf) {
            Vector3f from = readVector3f(buf);
            float scale = buf.readFloat();
            return new DustColorTransitionOptions(from, readVector3f(buf), scale);
        }
    };
    private final Vector3f toColor;

    public DustColorTransitionOptions(Vector3f from, Vector3f to, float scale) {
        super(from, scale);
        this.toColor = to;
    }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        super.m_7711_(buf);
        buf.writeFloat(toColor.x());
        buf.writeFloat(toColor.y());
        buf.writeFloat(toColor.z());
    }

    /**
     * m_5942_ is inherited from the base, so the string form leaves out the target colour.
     * Minecraft's class overrides it to add the three target components after the scale.
     */
    @Override
    public ParticleType<DustColorTransitionOptions> m_6012_() { return ParticleTypes.DUST_COLOR_TRANSITION; }
}
