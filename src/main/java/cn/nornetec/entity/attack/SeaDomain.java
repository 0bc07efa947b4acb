/*
 * Creates a circular area-effect entity that stays centred on a living owner, tracks the ground
 * under them, and stops existing when its expiry value is reached or its owner is lost. The radius
 * and expiry values live in synched entity data, so the level branch flagged by f_46443_ can read
 * them to scale and fade its particle rings. The other branch resolves the owner from a stored
 * UUID and eases the entity's height toward the ground found under the owner. It then applies a
 * short MobEffects.f_19597_ instance to every living entity inside the circle except the owner and
 * the owner's ownable pets. init must be called after construction to set the owner, radius and
 * expiry.
 */
package cn.nornetec.entity.attack;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/**
 * Area entity whose centre, height and expiry follow its owner; all particle work is split into
 * small per-layer methods fed the same centre, radius and counter.
 */
public class SeaDomain extends Entity {

    /**
     * Set only by the tag-reading method; once true, the next m_8119_ call discards the entity
     * before doing anything else.
     */
    private boolean loadedFromDisk = false;

    private static final String TAG_OWNER = "owner";
    private static final String TAG_RADIUS = "radius";
    private static final String TAG_SLOW_PERCENT = "slow_percent";
    private static final String TAG_PLAYER_BONUS = "player_bonus";
    private static final String TAG_DURATION = "duration";
    private static final String TAG_EXPIRE_TICK = "expire_tick";

    /**
     * Synched so both level branches read the same radius; it starts at 10f (see m_8097_) until
     * init or the tag reader overwrites it.
     */
    private static final EntityDataAccessor<Float> RADIUS =
            SynchedEntityData.m_135353_(SeaDomain.class, EntityDataSerializers.f_135029_);
    /**
     * Synched copy of expireTick, read only by the fade-out code; 0 means there is no expiry.
     */
    private static final EntityDataAccessor<Integer> EXPIRE =
            SynchedEntityData.m_135353_(SeaDomain.class, EntityDataSerializers.f_135028_);

    // ==== 水墙几何 ====
    private static final float WALL_HEIGHT = 2.6f;

    // ==== 入场/退场 ====
    private static final int ENTER_TICKS = 12;  // ~0.6s 展开
    private static final int EXIT_TICKS = 14;   // ~0.7s 收回

    // ==== 内部涟漪（自内向外的脉冲圈） ====
    private static final int PULSE_PERIOD = 25; // 每 25tick 发一圈
    private static final int PULSE_TICKS = 14;  // 一圈扩散耗时

    // ==== 渲染密度 ====
    private static final float FX_DENSITY = 1.0f;
    private static final int FISH_SCHOOL = 6; // 环内鱼群数量

    // ==== 配色（深蓝→冰蓝→白光）====
    private static final Vector3f C_DEEP  = new Vector3f(0.09f, 0.40f, 0.95f);
    /**
     * Colours are RGB components in the 0 to 1 range, shared by the dust options below.
     */
    private static final Vector3f C_MID   = new Vector3f(0.20f, 0.76f, 1.00f);
    private static final Vector3f C_LIGHT = new Vector3f(0.66f, 0.96f, 1.00f);
    private static final Vector3f C_RUNE  = new Vector3f(0.14f, 0.58f, 0.98f);

    private static final ParticleOptions P_RING      = new DustParticleOptions(C_MID,   1.10f);
    private static final ParticleOptions P_RING_SOFT = new DustParticleOptions(C_DEEP,  0.90f);
    private static final ParticleOptions P_RUNE      = new DustParticleOptions(C_RUNE,  0.85f);
    private static final ParticleOptions P_RUNE_SOFT = new DustParticleOptions(C_DEEP,  0.70f);
    /**
     * Fades from C_LIGHT to C_DEEP, used only by the outward phase of the pulse ring.
     */
    private static final ParticleOptions P_PULSE     = new DustColorTransitionOptions(C_LIGHT, C_DEEP, 1.30f);

    @Nullable private LivingEntity owner;
    @Nullable private UUID ownerId;
    /**
     * Stored, saved and exposed through getters, but nothing in this class reads it.
     */
    private float slowPercent = 0.10f;
    private float playerBonus = 0.0f;
    /**
     * Absolute level time at which the entity discards itself; 0 disables expiry.
     */
    private int expireTick = 0;

    // 平滑地面高度，避免跟随主人时上下抖动与瞬移
    private double domainY = Double.NaN;

    public SeaDomain(EntityType<? extends SeaDomain> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    /**
     * Call once right after construction. Example: with level time 1000 and durationTicks 200,
     * expireTick becomes 1200. When the level time is 0, expireTick stays 0 and the domain never
     * expires by time.
     */
    public void init(LivingEntity owner, float radius, float slowPercent, float playerBonus, int durationTicks) {
        this.setOwner(owner);
        this.f_19804_.m_135381_(RADIUS, radius);
        this.slowPercent = slowPercent;
        this.playerBonus = playerBonus;
        this.expireTick = this.m_9236_().m_46467_() > 0 ? (int) this.m_9236_().m_46467_() + durationTicks : 0;
        this.f_19804_.m_135381_(EXPIRE, this.expireTick);
        this.getPersistentData().m_128405_(TAG_EXPIRE_TICK, this.expireTick);

        // Only a ServerLevel can be scanned by groundY; otherwise the owner's own Y is used.
        this.domainY = this.m_9236_() instanceof ServerLevel sl
                ? groundY(sl, owner.m_20185_(), owner.m_20189_(), owner.m_20186_())
                : owner.m_20186_();
        this.m_6034_(owner.m_20185_(), this.domainY, owner.m_20189_());
    }

    public void setOwner(LivingEntity owner) {
        // Both the UUID and the reference are kept, so the owner can be found again by UUID when
        // only the ID is known (after the tag reader runs).
        this.ownerId = owner.m_20148_();
        this.owner = owner;
    }

    @Nullable
    public LivingEntity getOwner() {
        return this.owner;
    }

    public float getRadius() {
        return this.f_19804_.m_135370_(RADIUS);
    }

    public float getSlowPercent() {
        return this.slowPercent;
    }

    public float getPlayerBonus() {
        return this.playerBonus;
    }

    @Override
    protected void m_8097_() {
        // Defaults that every instance registers before init or the tag reader can set real
        // values.
        this.f_19804_.m_135372_(RADIUS, 10f);
        this.f_19804_.m_135372_(EXPIRE, 0);
    }

    @Override
    public void m_8119_() {
        // An instance restored from a tag is removed right away, so domains do not outlive the
        // session that cast them.
        if (this.loadedFromDisk) {
            this.m_146870_();
            return;
        }
        super.m_8119_();

        if (this.m_9236_().f_46443_) {
            spawnDomainFx();
            return;
        }
        ServerLevel serverLevel = (ServerLevel) this.m_9236_();

        // Falls back to the persistent-data copy written by init when the field was left at 0.
        if (this.expireTick == 0) this.expireTick = this.getPersistentData().m_128451_(TAG_EXPIRE_TICK);
        if (this.expireTick > 0 && serverLevel.m_46467_() >= this.expireTick) {
            this.m_146870_();
            return;
        }

        // Looks the owner up by UUID. If the result is missing or not a LivingEntity, ownerId is
        // cleared so the lookup is not retried and the next check discards the domain.
        if (this.owner == null && this.ownerId != null) {
            Entity e = serverLevel.m_8791_(this.ownerId);
            if (e instanceof LivingEntity le) this.owner = le;
            if (this.owner == null) this.ownerId = null;
        }

        if (this.owner == null || !this.owner.m_6084_()) {
            this.m_146870_();
            return;
        }

        // 平滑跟随主人，消除地形起伏时的抖动与闪烁
        double targetY = groundY(serverLevel, owner.m_20185_(), owner.m_20189_(), owner.m_20186_());
        // Eases 35% of the remaining gap each update. Example: from 64.0 toward 65.0 it goes
        // 64.35, then 64.5775, so one-block steps do not make the rings jump.
        if (Double.isNaN(domainY)) {
            domainY = targetY;
        } else {
            domainY += (targetY - domainY) * 0.35;
        }
        this.m_6034_(owner.m_20185_(), domainY, owner.m_20189_());

        float radius = this.getRadius();
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(radius),
                e -> e.m_6084_() && e != owner && !isPlayerPet(owner, e));

        // Marker particles are only emitted when the f_19797_ counter is a multiple of 4, to keep
        // the particle count down.
        boolean mark = this.f_19797_ % 4 == 0;
        for (LivingEntity target : targets) {
            if (target.m_20280_(this) <= radius * radius) {
                // A 20-long, amplifier-0 effect with both flags false; it is refreshed on every
                // update while the target stays inside, so it runs out soon after the target
                // leaves.
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 0, false, false));
                if (mark) {
                    // 被标记的敌人身上泛出粒子
                    serverLevel.m_8767_(ParticleTypes.f_123772_,
                            target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.9, target.m_20189_(),
                            2, 0.22, 0.18, 0.22, 0.01);
                    serverLevel.m_8767_(ParticleTypes.f_123795_,
                            target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.4, target.m_20189_(),
                            1, 0.2, 0.25, 0.2, 0.01);
                }
            }
        }
    }

    private boolean isPlayerPet(LivingEntity owner, LivingEntity target) {
        // Compares by reference, so only pets whose m_269323_ result is this exact owner object
        // are excluded.
        return target instanceof OwnableEntity ownable && ownable.m_269323_() == owner;
    }

    /**
     * Returns the top surface of the first fluid or collidable block within 8 blocks below
     * floor(fallbackY). Example: owner at y 70.3 standing on a block at 69 gives startY 70, dy 1
     * hits y 69, and the result is 70.0.
     */
    private static double groundY(ServerLevel level, double x, double z, double fallbackY) {
        int bx = Mth.m_14107_(x);
        int bz = Mth.m_14107_(z);
        // bx >> 4 and bz >> 4 are the chunk coordinates of the column; if this check fails, the
        // owner's height is kept unchanged.
        if (!level.m_7232_(bx >> 4, bz >> 4)) return fallbackY;

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int startY = Mth.m_14107_(fallbackY);
        for (int dy = 1; dy <= 8; dy++) {
            int y = startY - dy;
            pos.m_122178_(bx, y, bz);
            BlockState state = level.m_8055_(pos);
            boolean fluid = !state.m_60819_().m_76178_();
            if (fluid || !state.m_60812_(level, pos).m_83281_()) {
                return y + 1.0;
            }
        }
        // Nothing solid or liquid within 8 blocks (for example while high in the air) keeps the
        // owner's own Y.
        return fallbackY;
    }

    // ================== 客户端特效（水之领域） ==================
    private void spawnDomainFx() {
        Level level = this.m_9236_();
        final float radius = this.getRadius();
        // Radii below half a block draw nothing.
        if (radius < 0.5f) return;

        final double cx = this.m_20185_();
        final double cz = this.m_20189_();
        final double gy = this.m_20186_(); // 水面

        final float tick = this.f_19797_;
        // The shared rotation angle in radians; most layers add it, some scaled or reversed, so
        // the rings turn at different rates.
        final double spin = tick * 0.014; // 旋盘转角

        // ====== 入场/退场 渐显渐隐 ======
        float enter = Mth.m_14036_(tick / (float) ENTER_TICKS, 0f, 1f);
        // Ease-out of the linear ramp. Example: at tick 6, 6/12 = 0.5 becomes 1 - 0.25 = 0.75.
        enter = 1f - (1f - enter) * (1f - enter);
        float exit = 1f;
        int expire = this.f_19804_.m_135370_(EXPIRE);
        if (expire > 0) {
            int remain = expire - (int) level.m_46467_();
            // Fades linearly over the last EXIT_TICKS before expiry. Example: 7 left gives exit
            // 0.5; past expiry, remain is negative and clamps to 0.
            if (remain < EXIT_TICKS) exit = Mth.m_14036_(remain / (float) EXIT_TICKS, 0f, 1f);
        }
        float show = Math.min(enter, exit);
        // Near-invisible frames are skipped entirely.
        if (show <= 0.03f) return;

        // 半径展开 + 墙体升起
        double r = radius * (0.25 + 0.75 * show);
        // breath oscillates between 0.8 and 1.0. With show 1 and breath 1, the wall reaches the
        // full 2.6 blocks; with show 0, it reaches about 0.91 of the breath-scaled height.
        float breath = 0.90f + 0.10f * Mth.m_14031_(tick * 0.09f);
        double wallH = WALL_HEIGHT * breath * (0.35 + 0.65 * show);

        // 1) 入场水花：从中心向外炸开的涟漪（仅前 5 tick）
        spawnEntrySplash(level, cx, cz, gy, r, tick);

        // 2) 边界环：旋转的水纹圈 + 起伏外层 + 分段水幕
        spawnBoundaryRing(level, cx, cz, gy, r, spin, tick);
        // Each layer below is self-contained and takes its own radius, sample count and phase from
        // r, spin and tick.
        spawnBoundaryCurtain(level, cx, cz, gy, r, spin, wallH, tick);

        // 3) 水晶墙：沿墙高随机分布的上升粒子
        spawnWaterWall(level, cx, cz, gy, r, spin, wallH);

        // 4) 底面符文圈：同心符文对转 + 间歇放射
        spawnRuneCircle(level, cx, cz, gy, r, spin, tick);

        // 5) 地面同心涟漪
        spawnFloorRipples(level, cx, cz, gy, r, spin, tick);

        // 6) 周期性脉冲环
        spawnPulseRing(level, cx, cz, gy, r, spin, tick, show);

        // 7) 环内气氛：慢游鱼群 / 漂浮粒子 / 中心漩涡
        spawnInnerFishSchool(level, cx, cz, gy, r, tick);
        spawnInnerDrift(level, cx, cz, gy, r, wallH);
        spawnCenterVortex(level, cx, cz, gy, r, tick);
    }

    /** 入场水花：(建立) 阶段限定的自中心向外炸开水花 */
    private void spawnEntrySplash(Level level, double cx, double cz, double gy, double r, float tick) {
        // Only the first five counter values draw the splash. Example at tick 4: sr = r·1.13 and
        // fade = 0.2, so the burst has nearly stopped.
        if (tick >= 5) return;
        double sr = Math.max(1.0, r * (0.25 + tick * 0.22));
        int n = ringSamples(sr, 1.6, 10, 44);
        float fade = 1f - tick / 5f;
        for (int i = 0; i < n; i++) {
            double a = i * (Math.PI * 2 / n);
            double x = cx + Math.cos(a) * sr;
            double z = cz + Math.sin(a) * sr;
            level.m_7106_(ParticleTypes.f_123769_, x, gy + 0.1, z,
                    Math.cos(a) * 0.16 * fade, 0.28 * fade, Math.sin(a) * 0.16 * fade);
        }
    }

    /** 边界环：旋转的水纹圈 + 隔 tick 出现的起伏外层 */
    private void spawnBoundaryRing(Level level, double cx, double cz, double gy, double r, double spin, float tick) {
        // Example: r = 10 gives round(2π·10/2.4) = 26 samples.
        int n = ringSamples(r, 2.4, 12, 96);

        // 外圈水纹（公转）
        int phase = ((int) tick) & 1;
        // The starting index alternates with the tick parity, so each frame draws half the points
        // and consecutive frames fill in the other half.
        for (int i = phase; i < n; i += 2) {
            double a = i * (Math.PI * 2 / n) + spin;
            double x = cx + Math.cos(a) * r;
            double z = cz + Math.sin(a) * r;
            level.m_7106_(P_RING, x, gy + 0.08, z, 0, 0, 0);
        }

        // 隔 tick 出现的起伏外层
        if (((int) tick & 1) == 0) {
            for (int i = 0; i < n; i += 2) {
                double a = i * (Math.PI * 2 / n) + spin;
                double x = cx + Math.cos(a) * r;
                double z = cz + Math.sin(a) * r;
                // a·3 puts three crests around the ring; the tick term makes them travel.
                double y = gy + 0.95 + 0.28 * Math.sin(a * 3 + tick * 0.12f);
                level.m_7106_(P_RING_SOFT, x, y, z, 0, 0, 0);
            }
        }
    }

    /**
     * 竖直水幕：每 3 tick 轮换一段弧，分三层由下而上释放粒子。
     */
    private void spawnBoundaryCurtain(Level level, double cx, double cz, double gy, double r,
                                      double spin, double wallH, float tick) {
        // The ring is cut into three arcs that take turns every 3 ticks. Example: n = 18 and
        // sector 1 draw indices 6 to 11.
        int n = ringSamples(r, 3.5, 10, 56);
        int sector = ((int) tick / 3) % 3;
        int from = sector * n / 3;
        int to = (sector + 1) * n / 3;
        double[] heights = {0.28, 0.95, 1.62};
        for (int i = from; i < to; i++) {
            double a = i * (Math.PI * 2 / n) + spin;
            double x = cx + Math.cos(a) * r;
            double z = cz + Math.sin(a) * r;
            for (int h = 0; h < heights.length; h++) {
                // Layers above the lowest are each skipped 35% of the time; the lowest always
                // draws.
                if (h > 0 && level.f_46441_.m_188501_() < 0.35f) continue; // 交错以免成片
                // Layer heights are capped at 90% of the current wall height, so a short wall
                // during the enter phase squeezes the layers together.
                double y = gy + 0.12 + Math.min(heights[h], wallH * 0.90);
                level.m_7106_(h < 2 ? P_RING : P_RING_SOFT, x, y, z, 0, 0.02, 0);
            }
        }
    }

    /** 水晶墙：沿墙高随机分布的上升粒子，偶尔附带点缀 */
    private void spawnWaterWall(Level level, double cx, double cz, double gy, double r,
                                double spin, double wallH) {
        int n = ringSamples(r, 3.0, 10, 64);
        // This always evaluates to 1, so every sample index is visited and only the 40% random
        // gate thins them.
        int step = Math.max(1, Math.round(1.0f));
        for (int i = (int) (this.f_19797_ % step); i < n; i += step) {
            if (level.f_46441_.m_188501_() > 0.4f) continue;
            double a = i * (Math.PI * 2 / n) + spin * 1.6;
            double x = cx + Math.cos(a) * r;
            double z = cz + Math.sin(a) * r;

            // 高度偏向墙底
            double h = Math.pow(level.f_46441_.m_188500_(), 1.6);
            // Raising a uniform value to 1.6 pulls heights toward the base. Example: 0.5 becomes
            // about 0.33 of wallH.
            double y = gy + 0.05 + h * wallH;
            level.m_7106_(ParticleTypes.f_123774_, x, y, z, 0, 0.01, 0);
            // 稀疏点缀
            if (level.f_46441_.m_188501_() < 0.25f) {
                level.m_7106_(ParticleTypes.f_123775_, x, y, z, 0, 0.02, 0);
            }
        }
    }

    /** 底面符文圈：交替的“符文外环对转”与“放射符文刻线” */
    private void spawnRuneCircle(Level level, double cx, double cz, double gy, double r,
                                 double spin, float tick) {
        // The mode switches every 4 counter values: 0–3 draw the two rings, 4–7 draw the radial
        // lines, and so on.
        boolean ringsPhase = (((int) tick) / 4 & 1) == 0;
        if (ringsPhase) {
            for (int ring = 0; ring < 2; ring++) {
                double rr = r * (ring == 0 ? 0.72 : 0.44);
                int n = ringSamples(rr, 3.0, 10, 44);
                // Opposite signs make the 0.72r and 0.44r rings turn against each other.
                double dir = ring == 0 ? 0.8 : -0.8; // 一正一反：交错符文轨道
                for (int i = ((int) tick) & 1; i < n; i += 2) {
                    double a = i * (Math.PI * 2 / n) - spin * dir;
                    level.m_7106_(P_RUNE, cx + Math.cos(a) * rr, gy + 0.04, cz + Math.sin(a) * rr, 0, 0, 0);
                }
            }
        } else {
            // 放射符文刻线：6 条径向刻线
            int seg = ringSamples(r * 0.6, 2.5, 3, 10);
            for (int k = 0; k < 6; k++) {
                double a = k * (Math.PI / 3) - spin * 0.5;
                for (int s = 2; s <= seg; s += 2) {
                    double rr = r * (0.35 + 0.6 * s / seg);
                    level.m_7106_(P_RUNE_SOFT, cx + Math.cos(a) * rr, gy + 0.04, cz + Math.sin(a) * rr, 0, 0, 0);
                }
            }
        }
    }

    /** 地面同心涟漪：每 tick 轮换半径，最外圈使用不同粒子 */
    private void spawnFloorRipples(Level level, double cx, double cz, double gy, double r,
                                   double spin, float tick) {
        int rings = 3;
        int idx = (int) tick % rings;
        // idx cycles 0, 1, 2, giving radii 0.38r, 0.69r and 1.0r on successive frames.
        double rr = r * (0.38 + idx * 0.31);
        int n = ringSamples(rr, 3.2, 8, 48);
        boolean outer = idx == rings - 1;
        double dir = ((idx & 1) == 0) ? 1.0 : -1.2;
        for (int i = 0; i < n; i++) {
            // Skips alternate indices, with the parity shifting each tick, so each frame draws
            // half of the ring.
            if (((i + (int) tick) & 1) != 0) continue;
            double a = i * (Math.PI * 2 / n) - spin * dir;
            double x = cx + Math.cos(a) * rr;
            double z = cz + Math.sin(a) * rr;
            level.m_7106_(outer ? ParticleTypes.f_123769_ : ParticleTypes.f_123772_,
                    x, gy + 0.05, z, 0, 0.012, 0);
        }
    }

    /** 脉冲环：每 PULSE_PERIOD tick 从中心向外推进一圈高亮环，随后向内回收 */
    private void spawnPulseRing(Level level, double cx, double cz, double gy, double r,
                                double spin, float tick, float show) {
        // Each 25-tick period spends 14 ticks expanding and 11 contracting. Example: k = 7 gives p
        // = 0.5 and pr = 0.575r.
        int k = (int) tick % PULSE_PERIOD;
        if (k < PULSE_TICKS) {
            float p = k / (float) PULSE_TICKS;            // 0→1 外扩进度
            double pr = r * (0.10 + 0.95 * p);
            int n = ringSamples(pr, 2.6, 12, 64);
            // 按进度由实转虚，模拟涟漪消散
            float fade = 1f - p;
            for (int i = 0; i < n; i++) {
                if ((i & 1) != 0) continue;
                // Once fade falls below 0.55, points are randomly dropped with growing
                // probability, so the ring breaks up as it nears the edge.
                if (fade < 0.55f && level.f_46441_.m_188501_() > fade + 0.35f) continue;
                double a = i * (Math.PI * 2 / n) + spin;
                level.m_7106_(P_PULSE, cx + Math.cos(a) * pr, gy + 0.06, cz + Math.sin(a) * pr, 0, 0.05, 0);
            }
        } else {
            // 回收阶段（k>=PULSE_TICKS）：向内收缩的环
            int k2 = k - PULSE_TICKS;
            float p2 = k2 / (float) (PULSE_PERIOD - PULSE_TICKS);
            // Shrinks to 38% of r by the end of the period and is also scaled down during enter
            // and exit; the inner-ring call stops once it falls under one block.
            double pr2 = r * (1.0 - 0.62 * p2) * (0.35 + 0.65 * show);
            if (pr2 < 1.0) return;
            int n2 = ringSamples(pr2, 3.0, 10, 48);
            for (int i = ((int) tick) & 1; i < n2; i += 2) {
                double a = i * (Math.PI * 2 / n2) - spin;
                level.m_7106_(P_RING_SOFT, cx + Math.cos(a) * pr2, gy + 0.08, cz + Math.sin(a) * pr2, 0, 0.04, 0);
            }
        }
    }

    /** 环内鱼群：绕中心慢速公转的小团鱼群 */
    private void spawnInnerFishSchool(Level level, double cx, double cz, double gy, double r, float tick) {
        for (int i = 0; i < FISH_SCHOOL; i++) {
            double phase = i * (Math.PI * 2 / FISH_SCHOOL);
            double a = tick * 0.045 + phase;
            double rr = r * (0.52 + 0.26 * Math.sin(tick * 0.05 + phase));
            double x = cx + Math.cos(a) * rr;
            double z = cz + Math.sin(a) * rr;
            double y = gy + 0.65 + 0.45 * Math.sin(tick * 0.08 + phase * 2);
            level.m_7106_(ParticleTypes.f_123775_, x, y, z,
                    Math.cos(a + Math.PI / 2) * 0.02, 0, Math.sin(a + Math.PI / 2) * 0.02);
            if (level.f_46441_.m_188501_() < 0.35f) {
                level.m_7106_(ParticleTypes.f_123795_, x, y - 0.2, z, 0, 0.01, 0);
            }
        }
    }

    /** 环内漂浮：随机位置的低密度上漂粒子 */
    private void spawnInnerDrift(Level level, double cx, double cz, double gy, double r, double wallH) {
        for (int i = 0; i < 5; i++) {
            double a = level.f_46441_.m_188500_() * Math.PI * 2;
            // The square root of a uniform value spreads points evenly over the disc's area
            // instead of bunching them at the centre.
            double rr = Math.sqrt(level.f_46441_.m_188500_()) * r * 0.92;
            double x = cx + Math.cos(a) * rr;
            double z = cz + Math.sin(a) * rr;
            double y = gy + 0.10 + level.f_46441_.m_188500_() * Math.max(1.0, wallH);
            level.m_7106_(level.f_46441_.m_188501_() < 0.3f ? ParticleTypes.f_123776_ : ParticleTypes.f_123795_,
                    x, y, z, 0, 0.02, 0);
        }
        // 少量自墙顶下落的粒子
        if (level.f_46441_.m_188501_() < 0.55f) {
            // A falling particle starts 0.7 above the wall top at a random point inside the disc,
            // with downward velocity.
            double a = level.f_46441_.m_188500_() * Math.PI * 2;
            double rr = Math.sqrt(level.f_46441_.m_188500_()) * r * 0.90;
            level.m_7106_(ParticleTypes.f_123803_, cx + Math.cos(a) * rr,
                    gy + wallH + 0.7, cz + Math.sin(a) * rr, 0, -0.03, 0);
        }
    }

    /** 中心漩涡：核心之环 + 间歇水柱 + 一道上扬粒子流，水之聚点感 */
    private void spawnCenterVortex(Level level, double cx, double cz, double gy, double r, float tick) {
        int t = (int) tick;
        // 核心两点绕中心高速旋转
        double[] ang = {tick * 0.35, tick * 0.35 + Math.PI};
        // Two points opposite each other, 0.9 blocks from the centre, rotating 0.35 rad per tick.
        for (double a : ang) {
            level.m_7106_(ParticleTypes.f_123774_, cx + Math.cos(a) * 0.9, gy + 0.1,
                    cz + Math.sin(a) * 0.9, 0, 0.05, 0);
        }
        // 间歇水柱：每 10 tick 自中心串起 8 段上升粒子
        if (t % 10 == 0) {
            // The column tops out at gy + 0.25 + 7·0.38 = gy + 2.91.
            for (int h = 0; h < 8; h++) {
                level.m_7106_(ParticleTypes.f_123775_, cx, gy + 0.25 + h * 0.38, cz, 0, 0.05, 0);
            }
        }
        // Every multiple of 10 is also a multiple of 5, so the column ticks also draw the streams
        // below.
        if (t % 5 != 0) return;
        // 核心上扬粒子流
        level.m_7106_(ParticleTypes.f_123775_, cx, gy + 0.7, cz, 0, 0.04, 0);
        // 边界上随机一点升起的粒子柱
        double ea = level.f_46441_.m_188500_() * Math.PI * 2;
        // A random point on the boundary circle gets a 6-particle column on every fifth tick.
        double ex = cx + Math.cos(ea) * r, ez = cz + Math.sin(ea) * r;
        for (int h = 0; h < 6; h++) {
            level.m_7106_(ParticleTypes.f_123775_, ex, gy + 0.2 + h * 0.32, ez, 0, 0.06, 0);
        }
    }

    /** 根据半径和相邻采样间距计算粒子采样数，避免小领域过密、大领域断口。 */
    private static int ringSamples(double r, double spacing, int min, int max) {
        // Spacing divides the circumference, and the result is clamped. Example: r = 10, spacing
        // 2.4 gives round(26.18) = 26, inside 12..96.
        return Mth.m_14045_((int) Math.round(Math.PI * 2 * r / spacing), min, max);
    }

    /**
     * Always answers false for this entity.
     */
    @Override
    public boolean m_6087_() {
        return false;
    }

    /**
     * Reports MovementEmission.NONE.
     */
    @Override
    protected MovementEmission m_142319_() {
        return MovementEmission.NONE;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The owner key is written only when an ID is known, so the tag reader checks for it
        // before reading.
        if (this.ownerId != null) tag.m_128362_(TAG_OWNER, this.ownerId);
        tag.m_128350_(TAG_RADIUS, this.getRadius());
        tag.m_128350_(TAG_SLOW_PERCENT, this.slowPercent);
        tag.m_128350_(TAG_PLAYER_BONUS, this.playerBonus);
        tag.m_128405_(TAG_EXPIRE_TICK, this.expireTick);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Marks the instance so m_8119_ discards it on its next call; the values below are
        // restored but not used after that.
        this.loadedFromDisk = true;
        // Reads the UUID only when the key is present; otherwise ownerId stays null.
        if (tag.m_128403_(TAG_OWNER)) this.ownerId = tag.m_128342_(TAG_OWNER);
        this.f_19804_.m_135381_(RADIUS, tag.m_128457_(TAG_RADIUS));
        this.slowPercent = tag.m_128457_(TAG_SLOW_PERCENT);
        this.playerBonus = tag.m_128457_(TAG_PLAYER_BONUS);
        this.expireTick = tag.m_128451_(TAG_EXPIRE_TICK);
    }
}
