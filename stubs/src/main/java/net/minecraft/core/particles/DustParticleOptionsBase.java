// Stand-in for Minecraft's DustParticleOptionsBase: colour + scale particle options.
package net.minecraft.core.particles;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Locale;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.Mth;
import org.joml.Vector3f;

public abstract class DustParticleOptionsBase implements ParticleOptions {
    protected final Vector3f color;
    protected final float scale;
    protected final Vector3f f_175800_;
    protected final float f_175801_;

    public DustParticleOptionsBase(Vector3f color, float scale) {
        this.color = color;
        this.scale = Mth.clamp(scale, 0.01F, 4.0F);
        this.f_175800_ = color;
        this.f_175801_ = this.scale;
    }

    public static Vector3f readVector3f(StringReader reader) throws CommandSyntaxException {
        reader.expect(' ');
        float r = reader.readFloat();
        reader.expect(' ');
        float g = reader.readFloat();
        reader.expect(' ');
        float b = reader.readFloat();
        return new Vector3f(r, g, b);
    }

    public static Vector3f m_252853_(StringReader reader) throws CommandSyntaxException { return readVector3f(reader); }

    public static Vector3f readVector3f(FriendlyByteBuf buf) { return new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat()); }

    public static Vector3f m_253064_(FriendlyByteBuf buf) { return readVector3f(buf); }

    @Override
    public void m_7711_(FriendlyByteBuf buf) {
        buf.writeFloat(color.x());
        buf.writeFloat(color.y());
        buf.writeFloat(color.z());
        buf.writeFloat(scale);
    }

    @Override
    public String m_5942_() {
        return String.format(Locale.ROOT, "%s %.2f %.2f %.2f %.2f", BuiltInRegistries.PARTICLE_TYPE.getKey(m_6012_()),
                color.x(), color.y(), color.z(), scale);
    }

    public Vector3f getColor() { return color; }

    public Vector3f m_252837_() { return color; }

    public float getScale() { return scale; }

    public float m_175813_() { return scale; }
}
