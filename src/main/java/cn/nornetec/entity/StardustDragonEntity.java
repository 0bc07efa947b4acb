/*
 * Each segment is its own no-gravity, no-physics living entity. Its index and total segment count
 * are synced data and are saved with the owner UUID. Every server tick a segment finds its owner
 * again by UUID and discards itself if the owner is missing or dead. The head then steers toward a
 * target or a point circling the owner, while a body segment keeps a fixed spacing behind the
 * segment with the next lower index. Only the head deals contact damage.
 */
package cn.nornetec.entity;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 星尘龙的一节身体。第 0 节为龙头：追击主人的目标（无目标时盘旋于主人头顶），接触造成伤害；
 * 其余各节紧随前一节。每节占一个仆从栏位，伤害随节数与星尘守卫套装加成增长。
 */
public class StardustDragonEntity extends LivingEntity implements OwnableEntity {
    private static final EntityDataAccessor<Integer> DATA_SEGMENT_INDEX =
            SynchedEntityData.m_135353_(StardustDragonEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_TOTAL_SEGMENTS =
            SynchedEntityData.m_135353_(StardustDragonEntity.class, EntityDataSerializers.f_135028_);

    private static final double SEGMENT_SPACING = 0.65;
    private static final double TARGET_RANGE = 20.0;
    private static final double HEAD_SPEED = 0.9;
    private static final float BASE_DAMAGE = 5.0F;
    private static final float DAMAGE_PER_SEGMENT = 1.5F;
    /**
     * Counted in ticks, because tickHead lowers it by one each tick.
     */
    private static final int HIT_COOLDOWN = 10;

    /**
     * Not saved; after loading, only ownerUuid is restored and the tick looks the player up again.
     */
    @Nullable
    private Player owner;
    @Nullable
    private UUID ownerUuid;
    /**
     * Not saved either; tickBody searches for it again when it is null or dead.
     */
    @Nullable
    private StardustDragonEntity prev;
    @Nullable
    private LivingEntity target;
    private int hitCooldown;

    public StardustDragonEntity(EntityType<? extends StardustDragonEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Places a body segment 0.65 below its predecessor and the head 2.5 blocks above the owner.
     */
    public void init(Player owner, int index, int total, @Nullable StardustDragonEntity prev) {
        this.owner = owner;
        this.ownerUuid = owner.m_20148_();
        this.prev = prev;
        this.f_19804_.m_135381_(DATA_SEGMENT_INDEX, index);
        setTotalSegments(total);
        Vec3 start = prev != null ? prev.m_20182_().m_82520_(0, -SEGMENT_SPACING, 0) : owner.m_20182_().m_82520_(0, 2.5, 0);
        this.m_146884_(start);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The defaults make an uninitialised entity a head with one segment.
        this.f_19804_.m_135372_(DATA_SEGMENT_INDEX, 0);
        this.f_19804_.m_135372_(DATA_TOTAL_SEGMENTS, 1);
    }

    public int getSegmentIndex() {
        return this.f_19804_.m_135370_(DATA_SEGMENT_INDEX);
    }

    public int getTotalSegments() {
        return this.f_19804_.m_135370_(DATA_TOTAL_SEGMENTS);
    }

    /**
     * Synced so that clients see the length; contact damage and slot counting both read it.
     */
    public void setTotalSegments(int total) {
        this.f_19804_.m_135381_(DATA_TOTAL_SEGMENTS, total);
    }

    @Nullable
    public UUID getOwnerUuid() {
        return this.ownerUuid;
    }

    @Nullable
    @Override
    public UUID m_21805_() {
        return this.ownerUuid;
    }

    @Nullable
    @Override
    public LivingEntity m_269323_() {
        return this.owner;
    }

    /**
     * The head keeps this target until it dies or is more than 40 blocks from the owner.
     */
    public void forceAttackTarget(LivingEntity target) {
        this.target = target;
    }

    /** 龙头在新增一节时闪光。 */
    public void onGrow() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 20, 0.5, 0.5, 0.5, 0.05);
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        // Restores the owner reference from the saved UUID, since the player object itself is not
        // persisted.
        if (this.owner == null && this.ownerUuid != null && serverLevel.m_8791_(this.ownerUuid) instanceof Player player) {
            this.owner = player;
        }
        // Without a living owner the segment removes itself, so an orphaned dragon does not
        // linger.
        if (this.owner == null || !this.owner.m_6084_()) {
            this.m_146870_();
            return;
        }
        if (getSegmentIndex() == 0) {
            tickHead(serverLevel);
        } else {
            tickBody(serverLevel);
        }
    }

    private void tickHead(ServerLevel level) {
        // TARGET_RANGE² × 4 equals 40², so the head retargets once its target is more than 40
        // blocks from the owner.
        if (this.target == null || !this.target.m_6084_() || this.target.m_20280_(this.owner) > TARGET_RANGE * TARGET_RANGE * 4) {
            this.target = findTarget(level);
        }
        Vec3 goal;
        if (this.target != null) {
            goal = this.target.m_20182_().m_82520_(0, this.target.m_20206_() * 0.5, 0);
        } else {
            // The angle grows 0.1 radians per tick, so the head circles 3 blocks out and 3 blocks
            // up, going round about every 63 ticks.
            double angle = this.f_19797_ * 0.1;
            goal = this.owner.m_20182_().m_82520_(Math.cos(angle) * 3.0, 3.0, Math.sin(angle) * 3.0);
        }
        Vec3 move = goal.m_82546_(this.m_20182_());
        // Limits the head to 0.9 blocks per tick; closer goals are reached in one step.
        if (move.m_82553_() > HEAD_SPEED) {
            move = move.m_82541_().m_82490_(HEAD_SPEED);
        }
        this.m_20256_(move);
        // Position is set directly, because travel is overridden to do nothing.
        this.m_146884_(this.m_20182_().m_82549_(move));
        face(move);

        // The cooldown counts down even without a target; a hit needs this box, grown by 0.5, to
        // overlap the target's box.
        if (this.hitCooldown > 0) {
            this.hitCooldown--;
        } else if (this.target != null && this.m_20191_().m_82400_(0.5).m_82381_(this.target.m_20191_())) {
            // Clearing the invulnerability timer makes the 10-tick cooldown, not the target's own
            // timer, set the hit rate.
            this.target.f_19802_ = 0;
            this.target.m_6469_(this.m_269291_().m_269333_(this), getContactDamage());
            this.hitCooldown = HIT_COOLDOWN;
        }
    }

    private void tickBody(ServerLevel level) {
        if (this.prev == null || !this.prev.m_6084_()) {
            // A lost predecessor is searched for within 16 blocks by owner and index - 1, and the
            // first match is taken; if there is none, the segment stays still this tick.
            List<StardustDragonEntity> ahead = level.m_6443_(StardustDragonEntity.class, this.m_20191_().m_82400_(16.0),
                    e -> e.m_6084_() && this.ownerUuid.equals(e.getOwnerUuid()) && e.getSegmentIndex() == getSegmentIndex() - 1);
            this.prev = ahead.isEmpty() ? null : ahead.get(0);
            if (this.prev == null) {
                return;
            }
        }
        Vec3 toSelf = this.m_20182_().m_82546_(this.prev.m_20182_());
        // When the two segments overlap, straight down is used so the offset is never a zero
        // vector.
        Vec3 dir = toSelf.m_82556_() < 1.0E-6 ? new Vec3(0, -1, 0) : toSelf.m_82541_();
        // The segment is placed exactly SEGMENT_SPACING from its predecessor along their current
        // offset, so the body trails like a rope.
        Vec3 next = this.prev.m_20182_().m_82549_(dir.m_82490_(SEGMENT_SPACING));
        this.m_20256_(next.m_82546_(this.m_20182_()));
        this.m_146884_(next);
        // The negated offset points back toward the predecessor, which is the way this segment
        // faces.
        face(dir.m_82490_(-1));
    }

    private void face(Vec3 dir) {
        if (dir.m_82556_() < 1.0E-6) {
            return;
        }
        // Yaw uses atan2(-x, z) to match the game's yaw convention, and pitch is negative when the
        // direction points upward.
        this.m_146922_((float) Math.toDegrees(Math.atan2(-dir.f_82479_, dir.f_82481_)));
        this.m_146926_((float) Math.toDegrees(-Math.atan2(dir.f_82480_, Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_))));
    }

    private float getContactDamage() {
        // A 3-segment dragon deals 5 + 1.5 × 2 = 8 damage per contact.
        return BASE_DAMAGE + DAMAGE_PER_SEGMENT * (getTotalSegments() - 1);
    }

    @Nullable
    private LivingEntity findTarget(ServerLevel level) {
        LivingEntity ownerTarget = this.owner.m_21214_();
        // A target taken from the owner wins when it is alive and within 20 blocks of the owner.
        if (ownerTarget != null && ownerTarget.m_6084_() && ownerTarget.m_20280_(this.owner) <= TARGET_RANGE * TARGET_RANGE) {
            return ownerTarget;
        }
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        // Otherwise the nearest Enemy, or any mob targeting the owner, within a 20-block box is
        // chosen, with the owner and other dragon segments excluded.
        for (LivingEntity e : level.m_6443_(LivingEntity.class, this.owner.m_20191_().m_82400_(TARGET_RANGE),
                e -> e.m_6084_() && e != this.owner && !(e instanceof StardustDragonEntity)
                        && (e instanceof Enemy || (e instanceof Mob mob && mob.m_5448_() == this.owner)))) {
            double d = e.m_20280_(this.owner);
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        return best;
    }

    /** 星尘龙不会受伤。 */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Always refuses damage, so segments cannot be hurt.
        return false;
    }

    @Override
    public void m_7023_(Vec3 travelVector) { }

    @Override
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) { return ItemStack.f_41583_; }

    @Override
    public Iterable<ItemStack> m_6168_() { return List.of(); }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (this.ownerUuid != null) tag.m_128362_("owner", this.ownerUuid);
        tag.m_128405_("segment_index", getSegmentIndex());
        tag.m_128405_("total_segments", getTotalSegments());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("owner")) this.ownerUuid = tag.m_128342_("owner");
        this.f_19804_.m_135381_(DATA_SEGMENT_INDEX, tag.m_128451_("segment_index"));
        // A missing index reads as 0 and the segment loads as a head; the total is kept at least
        // 1.
        setTotalSegments(Math.max(1, tag.m_128451_("total_segments")));
    }
}
