// Stand-in for Minecraft's ClientLevel: a client-side level holding its own copies of the server's entities, whose particles are made by the client's particle engine.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /** Each server entity shown here and its copy (kept, even when the copy removed itself, while the server's lives). */
    private final Map<Entity, Entity> copies = new LinkedHashMap<>();
    private int packetsRead;

    public ClientLevel() {
        super(true);
    }

    public ClientLevel(ResourceKey<Level> dimension) {
        super(true, dimension);
    }

    /** Keeps the game time in step with the server's (one tick a tick), then ticks the entities. */
    @Override
    public void tickEntities() {
        gameTime++;
        super.tickEntities();
    }

    /** A client adds no entity of its own accord: its entities come from the server (see follow), and its player. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        return false;
    }

    public void addPlayer(int id, AbstractClientPlayer player) {
        addEntity(id, player);
    }

    public void putNonPlayerEntity(int id, Entity entity) {
        addEntity(id, entity);
    }

    private void addEntity(int id, Entity entity) {
        entity.setId(id);
        super.addFreshEntity(entity);
    }

    public Iterable<Entity> m_104735_() {
        return getAllEntities();
    }

    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        super.addParticle(options, x, y, z, dx, dy, dz);
        Minecraft.getInstance().f_91061_.createParticle(this, options, x, y, z, dx, dy, dz);
    }

    /**
     * What the server's packets to this client do, in their order: the entity events, pufferfish stings and action-bar
     * texts received (a sting plays its sound at this client's player, a text shows as its action-bar message), the
     * removal of the copies whose entity is gone, a copy of each new entity (its spawn packet, then its synched data),
     * then for the others their position, rotation, motion and changed synched data. Players are not copied (this
     * client's is its own player).
     */
    public void follow(Level server, List<Packet<?>> received) {
        for (Packet<?> p : received.subList(packetsRead, received.size())) {
            if (p instanceof ClientboundEntityEventPacket event) {
                Entity target = event.getEntity(this);
                if (target != null) target.handleEntityEvent(event.getEventId());
            } else if (p instanceof ClientboundGameEventPacket game && game.getEvent() == ClientboundGameEventPacket.PUFFER_FISH_STING) {
                Player me = Minecraft.getInstance().player;
                playSound(me, me.getX(), me.getY(), me.getZ(), SoundEvents.PUFFER_FISH_STING, SoundSource.NEUTRAL, 1.0F, 1.0F);
            } else if (p instanceof ClientboundSetActionBarTextPacket bar) {
                Minecraft.getInstance().player.displayClientMessage(bar.getText(), true);
            }
        }
        packetsRead = received.size();
        List<Entity> shown = new ArrayList<>();
        server.getAllEntities().forEach(shown::add);
        Set<Entity> present = new HashSet<>(shown);
        copies.entrySet().removeIf(c -> {
            if (present.contains(c.getKey()) && !c.getKey().isRemoved()) return false;
            c.getValue().setRemoved(c.getKey().isRemoved() ? c.getKey().getRemovalReason() : Entity.RemovalReason.DISCARDED);
            return true;
        });
        for (Entity e : shown) {
            if (e instanceof Player || e.isRemoved()) continue;
            Entity copy = copies.get(e);
            if (copy == null) {
                copy = e.getType().create(this);
                if (copy == null) continue;
                copy.recreateFromPacket((ClientboundAddEntityPacket) e.getAddEntityPacket());
                copy.getEntityData().assignValues(e.getEntityData().getNonDefaultValues());
                e.getEntityData().packDirty();
                copies.put(e, copy);
                putNonPlayerEntity(copy.getId(), copy);
            } else if (!copy.isRemoved()) {
                copy.lerpTo(e.getX(), e.getY(), e.getZ(), e.getYRot(), e.getXRot(), 3, false);
                copy.setYHeadRot(e.getYHeadRot());
                copy.setDeltaMovement(e.getDeltaMovement());
                copy.setOnGround(e.onGround());
                copy.getEntityData().assignValues(e.getEntityData().packDirty());
            } else {
                e.getEntityData().packDirty();
            }
        }
    }
}
