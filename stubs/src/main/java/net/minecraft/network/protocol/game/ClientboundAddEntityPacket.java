// Stand-in for Minecraft's ClientboundAddEntityPacket: spawn an entity on the client.
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.Entity;

public class ClientboundAddEntityPacket extends ClientboundPacket {
    private final Entity entity;

    public ClientboundAddEntityPacket(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() { return entity; }
}
