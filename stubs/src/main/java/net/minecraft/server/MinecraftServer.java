// Stand-in for Minecraft's MinecraftServer: its levels, player list, tick loop and task queue.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer implements Executor {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;
    private boolean running = true;

    public MinecraftServer() {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        ServerLifecycleHooks.setServer(this);
    }

    public PlayerList getPlayerList() { return playerList; }
    public PlayerList m_6846_() { return getPlayerList(); }
    public Iterable<ServerLevel> getAllLevels() { return new ArrayList<>(levels.values()); }
    public Iterable<ServerLevel> m_129785_() { return getAllLevels(); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel m_129783_() { return overworld(); }
    public RegistryAccess registryAccess() { return overworld().registryAccess(); }
    public int getTickCount() { return tickCount; }
    public int m_129921_() { return getTickCount(); }
    public boolean isRunning() { return running; }
    public boolean m_130010_() { return isRunning(); }

    /** Queues a task; it runs at the start of the next tick. */
    @Override
    public void execute(Runnable task) { tasks.add(task); }

    /**
     * Tasks always wait in the queue here, even when execute is called on the server's own thread,
     * where Minecraft's execute runs them at once; they run only when this method or tickServer
     * drains the queue.
     */
    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** One server tick: ServerTickEvent START, tasks, every level's entities, each player wrapped in PlayerTickEvent, END. */
    public void tickServer() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        runAllTasks();
        for (ServerLevel level : getAllLevels()) level.tick(() -> true);
        for (ServerPlayer player : new ArrayList<>(playerList.getPlayers())) {
            if (player.isRemoved()) continue;
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            Level.tickEntity(player);
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /**
     * hasTime is ignored, unlike Minecraft, which passes it on to each level's tick.
     */
    public void tickServer(BooleanSupplier hasTime) { tickServer(); }
}
