// Stand-in for Minecraft's ClientboundAddEntityPacket: spawn an entity on the client (type, id, uuid, position, rotation, motion, one int of data).
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

/**
 * The base class's write and handle do nothing here, so this packet is never encoded, while
 * Minecraft's packet writes its fields and calls the listener.
 */
public class ClientboundAddEntityPacket extends ClientboundPacket {
    private final EntityType<?> type;
    private final int id;
    private final UUID uuid;
    private final Vec3 position;
    private final Vec3 motion;
    private final float yRot, xRot, yHeadRot;
    private final int data;

    public ClientboundAddEntityPacket(Entity entity) {
        this(entity, 0);
    }

    public ClientboundAddEntityPacket(Entity entity, int data) {
        this.type = entity.getType();
        this.id = entity.getId();
        this.uuid = entity.getUUID();
        this.position = entity.position();
        this.motion = entity.getDeltaMovement();
        this.yRot = entity.getYRot();
        this.xRot = entity.getXRot();
        this.yHeadRot = entity.getYHeadRot();
        this.data = data;
    }

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public Vec3 getMotion() { return motion; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public float getYHeadRot() { return yHeadRot; }
    public int getData() { return data; }
}
