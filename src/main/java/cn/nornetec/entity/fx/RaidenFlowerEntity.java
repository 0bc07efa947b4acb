/*
 * Runs a server-ticked effect entity that bobs in place until players hit it enough, then opens
 * into a timed particle display. Each hit from a player adds at most MAX_PROGRESS_PER_HIT to the
 * synced progress and refreshes the floating name. Reaching REQUIRED_DAMAGE sets DATA_OPENED,
 * records openedAt and calls initDome once to seed random angles. While open, the tick draws two
 * rotating particle shells from those angles every tick and discards the entity after
 * OPEN_LIFETIME ticks. Nothing is written to or read from save data.
 */
package cn.nornetec.entity.fx;

import cn.nornetec.registry.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * 临时特效实体。
 *
 * 玩家攻击它可累计攻击进度，达到 {@link #REQUIRED_DAMAGE} 后：
 * 1. 播放打开时的粒子与音效
 * 2. 持续生成两层旋转的粒子穹顶，{@link #OPEN_LIFETIME} tick 后消散。
 */
public class RaidenFlowerEntity extends Entity {

    /**
     * Accumulated attack progress, synced so clients can read it.
     */
    private static final EntityDataAccessor<Float> DATA_PROGRESS =
            SynchedEntityData.m_135353_(RaidenFlowerEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> DATA_OPENED =
            SynchedEntityData.m_135353_(RaidenFlowerEntity.class, EntityDataSerializers.f_135035_);

    /** 累计攻击进度达到该值即打开。 */
    public static final float REQUIRED_DAMAGE = 40F;
    /** 单次攻击最多累计多少点攻击进度。 */
    public static final float MAX_PROGRESS_PER_HIT = 10F;

    /** 打开后存活的 tick 数（约 12 秒），到时 discard。 */
    private static final int OPEN_LIFETIME = 20 * 12;

    /**
     * Particles emitted per shell on each open tick.
     */
    private static final int DOME_POINTS = 50;
    private static final int DOME_POINTS_B = 50;

    /**
     * Base angles filled once by initDome. The pitch arrays hold 0–360 and the yaw arrays hold
     * −90–90.
     */
    private final float[] initPitchA = new float[DOME_POINTS];
    private final float[] initYawA = new float[DOME_POINTS];
    private final float[] initPitchB = new float[DOME_POINTS_B];
    private final float[] initYawB = new float[DOME_POINTS_B];
    private boolean domeInit = false;

    /** 置位后不允许玩家攻击触发打开。 */
    private boolean locked = false;

    /** 锁定 Y 值（首次 tick 记录），上下浮动用相对偏移叠加到 baseY 上。 */
    private double baseY = Double.NaN;

    /**
     * Shell azimuth offsets, advancing by +2° (shell A) and −1.5° (shell B) on each open tick.
     */
    private float spinA = 0,spinB=0;
    /**
     * Tick count at the moment of opening; -1 until the entity opens.
     */
    private int openedAt = -1;

    /** 置位后本实体不允许被玩家攻击开启。 */
    public void lock() {
        this.locked = true;
    }

    public RaidenFlowerEntity(EntityType<? extends RaidenFlowerEntity> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    /**
     * Sets the name to "0/40" right away, so the progress label is visible before the first hit.
     */
    public RaidenFlowerEntity(Level level, double x, double y, double z) {
        this(ModEntities.RAIDEN_FLOWER.get(), level);
        this.m_6034_(x, y, z);
        updateProgressName(0f);
    }

    public float getProgress() {
        return this.f_19804_.m_135370_(DATA_PROGRESS);
    }

    public boolean isOpened() {
        return this.f_19804_.m_135370_(DATA_OPENED);
    }

    private boolean loadedFromDisk = false;

    @Override
    public void m_8119_() {
        if (loadedFromDisk) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
        if (m_9236_().f_46443_) return;

        // 记录初始 Y 用于上下浮动；偏移在 0.5~1.0 之间
        if (Double.isNaN(baseY)) baseY = this.m_20186_();

        if (!isOpened()){
            // Bob cycle of 82 ticks: 2 ticks at offset 0.5, 40 ticks rising to 1.0, then 40 ticks
            // falling back. For example, dy 22 gives 0.5 + 0.5·20/40 = 0.75. Once opened, the
            // entity stops moving.
            int dy = this.f_19797_ % 82;
            double offset ;
            if (dy<2) offset = 0.5;
            else if (dy>=2&&dy<42) offset = 0.5+0.5*((dy-2)/40.0);
            else if (dy>=42&&dy<82) offset = 1-0.5*((dy-42)/40.0);
            else offset = 0.5;
            this.m_6034_(this.m_20185_(), baseY + offset, this.m_20189_());
        }
        // Emits a small particle burst 0.8 above the entity every 10 ticks, whether open or
        // closed.
        if (this.f_19797_ % 10 == 0 && m_9236_() instanceof ServerLevel s) {
            s.m_8767_(ParticleTypes.f_123799_,
                    this.m_20185_(), this.m_20186_() + 0.8, this.m_20189_(),
                    3, 0.4, 0.4, 0.4, 0.02);
        }

        // 打开状态：穹顶粒子特效（仅服务端驱动粒子）
        if (isOpened() && m_9236_() instanceof ServerLevel s) {
            // Discards the entity once 240 ticks have passed since opening.
            int elapsed = this.f_19797_ - openedAt;
            if (elapsed >= OPEN_LIFETIME) {
                this.m_146870_();
                return;
            }
            double cx = this.m_20185_(), cy = this.m_20186_() + 3, cz = this.m_20189_();
            s.m_8767_(ParticleTypes.f_276452_,
                    cx, cy, cz, 1, 8, 3, 8, 0);
            s.m_8767_(ParticleTypes.f_123789_,
                    cx, cy - 3, cz, 1, 0, 0, 0, 0.1);
            // 两层旋转的粒子球面；初始角度在 initDome 中随机生成
            spinA += 2f;
            // Both shells tilt by -0.4° per elapsed tick. (dx, dy, dz) is a unit direction; for
            // example, azimuth 0 and tilt 0 give (0, 0, 1), so the point sits 7 blocks along +z
            // from (cx, y+1, cz).
            float tiltA = -0.4f * elapsed;
            for (int i = 0; i < DOME_POINTS; i++) {
                double rad = Math.toRadians(spinA + initYawA[i]);
                double tltRad = Math.toRadians(tiltA + initPitchA[i]);
                double cosR = Math.cos(rad), sinR = Math.sin(rad);
                double cosT = Math.cos(tltRad), sinT = Math.sin(tltRad);
                double dx = -sinR * cosT, dy = -sinT, dz = cosR * cosT;
                double r = 7;
                s.m_8767_(ParticleTypes.f_123799_,
                        cx + dx * r, this.m_20186_() + 1.0 + dy * r, cz + dz * r,
                        1, 0.1, 0.1, 0.1, 0.0);
            }
            // Shell B has radius 5, and each point's center is shifted by −5·(cosR, sinR)
            // horizontally. For example, at azimuth 0 and tilt 0 the point lands at (cx−5, y+1,
            // cz+5).
            spinB -= 1.5f;
            float tiltB = -0.4f * elapsed;
            for (int i = 0; i < DOME_POINTS_B; i++) {
                double rad = Math.toRadians(spinB + initYawB[i]);
                double tltRad = Math.toRadians(tiltB + initPitchB[i]);
                double cosR = Math.cos(rad), sinR = Math.sin(rad);
                double cosT = Math.cos(tltRad), sinT = Math.sin(tltRad);
                double dx = -sinR * cosT, dy = -sinT, dz = cosR * cosT;
                double r = 5;
                double pcx = cx - cosR * r, pcy = this.m_20186_() + 1.0, pcz = cz - sinR * r;
                s.m_8767_(ParticleTypes.f_123771_,
                        pcx + dx * r, pcy + dy * r, pcz + dz * r,
                        1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Returns false, adding no progress, on the client, when already opened or locked, or when
        // the damage has no Player as its source entity.
        if (this.m_9236_().f_46443_) return false;
        if (isOpened() || locked) return false; // 开花后不再接受进度，实体本身到时销毁
        if (!(source.m_7639_() instanceof Player)) return false; // 只有玩家造成的伤害才累计进度

        // 单次最多累计 MAX_PROGRESS_PER_HIT 点
        float counted = Math.max(0f, Math.min(amount, MAX_PROGRESS_PER_HIT));
        float newProgress = this.f_19804_.m_135370_(DATA_PROGRESS) + counted;
        this.f_19804_.m_135381_(DATA_PROGRESS, newProgress);
        updateProgressName(newProgress);

        ServerLevel sl = (ServerLevel) this.m_9236_();
        sl.m_8767_(ParticleTypes.f_123797_,
                this.m_20185_(), this.m_20186_() + 0.8, this.m_20189_(),
                8, 0.3, 0.3, 0.3, 0.15);
        sl.m_5594_(null, this.m_20183_(), SoundEvents.f_144245_,
                SoundSource.HOSTILE, 1.0F, 1.2F + 0.5F * Math.min(1f, newProgress / 40f));

        if (newProgress >= REQUIRED_DAMAGE) {
            this.f_19804_.m_135381_(DATA_OPENED, true);
            this.openedAt = this.f_19797_;
            initDome();
            sl.m_8767_(ParticleTypes.f_123747_,
                    this.m_20185_(), this.m_20186_() + 1, this.m_20189_(),
                    1, 0, 0, 0, 0);
            sl.m_8767_(ParticleTypes.f_123810_,
                    this.m_20185_(), this.m_20186_() + 1, this.m_20189_(),
                    60, 1.5, 1.5, 1.5, 0.15);
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_11983_,
                    SoundSource.HOSTILE, 2F, 1F);
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_11700_,
                    SoundSource.HOSTILE, 1.5F, 1.5F);
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_11736_,
                     SoundSource.HOSTILE, 2F, 1F);
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_11860_,
                    SoundSource.HOSTILE, 2F, 1F);
        }
        return true;
    }

    /** 随机化两层穹顶的基础角（每个粒子独立随机），不随时间变化。 */
    private void initDome() {
        // Guard so the angles are seeded only on the first opening.
        if (domeInit) return;
        domeInit = true;
        for (int i = 0; i < DOME_POINTS; i++) {
            initPitchA[i] = this.f_19796_.m_188501_() * 360f;
            initYawA[i] = this.f_19796_.m_188501_() * 180f - 90f;
        }
        for (int i = 0; i < DOME_POINTS_B; i++) {
            initPitchB[i] = this.f_19796_.m_188501_() * 360f;
            initYawB[i] = this.f_19796_.m_188501_() * 180f - 90f;
        }
    }

    private void updateProgressName(float progress) {
        // Shows progress capped at 40 and truncated to an integer, so 39.9 is displayed as 39, and
        // makes the name always visible.
        this.m_6593_(Component.m_237113_("攻击进度:" + (int) Math.min(progress, 40) + "/40")
                .m_130938_(s -> s.m_178520_(0xdf7fff).m_131136_(true)));
        this.m_20340_(true);
    }

    @Override
    public boolean m_6087_() { return !isOpened() && !locked; }

    @Override
    public boolean m_6094_() { return false; }

    @Override
    public boolean m_142391_() { return false; }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_PROGRESS, 0f);
        this.f_19804_.m_135372_(DATA_OPENED, false);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // 临时实体，不存盘
    }
}
