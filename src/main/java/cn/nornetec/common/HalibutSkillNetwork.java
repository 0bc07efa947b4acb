/*
 * Carries the skill type a client picks to the server and holds it briefly until server code
 * claims it. `init` must register the packet before `sendSkill` can send anything. On the server,
 * the packet handler records the skill type and the game time per player in a concurrent map.
 * `consumeSkillTrigger` takes that record out, so each trigger is used at most once, and honours
 * it only within 20 ticks of arrival.
 */
package cn.nornetec.common;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class HalibutSkillNetwork {
   private static final String PROTOCOL_VERSION = "1";
   /**
    * The client and the server accept each other only when both report exactly "1".
    */
   public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
      new ResourceLocation("celestisynth_enhanced", "halibut_skill"),
      () -> PROTOCOL_VERSION,
      clientVersion -> PROTOCOL_VERSION.equals(clientVersion),
      serverVersion -> PROTOCOL_VERSION.equals(serverVersion)
   );
   private static final int SKILL_FLAG_TTL_TICKS = 20;
   private static final Map<UUID, HalibutSkillNetwork.SkillFlag> LAST_SKILL_TYPE = new ConcurrentHashMap<>();

   private static void pruneStale(long now) {
      // Pruning runs only once 64 or more flags are held. At that point it drops every flag older
      // than the 20-tick limit.
      if (LAST_SKILL_TYPE.size() >= 64) {
         LAST_SKILL_TYPE.entrySet().removeIf(e -> now - e.getValue().gameTime() > SKILL_FLAG_TTL_TICKS);
      }
   }

   private HalibutSkillNetwork() {
   }

   public static void init() {
      // Message id 0. The encoder and the buffer constructor must write and read the same single
      // int in the same order.
      CHANNEL.registerMessage(
         0, HalibutSkillNetwork.HalibutSkillPacket.class, HalibutSkillNetwork.HalibutSkillPacket::encode, HalibutSkillNetwork.HalibutSkillPacket::new, HalibutSkillNetwork.HalibutSkillPacket::handle
      );
   }

   public static void sendSkill(int skillType) {
      CHANNEL.send(PacketDistributor.SERVER.noArg(), new HalibutSkillNetwork.HalibutSkillPacket(skillType));
   }

   public static int consumeSkillTrigger(ServerPlayer player) {
      // The flag is removed before its age is checked, so even a stale flag is used up by this
      // call.
      HalibutSkillNetwork.SkillFlag flag = LAST_SKILL_TYPE.remove(player.m_20148_());
      if (flag == null) {
         return -1;
      } else {
         long now = player.m_9236_().m_46467_();
         pruneStale(now);
         // For example, a flag stored at tick 100 is returned at tick 120 but gives -1 at tick
         // 121.
         return now - flag.gameTime() <= SKILL_FLAG_TTL_TICKS ? flag.skillType() : -1;
      }
   }

   public static final class HalibutSkillPacket {
      private final int skillType;

      public HalibutSkillPacket(int skillType) {
         this.skillType = skillType;
      }

      public HalibutSkillPacket(FriendlyByteBuf buf) {
         this.skillType = buf.readInt();
      }

      public static void encode(HalibutSkillNetwork.HalibutSkillPacket msg, FriendlyByteBuf buf) {
         buf.writeInt(msg.skillType);
      }

      public static void handle(HalibutSkillNetwork.HalibutSkillPacket msg, Supplier<NetworkEvent.Context> ctx) {
         NetworkEvent.Context context = ctx.get();
         // The map update is queued as work on the main thread, and the flag is stamped with the
         // sender's level time.
         context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
               HalibutSkillNetwork.LAST_SKILL_TYPE.put(player.m_20148_(), new HalibutSkillNetwork.SkillFlag(msg.skillType, player.m_9236_().m_46467_()));
            }
         });
         context.setPacketHandled(true);
      }
   }

   private static record SkillFlag(int skillType, long gameTime) {
   }
}
