// Stand-in for Minecraft's ClientboundTeleportEntityPacket: move an entity on the client.
package net.minecraft.network.protocol.game;

import net.minecraft.world.entity.Entity;

public class ClientboundTeleportEntityPacket extends ClientboundPacket {
    private final Entity entity;

    public ClientboundTeleportEntityPacket(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() { return entity; }
}
