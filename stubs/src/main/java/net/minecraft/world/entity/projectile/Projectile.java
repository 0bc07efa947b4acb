// Stand-in for Minecraft's Projectile: owner, shooting, and hit dispatch (posting ProjectileImpactEvent first).
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class Projectile extends Entity implements TraceableEntity {
    @Nullable private UUID ownerUUID;
    @Nullable private Entity cachedOwner;
    private boolean leftOwner;
    private boolean hasBeenShot;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(@Nullable Entity owner) {
        if (owner != null) {
            ownerUUID = owner.getUUID();
            cachedOwner = owner;
        }
    }
    public void setOwner(@Nullable Entity owner) { m_5602_(owner); }

    @Nullable
    @Override
    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerUUID != null && level() instanceof ServerLevel server) {
            cachedOwner = server.getEntity(ownerUUID);
            return cachedOwner;
        }
        return null;
    }
    @Nullable
    @Override
    public Entity getOwner() { return m_19749_(); }

    /** The spawn packet carries the owner's id, so that the client's copy knows its owner. */
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        Entity owner = getOwner();
        return new ClientboundAddEntityPacket(this, owner == null ? 0 : owner.getId());
    }

    @Override
    public void recreateFromPacket(ClientboundAddEntityPacket packet) {
        super.recreateFromPacket(packet);
        setOwner(level().getEntity(packet.getData()));
    }

    public boolean ownedBy(Entity e) { return ownerUUID != null && e.getUUID().equals(ownerUUID); }
    public boolean m_150171_(Entity e) { return ownedBy(e); }

    @Override
    public void m_8119_() {
        // Minecraft also emits a projectile-shoot game event the first time; this stub only sets
        // the flag.
        if (!hasBeenShot) hasBeenShot = true;
        if (!leftOwner) leftOwner = checkLeftOwner();
        super.m_8119_();
    }

    private boolean checkLeftOwner() {
        Entity owner = getOwner();
        if (owner == null) return true;
        // Only the owner itself counts here; Minecraft treats any pickable, non-spectator entity
        // sharing the owner's root vehicle as still touching.
        return level().getEntities(this, getBoundingBox().expandTowards(getDeltaMovement()).inflate(1.0), e -> e == owner).isEmpty();
    }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 v = new Vec3(x, y, z).normalize()
            .add(random.triangle(0.0, 0.0172275 * inaccuracy), random.triangle(0.0, 0.0172275 * inaccuracy), random.triangle(0.0, 0.0172275 * inaccuracy))
            .scale(velocity);
        setDeltaMovement(v);
        double h = v.horizontalDistance();
        setYRot((float) (Mth.atan2(v.x, v.z) * 180.0 / Math.PI));
        setXRot((float) (Mth.atan2(v.y, h) * 180.0 / Math.PI));
        yRotO = f_19859_ = getYRot();
        xRotO = f_19860_ = getXRot();
    }
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) { m_6686_(x, y, z, velocity, inaccuracy); }

    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        float r = (float) Math.PI / 180F;
        float x = -Mth.sin(yRot * r) * Mth.cos(xRot * r);
        float y = -Mth.sin((xRot + roll) * r);
        float z = Mth.cos(yRot * r) * Mth.cos(xRot * r);
        shoot(x, y, z, velocity, inaccuracy);
        Vec3 sv = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(sv.x, shooter.onGround() ? 0.0 : sv.y, sv.z));
    }
    public void m_37251_(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        shootFromRotation(shooter, xRot, yRot, roll, velocity, inaccuracy);
    }

    /** Posts ProjectileImpactEvent; when not cancelled, runs onHit. */
    protected boolean hitWithEvent(HitResult hit) {
        if (hit.getType() == HitResult.Type.MISS) return false;
        if (MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) return false;
        onHit(hit);
        return true;
    }

    protected void m_6532_(HitResult hit) {
        // Minecraft also emits a projectile-land game event after a block hit; this stub does not.
        if (hit.getType() == HitResult.Type.ENTITY) onHitEntity((EntityHitResult) hit);
        else if (hit.getType() == HitResult.Type.BLOCK) onHitBlock((BlockHitResult) hit);
    }
    protected void onHit(HitResult hit) { m_6532_(hit); }
    protected void m_5790_(EntityHitResult hit) {}
    protected void onHitEntity(EntityHitResult hit) { m_5790_(hit); }
    /**
     * An empty body: Minecraft calls onProjectileHit on the block state that was hit.
     */
    protected void m_8060_(BlockHitResult hit) {}
    protected void onHitBlock(BlockHitResult hit) { m_8060_(hit); }

    protected boolean m_5603_(Entity target) {
        if (target.isSpectator() || !target.isAlive() || !target.isPickable()) return false;
        Entity owner = getOwner();
        return owner == null || leftOwner || !owner.isPassengerOfSameVehicle(target) && owner != target;
    }
    protected boolean canHitEntity(Entity target) { return m_5603_(target); }

    protected void updateRotation() {
        Vec3 v = getDeltaMovement();
        double h = v.horizontalDistance();
        setXRot(lerpRotation(f_19860_, (float) (Mth.atan2(v.y, h) * 180.0 / Math.PI)));
        setYRot(lerpRotation(f_19859_, (float) (Mth.atan2(v.x, v.z) * 180.0 / Math.PI)));
    }

    protected static float lerpRotation(float from, float to) {
        while (to - from < -180.0F) from -= 360.0F;
        while (to - from >= 180.0F) from += 360.0F;
        return Mth.lerp(0.2F, from, to);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
        if (leftOwner) tag.putBoolean("LeftOwner", true);
        tag.putBoolean("HasBeenShot", hasBeenShot);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.hasUUID("Owner")) {
            ownerUUID = tag.getUUID("Owner");
            cachedOwner = null;
        }
        leftOwner = tag.getBoolean("LeftOwner");
        hasBeenShot = tag.getBoolean("HasBeenShot");
    }
}
