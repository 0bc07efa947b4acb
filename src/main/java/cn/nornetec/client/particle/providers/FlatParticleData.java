/*
 * Particle options record carrying a type, a radius, three rotation angles, an offset and an
 * optional entity id. It moves these through three routes: a data codec, a command-string reader,
 * and a network buffer pair. The write in m_7711_ and the read in DESERIALIZER.m_6507_ must keep
 * the same field order, with the boolean flag before the id. Both the codec and the string reader
 * produce a null entity id, so the id only travels over the buffer route.
 */
package cn.nornetec.client.particle.providers;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.ExtraCodecs;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

/**
 * 平面粒子（刀光、月轮等）的参数：半径、绕 X/Y/Z 的旋转角（度）、相对偏移，
 * 以及可选的跟随实体 id（有则粒子以该实体为原点加偏移）。
 */
public record FlatParticleData<T extends ParticleOptions>(ParticleType<T> type, float radius, float rotX, float rotY, float rotZ,
                                                          float xOffset, float yOffset, float zOffset,
                                                          @Nullable Integer entityID) implements ParticleOptions {
    /**
     * Encodes the particle type as its registry key string, and decodes by looking that id up in
     * ForgeRegistries.PARTICLE_TYPES.
     */
    private static final Codec<ParticleType<?>> TYPE_CODEC = Codec.STRING.xmap(
            id -> ForgeRegistries.PARTICLE_TYPES.getValue(ResourceLocation.m_135820_(id)),
            type -> ForgeRegistries.PARTICLE_TYPES.getKey(type).toString());

    /** 实体 id 只在一局游戏内有效，不写入 codec。 */
    public static final Codec<FlatParticleData<?>> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            TYPE_CODEC.fieldOf("type").forGetter(FlatParticleData::type),
            Codec.FLOAT.fieldOf("radius").forGetter(FlatParticleData::radius),
            ExtraCodecs.f_252432_.fieldOf("rotation").forGetter(d -> new Vector3f(d.rotX, d.rotY, d.rotZ)),
            ExtraCodecs.f_252432_.fieldOf("offset").forGetter(d -> new Vector3f(d.xOffset, d.yOffset, d.zOffset))
    ).apply(instance, FlatParticleData::of));

    public static final ParticleOptions.Deserializer<FlatParticleData<?>> DESERIALIZER = new ParticleOptions.Deserializer<FlatParticleData<?>>() {
        public FlatParticleData<?> m_5739_(ParticleType<FlatParticleData<?>> type, StringReader reader) throws CommandSyntaxException {
            // Reads seven space-prefixed floats in record order: radius, rotX, rotY, rotZ, then
            // the three offsets. For example, " 2 0 90 0 0 0.5 0" gives radius 2, rotY 90 and
            // yOffset 0.5. A missing space or an unreadable float throws CommandSyntaxException.
            float[] v = new float[7];
            for (int i = 0; i < v.length; i++) {
                reader.expect(' ');
                v[i] = reader.readFloat();
            }
            // Command text has no slot for an entity, so entityID is null.
            return new FlatParticleData<>(type, v[0], v[1], v[2], v[3], v[4], v[5], v[6], null);
        }

        public FlatParticleData<?> m_6507_(ParticleType<FlatParticleData<?>> type, FriendlyByteBuf buf) {
            // Java evaluates the arguments left to right, so the seven floats are read in the
            // order m_7711_ wrote them. Next comes the flag, and the int is read only when the
            // flag is true.
            return new FlatParticleData<>(type, buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readBoolean() ? buf.readInt() : null);
        }
    };

    /**
     * Shortcut with zero offsets and no entity.
     */
    public FlatParticleData(ParticleType<T> type, float radius, float rotX, float rotY, float rotZ) {
        this(type, radius, rotX, rotY, rotZ, 0.0F, 0.0F, 0.0F, null);
    }

    /**
     * Adapter for the codec's apply: it splits the two vectors back into components and leaves
     * entityID null.
     */
    private static FlatParticleData<?> of(ParticleType<?> type, float radius, Vector3f rot, Vector3f offset) {
        return new FlatParticleData<>(type, radius, rot.x(), rot.y(), rot.z(), offset.x(), offset.y(), offset.z(), null);
    }

    public void m_7711_(FriendlyByteBuf buffer) {
        buffer.writeFloat(radius);
        buffer.writeFloat(rotX);
        buffer.writeFloat(rotY);
        buffer.writeFloat(rotZ);
        buffer.writeFloat(xOffset);
        buffer.writeFloat(yOffset);
        buffer.writeFloat(zOffset);
        // This flag tells the reader whether an int follows, so a null id costs no int in the
        // buffer.
        buffer.writeBoolean(entityID != null);
        if (entityID != null) buffer.writeInt(entityID);
    }

    public String m_5942_() {
        // Prints the type followed by the seven floats to two decimals; entityID is left out.
        return String.format("%s %.2f %.2f %.2f %.2f %.2f %.2f %.2f", type, radius, rotX, rotY, rotZ, xOffset, yOffset, zOffset);
    }

    public ParticleType<?> m_6012_() {
        return type;
    }
}
