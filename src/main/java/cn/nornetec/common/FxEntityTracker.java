/*
 * Gives short-lived effect entities a lifetime in server ticks and ends them when it runs out,
 * including across save and reload. `track` records an absolute expiry tick in a shared concurrent
 * map and writes the remaining ticks into the entity's persistent data. `tick` must be called
 * regularly: it refreshes that saved count and ends expired entities. `onEntityJoin` reads the
 * saved count back when an entity joins a level, or assigns a default lifetime to untagged item
 * displays from the `celestisynth_enhanced` namespace.
 */
package cn.nornetec.common;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class FxEntityTracker {
   private static final String TAG_REMAINING = "fx_remaining";
   /**
    * Default lifetime for matching item displays that join with no saved count.
    */
   private static final int FALLBACK_TICKS = 600;
   /**
    * Keyed by entity UUID, so tracking the same entity again replaces its earlier expiry.
    */
   private static final Map<UUID, FxEntityTracker.Entry> ENTRIES = new ConcurrentHashMap<>();

   private FxEntityTracker() {
   }

   public static void track(Entity e, int lifetimeTicks) {
      // The level flag must be false here, because the level is then cast to `ServerLevel`.
      if (e != null && e.m_9236_() != null && !e.m_9236_().f_46443_) {
         // Zero or negative lifetimes are raised to 1, so a tracked entity lives at least one
         // tick.
         int ticks = Math.max(1, lifetimeTicks);
         ServerLevel level = (ServerLevel)e.m_9236_();
         long expiry = level.m_7654_().m_129921_() + ticks;
         ENTRIES.put(e.m_20148_(), new FxEntityTracker.Entry(level, e, expiry));
         // The saved count is what lets `onEntityJoin` restore the lifetime after the entity is
         // reloaded.
         e.getPersistentData().m_128405_(TAG_REMAINING, ticks);
      }
   }

   public static void tick() {
      if (!ENTRIES.isEmpty()) {
         Iterator<Map.Entry<UUID, FxEntityTracker.Entry>> it = ENTRIES.entrySet().iterator();

         while (it.hasNext()) {
            Map.Entry<UUID, FxEntityTracker.Entry> me = it.next();
            FxEntityTracker.Entry entry = me.getValue();
            Entity e = entry.ref.get();
            // A cleared weak reference or a removed entity drops the entry without any other
            // action.
            if (e != null && !e.m_213877_()) {
               if (entry.level.m_7654_() == null) {
                  it.remove();
               } else {
                  long remain = entry.expiryTick - entry.level.m_7654_().m_129921_();
                  if (remain <= 0L) {
                     e.m_146870_();
                     it.remove();
                  } else {
                     // Rewriting the count on every pass keeps the saved value close to the live
                     // remainder. For example, a lifetime of 600 saved after 100 ticks reloads
                     // with 500.
                     e.getPersistentData().m_128405_(TAG_REMAINING, (int)Math.min(Integer.MAX_VALUE, remain));
                  }
               }
            } else {
               it.remove();
            }
         }
      }
   }

   public static void onEntityJoin(Entity e) {
      if (e != null && e.m_9236_() != null && !e.m_9236_().f_46443_) {
         CompoundTag pd = e.getPersistentData();
         if (pd.m_128441_(TAG_REMAINING)) {
            int remain = pd.m_128451_(TAG_REMAINING);
            // The tag is removed first, and `track` writes a fresh one, so no stale count stays
            // behind.
            pd.m_128473_(TAG_REMAINING);
            if (remain <= 0) {
               e.m_146870_();
            } else {
               track(e, remain);
            }
         } else if (e instanceof Display.ItemDisplay id && !ENTRIES.containsKey(e.m_20148_())) {
            ItemStack stack = id.m_20088_().m_135370_(Display.ItemDisplay.f_268455_);
            if (!stack.m_41619_()) {
               ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
               if (key != null && "celestisynth_enhanced".equals(key.m_135827_())) {
                  track(e, FALLBACK_TICKS);
               }
            }
         }
      }
   }

   private static final class Entry {
      final ServerLevel level;
      /**
       * A weak reference, so the tracker itself does not keep an unloaded entity in memory.
       */
      final WeakReference<Entity> ref;
      long expiryTick;

      Entry(ServerLevel level, Entity e, long expiryTick) {
         this.level = level;
         this.ref = new WeakReference<>(e);
         this.expiryTick = expiryTick;
      }
   }
}
