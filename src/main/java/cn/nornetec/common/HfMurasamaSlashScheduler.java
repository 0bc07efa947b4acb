/*
 * Runs delayed actions per player on later ticks and tracks which players are in a flurry.
 * `schedule` adds a task to a per-player deque with an absolute fire tick. `tick` must be called
 * with the current tick: it pulls every due task, drops empty deques, and then runs the tasks.
 * Both maps are concurrent and keyed by player UUID. `clear` removes a player's pending tasks and
 * flurry flag together.
 */
package cn.nornetec.common;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class HfMurasamaSlashScheduler {
   private static final Map<UUID, Deque<HfMurasamaSlashScheduler.ScheduledTask>> QUEUES = new ConcurrentHashMap<>();
   /**
    * A flurry flag is only ever set or cleared by the calls in this class.
    */
   private static final Set<UUID> FLURRYING = ConcurrentHashMap.newKeySet();

   private HfMurasamaSlashScheduler() {
   }

   public static void beginFlurry(ServerPlayer player) {
      if (player != null) {
         FLURRYING.add(player.m_20148_());
      }
   }

   public static void endFlurry(ServerPlayer player) {
      if (player != null) {
         FLURRYING.remove(player.m_20148_());
      }
   }

   public static boolean isFlurrying(ServerPlayer player) {
      return player != null && FLURRYING.contains(player.m_20148_());
   }

   public static void schedule(ServerPlayer player, int delayTicks, Runnable task) {
      if (player != null && task != null) {
         // A delay below 1 is raised to 1, so a task never runs in the tick that scheduled it.
         long fireTick = player.f_8924_.m_129921_() + Math.max(1, delayTicks);
         QUEUES.computeIfAbsent(player.m_20148_(), k -> new ArrayDeque<>()).addLast(new HfMurasamaSlashScheduler.ScheduledTask(fireTick, task));
      }
   }

   public static void tick(long currentTick) {
      if (!QUEUES.isEmpty()) {
         Iterator<Map.Entry<UUID, Deque<HfMurasamaSlashScheduler.ScheduledTask>>> it = QUEUES.entrySet().iterator();

         while (it.hasNext()) {
            Map.Entry<UUID, Deque<HfMurasamaSlashScheduler.ScheduledTask>> entry = it.next();
            Deque<HfMurasamaSlashScheduler.ScheduledTask> queue = entry.getValue();
            if (queue != null && !queue.isEmpty()) {
               List<HfMurasamaSlashScheduler.ScheduledTask> due = new ArrayList<>();
               Iterator<HfMurasamaSlashScheduler.ScheduledTask> qit = queue.iterator();

               // The whole deque is scanned, not just the head, because tasks with different
               // delays can be due out of insertion order.
               while (qit.hasNext()) {
                  HfMurasamaSlashScheduler.ScheduledTask t = qit.next();
                  if (t.fireTick <= currentTick) {
                     due.add(t);
                     qit.remove();
                  }
               }

               // A deque emptied here is removed from the map. A task that runs afterwards and
               // schedules for the same player gets a new deque from `schedule`.
               if (queue.isEmpty()) {
                  it.remove();
               }

               // Due tasks run after the queue pass so they may schedule new tasks safely.
               for (HfMurasamaSlashScheduler.ScheduledTask t : due) {
                  try {
                     t.task.run();
                  } catch (Throwable ex) {
                     // A failing task is logged and skipped, so the other due tasks still run.
                     ex.printStackTrace();
                  }
               }
            } else {
               it.remove();
            }
         }
      }
   }

   public static void clear(UUID playerId) {
      QUEUES.remove(playerId);
      FLURRYING.remove(playerId);
   }

   private static final class ScheduledTask {
      final long fireTick;
      final Runnable task;

      ScheduledTask(long fireTick, Runnable task) {
         this.fireTick = fireTick;
         this.task = task;
      }
   }
}
