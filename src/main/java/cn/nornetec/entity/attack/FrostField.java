/*
 * Runs a timed, owner-bound area effect as an entity. The server side resolves the owner, expires
 * the entity once its age reaches life, schedules icicle drops and refreshes exposure marks on
 * living entities inside the radius. The client side only draws rings and spiral particles. The
 * radius is held twice: the synced RADIUS value read by getFieldRadius drives particles, targeting
 * and exposure, while the plain radius field drives hit-box size and saving. spawn sets the owner,
 * timing and damage multiplier before adding the entity to the level, and an instance restored
 * through m_7378_ discards itself on its first tick.
 */
package cn.nornetec.entity.attack;

import cn.nornetec.common.AmosIceNative;
import cn.nornetec.item.bow.AmosBowItem;
import cn.nornetec.registry.ModEntities;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 霜华领域：以半径 r（默认 12.5）覆盖一片区域，存在 {@code life} tick。
 *
 * <p>每隔 {@code interval} tick 投下一颗冰锥：55% 概率瞄准领域内随机一个生物（附近 1.5 格随机偏移），
 * 否则在领域内随机取点；冰锥从领域上空 22 格（瞄准生物时至少高于目标 18 格）落下，
 * 伤害为 6 乘以 {@link #icicleDamageMult}。领域内除使用者外的生物每 tick 被标记暴露。</p>
 */
public class FrostField extends Entity implements TraceableEntity {
    /**
     * Synced copy of the radius, so the client's particle code sees the size the server chose;
     * m_8097_ registers it with the same 12.5 default as the field below.
     */
    protected static final EntityDataAccessor<Float> RADIUS =
            SynchedEntityData.m_135353_(FrostField.class, EntityDataSerializers.f_135029_);

    private static final String TAG_OWNER = "owner";
    private static final String TAG_RADIUS = "field_radius";
    private static final String TAG_LIFE = "field_life";
    private static final String TAG_INTERVAL = "field_interval";
    private boolean loadedFromDisk = false;
    /**
     * Server-side mirror of RADIUS, kept equal by setFieldRadius; m_6972_ and m_7380_ read this
     * field rather than the synced value.
     */
    private float radius = 12.5F;
    /**
     * Compared directly against the entity's tick count, so it is a maximum age in ticks (300 is
     * 15 seconds at 20 ticks per second), not a countdown.
     */
    private int life = 300;
    private int interval = 5;
    /**
     * Zero means no drop has been scheduled yet; tickServer fills it in on its first pass with an
     * owner.
     */
    private long nextDropTick;
    /** 冰锥伤害倍率（不持久化）；由 spawn 设置。 */
    private float icicleDamageMult = 1F;

    @Nullable
    private LivingEntity owner;
    @Nullable
    private UUID ownerId;

    // ── 客户端特效 ────────────────────────────────────────────────────────────
    private static final int VORTEX_ARMS = 4;        // 螺旋臂数
    private static final int VORTEX_PER_ARM = 5;     // 每条手臂的螺旋粒子数
    private static final int VORTEX_INNER = 6;       // 内部弥散粒子
    private static final double VORTEX_OMEGA = 0.16; // 粒子切向速度系数
    private static final double VORTEX_TWIST = 3.0;  // 单条螺旋臂从底到顶的总扭曲量（rad）
    private static final double VORTEX_HEIGHT = 3.0; // 粒子云垂直伸展（格）
    private static final double VORTEX_SPIN_SPEED = 0.16; // 整体旋转角速度（rad/tick）
    private static final double VORTEX_RISE = 0.01;  // 粒子竖直上升速度
    private static final int RING_MIN = 12;          // 圆环最少粒子数

    public FrostField(EntityType<? extends FrostField> type, Level level) {
        super(type, level);
    }

    public LivingEntity getOwner() {
        return this.owner;
    }

    public float getFieldRadius() {
        return this.f_19804_.m_135370_(RADIUS);
    }

    public void setFieldRadius(float radius) {
        this.radius = radius;
        this.f_19804_.m_135381_(RADIUS, radius);
        // The hit box is rebuilt right away, because m_6972_ derives its width from radius.
        this.m_6210_();
    }

    public void setLife(int life) {
        // Clamped so a zero or negative value, including a missing saved key, still gives a life
        // of at least one tick.
        this.life = Math.max(1, life);
    }

    public void setDropInterval(int interval) {
        this.interval = Math.max(1, interval);
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
        // owner must be non-null, since its UUID is read at once; the UUID lets the owner be found
        // again if the reference is lost.
        this.ownerId = owner.m_20148_();
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(RADIUS, 12.5F);
    }

    @Override
    public boolean m_6060_() {
        return false;
    }

    @Override
    public void m_8119_() {
        // 从存档读取的领域直接移除
        if (this.loadedFromDisk) {
            m_146870_();
            return;
        }
        super.m_8119_();
        // Rebuilds the hit box every 20 ticks, so size changes that skip setFieldRadius are picked
        // up within a second.
        if (this.f_19797_ % 20 == 0) this.m_6210_();
        if (!this.m_9236_().f_46443_) {
            this.tickServer();
        } else {
            this.tickClient();
        }
    }

    private void tickServer() {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;
        // Looks the owner up by UUID once; if the entity is missing or not living, ownerId is
        // cleared so the lookup is not retried every tick.
        if (this.owner == null && this.ownerId != null) {
            if (level.m_8791_(this.ownerId) instanceof LivingEntity living) {
                this.owner = living;
            } else {
                this.ownerId = null;
            }
        }
        // The age check comes before the owner check, so a field whose owner never resolves still
        // expires on time.
        if (this.f_19797_ >= this.life) {
            this.m_146870_();
            return;
        }
        if (this.owner == null) return;
        // Example: with tick count 1 and interval 5, nextDropTick becomes 6, so drops follow at
        // ticks 6, 11, 16 and so on.
        if (this.nextDropTick <= 0L) {
            this.nextDropTick = this.f_19797_ + this.interval;
        }
        if (this.f_19797_ >= this.nextDropTick) {
            this.nextDropTick = this.f_19797_ + this.interval;
            this.dropIcicle(level);
        }

        // 范围内的目标被标记「暴露」
        this.markExposed(level);
    }

    /** 每 tick 刷新领域内目标的暴露时间戳。 */
    private void markExposed(ServerLevel level) {
        // The 24-high box is only a coarse search area; the real test is squared distance to the
        // field's origin, so height difference counts against the radius too.
        float r = Math.max(1F, this.getFieldRadius());
        // Stamps use level game time, not this entity's age, so marks from different fields share
        // one clock.
        long now = level.m_46467_();
        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                AABB.m_165882_(this.m_20182_(), r * 2.0, 24.0, r * 2.0),
                e -> e.m_6084_() && e != this.owner && e.m_20280_(this) <= r * r)) {
            AmosBowItem.markBlizzardExposure(e, now);
        }
    }

    private void tickClient() {
        // A 0.5 floor keeps the ring drawn even for a tiny or unset radius.
        float R = Math.max(0.5F, this.getFieldRadius());
        double cx = this.m_20185_(), cy = this.m_20186_(), cz = this.m_20189_();
        float spin = this.f_19797_ * (float) VORTEX_SPIN_SPEED;

        // 1) 圆环（密度随 R 增长）：底面 + 顶面。
        int ringCount = Math.max(RING_MIN, Mth.m_14167_(R * 1.25F));
        // 底面：仅水平环，匀速旋转
        ringParticles(cx, cy + 0.05, cz, R, ringCount, spin, 0.0);
        // 顶面：旋转并缓慢上升
        ringParticles(cx, cy + VORTEX_HEIGHT, cz, R, ringCount, spin, VORTEX_RISE);

        // 2) 螺旋臂粒子：每条螺旋臂在领域边缘沿螺旋线从底到顶分布，带切向速度。
        for (int a = 0; a < VORTEX_ARMS; a++) {
            // The four arms start a quarter turn apart, and all turn together through the shared
            // spin angle.
            double armBase = 2 * Math.PI * a / VORTEX_ARMS;
            for (int k = 0; k < VORTEX_PER_ARM; k++) {
                // The random part spreads each particle inside its own fifth of the height, so
                // every arm keeps one particle per band with no gaps or clumps.
                double t = (k + this.f_19796_.m_188500_()) / (double) VORTEX_PER_ARM; // 0..1：底→顶
                double theta = armBase + spin - t * VORTEX_TWIST;
                double ct = Math.cos(theta), st = Math.sin(theta);
                double r = R;
                double x = cx + ct * r, y = cy + t * VORTEX_HEIGHT, z = cz + st * r;
                // The velocity (-sin, cos) is perpendicular to the radius, so particles drift
                // along the circle instead of outward.
                double tx = -st * VORTEX_OMEGA, tz = ct * VORTEX_OMEGA;
                this.m_9236_().m_7107_(ParticleTypes.f_175821_, x, y, z, tx, VORTEX_RISE, tz);
            }
        }

        // 3) 内部弥散粒子：只沿切向跟随涡旋旋转。
        for (int i = 0; i < VORTEX_INNER; i++) {
            double theta = this.f_19796_.m_188500_() * Math.PI * 2;
            // Taking the square root of a uniform number gives an even spread over the disc's area
            // rather than bunching near the center, out to 0.9 R.
            double r = R * 0.9 * Math.sqrt(this.f_19796_.m_188500_());
            double ct = Math.cos(theta), st = Math.sin(theta);
            double x = cx + ct * r, y = cy + this.f_19796_.m_188500_() * VORTEX_HEIGHT, z = cz + st * r;
            this.m_9236_().m_7107_(ParticleTypes.f_175821_, x, y, z, -st * VORTEX_OMEGA * 0.6, VORTEX_RISE, ct * VORTEX_OMEGA * 0.6);
        }
    }

    /** 圆环粒子：timeBase 驱动旋转角度，radialRate 为粒子竖直速度。 */
    private void ringParticles(double cx, double cy, double cz, float R, int count,
                               float timeBase, double radialRate) {
        for (int i = 0; i < count; i++) {
            // Every particle keeps the same angular spacing and is shifted by timeBase; radialRate
            // is used only as the vertical velocity.
            double theta = 2 * Math.PI * i / count + timeBase;
            double ct = Math.cos(theta), st = Math.sin(theta);
            double vx = -st * VORTEX_OMEGA * 0.4, vz = ct * VORTEX_OMEGA * 0.4;
            this.m_9236_().m_7107_(ParticleTypes.f_175821_, cx + ct * R, cy, cz + st * R, vx, radialRate, vz);
        }
    }

    /** 在领域内选取落点，从上空投下一颗冰锥。 */
    private void dropIcicle(ServerLevel level) {
        float R = Math.max(1F, this.getFieldRadius());
        // 55% 概率从领域内生物里取落点
        Mob frostEnemy = null;
        // The roll and the pick from the pool use the entity's own random source, while the
        // landing offsets below use the level's.
        if (this.f_19796_.m_188501_() < 0.55F) {
            // Inflating only on the vertical axis reaches 24 blocks above and below; the
            // horizontal limit comes from the hit box, whose width is twice radius, plus the
            // squared-distance filter.
            List<Mob> pool = level.m_6443_(Mob.class,
                    this.m_20191_().m_82377_(0D, 24D, 0D),
                    m -> m.m_6084_() && m.m_20280_(this) <= R * R);
            if (!pool.isEmpty()) frostEnemy = pool.get(this.f_19796_.m_188503_(pool.size()));
        }
        double tx, tz, topY;
        if (frostEnemy != null) {
            double frary = 1.5; // 掉落点二次随机的半径（格）
            // Each axis moves by up to 1.5 blocks on its own, so the landing area is a 3 by 3
            // square around the mob, not a circle.
            tx = frostEnemy.m_20185_() + (level.m_213780_().m_188500_() * 2 - 1) * frary;
            tz = frostEnemy.m_20189_() + (level.m_213780_().m_188500_() * 2 - 1) * frary;
            // The extra 18-block margin matters only when the chosen mob stands more than 4 blocks
            // above the field origin.
            topY = Math.max(this.m_20186_() + 22.0, frostEnemy.m_20186_() + 18.0);
        } else {
            double ang = level.m_213780_().m_188500_() * Math.PI * 2;
            // Uniform over a disc of radius 0.85 R: for R 12.5 a point lands at most about 10.6
            // blocks from the center.
            double dist = R * 0.85 * Math.sqrt(level.m_213780_().m_188500_());
            tx = this.m_20185_() + Math.cos(ang) * dist;
            tz = this.m_20189_() + Math.sin(ang) * dist;
            topY = this.m_20186_() + 22.0; // 领域上方 22 格
        }
        // The damage is 6 times the multiplier, which spawn keeps at zero or more; with the
        // default multiplier of 1, each icicle deals 6.
        AmosIceNative.spawnFallIcicle(level, this.owner, new Vec3(tx, topY, tz), topY, 6.0F * this.icicleDamageMult);
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Example: radius 12.5 gives a 25-wide, 3-high box, matching the particle height; the
        // floor of 1 keeps a zero radius valid.
        return EntityDimensions.m_20395_(Math.max(1.0F, this.radius * 2.0F), 3.0F);
    }

    /** 仅特定类型的伤害会移除领域，其余伤害均忽略。 */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Returning true only in this case reports the hit as handled; all other damage leaves the
        // field untouched and returns false.
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            this.m_146870_();
            return true;
        }
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Set before the setters run, so a restored field is discarded on its first tick
        // regardless of the values read.
        this.loadedFromDisk = true;
        if (tag.m_128403_(TAG_OWNER)) this.ownerId = tag.m_128342_(TAG_OWNER);
        // A missing radius key reads as 0, which keeps the hit box at its 1-wide floor.
        this.setFieldRadius(tag.m_128457_(TAG_RADIUS));
        this.setLife(tag.m_128451_(TAG_LIFE));
        this.setDropInterval(tag.m_128451_(TAG_INTERVAL));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only a resolved owner is written; if just ownerId is known, no owner tag is saved.
        if (this.owner != null) tag.m_128362_(TAG_OWNER, this.owner.m_20148_());
        tag.m_128350_(TAG_RADIUS, this.radius);
        tag.m_128405_(TAG_LIFE, this.life);
        tag.m_128405_(TAG_INTERVAL, this.interval);
    }

    /** 领域是临时效果，不保存到存档。 */
    @Override
    public boolean m_142391_() {
        return false;
    }

    public static FrostField spawn(ServerLevel level, LivingEntity owner, Vec3 pos,
                                   float radius, int life, int interval, float icicleDamageMult) {
        FrostField field = new FrostField(ModEntities.FROST_FIELD.get(), level);
        field.setOwner(owner);
        field.setFieldRadius(radius);
        field.setLife(life);
        field.setDropInterval(interval);
        // Negative multipliers are raised to 0, so icicles never get negative damage.
        field.icicleDamageMult = Math.max(0F, icicleDamageMult);
        // Lifted 0.25 above the given position before the entity is added, and the other setup is
        // done first so the first tick sees a complete field.
        field.m_6034_(pos.f_82479_, pos.f_82480_ + 0.25, pos.f_82481_);
        level.m_7967_(field);
        return field;
    }

    @Nullable
    @Override
    public Entity m_19749_() {
        // May be null until tickServer resolves the owner from its UUID.
        return this.getOwner();
    }
}
