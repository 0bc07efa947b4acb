// Stand-in for Minecraft's ClientboundEntityEventPacket: an entity event (a byte) for the client's copy of the entity.
package net.minecraft.network.protocol.game;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientboundEntityEventPacket extends ClientboundPacket {
    private final int entityId;
    private final byte eventId;

    public ClientboundEntityEventPacket(Entity entity, byte eventId) {
        this.entityId = entity.getId();
        this.eventId = eventId;
    }

    @Nullable
    public Entity getEntity(Level level) { return level.getEntity(entityId); }

    public byte getEventId() { return eventId; }
}
