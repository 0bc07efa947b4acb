/*
 * Drives a guardian entity that floats beside an owning player and attacks nearby mobs. All
 * movement and targeting run on the server in m_8119_, which moves the guardian by setting its
 * position directly rather than through goals. Clients only copy the facing the server writes into
 * synced data. The owner is resolved through m_269323_, which caches the entity and otherwise
 * looks it up by the synced id. getIdlePos supplies the slot used by both IDLE and RETURNING.
 * findTarget, nearest and isTargetable choose a target, and in COMBAT punch spawns bursts of
 * StarlightStabEntity with damage from StardustGuardianSet.
 */
package cn.nornetec.entity;

import cn.nornetec.common.StardustGuardianSet;
import cn.nornetec.entity.projectile.StarlightStabEntity;
import cn.nornetec.registry.ModEffects;
import cn.nornetec.registry.ModEntities;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Stardust Guardian - a hovering guardian bound to an owning player.
 *
 * Not raw pathfinding: each guardian runs a small state machine
 *   IDLE -> ATTACKING -> COMBAT -> RETURNING -> IDLE
 * Guardians hold a slot behind the owner. A target is either found by a
 * periodic scan or supplied through forceAttackTarget. Each guardian glides
 * straight to its guard position next to that target; on arrival it stays
 * there firing stabs. When the target dies or leaves range it returns to its
 * slot. Mobs with the marked effect are preferred.
 *
 * Stats: 114 HP, never takes damage.
 */
public class StardustGuardianEntity extends Mob implements OwnableEntity {

    /**
     * MAX_HP feeds both the attribute built in createAttributes and the m_21153_ call in the
     * constructor, so changing it here changes both.
     */
    private static final float MAX_HP = 114.0F;
    /**
     * findTarget inflates the player's box by this amount, so the search area is centred on the
     * owner, not on the guardian.
     */
    private static final double TARGET_RANGE = 8.0D;
    private static final float STAB_DAMAGE = 1.0F;
    /**
     * IDLE counts attackCooldown down from this value and scans only when it reaches 0. With no
     * target found, a scan happens once every 21 idle calls: 20 decrements, then the scan.
     */
    private static final int SCAN_INTERVAL = 20;
    /**
     * comboTimer counts COMBAT calls, and a punch fires each time it reaches this value, which is
     * every third call spent in COMBAT.
     */
    private static final int COMBO_INTERVAL = 3;

    /**
     * OWNER_ENTITY_ID lets the client find the owner by numeric id, ATTACKING backs isAttacking,
     * and DATA_FACE_YAW carries the server-chosen facing that the client copies instead of
     * computing its own. Their defaults are registered in m_8097_.
     */
    private static final EntityDataAccessor<Integer> OWNER_ENTITY_ID = SynchedEntityData.m_135353_(StardustGuardianEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> ATTACKING = SynchedEntityData.m_135353_(StardustGuardianEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> DATA_FACE_YAW = SynchedEntityData.m_135353_(StardustGuardianEntity.class, EntityDataSerializers.f_135029_);

    private static final String TAG_OWNER = "owner";
    private static final String TAG_INDEX = "index";

    @Nullable
    private LivingEntity owner;
    @Nullable
    private UUID ownerUuid;
    /**
     * index picks the slot in getIdlePos and offsets the bobbing phase; it is saved and loaded
     * with the entity.
     */
    private int index = 0;
    /**
     * A successful scan does not reload this counter, so after a fight the guardian comes back
     * with it at 0 and scans on its first idle call.
     */
    private int attackCooldown = SCAN_INTERVAL;
    private int comboTimer = 0;
    /**
     * phase and attackTarget live only on the server and are not written in m_7380_, so a reloaded
     * guardian starts IDLE with no target.
     */
    private Phase phase = Phase.IDLE;
    @Nullable
    private LivingEntity attackTarget = null;

    private enum Phase { IDLE, ATTACKING, COMBAT, RETURNING }

    public StardustGuardianEntity(EntityType<? extends StardustGuardianEntity> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
        this.m_20242_(true);
        this.m_21153_(MAX_HP);
        this.f_19794_ = true;
        this.m_6593_(Component.m_237115_("entity.celestisynth_enhanced.stardust_guardian"));
        this.m_20340_(false);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, MAX_HP)
                .m_22268_(Attributes.f_22279_, 0.3D);
    }

    @Override
    protected void m_8099_() {
        // Movement is fully scripted in tick(); no pathfinding goals.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        // Immune to every damage source.
        return true;
    }

    public boolean m_142066_() {
        return false;
    }

    public void m_267651_(boolean includeHeight) {
    }

    /**
     * Chains to the main constructor with the registered type, then binds in the same way as
     * bindToOwner.
     */
    public StardustGuardianEntity(Level level, LivingEntity owner, int index) {
        this(ModEntities.STARDUST_GUARDIAN.get(), level);
        this.owner = owner;
        this.ownerUuid = owner.m_20148_();
        this.index = index;
        this.setOwnerEntityId(owner.m_19879_());
    }

    /**
     * Writing the owner's m_19879_ value into synced data lets clients resolve the same owner
     * through m_269323_.
     */
    public void bindToOwner(LivingEntity owner, int index) {
        this.owner = owner;
        this.ownerUuid = owner.m_20148_();
        this.index = index;
        this.setOwnerEntityId(owner.m_19879_());
    }

    /**
     * Forcefully assign a target; an idle guardian starts attacking at once.
     */
    public void forceAttackTarget(LivingEntity target) {
        this.attackTarget = target;
        // In ATTACKING or COMBAT the phase is kept and the guardian simply switches to the new
        // target. In RETURNING the phase is also kept, and reaching the slot then clears
        // attackTarget.
        if (this.phase == Phase.IDLE) {
            this.phase = Phase.ATTACKING;
            this.f_19804_.m_135381_(ATTACKING, true);
        }
        // Resetting the counter makes the first punch on the new target come a full COMBO_INTERVAL
        // later.
        this.comboTimer = 0;
    }

    @Nullable
    public LivingEntity getAttackTarget() {
        return attackTarget;
    }

    @Override
    public void m_7023_(Vec3 dir) {
        // fully scripted movement in tick()
    }

    @Override
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        // no equipment
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return ItemStack.f_41583_;
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        return List.of();
    }

    @Override
    public Iterable<ItemStack> m_6167_() {
        return List.of();
    }

    @Override
    public void m_6667_(DamageSource source) {
        // Despawn silently instead of dying.
        this.m_146870_();
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(OWNER_ENTITY_ID, -1);
        this.f_19804_.m_135372_(ATTACKING, false);
        this.f_19804_.m_135372_(DATA_FACE_YAW, 0.0F);
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Humanoid size so it reads as a floating knight.
        return EntityDimensions.m_20395_(0.6F, 1.8F);
    }

    @Override
    @Nullable
    public UUID m_21805_() {
        return ownerUuid;
    }

    @Override
    @Nullable
    public LivingEntity m_269323_() {
        // The cached reference is used while its m_6084_ check passes; otherwise any LivingEntity
        // found by the synced id is cached, and m_8119_ checks liveness itself.
        if (owner != null && owner.m_6084_()) {
            return owner;
        }
        Entity e = this.m_9236_().m_6815_(getOwnerEntityId());
        if (e instanceof LivingEntity le) {
            this.owner = le;
            return le;
        }
        return null;
    }

    public int getOwnerEntityId() {
        return this.f_19804_.m_135370_(OWNER_ENTITY_ID);
    }

    public void setOwnerEntityId(int id) {
        this.f_19804_.m_135381_(OWNER_ENTITY_ID, id);
    }

    public int getIndex() {
        return index;
    }

    public boolean isAttacking() {
        return this.f_19804_.m_135370_(ATTACKING);
    }

    @Override
    public void m_8119_() {
        this.m_20242_(true);
        super.m_8119_();

        // The client side only mirrors the synced yaw onto its rotation fields and returns, so the
        // state machine below never runs there.
        if (this.m_9236_().f_46443_) {
            this.f_20883_ = this.f_19804_.m_135370_(DATA_FACE_YAW);
            this.f_20885_ = this.f_19804_.m_135370_(DATA_FACE_YAW);
            this.m_146922_(this.f_19804_.m_135370_(DATA_FACE_YAW));
            this.m_146926_(0.0F);
            return;
        }
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        LivingEntity o = m_269323_();
        // Adoption happens only while no UUID is recorded; a live Player already found through the
        // synced id is kept without a UUID being recorded here.
        if (ownerUuid == null) {
            // Not yet bound: adopt the nearest player.
            if (!(o instanceof Player) || !o.m_6084_()) {
                Player nearest = this.m_9236_().m_45930_(this, 32.0D);
                // With no player within 32.0, the guardian stops its motion and skips the rest of
                // the call, trying again on the next one.
                if (nearest == null) {
                    this.m_20256_(Vec3.f_82478_);
                    return;
                }
                this.owner = nearest;
                this.ownerUuid = nearest.m_20148_();
                this.setOwnerEntityId(nearest.m_19879_());
                o = nearest;
            }
        } else if (!(o instanceof Player) || !o.m_6084_()) {
            // Owner is gone; self-despawn.
            this.m_146870_();
            return;
        }
        // Rewritten every call so the synced id follows whichever player was resolved or adopted
        // above.
        this.setOwnerEntityId(o.m_19879_());

        // Yaw: follow the owner's body yaw, or face the target while attacking.
        float faceYaw = o.f_20883_;
        if (phase == Phase.ATTACKING || phase == Phase.COMBAT) {
            LivingEntity t = attackTarget;
            if (t != null && t.m_6084_()) {
                // atan2(dz, dx) measures from +x, and subtracting 90 shifts that origin. A target
                // straight along +z gives atan2(1,0)=90, then 0; one along +x gives 0, then -90.
                faceYaw = (float) Math.toDegrees(Math.atan2(t.m_20189_() - this.m_20189_(), t.m_20185_() - this.m_20185_())) - 90.0F;
            }
        }
        this.f_20883_ = faceYaw;
        this.f_20885_ = faceYaw;
        this.m_146922_(faceYaw);
        this.m_146926_(0.0F);
        // The yaw is published after it is computed so clients get exactly this value. Without a
        // live target it is the owner's f_20883_.
        this.f_19804_.m_135381_(DATA_FACE_YAW, faceYaw);

        // The branches above leave o as a live Player at this point, so the cast holds.
        Player player = (Player) o;
        switch (phase) {
            case IDLE: {
                Vec3 desired = getIdlePos();
                // Each idle call closes 35% of the remaining gap to the slot, so the guardian
                // eases in. Motion is zeroed because the position is set directly.
                this.m_146884_(this.m_20182_().m_82549_(desired.m_82546_(this.m_20182_()).m_82490_(0.35)));
                this.m_20256_(Vec3.f_82478_);
                if (attackCooldown > 0) attackCooldown--;
                else {
                    LivingEntity t = findTarget(serverLevel, player);
                    if (t != null) {
                        this.attackTarget = t;
                        this.phase = Phase.ATTACKING;
                        this.f_19804_.m_135381_(ATTACKING, true);
                        this.comboTimer = 0;
                    } else {
                        // Only a failed scan reloads the cooldown.
                        attackCooldown = SCAN_INTERVAL;
                    }
                }
                break;
            }
            case ATTACKING: {
                LivingEntity t = attackTarget;
                // A missing or dead target, or an owner whose m_20280_ value exceeds 196, ends the
                // chase. Unlike COMBAT, this phase sets no limit on distance to the target itself.
                if (t == null || !t.m_6084_() || this.m_20280_(player) > 196.0D) {
                    phase = Phase.RETURNING;
                    break;
                }
                // The guard point lies 2.5 out from the target along the horizontal line toward
                // the guardian, so it stays on the side it approached from. When it is directly
                // above or below, the offset has no length to normalize, and +z is used.
                Vec3 toGuard = new Vec3(this.m_20185_() - t.m_20185_(), 0, this.m_20189_() - t.m_20189_());
                if (toGuard.m_82556_() < 1.0E-4) toGuard = new Vec3(0, 0, 1);
                Vec3 dest = new Vec3(t.m_20185_(), clampAttackY(t), t.m_20189_()).m_82549_(toGuard.m_82541_().m_82490_(2.5D));
                this.m_146884_(this.m_20182_().m_82549_(dest.m_82546_(this.m_20182_()).m_82490_(0.35)));
                this.m_20256_(Vec3.f_82478_);
                // The switch happens after this call's move, so stabbing begins only on the next
                // call.
                if (this.m_20182_().m_82557_(dest) < 0.4) {
                    phase = Phase.COMBAT;
                }
                break;
            }
            case COMBAT: {
                LivingEntity t = attackTarget;
                if (t == null || !t.m_6084_() || this.m_20280_(player) > 196.0D
                        || this.m_20182_().m_82557_(t.m_20182_()) > 576.0D) {
                    phase = Phase.RETURNING;
                    break;
                }
                Vec3 toGuard = new Vec3(this.m_20185_() - t.m_20185_(), 0, this.m_20189_() - t.m_20189_());
                if (toGuard.m_82556_() < 1.0E-4) toGuard = new Vec3(0, 0, 1);
                Vec3 dest = new Vec3(t.m_20185_(), clampAttackY(t), t.m_20189_()).m_82549_(toGuard.m_82541_().m_82490_(2.5D));
                // The step of 0.4 is larger than ATTACKING's 0.35, so the guardian keeps up with a
                // target that moves.
                this.m_146884_(this.m_20182_().m_82549_(dest.m_82546_(this.m_20182_()).m_82490_(0.4)));
                this.m_20256_(Vec3.f_82478_);
                comboTimer++;
                if (comboTimer >= COMBO_INTERVAL) {
                    comboTimer = 0;
                    // Damage is read when each punch fires rather than cached, and every stab in
                    // the burst shares it.
                    float dmg = StardustGuardianSet.getStabDamage(player);
                    punch(serverLevel, player, t, dmg);
                }
                break;
            }
            case RETURNING: {
                Vec3 desired = getIdlePos();
                // The guardian snaps onto the slot once within 0.25 and only then clears the
                // target and the synced flag, so isAttacking stays true for the whole return.
                if (this.m_20182_().m_82557_(desired) < 0.25) {
                    this.m_146884_(desired);
                    phase = Phase.IDLE;
                    attackTarget = null;
                    this.f_19804_.m_135381_(ATTACKING, false);
                } else {
                    // The return moves 25% of the gap per call, slower than the approach.
                    this.m_146884_(this.m_20182_().m_82549_(desired.m_82546_(this.m_20182_()).m_82490_(0.25)));
                }
                this.m_20256_(Vec3.f_82478_);
                break;
            }
        }
    }

    /** Idle slot behind the owner, bobbing slightly in the air. */
    public Vec3 getIdlePos() {
        LivingEntity o = m_269323_();
        // Without a resolvable owner the current position is returned, so callers hold still.
        if (o == null) return this.m_20182_();
        float yaw = o.f_20883_;
        double rad = Math.toRadians(yaw);
        // Both vectors are horizontal and built from the owner's f_20883_. At yaw 0, back is
        // (0,0,-1) and right is (1,0,0).
        Vec3 back = new Vec3(Math.sin(rad), 0, -Math.cos(rad));
        Vec3 right = new Vec3(Math.cos(rad), 0, Math.sin(rad));
        // One row behind the owner, alternating left and right by slot.
        int seq = index + 1;
        double dist = 1.5D;
        // Integer division pairs the slots: index 0 gives seq 1 and side 0, index 1 gives -0.2,
        // index 2 gives +0.2, index 3 gives -0.4 and index 4 gives +0.4.
        double side = 0.2D * (seq / 2) * ((seq & 1) == 0 ? -1 : 1);
        // floatY stays between 0.3 and 0.5. The index*1.33 phase term keeps guardians of one owner
        // from bobbing in step.
        double floatY = 0.4D + Math.sin((o.f_19797_ + this.f_19797_) * 0.08 + index * 1.33) * 0.1D;
        return o.m_20182_().m_82549_(back.m_82490_(dist)).m_82520_(0, floatY, 0).m_82549_(right.m_82490_(side));
    }

    /** Slightly below the target's feet, but never below the ground. */
    private double clampAttackY(LivingEntity target) {
        double desired = target.m_20186_() - 0.25D;
        // The ground height is sampled under the guardian's own x and z, not the target's. For
        // example, a target at y 64 over ground at 70 here gives max(63.75, 70.05) = 70.05.
        double ground = this.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(this.m_20185_()), (int) Math.floor(this.m_20189_()));
        return Math.max(desired, ground + 0.05D);
    }

    @Nullable
    private LivingEntity findTarget(ServerLevel level, Player player) {
        // base rules out the owner, this guardian and every other guardian; guardians also return
        // false from m_6087_, which base requires.
        Predicate<LivingEntity> base = e -> e.m_6084_() && e.m_6087_()
                && e != player && e != this
                && !(e instanceof StardustGuardianEntity)
                && isTargetable(e, player);

        // 1) Marked mobs first.
        List<LivingEntity> marked = level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(TARGET_RANGE),
                e -> base.test(e) && e.m_21023_(ModEffects.MARKED.get()));
        // Any marked mob in range wins over a closer unmarked one.
        if (!marked.isEmpty()) {
            return nearest(marked, player);
        }

        // 2) Any hostile-ish mob near the player.
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(TARGET_RANGE), base);
        if (candidates.isEmpty()) return null;
        return nearest(candidates, player);
    }

    /**
     * A linear scan by m_20280_ to the player; on a tie the earlier entry is kept, and an empty
     * list yields null.
     */
    private static LivingEntity nearest(List<LivingEntity> list, Player player) {
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : list) {
            double d = e.m_20280_(player);
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        return best;
    }

    private boolean isTargetable(LivingEntity e, Player player) {
        // Hostile mobs, or mobs fighting the player.
        return e instanceof Enemy
                || (e instanceof Mob mob && mob.m_5448_() == player)
                || e.m_21188_() == player
                || e.m_21214_() == player;
    }

    private void punch(ServerLevel level, Player player, LivingEntity target, float damage) {
        // Stabs start 1.8 above the guardian's position and aim at the target's mid-height.
        Vec3 start = this.m_20182_().m_82520_(0, 1.8D, 0);
        Vec3 aim = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5D, 0).m_82546_(start);
        if (aim.m_82556_() < 1.0E-4) aim = new Vec3(0, 0, 1);
        Vec3 view = aim.m_82541_();
        Vec3 up = new Vec3(0, 1, 0);
        // right and upShift are the two axes of the ring across view. When view points straight up
        // or down, its product with up has no length, so (1,0,0) is used.
        Vec3 right = view.m_82537_(up);
        if (right.m_82556_() < 1.0E-4) right = new Vec3(1, 0, 0);
        right = right.m_82541_();
        Vec3 upShift = view.m_82537_(right).m_82541_();
        // yRot and xRot turn view into the angles passed to m_37251_, so every stab heads along
        // the same aim however scattered its start.
        float yRot = (float) (Mth.m_14136_(-view.f_82479_, view.f_82481_) * (180.0D / Math.PI));
        float horizontal = Mth.m_14116_((float) (view.f_82479_ * view.f_82479_ + view.f_82481_ * view.f_82481_));
        float xRot = (float) (-Mth.m_14136_(view.f_82480_, horizontal) * (180.0D / Math.PI));
        // Random burst of 5-6 projectiles scattered in a ring around the aim line.
        int count = 5 + this.f_19796_.m_188503_(2);
        for (int i = 0; i < count; i++) {
            // Each start lies between 0.5 and 1.25 from the aim line, at a uniformly random angle.
            double radius = 0.5D + this.f_19796_.m_188500_() * 0.75D;
            double angle = this.f_19796_.m_188500_() * 2.0D * Math.PI;
            Vec3 spawnPos = start
                    .m_82549_(right.m_82490_(radius * Math.cos(angle)))
                    .m_82549_(upShift.m_82490_(radius * Math.sin(angle)));
            StarlightStabEntity stab = new StarlightStabEntity(level, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, damage);
            stab.m_5602_(player);
            stab.m_37251_(this, xRot, yRot, 0.0F, 0.7F, 0.1F);
            level.m_7967_(stab);
        }
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public void m_7334_(Entity entity) {
        // ignore
    }

    @Override
    protected void m_6138_() {
        // ignore
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The UUID is written only when known, while index is always written; neither the cached
        // owner reference nor the synced id is saved.
        if (ownerUuid != null) {
            tag.m_128362_(TAG_OWNER, ownerUuid);
        }
        tag.m_128405_(TAG_INDEX, index);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Without the owner key, ownerUuid stays null, and m_8119_ then adopts the nearest player.
        if (tag.m_128403_(TAG_OWNER)) {
            this.ownerUuid = tag.m_128342_(TAG_OWNER);
        }
        this.index = tag.m_128451_(TAG_INDEX);
    }
}
