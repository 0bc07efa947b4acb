/*
 * Runs a server-driven water beam tied to one player: spawn registers it in the static ACTIVE map
 * by owner UUID, findBeam looks it up and prunes dead entries, and stopFor removes and discards
 * it. Each tick the beam snaps to the owner's eye and eases its direction toward the owner's look.
 * It then extends horizontally until blocked and damages living entities near that segment. The
 * tick also drains the owner's health periodically. It ends after MAX_TICKS, when the owner dies
 * or logs out, or when YongliuBladeHandler reports the beam inactive. Static helpers turn yaw,
 * pitch and face angles into direction vectors and a rotation quaternion.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.common.YongliuBladeHandler;
import cn.nornetec.item.sword.SwordUtils;
import cn.nornetec.registry.ModEntities;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class YongliuBeamEntity extends Entity {
    /**
     * Set only by reading saved data; the next tick then discards the entity, so a beam never
     * resumes after a reload.
     */
    private boolean loadedFromDisk = false;
    private static final String TAG_AGE = "age";
    private static final String TAG_OWNER = "owner";
    /**
     * Server-side registry of one beam per owner; removals use remove(key, value), so an old beam
     * cleaning up cannot evict a newer one for the same player.
     */
    private static final Map<UUID, YongliuBeamEntity> ACTIVE = new ConcurrentHashMap<>();
    public static final int MAX_TRAVEL = 15;
    /**
     * Age is incremented before the comparison, so the beam works for 60 ticks and is discarded on
     * the 61st.
     */
    private static final int MAX_TICKS = 60;
    public static final double BEAM_LENGTH = 15.0;
    /**
     * Six faces 60 degrees apart, forming a hexagon.
     */
    public static final float[] FACE_ANGLES = new float[]{0.0f, 60.0f, 120.0f, 180.0f, 240.0f, 300.0f};
    public static final float HEX_RADIUS = 0.9f;
    public static final float HEX_APOTHEM = 0.55f;
    public static final double EYE_FORWARD = 1.5;
    public static final double EYE_DOWN = 0.6;
    public static final float RING_SCALE = 4.5f;
    public static final float CAP_SCALE = 1.3f;
    public static final double BEAM_SPIN_DEG_PER_TICK = 6.0;
    private static final double LOOK_SMOOTH = 0.5;
    private static final double MAX_TURN_DEG_PER_TICK = 14.0;
    /**
     * Synced so client copies, which never get ownerUuid from the constructor, can still resolve
     * the owner in getOwnerId.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_ID = SynchedEntityData.m_135353_(YongliuBeamEntity.class, EntityDataSerializers.f_135041_);
    private int age = 0;
    private UUID ownerUuid = null;
    private Vec3 smoothLook = null;

    public YongliuBeamEntity(EntityType<? extends YongliuBeamEntity> type, Level level) {
        super((EntityType)type, level);
        this.m_20242_(true);
        this.f_19811_ = true;
    }

    public YongliuBeamEntity(Level level, Player owner) {
        super((EntityType)ModEntities.YONGLIU_BEAM.get(), level);
        this.m_20242_(true);
        this.f_19811_ = true;
        // A null owner leaves ownerUuid unset, and the first server tick then discards the beam.
        if (owner != null) {
            this.ownerUuid = owner.m_20148_();
            this.m_146884_(owner.m_146892_());
            this.f_19804_.m_135381_(OWNER_ID, Optional.of(this.ownerUuid));
            if (!level.f_46443_) {
                ACTIVE.put(this.ownerUuid, this);
            }
        }
    }

    public AABB m_6921_() {
        // Grows the box by BEAM_LENGTH on every side so it covers the full 15-block reach of the
        // beam.
        return this.m_20191_().m_82400_(BEAM_LENGTH);
    }

    public static void spawn(Level level, Player owner) {
        if (level.f_46443_) {
            return;
        }
        YongliuBeamEntity e = new YongliuBeamEntity(level, owner);
        level.m_7967_(e);
    }

    public static YongliuBeamEntity findBeam(Player owner) {
        if (owner.m_9236_().f_46443_) {
            return null;
        }
        YongliuBeamEntity e = ACTIVE.get(owner.m_20148_());
        if (e == null) {
            return null;
        }
        // Prunes an entry whose entity was removed or died but stayed in the map.
        if (e.m_213877_() || !e.m_6084_()) {
            ACTIVE.remove(owner.m_20148_(), e);
            return null;
        }
        return e;
    }

    public static void stopFor(Level level, Player owner) {
        if (level.f_46443_) {
            return;
        }
        // Removes whatever beam is registered for this owner, unlike the value-checked removals
        // elsewhere.
        YongliuBeamEntity e = ACTIVE.remove(owner.m_20148_());
        if (e != null && e.m_6084_()) {
            e.m_146870_();
        }
    }

    @Nullable
    public UUID getOwnerId() {
        if (this.ownerUuid == null) {
            // Fills the cache from synced data; if that is still empty, it stays null and is
            // retried on the next call.
            this.ownerUuid = (UUID)((Optional)this.f_19804_.m_135370_(OWNER_ID)).orElse(null);
        }
        return this.ownerUuid;
    }

    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER_ID, Optional.empty());
    }

    @Override
    public void m_8119_() {
        if (this.loadedFromDisk) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        ServerLevel level = (ServerLevel)this.m_9236_();
        // A logged-out owner resolves to null, which ends the beam.
        Player owner = this.ownerUuid != null ? level.m_46003_(this.ownerUuid) : null;
        if (owner == null || !owner.m_6084_()) {
            this.m_146870_();
            return;
        }
        if (!YongliuBladeHandler.isBeamActive(owner)) {
            this.m_146870_();
            return;
        }
        if (++this.age > MAX_TICKS) {
            this.m_146870_();
            return;
        }
        // periodic health cost, never taking the owner below 5 health
        if (this.age % 16 == 0 && owner.m_21223_() > 5.0f) {
            // With 20 max health at 12 health, the drain is min(2, 7) = 2; at 6 health it is
            // min(2, 1) = 1. It runs at ages 16, 32 and 48.
            float maxDrain = owner.m_21233_() * 0.1f;
            float allowed = Math.min(maxDrain, owner.m_21223_() - 5.0f);
            if (allowed > 0.0f) {
                owner.m_6469_(owner.m_269291_().m_269425_(), allowed);
            }
        }
        this.smoothLook = this.nextSmoothLook(owner.m_20154_());
        Vec3 look = this.smoothLook;
        // Pitch is dropped from the path, so the beam stays level; looking straight up or down
        // falls back to +Z.
        Vec3 lookH = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        double lh = lookH.m_82553_();
        if (lh < 1.0E-4) {
            lookH = new Vec3(0.0, 0.0, 1.0);
        } else {
            lookH = lookH.m_82490_(1.0 / lh);
        }
        Vec3 eye = owner.m_146892_();
        this.m_146884_(eye);
        // The forward offset uses the unnormalized look, so it shrinks as the owner looks up or
        // down; the start also sits 0.6 below the eye.
        Vec3 beamStart = new Vec3(eye.f_82479_ + look.f_82479_ * EYE_FORWARD, eye.f_82480_ - EYE_DOWN, eye.f_82481_ + look.f_82481_ * EYE_FORWARD);
        int dist = 0;
        // extend the beam horizontally until it reaches a non-air block
        for (int i = 1; i <= MAX_TRAVEL; ++i) {
            Vec3 p = beamStart.m_82549_(lookH.m_82490_((double)i));
            if (!level.m_8055_(BlockPos.m_274446_(p)).m_60795_()) break;
            dist = i;
            DustColorTransitionOptions dust = new DustColorTransitionOptions(new Vector3f(0.0f, 0.149f, 1.0f), new Vector3f(0.0f, 0.702f, 1.0f), 1.0f);
            level.m_8767_(dust, p.f_82479_, p.f_82480_, p.f_82481_, 1, 1.0, 1.0, 1.0, 0.0);
        }
        // A block right in front means no damage and no tip particles this tick.
        if (dist < 1) {
            return;
        }
        this.damageSegment(beamStart, beamStart.m_82549_(lookH.m_82490_((double)dist)), owner, level);
        Vec3 tip = beamStart.m_82549_(lookH.m_82490_((double)dist));
        DustColorTransitionOptions bloom = new DustColorTransitionOptions(new Vector3f(0.0f, 0.082f, 1.0f), new Vector3f(1.0f, 1.0f, 1.0f), 1.0f);
        level.m_8767_(bloom, tip.f_82479_, tip.f_82480_, tip.f_82481_, 10, 0.8, 0.8, 0.8, 0.0);
        level.m_8767_(ParticleTypes.f_123810_, tip.f_82479_, tip.f_82480_, tip.f_82481_, 2, 0.0, 0.0, 0.0, 0.1);
    }

    // eases the beam direction towards the raw look vector, capping the turn per tick
    private Vec3 nextSmoothLook(Vec3 rawLook) {
        if (this.smoothLook == null) {
            // The first tick adopts the raw look directly, so there is no easing from a stale
            // direction.
            return rawLook.m_82541_();
        }
        // Yaw and pitch use the same convention fromYawPitch inverts, so an unchanged look
        // round-trips to the same vector.
        float curYaw = (float)Math.toDegrees(Math.atan2(-this.smoothLook.f_82479_, this.smoothLook.f_82481_));
        float curPitch = (float)Math.toDegrees(Math.asin(Mth.m_14008_(-this.smoothLook.f_82480_, -1.0, 1.0)));
        float tgtYaw = (float)Math.toDegrees(Math.atan2(-rawLook.f_82479_, rawLook.f_82481_));
        float tgtPitch = (float)Math.toDegrees(Math.asin(Mth.m_14008_(-rawLook.f_82480_, -1.0, 1.0)));
        // Moves half the remaining angle, capped at 14 degrees: from yaw 0 to 40 the step is 20,
        // capped to 14; to 10 it is 5. Only yaw is wrapped, since pitch stays within -90 to 90.
        double dYaw = Mth.m_14008_(Mth.m_14177_(tgtYaw - curYaw) * LOOK_SMOOTH, -MAX_TURN_DEG_PER_TICK, MAX_TURN_DEG_PER_TICK);
        double dPitch = Mth.m_14008_((tgtPitch - curPitch) * LOOK_SMOOTH, -MAX_TURN_DEG_PER_TICK, MAX_TURN_DEG_PER_TICK);
        float yaw = curYaw + (float)dYaw;
        float pitch = curPitch + (float)dPitch;
        return YongliuBeamEntity.fromYawPitch(yaw, pitch);
    }

    /**
     * Yaw 0, pitch 0 gives (0, 0, 1); yaw 90 gives (-1, 0, 0); positive pitch points downward.
     */
    public static Vec3 fromYawPitch(float yawDeg, float pitchDeg) {
        float y = (float)Math.toRadians(yawDeg);
        float p = (float)Math.toRadians(pitchDeg);
        return new Vec3(-Mth.m_14031_(y) * Mth.m_14089_(p), -Mth.m_14031_(p), Mth.m_14089_(y) * Mth.m_14089_(p));
    }

    /**
     * Columns are mutually perpendicular unit vectors: an up axis tilted by theta, the horizontal
     * look, and the face normal that faceNormal returns. That orthonormal basis is what
     * setFromNormalized needs. At theta 0, up is (0, 1, 0).
     */
    public static Quaternionf faceQuat(float yawRad, float thetaDeg) {
        float lookX = (float)(-Math.sin(yawRad));
        float lookZ = (float)Math.cos(yawRad);
        float t = (float)Math.toRadians(thetaDeg);
        float ct = (float)Math.cos(t);
        float st = (float)Math.sin(t);
        float cosY = (float)Math.cos(yawRad);
        float sinY = (float)Math.sin(yawRad);
        float eX = cosY * ct;
        float eY = st;
        float eZ = sinY * ct;
        float upX = -cosY * st;
        float upY = ct;
        float upZ = -sinY * st;
        Matrix3f m = new Matrix3f();
        m.setColumn(0, new Vector3f(upX, upY, upZ));
        m.setColumn(1, new Vector3f(lookX, 0.0f, lookZ));
        m.setColumn(2, new Vector3f(eX, eY, eZ));
        return new Quaternionf().setFromNormalized(m);
    }

    public static Vec3 faceNormal(float yawRad, float thetaDeg) {
        float t = (float)Math.toRadians(thetaDeg);
        float ct = (float)Math.cos(t);
        float st = (float)Math.sin(t);
        float cosY = (float)Math.cos(yawRad);
        float sinY = (float)Math.sin(yawRad);
        return new Vec3(cosY * ct, st, sinY * ct);
    }

    private void damageSegment(Vec3 from, Vec3 to, Player owner, ServerLevel level) {
        Vec3 dir = to.m_82546_(from);
        double len = dir.m_82553_();
        if (len < 1.0E-4) {
            return;
        }
        Vec3 n = dir.m_82490_(1.0 / len);
        double margin = 3.0;
        // A 3-block margin on each side finds candidates whose boxes lie near the segment without
        // touching its bounding box.
        AABB box = new AABB(Math.min(from.f_82479_, to.f_82479_) - margin, Math.min(from.f_82480_, to.f_82480_) - margin, Math.min(from.f_82481_, to.f_82481_) - margin, Math.max(from.f_82479_, to.f_82479_) + margin, Math.max(from.f_82480_, to.f_82480_) + margin, Math.max(from.f_82481_, to.f_82481_) + margin);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box, e -> e.m_6084_() && e != owner);
        for (LivingEntity t : targets) {
            AABB tb = t.m_20191_();
            double best = Double.MAX_VALUE;
            // About four samples per block: a 10-block segment gives 41 steps, so 42 points
            // roughly 0.24 apart.
            int steps = (int)Math.ceil(len * 4.0) + 1;
            // sample points along the beam; a target within 1.1 blocks of any point is hit
            for (int s = 0; s <= steps; ++s) {
                double tt = len * (double)s / (double)steps;
                Vec3 p = from.m_82549_(n.m_82490_(tt));
                // Per-axis gap from the point to the target box, zero on an axis where the point
                // lies inside it.
                double dx = Math.max(tb.f_82288_ - p.f_82479_, Math.max(0.0, p.f_82479_ - tb.f_82291_));
                double dy = Math.max(tb.f_82289_ - p.f_82480_, Math.max(0.0, p.f_82480_ - tb.f_82292_));
                double dz = Math.max(tb.f_82290_ - p.f_82481_, Math.max(0.0, p.f_82481_ - tb.f_82293_));
                double d2 = dx * dx + dy * dy + dz * dz;
                if (d2 < best) {
                    best = d2;
                }
                // 1.21 is 1.1 squared; sampling stops at the first close point.
                if (best <= 1.2100000000000002) break;
            }
            if (best > 1.2100000000000002) continue;
            // Deals half the owner's max health through the water damage source on each tick the
            // target is in range.
            t.m_6469_(SwordUtils.waterDamage(owner), owner.m_21233_() * 0.5f);
        }
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Value-checked removal keeps a newer beam registered under the same owner.
        if (!this.m_9236_().f_46443_ && this.ownerUuid != null) {
            ACTIVE.remove(this.ownerUuid, this);
        }
        super.m_142687_(reason);
    }

    protected void m_7378_(CompoundTag tag) {
        // Marks the beam for discard on its first tick; age and owner are restored but go unused.
        this.loadedFromDisk = true;
        this.age = tag.m_128451_(TAG_AGE);
        if (tag.m_128403_(TAG_OWNER)) {
            this.ownerUuid = tag.m_128342_(TAG_OWNER);
        }
    }

    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_(TAG_AGE, this.age);
        if (this.ownerUuid != null) {
            tag.m_128362_(TAG_OWNER, this.ownerUuid);
        }
    }

    public boolean m_142391_() {
        return false;
    }
}
