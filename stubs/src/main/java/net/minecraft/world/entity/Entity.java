// Stand-in for Minecraft's Entity: position, motion, rotation, bounding box, synched data, NBT; moves stopped by blocks, falls, burns.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    public final RandomSource f_19796_ = random;
    protected final SynchedEntityData entityData;
    protected final SynchedEntityData f_19804_;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    public double xo, yo, zo, xOld, yOld, zOld;
    public double f_19854_, f_19855_, f_19856_, f_19790_, f_19791_, f_19792_;
    private float yRot, xRot;
    public float yRotO, xRotO, f_19859_, f_19860_;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;
    public int tickCount, f_19797_;
    public int invulnerableTime, f_19802_;
    public boolean noPhysics, f_19794_;
    public boolean hurtMarked, f_19864_;
    public boolean hasImpulse, f_19812_;
    public boolean noCulling, f_19811_;
    public float fallDistance, f_19789_;
    public boolean horizontalCollision, verticalCollision;
    private boolean onGround;
    private boolean noGravity, invulnerable, silent, invisible, glowing, sprinting, shiftKeyDown, customNameVisible;
    private int remainingFireTicks, ticksFrozen;
    @Nullable private Component customName;
    @Nullable private CompoundTag persistentData;
    @Nullable private RemovalReason removalReason;
    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.eyeHeight = getEyeHeight(Pose.STANDING, dimensions);
        this.entityData = new SynchedEntityData(this);
        this.f_19804_ = entityData;
        // Only subclasses define keys here. Minecraft's Entity first defines its own (flags, air,
        // custom name, pose and more), so subclass ids start above those there but at 0 here.
        defineSynchedData();
        setPos(0.0, 0.0, 0.0);
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }

    public enum MovementEmission {
        NONE, SOUNDS, EVENTS, ALL;
    }

    // ---- hooks (logic in one name, the other delegates) ----
    protected void m_8097_() {}
    protected void defineSynchedData() { m_8097_(); }
    protected void m_7378_(CompoundTag tag) {}
    protected void readAdditionalSaveData(CompoundTag tag) { m_7378_(tag); }
    protected void m_7380_(CompoundTag tag) {}
    protected void addAdditionalSaveData(CompoundTag tag) { m_7380_(tag); }

    public void m_8119_() { baseTick(); }
    public void tick() { m_8119_(); }
    /**
     * Only fire, the invulnerability countdown and the drop below the world are ticked here.
     * Minecraft's base tick also tracks water, lava, freezing, portals and more.
     */
    public void m_6075_() {
        xOld = f_19790_ = getX();
        yOld = f_19791_ = getY();
        zOld = f_19792_ = getZ();
        if (level != null && !level.isClientSide && remainingFireTicks > 0 && !fireImmune()) {
            if (remainingFireTicks % 20 == 0) hurt(damageSources().onFire(), 1.0F);
            remainingFireTicks--;
        } else if (remainingFireTicks > 0) {
            remainingFireTicks = Math.max(0, remainingFireTicks - (fireImmune() ? 4 : 1));
        }
        int invul = getInvulnerableTime();
        if (invul > 0) setInvulnerableTime(invul - 1);
        if (level != null && getY() < level.getMinBuildHeight() - 64) onBelowWorld();
    }

    /** More than 64 blocks below the level's floor: gone (a living entity takes out-of-world damage instead). */
    protected void onBelowWorld() { discard(); }

    private int lastInvulnerableTime;

    /** invulnerableTime is written under both names by callers; the one changed since the last write wins. */
    protected int getInvulnerableTime() {
        if (f_19802_ != lastInvulnerableTime) return f_19802_;
        return invulnerableTime;
    }

    protected void setInvulnerableTime(int ticks) { invulnerableTime = f_19802_ = lastInvulnerableTime = ticks; }
    public void baseTick() { m_6075_(); }

    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        markHurt();
        return false;
    }
    public boolean hurt(DamageSource source, float amount) { return m_6469_(source, amount); }

    public boolean m_6673_(DamageSource source) { return isInvulnerableTo(source); }
    /**
     * Unlike Minecraft, damage types tagged to bypass invulnerability (out-of-world, for one) are
     * still stopped by the invulnerable flag here.
     */
    public boolean isInvulnerableTo(DamageSource source) {
        return isRemoved() || invulnerable && !source.isCreativePlayer() || source.is(DamageTypeTags.IS_FIRE) && fireImmune();
    }

    public void m_7350_(EntityDataAccessor<?> key) {}
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) { m_7350_(key); }

    /**
     * Only the removal reason counts here. Minecraft also declines to save a passenger, or a
     * vehicle carrying exactly one player.
     */
    public boolean m_142391_() { return removalReason == null || removalReason.shouldSave(); }
    public boolean shouldBeSaved() { return m_142391_(); }
    public boolean m_6087_() { return false; }
    public boolean isPickable() { return m_6087_(); }
    public boolean m_6094_() { return false; }
    public boolean isPushable() { return m_6094_(); }
    public boolean m_5829_() { return false; }
    public boolean canBeCollidedWith() { return m_5829_(); }
    public boolean m_271807_() { return true; }
    public boolean canBeHitByProjectile() { return m_271807_(); }
    public boolean m_183429_() { return false; }
    public boolean isAlwaysTicking() { return m_183429_(); }
    /**
     * Any remaining fire ticks count here, even on a fire-immune entity; Minecraft answers false
     * for fire-immune entities.
     */
    public boolean m_6060_() { return remainingFireTicks > 0; }
    public boolean isOnFire() { return m_6060_(); }
    /**
     * Always true in this stub, where Minecraft tests the camera distance through
     * shouldRenderAtSqrDistance.
     */
    public boolean m_6000_(double x, double y, double z) { return true; }
    public boolean shouldRender(double x, double y, double z) { return m_6000_(x, y, z); }
    /**
     * A fixed 4096-block range here; Minecraft's range grows with the bounding box size (64 times
     * it, times the view scale).
     */
    public boolean m_6783_(double distSqr) { return distSqr < 4096.0 * 4096.0; }
    public boolean shouldRenderAtSqrDistance(double distSqr) { return m_6783_(distSqr); }
    protected MovementEmission m_142319_() { return MovementEmission.ALL; }
    protected MovementEmission getMovementEmission() { return m_142319_(); }
    /**
     * Unlike Minecraft, riders of the same vehicle and noPhysics entities still push each other
     * here, and each side always gets 0.05 along the direction scaled by the larger axis gap. For
     * example, 0.2 apart on x gives push(-0.05, 0, 0) here and other.push(0.05, 0, 0), while
     * Minecraft weakens the push when they are closer than one block.
     */
    public void m_7334_(Entity other) {
        double dx = other.getX() - getX();
        double dz = other.getZ() - getZ();
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d >= 0.01) {
            dx = dx / d * 0.05;
            dz = dz / d * 0.05;
            if (!isVehicle() && isPushable()) push(-dx, 0.0, -dz);
            if (!other.isVehicle() && other.isPushable()) other.push(dx, 0.0, dz);
        }
    }
    public void push(Entity other) { m_7334_(other); }
    public void m_6123_(Player player) {}
    public void playerTouch(Player player) { m_6123_(player); }
    /** A player's right click on this entity: nothing to answer for a plain entity. */
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public void m_7822_(byte id) {}
    public void handleEntityEvent(byte id) { m_7822_(id); }
    public void m_6457_(ServerPlayer player) {}
    public void startSeenByPlayer(ServerPlayer player) { m_6457_(player); }
    public void m_6452_(ServerPlayer player) {}
    public void stopSeenByPlayer(ServerPlayer player) { m_6452_(player); }
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        setPos(x, y, z);
        setRot(yRot, xRot);
    }
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) { m_6453_(x, y, z, yRot, xRot, steps, teleport); }
    public EntityDimensions m_6972_(Pose pose) { return type.getDimensions(); }
    public EntityDimensions getDimensions(Pose pose) { return m_6972_(pose); }
    protected float m_6380_(Pose pose, EntityDimensions dims) { return dims.height * 0.85F; }
    protected float getEyeHeight(Pose pose, EntityDimensions dims) { return m_6380_(pose, dims); }
    /**
     * Inflated by 0.5 here; a plain entity in Minecraft uses its bounding box as is.
     */
    public AABB m_6921_() { return getBoundingBox().inflate(0.5); }
    public AABB getBoundingBoxForCulling() { return m_6921_(); }
    public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this); }
    public Packet<ClientGamePacketListener> getAddEntityPacket() { return m_5654_(); }
    /** The client's copy takes the spawn packet's id, uuid, position, rotation and motion. */
    public void recreateFromPacket(ClientboundAddEntityPacket packet) {
        setId(packet.getId());
        setUUID(packet.getUUID());
        moveTo(packet.getX(), packet.getY(), packet.getZ(), packet.getYRot(), packet.getXRot());
        setYHeadRot(packet.getYHeadRot());
        setDeltaMovement(packet.getMotion());
    }
    public void m_142687_(RemovalReason reason) {
        setRemoved(reason);
        passengers.forEach(Entity::stopRiding);
    }
    public void remove(RemovalReason reason) { m_142687_(reason); }
    /** Marks the entity removed, without the remove hooks (the client removes its copies so). */
    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }
    public void m_6074_() { remove(RemovalReason.KILLED); }
    public void kill() { m_6074_(); }
    public void m_6210_() {
        dimensions = getDimensions(pose);
        eyeHeight = getEyeHeight(pose, dimensions);
        setBoundingBox(dimensions.makeBoundingBox(position));
    }
    public void refreshDimensions() { m_6210_(); }
    /**
     * There are no teams in this stub, so this is always false; Minecraft compares the two
     * entities' teams.
     */
    public boolean m_7307_(Entity other) { return false; }
    public boolean isAlliedTo(Entity other) { return m_7307_(other); }
    public boolean m_20068_() { return noGravity; }
    public boolean isNoGravity() { return m_20068_(); }
    public void m_20242_(boolean b) { noGravity = b; }
    public void setNoGravity(boolean b) { m_20242_(b); }
    public void m_6853_(boolean b) { onGround = b; }
    public void setOnGround(boolean b) { m_6853_(b); }
    public boolean m_5825_() { return type.fireImmune(); }
    public boolean fireImmune() { return m_5825_(); }
    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }
    public SoundSource getSoundSource() { return m_5720_(); }
    /**
     * A plain field here rather than the synched shared flag Minecraft uses, so it is not sent to
     * clients.
     */
    public void m_6842_(boolean b) { invisible = b; }
    public void setInvisible(boolean b) { m_6842_(b); }
    public boolean m_20145_() { return invisible; }
    public boolean isInvisible() { return m_20145_(); }
    public void m_7311_(int ticks) { remainingFireTicks = ticks; }
    public void setRemainingFireTicks(int ticks) { m_7311_(ticks); }
    public boolean m_6097_() { return true; }
    public boolean isAttackable() { return m_6097_(); }

    // ---- level, identity ----
    public Level level() { return level; }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public EntityType<?> m_6095_() { return type; }
    public EntityType<?> getType() { return m_6095_(); }
    public int getId() { return id; }
    public int m_19879_() { return getId(); }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public UUID m_20148_() { return getUUID(); }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public SynchedEntityData getEntityData() { return entityData; }
    public SynchedEntityData m_20088_() { return getEntityData(); }
    public DamageSources damageSources() { return level.damageSources(); }
    public DamageSources m_269291_() { return damageSources(); }
    public RandomSource getRandom() { return random; }
    public RandomSource m_217043_() { return getRandom(); }
    @Nullable
    public MinecraftServer getServer() { return level == null ? null : level.getServer(); }
    @Nullable
    public MinecraftServer m_20194_() { return getServer(); }
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
    public boolean isRemoved() { return removalReason != null; }
    public boolean m_213877_() { return isRemoved(); }
    @Nullable
    public RemovalReason getRemovalReason() { return removalReason; }
    @Nullable
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void m_146870_() { discard(); }
    public boolean isAlive() { return !isRemoved(); }
    public boolean m_6084_() { return isAlive(); }
    public boolean is(Entity other) { return this == other; }
    public boolean m_7306_(Entity other) { return is(other); }
    /**
     * A copy here, so changes to it are lost; Minecraft hands out the entity's own set.
     */
    public Set<String> getTags() { return new java.util.HashSet<>(tags); }
    /**
     * No cap here; Minecraft refuses a new tag once an entity has 1024.
     */
    public boolean addTag(String tag) { return !tags.contains(tag) && tags.add(tag); }
    public boolean removeTag(String tag) { return tags.remove(tag); }

    // ---- position ----
    public double getX() { return position.x; }
    public double m_20185_() { return getX(); }
    public double getY() { return position.y; }
    public double m_20186_() { return getY(); }
    public double getZ() { return position.z; }
    public double m_20189_() { return getZ(); }
    public double getX(double scale) { return position.x + getBbWidth() * scale; }
    public double getY(double scale) { return position.y + getBbHeight() * scale; }
    public double m_20227_(double scale) { return getY(scale); }
    public double getZ(double scale) { return position.z + getBbWidth() * scale; }
    public double getRandomX(double scale) { return getX((2.0 * random.nextDouble() - 1.0) * scale); }
    public double getRandomY() { return getY(random.nextDouble()); }
    public double getRandomZ(double scale) { return getZ((2.0 * random.nextDouble() - 1.0) * scale); }
    public Vec3 position() { return position; }
    public Vec3 m_20182_() { return position(); }
    public BlockPos blockPosition() { return blockPosition; }
    public BlockPos m_20183_() { return blockPosition(); }
    public BlockPos getOnPos() { return BlockPos.containing(position.x, position.y - 0.2, position.z); }
    public double getEyeY() { return position.y + eyeHeight; }
    public double m_20188_() { return getEyeY(); }
    public float getEyeHeight() { return eyeHeight; }
    public float m_20192_() { return getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    public Vec3 m_146892_() { return getEyePosition(); }
    public Vec3 getEyePosition(float partial) {
        double x = Mth.lerp(partial, xo, getX());
        double y = Mth.lerp(partial, yo, getY()) + eyeHeight;
        double z = Mth.lerp(partial, zo, getZ());
        return new Vec3(x, y, z);
    }
    public Vec3 m_20299_(float partial) { return getEyePosition(partial); }
    public Vec3 getPosition(float partial) {
        return new Vec3(Mth.lerp(partial, xo, getX()), Mth.lerp(partial, yo, getY()), Mth.lerp(partial, zo, getZ()));
    }
    public Vec3 m_20318_(float partial) { return getPosition(partial); }
    public final void setPosRaw(double x, double y, double z) {
        position = new Vec3(x, y, z);
        blockPosition = BlockPos.containing(x, y, z);
    }
    public final void m_20343_(double x, double y, double z) { setPosRaw(x, y, z); }
    public void setPos(double x, double y, double z) {
        setPosRaw(x, y, z);
        setBoundingBox(dimensions.makeBoundingBox(position));
    }
    public void m_6034_(double x, double y, double z) { setPos(x, y, z); }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void m_146884_(Vec3 pos) { setPos(pos); }
    public void setOldPosAndRot() {
        xo = xOld = f_19854_ = f_19790_ = getX();
        yo = yOld = f_19855_ = f_19791_ = getY();
        zo = zOld = f_19856_ = f_19792_ = getZ();
        yRotO = f_19859_ = yRot;
        xRotO = f_19860_ = xRot;
    }
    public void m_146867_() { setOldPosAndRot(); }
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setRot(yRot, xRot);
        setOldPosAndRot();
    }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) { moveTo(x, y, z, yRot, xRot); }
    public void moveTo(double x, double y, double z) { moveTo(x, y, z, yRot, xRot); }
    public void moveTo(Vec3 pos) { moveTo(pos.x, pos.y, pos.z); }
    public void moveTo(BlockPos pos, float yRot, float xRot) { moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot); }
    /**
     * Unlike Minecraft's absMoveTo, which clamps pitch to -90..90, this keeps any pitch, only
     * reduced modulo 360 by setRot.
     */
    public void absMoveTo(double x, double y, double z, float yRot, float xRot) { moveTo(x, y, z, yRot, xRot); }
    public void m_19890_(double x, double y, double z, float yRot, float xRot) { absMoveTo(x, y, z, yRot, xRot); }
    public void teleportTo(double x, double y, double z) { moveTo(x, y, z); }
    public void m_6021_(double x, double y, double z) { teleportTo(x, y, z); }

    /** Moves by the motion as far as blocks let it (every solid block is a full cube; water lets it through), y first,
     * then x, then z: sets the collision flags, stands on what stopped a fall (a move without vertical motion keeps the
     * ground state), stops the motion along a blocked axis, and adds a fall to fallDistance or lands it. */
    public void move(MoverType moverType, Vec3 motion) {
        // moverType is ignored in this stub; Minecraft limits piston moves by it.
        if (noPhysics || f_19794_ || level == null) {
            setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
            return;
        }
        AABB box = getBoundingBox();
        double dy = collide(box, 1, motion.y);
        double dx = collide(box = box.move(0.0, dy, 0.0), 0, motion.x);
        double dz = collide(box.move(dx, 0.0, 0.0), 2, motion.z);
        horizontalCollision = dx != motion.x || dz != motion.z;
        verticalCollision = dy != motion.y;
        if (motion.y != 0.0) setOnGround(verticalCollision && motion.y < 0.0);
        setPos(getX() + dx, getY() + dy, getZ() + dz);
        if (onGround()) {
            if (getFallDistance() > 0.0F) causeFallDamage(getFallDistance(), 1.0F, damageSources().fall());
            setFallDistance(0.0F);
        } else if (dy < 0.0) {
            setFallDistance(getFallDistance() - (float) dy);
        }
        Vec3 v = deltaMovement;
        if (horizontalCollision || verticalCollision) {
            setDeltaMovement(dx != motion.x ? 0.0 : v.x, verticalCollision ? 0.0 : v.y, dz != motion.z ? 0.0 : v.z);
        }
    }

    public void m_6478_(MoverType moverType, Vec3 motion) { move(moverType, motion); }

    /** How far of d the box can go along the axis (0 x, 1 y, 2 z) before it meets a block it is not already in. */
    private double collide(AABB box, int axis, double d) {
        if (d == 0.0) return d;
        AABB swept = box.expandTowards(axis == 0 ? d : 0.0, axis == 1 ? d : 0.0, axis == 2 ? d : 0.0);
        double[] min = {box.minX, box.minY, box.minZ}, max = {box.maxX, box.maxY, box.maxZ};
        double e = 1.0E-7;
        for (int x = Mth.floor(swept.minX); x <= Mth.floor(swept.maxX); x++) {
            for (int y = Mth.floor(swept.minY); y <= Mth.floor(swept.maxY); y++) {
                for (int z = Mth.floor(swept.minZ); z <= Mth.floor(swept.maxZ); z++) {
                    if (!level.getBlockState(new BlockPos(x, y, z)).isSolid()) continue;
                    int[] low = {x, y, z};
                    boolean across = true;
                    for (int a = 0; a < 3; a++) {
                        if (a != axis) across &= min[a] < low[a] + 1 - e && max[a] > low[a] + e;
                    }
                    if (!across) continue;
                    if (d > 0.0 && max[axis] <= low[axis] + e) d = Math.min(d, low[axis] - max[axis]);
                    if (d < 0.0 && min[axis] >= low[axis] + 1 - e) d = Math.max(d, low[axis] + 1 - min[axis]);
                }
            }
        }
        return d;
    }

    private float lastFallDistance;

    /** fallDistance is written under both names by callers; the one changed since the last write wins. */
    public float getFallDistance() { return f_19789_ != lastFallDistance ? f_19789_ : fallDistance; }
    public void setFallDistance(float distance) { fallDistance = f_19789_ = lastFallDistance = distance; }

    /** Landing after a fall: nothing for a plain entity (living ones take fall damage). */
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) { return false; }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public Vec3 m_20184_() { return getDeltaMovement(); }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void m_20256_(Vec3 v) { setDeltaMovement(v); }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public void m_20334_(double x, double y, double z) { setDeltaMovement(x, y, z); }
    public void addDeltaMovement(Vec3 v) { setDeltaMovement(deltaMovement.add(v)); }
    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        hasImpulse = f_19812_ = true;
    }
    public void markHurt() { hurtMarked = f_19864_ = true; }
    public boolean onGround() { return onGround; }
    public boolean m_20096_() { return onGround(); }

    // ---- rotation ----
    public float getYRot() { return yRot; }
    public float m_146908_() { return getYRot(); }
    public void setYRot(float f) { yRot = f; }
    public void m_146922_(float f) { setYRot(f); }
    public float getXRot() { return xRot; }
    public float m_146909_() { return getXRot(); }
    public void setXRot(float f) { xRot = f; }
    public void m_146926_(float f) { setXRot(f); }
    protected void setRot(float yRot, float xRot) {
        setYRot(yRot % 360.0F);
        setXRot(xRot % 360.0F);
    }
    public float getYHeadRot() { return 0.0F; }
    public void setYHeadRot(float f) {}
    public void setYBodyRot(float f) {}
    public void m_5618_(float f) { setYBodyRot(f); }
    public float getViewYRot(float partial) { return partial == 1.0F ? yRot : Mth.lerp(partial, f_19859_, yRot); }
    public float m_5675_(float partial) { return getViewYRot(partial); }
    public float getViewXRot(float partial) { return partial == 1.0F ? xRot : Mth.lerp(partial, f_19860_, xRot); }
    public float m_5686_(float partial) { return getViewXRot(partial); }
    public Vec3 getLookAngle() { return calculateViewVector(xRot, yRot); }
    public Vec3 m_20154_() { return getLookAngle(); }
    public Vec3 getViewVector(float partial) { return calculateViewVector(getViewXRot(partial), getViewYRot(partial)); }
    public Vec3 m_20252_(float partial) { return getViewVector(partial); }
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float p = xRot * ((float) Math.PI / 180F);
        float y = -yRot * ((float) Math.PI / 180F);
        float cy = Mth.cos(y), sy = Mth.sin(y), cp = Mth.cos(p), sp = Mth.sin(p);
        return new Vec3(sy * cp, -sp, cy * cp);
    }
    public Vec3 getForward() { return Vec3.directionFromRotation(getRotationVector()); }
    public Vec3 m_20156_() { return getForward(); }
    public Vec2 getRotationVector() { return new Vec2(xRot, yRot); }
    public Vec3 getUpVector(float partial) { return calculateViewVector(getViewXRot(partial) - 90.0F, getViewYRot(partial)); }
    public Vec3 m_20289_(float partial) { return getUpVector(partial); }

    public HitResult pick(double distance, float partial, boolean fluids) {
        Vec3 from = getEyePosition(partial);
        Vec3 to = from.add(getViewVector(partial).scale(distance));
        return level.clip(new ClipContext(from, to, ClipContext.Block.OUTLINE, fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }
    public HitResult m_19907_(double distance, float partial, boolean fluids) { return pick(distance, partial, fluids); }

    // ---- size / box ----
    public AABB getBoundingBox() { return bb; }
    public AABB m_20191_() { return getBoundingBox(); }
    public void setBoundingBox(AABB box) { bb = box; }
    public float getPickRadius() { return 0.0F; }
    public float getBbWidth() { return dimensions.width; }
    public float m_20205_() { return getBbWidth(); }
    public float getBbHeight() { return dimensions.height; }
    public float m_20206_() { return getBbHeight(); }
    public Pose getPose() { return pose; }
    public void setPose(Pose pose) {
        this.pose = pose;
        refreshDimensions();
    }

    // ---- distance ----
    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double m_20275_(double x, double y, double z) { return distanceToSqr(x, y, z); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public double m_20280_(Entity e) { return distanceToSqr(e); }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public double m_20238_(Vec3 v) { return distanceToSqr(v); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }
    public float m_20270_(Entity e) { return distanceTo(e); }
    public boolean closerThan(Entity e, double d) { return distanceToSqr(e) < d * d; }

    // ---- flags ----
    public boolean isInvulnerable() { return invulnerable; }
    public boolean m_20147_() { return isInvulnerable(); }
    public void setInvulnerable(boolean b) { invulnerable = b; }
    public void m_20331_(boolean b) { setInvulnerable(b); }
    public boolean isSilent() { return silent; }
    public boolean m_20067_() { return isSilent(); }
    public void setSilent(boolean b) { silent = b; }
    public boolean isCurrentlyGlowing() { return glowing; }
    public void setGlowingTag(boolean b) { glowing = b; }
    public void m_146915_(boolean b) { setGlowingTag(b); }
    public boolean isSprinting() { return sprinting; }
    public boolean m_20142_() { return isSprinting(); }
    public void setSprinting(boolean b) { sprinting = b; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public boolean m_6144_() { return isShiftKeyDown(); }
    public void setShiftKeyDown(boolean b) { shiftKeyDown = b; }
    /**
     * Read from the shift key here; Minecraft reads whether the pose is crouching.
     */
    public boolean isCrouching() { return shiftKeyDown; }
    public boolean m_6047_() { return isCrouching(); }
    public boolean isSteppingCarefully() { return shiftKeyDown; }
    /** In water when the box touches a water block (no rain falls here). */
    public boolean isInWater() {
        if (level == null) return false;
        AABB box = getBoundingBox().deflate(0.001);
        for (int x = Mth.floor(box.minX); x <= Mth.floor(box.maxX); x++) {
            for (int y = Mth.floor(box.minY); y <= Mth.floor(box.maxY); y++) {
                for (int z = Mth.floor(box.minZ); z <= Mth.floor(box.maxZ); z++) {
                    if (level.getBlockState(new BlockPos(x, y, z)).getFluidState().getType() == Fluids.WATER) return true;
                }
            }
        }
        return false;
    }
    public boolean isInWaterOrRain() { return isInWater(); }
    public boolean m_20071_() { return isInWaterOrRain(); }
    public boolean isInWaterOrBubble() { return isInWater(); }
    /**
     * Always false here; Minecraft checks whether the eyes are in water.
     */
    public boolean isUnderWater() { return false; }
    /**
     * Always false here; Minecraft tracks lava contact each tick.
     */
    public boolean isInLava() { return false; }
    public boolean isSpectator() { return false; }
    public boolean m_5833_() { return isSpectator(); }
    public boolean isOnSameTeam(Entity e) { return isAlliedTo(e); }
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public int m_20094_() { return getRemainingFireTicks(); }
    /**
     * Fire-immune entities are not set alight here. Minecraft sets the ticks for them too, and
     * lowers them for fire protection on living entities.
     */
    public void setSecondsOnFire(int seconds) {
        if (!fireImmune()) remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }
    public void m_20254_(int seconds) { setSecondsOnFire(seconds); }
    public void clearFire() { remainingFireTicks = 0; }
    public void m_252836_() { clearFire(); }
    public int getTicksFrozen() { return ticksFrozen; }
    public int m_146888_() { return getTicksFrozen(); }
    public void setTicksFrozen(int t) { ticksFrozen = t; }
    /**
     * Always true here; Minecraft excludes entity types in the freeze-immune tag.
     */
    public boolean canFreeze() { return true; }
    public boolean m_142079_() { return canFreeze(); }
    public void m_146917_(int t) { setTicksFrozen(t); }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public boolean isPassenger() { return vehicle != null; }
    public boolean m_20159_() { return isPassenger(); }
    @Nullable
    public Entity getVehicle() { return vehicle; }
    @Nullable
    public List<Entity> getPassengers() { return passengers; }
    /**
     * An entity that is already riding is refused here. After its own checks, Minecraft dismounts
     * it and mounts the new vehicle.
     */
    public boolean startRiding(Entity e) {
        if (e == this || vehicle != null) return false;
        vehicle = e;
        e.passengers.add(this);
        return true;
    }
    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }
    public boolean isPassengerOfSameVehicle(Entity e) { return vehicle != null && vehicle == e.vehicle; }
    public boolean m_20367_(Entity e) { return isPassengerOfSameVehicle(e); }
    public void ejectPassengers() { new ArrayList<>(passengers).forEach(Entity::stopRiding); }

    // ---- name ----
    public Component getName() { return customName != null ? customName : type.getDescription(); }
    public Component m_7755_() { return getName(); }
    /**
     * Gives the plain name here; Minecraft adds team formatting, a hover card and the uuid as
     * insertion.
     */
    public Component getDisplayName() { return getName(); }
    public Component m_5446_() { return getDisplayName(); }
    @Nullable
    public Component getCustomName() { return customName; }
    @Nullable
    public void setCustomName(@Nullable Component name) { customName = name; }
    public void m_6593_(@Nullable Component name) { setCustomName(name); }
    public boolean hasCustomName() { return customName != null; }
    public void setCustomNameVisible(boolean b) { customNameVisible = b; }
    public void m_20340_(boolean b) { setCustomNameVisible(b); }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void sendSystemMessage(Component c) {}

    // ---- sound, drops ----
    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent && level != null) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }
    public void m_5496_(SoundEvent sound, float volume, float pitch) { playSound(sound, volume, pitch); }
    public void playSound(SoundEvent sound) { playSound(sound, 1.0F, 1.0F); }
    public void m_216990_(SoundEvent sound) { playSound(sound); }
    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack) { return spawnAtLocation(stack, 0.0F); }
    @Nullable
    public ItemEntity m_19983_(ItemStack stack) { return spawnAtLocation(stack); }
    @Nullable
    public ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level == null || level.isClientSide) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }
    @Nullable
    public ItemEntity m_5552_(ItemStack stack, float yOffset) { return spawnAtLocation(stack, yOffset); }
    @Nullable
    public ItemEntity spawnAtLocation(ItemLike item) { return spawnAtLocation(new ItemStack(item), 0.0F); }

    /**
     * A no-op here; Minecraft passes the event to the level at this entity's position.
     */
    public void gameEvent(GameEvent event, @Nullable Entity source) {}
    public void gameEvent(GameEvent event) { gameEvent(event, this); }
    public void m_146850_(GameEvent event) { gameEvent(event); }

    // ---- save / load ----
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.put("Pos", newDoubleList(getX(), getY(), getZ()));
        tag.put("Motion", newDoubleList(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        // Rotation is saved as separate YRot and XRot floats, which load reads back. Minecraft
        // writes a single Rotation list of two floats, so these saves differ in shape.
        tag.putFloat("YRot", yRot);
        tag.putFloat("XRot", xRot);
        tag.putUUID("UUID", uuid);
        tag.putBoolean("NoGravity", noGravity);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putShort("Fire", (short) remainingFireTicks);
        if (persistentData != null) tag.put("ForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        return tag;
    }
    public boolean save(CompoundTag tag) {
        if (!shouldBeSaved() || EntityType.getKey(type) == null) return false;
        tag.putString("id", EntityType.getKey(type).toString());
        saveWithoutId(tag);
        return true;
    }
    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", 6);
        ListTag motion = tag.getList("Motion", 6);
        if (pos.size() == 3) setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        if (motion.size() == 3) setDeltaMovement(motion.getDouble(0), motion.getDouble(1), motion.getDouble(2));
        setRot(tag.getFloat("YRot"), tag.getFloat("XRot"));
        setOldPosAndRot();
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        noGravity = tag.getBoolean("NoGravity");
        invulnerable = tag.getBoolean("Invulnerable");
        remainingFireTicks = tag.getShort("Fire");
        if (tag.contains("ForgeData")) persistentData = tag.getCompound("ForgeData");
        readAdditionalSaveData(tag);
    }
    public void m_20258_(CompoundTag tag) { load(tag); }
    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(), getName().getString(), id, getX(), getY(), getZ());
    }

    protected ListTag newDoubleList(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.valueOf(v));
        return list;
    }
}
