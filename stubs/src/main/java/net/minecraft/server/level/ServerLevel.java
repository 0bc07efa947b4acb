// Stand-in for Minecraft's ServerLevel: a server-side level that ticks its entities and counts sent particles.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    public ServerChunkCache getChunkSource() { return chunkSource; }
    public ServerChunkCache m_7726_() { return getChunkSource(); }

    /** Sent to the players, whose clients hand it to their copy of the entity. */
    @Override
    public void broadcastEntityEvent(Entity entity, byte id) {
        chunkSource.broadcastAndSend(entity, new ClientboundEntityEventPacket(entity, id));
    }

    /** Advances the game time and ticks the entities (players are ticked by the server). */
    public void tick(BooleanSupplier hasTime) {
        gameTime++;
        tickEntities();
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        }
        return out;
    }

    public List<ServerPlayer> m_6907_() { return players(); }

    @Nullable
    public Entity getEntity(UUID uuid) {
        for (Entity e : entities) {
            if (e.getUUID().equals(uuid)) return e;
        }
        return null;
    }

    @Nullable
    public Entity m_8791_(UUID uuid) { return getEntity(uuid); }

    public Iterable<Entity> m_8583_() { return getAllEntities(); }

    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            T t = test.tryCast(e);
            if (t != null && !e.isRemoved() && filter.test(t)) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) { return getEntities(test, filter); }

    /** Counts the particles by type; answers how many players they were sent to. */
    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        // Every player in the level is counted, with no distance check, unlike Minecraft, which
        // sends only to players within range. The particles are spawned straight on the local
        // client rather than sent as packets.
        countParticles(options, Math.max(count, 1));
        deliverToClient(options, x, y, z, count, dx, dy, dz, speed);
        return players().size();
    }

    /** The bound client spawns what the particle packet describes: count particles spread by the offsets, or one moving by them. */
    private void deliverToClient(ParticleOptions options, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        ClientLevel client = Minecraft.getInstance().level;
        if (client == null || players().isEmpty()) return;
        if (count == 0) {
            client.addParticle(options, x, y, z, dx * speed, dy * speed, dz * speed);
            return;
        }
        for (int i = 0; i < count; i++) {
            client.addParticle(options, x + client.random.nextGaussian() * dx, y + client.random.nextGaussian() * dy, z + client.random.nextGaussian() * dz,
                    client.random.nextGaussian() * speed, client.random.nextGaussian() * speed, client.random.nextGaussian() * speed);
        }
    }

    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        return sendParticles(options, x, y, z, count, dx, dy, dz, speed);
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T options, boolean force, double x, double y, double z,
            int count, double dx, double dy, double dz, double speed) {
        countParticles(options, Math.max(count, 1));
        deliverToClient(options, x, y, z, count, dx, dy, dz, speed);
        // Always true, and the player and force arguments are ignored. Minecraft's sends only to
        // that player and answers false when the player is out of range.
        return true;
    }

    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T options, boolean force, double x, double y, double z,
            int count, double dx, double dy, double dz, double speed) {
        return sendParticles(player, options, force, x, y, z, count, dx, dy, dz, speed);
    }
}
