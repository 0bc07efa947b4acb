/*
 * Spawns a server-driven display entity for skill visuals that renders either a model id or a
 * block, and sends its transform to clients through synced entity data. Callers spawn it with
 * spawn or spawnBlock, then set its lifetime, spin, motion, shrink-out and transform. Each
 * transform setter writes the staged fields tx…sz and then calls pushTransform, which packs them
 * into DATA_TRANSFORM. If setInterpDuration is called just before a transform setter, the previous
 * snapshot is kept so that getTransformMatrix can blend from it. Movement, gravity, shrinking and
 * expiry run only on the server tick.
 */
package cn.nornetec.entity.fx;

import cn.nornetec.registry.ModEntities;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** 技能视觉模型显示实体：无 AI/碰撞，显示模型或方块。 */
public class FxDisplayEntity extends Entity {
    /**
     * Model id to render while DATA_BLOCK is empty; spawnBlock leaves it as "".
     */
    private static final EntityDataAccessor<String> DATA_MODEL =
            SynchedEntityData.m_135353_(FxDisplayEntity.class, EntityDataSerializers.f_135030_);

    /** 方块注册名；空=渲染 {@link #getModelId()}，非空=渲染该方块。 */
    private static final EntityDataAccessor<String> DATA_BLOCK =
            SynchedEntityData.m_135353_(FxDisplayEntity.class, EntityDataSerializers.f_135030_);

    /** 同步的变换快照（平移/旋转/缩放）；服务端只设目标值，插值见 {@link #getTransformMatrix(float)}。 */
    private static final EntityDataAccessor<CompoundTag> DATA_TRANSFORM =
            SynchedEntityData.m_135353_(FxDisplayEntity.class, EntityDataSerializers.f_135042_);

    /** Billboard 模式（0=默认）。 */
    private static final EntityDataAccessor<Integer> DATA_BILLBOARD =
            SynchedEntityData.m_135353_(FxDisplayEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Snapshot the transform had before the last smoothed push; an empty tag (no "s0" key) means
     * there is nothing to blend from.
     */
    private static final EntityDataAccessor<CompoundTag> DATA_TRANSFORM_PREV =
            SynchedEntityData.m_135353_(FxDisplayEntity.class, EntityDataSerializers.f_135042_);
    /**
     * Blend length in ticks; 0 turns blending off in getTransformMatrix.
     */
    private static final EntityDataAccessor<Integer> DATA_INTERP_DUR =
            SynchedEntityData.m_135353_(FxDisplayEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Tick count at which the current blend began, compared against the tick count in
     * getTransformMatrix.
     */
    private static final EntityDataAccessor<Integer> DATA_INTERP_START =
            SynchedEntityData.m_135353_(FxDisplayEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Glow flag; in this class it is only stored and returned by isGlow.
     */
    private static final EntityDataAccessor<Boolean> DATA_GLOW =
            SynchedEntityData.m_135353_(FxDisplayEntity.class, EntityDataSerializers.f_135035_);

    /** 跟随模式：记录 owner 的 UUID 字符串（空字符串=不跟随）。 */
    private static final EntityDataAccessor<String> DATA_FOLLOW_OWNER =
            SynchedEntityData.m_135353_(FxDisplayEntity.class, EntityDataSerializers.f_135030_);
    /** 跟随模式的玩家局部偏移 l/u/f（左/上/前）。 */
    private static final EntityDataAccessor<CompoundTag> DATA_FOLLOW_OFF =
            SynchedEntityData.m_135353_(FxDisplayEntity.class, EntityDataSerializers.f_135042_);

    /**
     * Per-tick displacement added straight to the position, separate from velocity, so it also
     * applies when physics is on.
     */
    @Nullable private Vec3 linearMotion = null;

    /**
     * Number of final lifetime ticks over which the scale shrinks to zero; 0 turns shrinking off.
     * The base scale is the one captured by setShrinkOut.
     */
    private int shrinkOut = 0;
    private float shrinkBaseX = 1f, shrinkBaseY = 1f, shrinkBaseZ = 1f;

    /**
     * Remaining ticks before discard; -1 means unset, which falls back to the 1200-tick cap. A
     * value of 0 matches neither expiry branch in tick.
     */
    private int lifetime = -1;
    /**
     * Degrees added to yaw each tick until the entity lands.
     */
    private float spinDegPerTick = 0f;
    private boolean physics = false;
    private boolean landed = false;

    /** 当前变换暂存，由 pushTransform 打包同步。 */
    private double tx, ty, tz;
    private final Quaternionf rot = new Quaternionf();
    private float sx = 1f, sy = 1f, sz = 1f;
    /**
     * Consumed by the next pushTransform and then reset, so a duration smooths only one push.
     */
    private int pendingInterp = 0;

    public FxDisplayEntity(EntityType<? extends FxDisplayEntity> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    /**
     * The model id is set before the entity is added to the level, so it is part of the entity's
     * first synced state.
     */
    public static FxDisplayEntity spawn(ServerLevel level, String modelId, double x, double y, double z) {
        FxDisplayEntity e = new FxDisplayEntity(ModEntities.FX_DISPLAY.get(), level);
        e.m_6034_(x, y, z);
        e.f_19804_.m_135381_(DATA_MODEL, modelId);
        level.m_7967_(e);
        return e;
    }

    public static FxDisplayEntity spawnBlock(ServerLevel level, BlockState state,
                                              double x, double y, double z) {
        // Stores only the block's registry name, for example "minecraft:stone". getBlockState
        // rebuilds the block's default state from it, so any properties of the passed state are
        // not kept.
        FxDisplayEntity e = spawn(level, "", x, y, z);
        e.f_19804_.m_135381_(DATA_BLOCK, BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString());
        return e;
    }

    public void setLifetime(int ticks) { this.lifetime = ticks; }
    public void setSpin(float degPerTick) { this.spinDegPerTick = degPerTick; }

    /** 开启简易重力：每 tick 垂直速度 -0.05，落到方块上时贴地停止。 */
    public void setPhysics(boolean gravity) { this.physics = gravity; }

    public void setInitialMotion(double vx, double vy, double vz) { this.m_20334_(vx, vy, vz); }

    /** 纯线性飞行：每 tick 按固定增量移动。 */
    public void setLinearMotion(double dx, double dy, double dz) { this.linearMotion = new Vec3(dx, dy, dz); }

    /**
     * Captures the staged scale at call time, so call it after the final setScale or setTransform.
     * Negative values are clamped to 0.
     */
    public void setShrinkOut(int ticks) {
        this.shrinkOut = Math.max(0, ticks);
        this.shrinkBaseX = sx; this.shrinkBaseY = sy; this.shrinkBaseZ = sz;
    }

    /** 等价于 setBillboard(1)。 */
    public void setBillboardVertical() { this.f_19804_.m_135381_(DATA_BILLBOARD, 1); }

    /** 设置 Billboard 模式（0=默认）。 */
    public void setBillboard(int mode) { this.f_19804_.m_135381_(DATA_BILLBOARD, mode); }

    public void setGlow(boolean glow) { this.f_19804_.m_135381_(DATA_GLOW, glow); }

    public void setModelId(String modelId) {
        this.f_19804_.m_135381_(DATA_MODEL, modelId);
    }

    /** 设定下一次 setTransform/setTransformQ/setScale/rotateY 的平滑时长（ticks）；0 = 立即吸附。 */
    public void setInterpDuration(int ticks) { this.pendingInterp = Math.max(0, ticks); }

    /**
     * Converts Euler angles from degrees to radians, applies them in X, Y, Z order and uses one
     * uniform scale for all three axes.
     */
    public void setTransform(double tx, double ty, double tz, float xRotDeg, float yRotDeg, float zRotDeg, float scale) {
        Quaternionf q = new Quaternionf().rotationXYZ((float) Math.toRadians(xRotDeg), (float) Math.toRadians(yRotDeg), (float) Math.toRadians(zRotDeg));
        setTransformQ(tx, ty, tz, q, scale, scale, scale);
    }

    public void setTransformQ(double tx, double ty, double tz, Quaternionf rot, float sx, float sy, float sz) {
        this.tx = tx; this.ty = ty; this.tz = tz;
        // Copies the components into the entity's own quaternion, so later changes to the caller's
        // rot have no effect here.
        this.rot.set(rot);
        this.sx = sx; this.sy = sy; this.sz = sz;
        pushTransform();
    }

    /** 仅缩放，不改平移/旋转。 */
    public void setScale(float sx, float sy, float sz) {
        this.sx = sx; this.sy = sy; this.sz = sz;
        pushTransform();
    }

    /** 在当前姿态上追加绕局部 Y 轴旋转 deg 度。 */
    public void rotateY(float deg) {
        this.rot.rotateY((float) Math.toRadians(deg));
        pushTransform();
    }

    /** 写入暂存字段到 DATA_TRANSFORM。pendingInterp>0 且当前快照非空时，先把当前快照存入 DATA_TRANSFORM_PREV 并记录插值时长与起始 tick。 */
    private void pushTransform() {
        if (pendingInterp > 0) {
            CompoundTag cur = this.f_19804_.m_135370_(DATA_TRANSFORM);
            // On the first push the current snapshot is still the empty default tag, so the new
            // value snaps into place even when a duration was requested.
            if (!cur.m_128456_()) {
                this.f_19804_.m_135381_(DATA_TRANSFORM_PREV, cur);
                this.f_19804_.m_135381_(DATA_INTERP_DUR, pendingInterp);
                this.f_19804_.m_135381_(DATA_INTERP_START, this.f_19797_);
            }
        }
        // Cleared on every path, including the snap case, so a stale duration never carries over
        // to a later call.
        pendingInterp = 0;
        this.f_19804_.m_135381_(DATA_TRANSFORM, packTransform(tx, ty, tz, rot, sx, sy, sz));
    }

    /**
     * Writes floats under t0–t2 (translation, narrowed from double), r0–r3 (quaternion x, y, z, w)
     * and s0–s2 (scale). Readers check for the "s0" key to tell a real snapshot from the empty
     * default.
     */
    private static CompoundTag packTransform(double tx, double ty, double tz,
                                              Quaternionf rot, float sx, float sy, float sz) {
        CompoundTag t = new CompoundTag();
        t.m_128350_("t0", (float) tx); t.m_128350_("t1", (float) ty); t.m_128350_("t2", (float) tz);
        t.m_128350_("r0", rot.x); t.m_128350_("r1", rot.y); t.m_128350_("r2", rot.z); t.m_128350_("r3", rot.w);
        t.m_128350_("s0", sx); t.m_128350_("s1", sy); t.m_128350_("s2", sz);
        return t;
    }

    /**
     * Returns null when no block name is set or when the name fails to parse as an id. Otherwise
     * it returns the registered block's default state.
     */
    @Nullable
    public BlockState getBlockState() {
        String id = this.f_19804_.m_135370_(DATA_BLOCK);
        if (id.isEmpty()) return null;
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        if (rl == null) return null;
        Block block = BuiltInRegistries.f_256975_.m_7745_(rl);
        return block == null ? null : block.m_49966_();
    }

    /**
     * Server-only per-tick driver. It applies, in order: spin, linear motion, gravity, shrink-out,
     * then expiry.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (loadedFromDisk) { this.m_146870_(); return; }
        // 自转（落地后停止）
        if (spinDegPerTick != 0f && !landed) {
            this.m_146922_(this.m_146908_() + spinDegPerTick);
        }
        // 纯线性飞行；重力需用 physics
        if (linearMotion != null) {
            this.m_6034_(this.m_20185_() + linearMotion.f_82479_,
                        this.m_20186_() + linearMotion.f_82480_,
                        this.m_20189_() + linearMotion.f_82481_);
        }
        if (physics) {
            Vec3 mv = this.m_20184_();
            if (!landed) {
                // Probes the block 0.05 below the next position. Any state other than air counts
                // as ground. For example, a next y of 64.03 probes y 63.98 (block y 63); if that
                // block is solid, y snaps to 64.0, velocity becomes zero and spin stops.
                Vec3 nextPos = this.m_20182_().m_82549_(mv);
                BlockPos below = BlockPos.m_274561_(nextPos.f_82479_, nextPos.f_82480_ - 0.05, nextPos.f_82481_);
                if (!m_9236_().m_8055_(below).m_60795_()) {
                    landed = true;
                    this.m_6034_(nextPos.f_82479_, below.m_123342_() + 1.0, nextPos.f_82481_);
                    this.m_20256_(Vec3.f_82478_);
                    this.spinDegPerTick = 0f;
                } else {
                    this.m_6034_(nextPos.f_82479_, nextPos.f_82480_, nextPos.f_82481_);
                    // Moves without collision checks. Horizontal speed is damped by 0.98, and
                    // vertical speed gains -0.05 but is floored at -1.0; for example, -0.98 would
                    // become -1.03 and is clamped to -1.0.
                    this.m_20334_(mv.f_82479_ * 0.98, Math.max(-1.0, mv.f_82480_ - 0.05), mv.f_82481_ * 0.98);
                }
            }
        }
        // Shrink-out：剩余 tick ≤ shrinkOut 时线性缩小，随后自毁
        if (shrinkOut > 0 && lifetime > 0 && lifetime <= shrinkOut) {
            // With shrinkOut 10, shrinking starts when lifetime reaches 10. Over ten ticks frac
            // goes 1.0, 0.9 … 0.1, and the entity is discarded when lifetime counts down to 0.
            float frac = (float) lifetime / shrinkOut;
            setScale(shrinkBaseX * frac, shrinkBaseY * frac, shrinkBaseZ * frac);
        }
        if (lifetime > 0) {
            if (--lifetime == 0) this.m_146870_();
        } else if (lifetime < 0 && this.f_19797_ > 1200) {
            this.m_146870_(); // 未设 lifetime 时上限 60s 清理
        }
    }

    @Override
    protected void m_8097_() {
        // Empty strings and empty tags are the "unset" markers that the getters and
        // getTransformMatrix check for.
        this.f_19804_.m_135372_(DATA_MODEL, "");
        this.f_19804_.m_135372_(DATA_BLOCK, "");
        this.f_19804_.m_135372_(DATA_TRANSFORM, new CompoundTag());
        this.f_19804_.m_135372_(DATA_BILLBOARD, 0);
        this.f_19804_.m_135372_(DATA_TRANSFORM_PREV, new CompoundTag());
        this.f_19804_.m_135372_(DATA_INTERP_DUR, 0);
        this.f_19804_.m_135372_(DATA_INTERP_START, 0);
        this.f_19804_.m_135372_(DATA_GLOW, false);
        this.f_19804_.m_135372_(DATA_FOLLOW_OWNER, "");
        this.f_19804_.m_135372_(DATA_FOLLOW_OFF, new CompoundTag());
    }

    public String getModelId() { return this.f_19804_.m_135370_(DATA_MODEL); }
    public int getBillboardMode() { return this.f_19804_.m_135370_(DATA_BILLBOARD); }
    public boolean isGlow() { return this.f_19804_.m_135370_(DATA_GLOW); }

    /** 标记为玩家眼睛锚定模式：记录 owner 与 l/u/f 偏移。 */
    public void setFollowPlayerEye(Player owner, double l, double u, double f) {
        CompoundTag off = new CompoundTag();
        off.m_128347_("l", l); off.m_128347_("u", u); off.m_128347_("f", f);
        this.f_19804_.m_135381_(DATA_FOLLOW_OFF, off);
        this.f_19804_.m_135381_(DATA_FOLLOW_OWNER, owner.m_20148_().toString());
    }

    @Nullable
    public UUID getFollowOwner() {
        // Returns null for an empty or malformed UUID string instead of throwing.
        String s = this.f_19804_.m_135370_(DATA_FOLLOW_OWNER);
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }

    @Nullable
    public double[] getFollowOffset() {
        // Returns [l, u, f] only when a valid owner is set and the offset tag holds "l"; otherwise
        // it returns null.
        if (getFollowOwner() == null) return null;
        CompoundTag off = this.f_19804_.m_135370_(DATA_FOLLOW_OFF);
        if (off == null || !off.m_128441_("l")) return null;
        return new double[]{ off.m_128459_("l"), off.m_128459_("u"), off.m_128459_("f") };
    }

    /** 合成模型矩阵：在插值时长内从 prev 平滑过渡到 cur（平移/缩放线性插值，旋转球面插值）。 */
    public Matrix4f getTransformMatrix(float partialTick) {
        CompoundTag cur = this.f_19804_.m_135370_(DATA_TRANSFORM);
        // Before any transform has been pushed, the identity matrix is used.
        if (cur == null || !cur.m_128441_("s0")) return new Matrix4f();

        float ctx = cur.m_128457_("t0"), cty = cur.m_128457_("t1"), ctz = cur.m_128457_("t2");
        float crx = cur.m_128457_("r0"), cry = cur.m_128457_("r1"), crz = cur.m_128457_("r2"), crw = cur.m_128457_("r3");
        float csx = cur.m_128457_("s0"), csy = cur.m_128457_("s1"), csz = cur.m_128457_("s2");

        CompoundTag prev = this.f_19804_.m_135370_(DATA_TRANSFORM_PREV);
        int dur = this.f_19804_.m_135370_(DATA_INTERP_DUR);
        if (dur > 0 && prev != null && prev.m_128441_("s0")) {
            int start = this.f_19804_.m_135370_(DATA_INTERP_START);
            // For example, with start 100, duration 10, tick count 104 and partial tick 0.5, t =
            // 0.45. Once t is clamped to 1, the current snapshot is used unchanged.
            float t = (this.f_19797_ - start + partialTick) / (float) dur;
            t = Math.min(1f, Math.max(0f, t));
            if (t < 1f) {
                float ptx = prev.m_128457_("t0"), pty = prev.m_128457_("t1"), ptz = prev.m_128457_("t2");
                float prx = prev.m_128457_("r0"), pry = prev.m_128457_("r1"), prz = prev.m_128457_("r2"), prw = prev.m_128457_("r3");
                float psx = prev.m_128457_("s0"), psy = prev.m_128457_("s1"), psz = prev.m_128457_("s2");

                ctx = Mth.m_14179_(t, ptx, ctx); cty = Mth.m_14179_(t, pty, cty); ctz = Mth.m_14179_(t, ptz, ctz);
                // Rotation is blended with spherical interpolation, while translation and scale
                // are blended linearly.
                Quaternionf q = new Quaternionf(prx, pry, prz, prw).slerp(new Quaternionf(crx, cry, crz, crw), t);
                crx = q.x; cry = q.y; crz = q.z; crw = q.w;
                csx = Mth.m_14179_(t, psx, csx); csy = Mth.m_14179_(t, psy, csy); csz = Mth.m_14179_(t, psz, csz);
            }
        }
        // Scale is applied to the model first, then rotation, then translation.
        return new Matrix4f().translation(ctx, cty, ctz)
                .rotate(new Quaternionf(crx, cry, crz, crw))
                .scale(csx, csy, csz);
    }

    @Override
    public boolean m_142391_() { return false; }

    /**
     * Cannot be pushed by other entities.
     */
    @Override
    public boolean m_6094_() { return false; }

    /**
     * Cannot be picked, so it cannot be targeted or hit.
     */
    @Override
    public boolean m_6087_() { return false; }

    private boolean loadedFromDisk = false;

    // 从存档加载的实例在下一 tick 销毁
    @Override
    protected void m_7378_(CompoundTag tag) {
        loadedFromDisk = true;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {}

    @Override
    public EntityType<?> m_6095_() {
        // Always reports the registered FX_DISPLAY type, whatever type was passed to the
        // constructor.
        return ModEntities.FX_DISPLAY.get();
    }
}
