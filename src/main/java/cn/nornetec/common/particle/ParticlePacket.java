/*
 * Carries one particle burst from server to client. encode writes the particle type's registry
 * key, its options, the position, spreads, speed and count. The buffer constructor reads them back
 * in that same order, and handle replays the burst on the client's main thread.
 */
package cn.nornetec.common.particle;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** 服务端 → 客户端：在客户端世界生成一簇粒子（类型与参数、位置、散布、速度、数量）。 */
public class ParticlePacket {
    private final ParticleOptions options;
    private final double x, y, z;
    private final float spreadX, spreadY, spreadZ, speed;
    private final int count;

    public ParticlePacket(ParticleOptions options, double x, double y, double z,
                          float spreadX, float spreadY, float spreadZ, float speed, int count) {
        this.options = options;
        this.x = x;
        this.y = y;
        this.z = z;
        this.spreadX = spreadX;
        this.spreadY = spreadY;
        this.spreadZ = spreadZ;
        this.speed = speed;
        this.count = count;
    }

    public ParticlePacket(FriendlyByteBuf buf) {
        // Java evaluates these arguments left to right, so the reads follow the exact order encode
        // writes. Reordering either side would shift every later value.
        this(readOptions(ForgeRegistries.PARTICLE_TYPES.getValue(buf.m_130281_()), buf),
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readInt());
    }

    /**
     * The type parameter ties the deserializer to the type just read from the buffer, so the
     * options come back as that type's own class.
     */
    private static <T extends ParticleOptions> T readOptions(ParticleType<T> type, FriendlyByteBuf buf) {
        return type.m_123743_().m_6507_(type, buf);
    }

    public static void encode(ParticlePacket msg, FriendlyByteBuf buf) {
        buf.m_130085_(ForgeRegistries.PARTICLE_TYPES.getKey(msg.options.m_6012_()));
        msg.options.m_7711_(buf);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeFloat(msg.spreadX);
        buf.writeFloat(msg.spreadY);
        buf.writeFloat(msg.spreadZ);
        buf.writeFloat(msg.speed);
        buf.writeInt(msg.count);
    }

    /** 与服务端 sendParticles 相同：每颗按高斯散布偏移位置与速度。 */
    public static void handle(ParticlePacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // A packet arriving on the server side is marked handled and dropped without spawning
        // anything.
        if (!context.getDirection().getReceptionSide().isClient()) {
            context.setPacketHandled(true);
            return;
        }
        context.enqueueWork(() -> {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            // With no client level, the whole burst is skipped.
            if (level == null) return;
            // Each particle takes six random draws: three scale the spreads around the centre and
            // three scale speed into its velocity. With spreadX 0.5, a draw of 1.2 places it at x
            // + 0.6. A count of 0 or less spawns nothing.
            for (int i = 0; i < msg.count; i++) {
                level.m_7106_(msg.options,
                        msg.x + level.f_46441_.m_188583_() * msg.spreadX,
                        msg.y + level.f_46441_.m_188583_() * msg.spreadY,
                        msg.z + level.f_46441_.m_188583_() * msg.spreadZ,
                        level.f_46441_.m_188583_() * msg.speed,
                        level.f_46441_.m_188583_() * msg.speed,
                        level.f_46441_.m_188583_() * msg.speed);
            }
        });
        context.setPacketHandled(true);
    }
}
