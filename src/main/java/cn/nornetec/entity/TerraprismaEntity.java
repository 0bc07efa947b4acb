/*
 * Implements an owner-bound sword entity that floats beside a player, hunts nearby hostiles and
 * attacks them in a cycle of three thrusts followed by a slash. The per-update override splits
 * into two branches. The client branch only advances the color cycle, the trail and a smoothed
 * yaw. The server branch rebinds the owner, counts down temporary life, picks a target, and drives
 * the IDLE → PURSUE → SLASH state machine through tickAttack, pursueTick and slashTick. Server
 * state reaches the client only through the synced accessors, which m_7350_ copies into rgb and
 * the keyframe channels. Incoming damage is filtered by source and capped per time window, and a
 * fixed set of fields is saved and restored.
 */
package cn.nornetec.entity;

import cn.nornetec.client.visual.SwordTrail;
import cn.nornetec.entity.ai.KeyframeAnim;
import cn.nornetec.registry.ModEntities;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

/**
 * 剑灵（近战，无投射物）。
 *
 * <p>行为：在主人身旁跟随浮动 → 寻敌 → 连续三次突刺 → 在目标头顶执行斩击（范围伤害）。
 *
 * <p>颜色：在 {@link #COLOR_FROM} 与 {@link #COLOR_TO} 之间插值；初始颜色经 DATA_COLOR 同步，
 * 客户端随后自行循环并缓存到 {@link #rgb}。
 */
public class TerraprismaEntity extends LivingEntity implements OwnableEntity {

    private static final Logger LOGGER = LogUtils.getLogger();

    // ===== Synced Data =====
    private static final EntityDataAccessor<Integer> OWNER_ENTITY_ID =
            SynchedEntityData.m_135353_(TerraprismaEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> ATTACKING =
            SynchedEntityData.m_135353_(TerraprismaEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Holds the f_19797_ value at which the current slash began, or -1 when there is none.
     * startSlash and endSlash write it; isSlashing and getSlashTicks read it.
     */
    private static final EntityDataAccessor<Integer> DATA_SLASH_START =
            SynchedEntityData.m_135353_(TerraprismaEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Holds the yaw of strikeDir in degrees, computed on the server as atan2(x, z) while a target
     * exists. The client eases clientYaw toward this value.
     */
    private static final EntityDataAccessor<Float> DATA_TARGET_YAW =
            SynchedEntityData.m_135353_(TerraprismaEntity.class, EntityDataSerializers.f_135029_);
    // 渲染颜色（RGB），服务端初始化 → 经 DATA_COLOR 同步。
    private static final EntityDataAccessor<Integer> DATA_COLOR =
            SynchedEntityData.m_135353_(TerraprismaEntity.class, EntityDataSerializers.f_135028_);
    // 动画关键帧通道（服务端设置 → 同步 → 客户端收到后重设起始时间）。
    private static final EntityDataAccessor<KeyframeAnim> DATA_KEYFRAME_X =
            SynchedEntityData.m_135353_(TerraprismaEntity.class, KeyframeAnim.SERIALIZER);
    private static final EntityDataAccessor<KeyframeAnim> DATA_KEYFRAME_Y =
            SynchedEntityData.m_135353_(TerraprismaEntity.class, KeyframeAnim.SERIALIZER);
    private static final EntityDataAccessor<KeyframeAnim> DATA_KEYFRAME_Z =
            SynchedEntityData.m_135353_(TerraprismaEntity.class, KeyframeAnim.SERIALIZER);

    // ===== Constants =====
    private static final double TARGET_RANGE = 12.0;
    /**
     * This value is compared squared (2.56) against the distance to the target's mid-height point,
     * so a thrust hits anywhere within 1.6 blocks.
     */
    private static final double HIT_DISTANCE = 1.6;      // 单次命中判定
    private static final int COLLIDE_INTERVAL = 8;       // 突刺过程近战节流（tick）
    /**
     * Together with MAX_DAMAGE_PER_WINDOW, this caps incoming damage in m_6469_ to at most 5
     * accepted per span of 60 counts of f_19797_.
     */
    private static final int DAMAGE_WINDOW = 60;
    private static final float MAX_DAMAGE_PER_WINDOW = 5f;
    private static final float MAX_HP = 20f;
    // 本实体专属颜色范围（硬编码）。
    private static final int COLOR_FROM = 0x1FE6C0;
    private static final int COLOR_TO = 0xC67C28;

    /**
     * IDLE is also the entry state of an attack: tickAttack switches it to PURSUE on the first
     * update that has a target.
     */
    private enum Phase { IDLE, PURSUE, SLASH }          // PURSUE = 突刺

    /**
     * These are the keys written by m_7380_ and read by m_7378_. TAG_DAMAGE is written but not
     * read back.
     */
    private static final String TAG_OWNER = "owner";
    private static final String TAG_INDEX = "index";
    private static final String TAG_AGE = "age";
    private static final String TAG_DAMAGE = "damage";
    private static final String TAG_COLOR = "rgb";
    private static final String TAG_LIFE = "lifeTicks";
    private static final String TAG_TEMPORARY = "temporary";

    // ===== Owner =====
    @Nullable private LivingEntity owner;
    // 持久化的主人 UUID：用于存档恢复后重新绑定 owner。
    @Nullable private UUID ownerUuid;
    /**
     * index picks this sword's slot in the idle formation and shifts its bobbing phase (see
     * getIdlePos).
     */
    private int index = 0;
    private int age = 0;
    private float damage = 4.0F;
    /**
     * The server copies this flag into ATTACKING at the end of every server update. It is true
     * only while a live target exists.
     */
    private boolean attacking = false;
    private int rgb = COLOR_FROM;
    // 颜色循环（客户端）：colorProgress 在 0..1 间随机微调 + sliderProgress 漂移。
    private float colorProgress = 0.0F;
    private float sliderProgress = 0.0F;
    // 持续时间：-1 = 常驻；>0 = 限时。
    private int lifeTicks = -1;
    /**
     * temporary is a marker that is read through isTemporary and saved. Removal itself is driven
     * only by lifeTicks.
     */
    private boolean temporary = false;

    /** 设为限时剑：ticks 个 tick 后移除。 */
    public void setTemporaryLife(int ticks) { this.temporary = true; this.lifeTicks = ticks; }
    public boolean isTemporary() { return temporary; }
    /** 强制锁定目标。 */
    public void forceAttackTarget(LivingEntity t) {
        // A forced target stays locked until it dies or moves beyond 12 blocks, because the server
        // update re-searches only in those cases. Passing null clears both fields, so the next
        // update searches again.
        target = t; targetUuid = (t != null) ? t.m_20148_() : null;
    }
    // 受伤累计（每 DAMAGE_WINDOW tick 清零，封顶 MAX_DAMAGE_PER_WINDOW）。
    private int damageWindowTick = 0;
    /**
     * These hold the window start (an f_19797_ value) and the damage accepted since then. Both are
     * reset together once 60 counts have passed.
     */
    private float damageInWindow = 0.0F;

    @Nullable private LivingEntity target;
    @Nullable private UUID targetUuid;

    private Phase phase = Phase.IDLE;
    private int phaseTicks = 0;
    private int completedStrikes = 0;                   // 已完成突刺次数（=3 开斩）
    /**
     * Counts down once per server update. A thrust may deal contact damage only when this reaches
     * zero.
     */
    private int collideCd = 0;
    private float attackBuff = 1.0F;                    // 伤害倍率（斩击期间 1.3）
    /**
     * Set from horizontal vectors toward the target. Its yaw is synced as DATA_TARGET_YAW.
     */
    private Vec3 strikeDir = new Vec3(1.0, 0.0, 0.0);   // 当前突刺方向
    public float clientYaw = 0.0F;                       // 渲染 yaw 缓存

    // 突刺节奏：每次突刺 18 tick = 追击(12) + 停顿换向(6)。
    private int strikeTimer = 0;                         // pursue 内累计 tick
    private static final int STRIKE_DURATION = 12;       // 追击段（速度 0.3→0.8）
    private static final int STRIKE_HOLD = 6;            // 停顿换向段
    // 客户端关键帧动画：m_7350_ 收到同步值后重设起始时间。
    public KeyframeAnim animX, animY, animZ;
    /** 末端拖尾（客户端维护轨迹）。 */
    public final SwordTrail swordTrail = new SwordTrail(0.15F, 5.0F);
    // ===== Construction =====

    public TerraprismaEntity(EntityType<? extends TerraprismaEntity> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
        // 无重力飞行。
        this.m_20242_(true);
        // The entity starts at full health. Health is refilled again whenever it drops to zero and
        // after loading from NBT.
        this.m_21153_(MAX_HP);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.m_21183_()
                .m_22268_(Attributes.f_22276_, MAX_HP);
    }

    /** 不走原版移动逻辑，位置由 AI 直接设置。 */
    @Override
    public void m_7023_(Vec3 travelVector) { }

    /**
     * Equipment is stubbed out: stores are ignored, every slot query returns the empty stack, and
     * both iterables are empty.
     */
    @Override public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) { }
    @Override public ItemStack m_6844_(EquipmentSlot slot) { return ItemStack.f_41583_; }
    @Override public Iterable<ItemStack> m_6168_() { return List.of(); }
    @Override public Iterable<ItemStack> m_6167_() { return List.of(); }

    /**
     * When this override is called with a damage source, the entity removes itself through
     * m_146870_ instead of running the parent logic.
     */
    @Override
    public void m_6667_(DamageSource source) { this.m_146870_(); }

    /** 不可被选中。 */
    @Override
    public boolean m_6087_() { return false; }
    /** 不可被推动。 */
    @Override
    public boolean m_6094_() { return false; }
    /** 无推挤：原版实体推出/接触逻辑全关。 */
    @Override
    public void m_7334_(Entity entity) { }
    @Override
    protected void m_6138_() { }
    /** 零尺寸碰撞盒。 */
    @Override
    public EntityDimensions m_6972_(Pose pose) { return EntityDimensions.m_20395_(0f, 0f); }

    /**
     * Uses the registered TERRAPRISMA type and sets the position. init must still bind an owner,
     * or the first server update removes the entity.
     */
    public TerraprismaEntity(Level level, double x, double y, double z) {
        this(ModEntities.TERRAPRISMA.get(), level);
        this.m_6034_(x, y, z);
    }

    /**
     * Binds the owner three ways: by reference, by UUID for reloads, and by synced id for clients.
     * It also picks a random starting color in the COLOR_FROM..COLOR_TO range and syncs it through
     * DATA_COLOR.
     */
    public void init(LivingEntity owner, int index) {
        this.owner = owner;
        this.ownerUuid = owner.m_20148_();
        this.index = index;
        setOwnerEntityId(owner.m_19879_());
        this.damage = 4.0F; // 固定伤害
        this.rgb = lerpColor(COLOR_FROM, COLOR_TO, this.f_19796_.m_188501_());
        this.f_19804_.m_135381_(DATA_COLOR, this.rgb);
    }

    @Nullable
    public LivingEntity m_269323_() { return owner; }

    /**
     * 主人解析：缓存的主人存活时直接返回，否则按同步的实体 ID 查找。
     */
    @Nullable
    public LivingEntity getOwnerEntity() {
        // The synced id is -1 until init or the server update sets it. Any living entity found
        // under that id is cached as the owner.
        if (owner != null && owner.m_6084_()) return owner;
        if (this.m_9236_().m_6815_(getOwnerEntityId()) instanceof LivingEntity living) {
            owner = living;
            return living;
        }
        return null;
    }

    @Nullable
    public UUID m_21805_() { return ownerUuid; }

    public int getOwnerEntityId() { return this.f_19804_.m_135370_(OWNER_ENTITY_ID); }
    public void setOwnerEntityId(int id) { this.f_19804_.m_135381_(OWNER_ENTITY_ID, id); }
    public boolean isAttacking() { return this.f_19804_.m_135370_(ATTACKING); }

    /**
     * The -1 defaults mean "none": the owner id cannot resolve yet, and isSlashing stays false
     * until startSlash writes a start tick.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(OWNER_ENTITY_ID, -1);
        this.f_19804_.m_135372_(ATTACKING, false);
        this.f_19804_.m_135372_(DATA_SLASH_START, -1);
        this.f_19804_.m_135372_(DATA_TARGET_YAW, 0.0F);
        this.f_19804_.m_135372_(DATA_COLOR, COLOR_FROM);
        // 关键帧通道默认：线性插值 0 → 0。
        this.f_19804_.m_135372_(DATA_KEYFRAME_X, KeyframeAnim.linear(0F, 0F, 1F));
        this.f_19804_.m_135372_(DATA_KEYFRAME_Y, KeyframeAnim.linear(0F, 0F, 1F));
        this.f_19804_.m_135372_(DATA_KEYFRAME_Z, KeyframeAnim.linear(0F, 0F, 1F));
    }

    /** 收到数据同步 → 缓存 rgb；关键帧通道变化时取新动画并从当前 tick 开始播放。 */
    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        // The base handling runs first. Each keyframe channel then restarts at the current
        // f_19797_, so every new value plays from the update on which it arrived.
        super.m_7350_(key);
        if (key == DATA_COLOR) {
            this.rgb = this.f_19804_.m_135370_(DATA_COLOR);
        } else if (key == DATA_KEYFRAME_X) {
            this.animX = this.f_19804_.m_135370_(DATA_KEYFRAME_X);
            this.animX.setStartTime(this.f_19797_);   // 从收到同步的 tick 开始播放
        } else if (key == DATA_KEYFRAME_Y) {
            this.animY = this.f_19804_.m_135370_(DATA_KEYFRAME_Y);
            this.animY.setStartTime(this.f_19797_);
        } else if (key == DATA_KEYFRAME_Z) {
            this.animZ = this.f_19804_.m_135370_(DATA_KEYFRAME_Z);
            this.animZ.setStartTime(this.f_19797_);
        }
    }

    @Override
    public void m_8119_() {
        // 每 tick 保持无重力。
        this.m_20242_(true);
        super.m_8119_();

        // On this branch, marked client-side by the code's own comment, only visual state
        // advances. The method returns before any owner, target or damage logic runs.
        if (this.m_9236_().f_46443_) {
            // 颜色循环：colorProgress += 随机微调 + sliderProgress；到达 0/1 反转漂移方向。
            float sh = (this.f_19796_.m_188501_() - 0.5F) * 0.05F;
            // sh lies in [-0.025, 0.025). sliderProgress starts at 0, so progress is a pure random
            // walk until it first hits a bound. After that it drifts 0.003 per update toward the
            // other end, taking roughly 333 updates to cross the full range.
            this.colorProgress = Mth.m_14036_(this.colorProgress + sh + this.sliderProgress, 0.0F, 1.0F);

            if (colorProgress >= 1.0F) {
                sliderProgress = -0.003F;
            } else if (colorProgress <= 0.0F) {
                sliderProgress = 0.003F;
            }

            // Example: at colorProgress 0.5 the channels become 114, 177, 116, which is halfway
            // between 31, 230, 192 and 198, 124, 40.
            this.rgb = lerpColor(COLOR_FROM, COLOR_TO, colorProgress);
            // 末端拖尾：按当前位置与朝向推入轨迹。
            swordTrail.tick(this.m_20182_(), this.m_146909_(), this.m_146908_());
            // 平滑 yaw（0.5 缓动）。
            this.clientYaw = Mth.m_14189_(0.5F, this.clientYaw, getTargetYaw());
            return;   // 客户端无需攻击 AI
        }

        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        // 存档恢复后按 UUID 重新绑定主人；找不到则清除 UUID，下面走移除。
        if (owner == null && ownerUuid != null) {
            if (serverLevel.m_8791_(ownerUuid) instanceof LivingEntity living) {
                owner = living;
            } else {
                ownerUuid = null;
            }
        }

        // 生命值归零时回填满血。
        if (this.m_21223_() <= 0.0F) this.m_21153_(MAX_HP);

        // Only a living Player owner keeps the sword. findTarget depends on this check, because it
        // casts owner to Player without testing it.
        if (!(owner instanceof Player) || !owner.m_6084_()) {
            LOGGER.warn("[Terraprisma] 实体 id={} 因主人无效被移除 (owner={}, ownerUuid={})",
                    this.m_19879_(), owner, ownerUuid);
            this.m_146870_();
            return;
        }
        // The owner id is re-synced on every update so clients can resolve the owner in
        // getOwnerEntity.
        setOwnerEntityId(owner.m_19879_());
        this.age++;

        // 限时剑倒计时：到期移除。
        if (lifeTicks > 0) {
            // A value of zero or below, including the default -1, is never counted down. Example:
            // after setTemporaryLife(100), the sword is removed on the 100th server update.
            lifeTicks--;
            if (lifeTicks <= 0) {
                this.m_146870_();
                return;
            }
        }

        if (collideCd > 0) collideCd--;

        // 索敌：无目标/目标死亡/超出 12 格 → 重新寻敌。
        if (target == null || !target.m_6084_() || target.m_20280_(this) > 12 * 12) {
            // findTarget first tries the owner's own target and then the nearest targetable
            // entity. targetUuid is kept in step with target.
            this.target = findTarget(serverLevel);
            this.targetUuid = (target != null) ? target.m_20148_() : null;
        }

        if (target != null && target.m_6084_()) {
            attacking = true;
            // tickAttack may change strikeDir, so the yaw written next reflects this update's
            // direction.
            tickAttack(serverLevel);
            // yaw 同步（渲染用）。
            this.f_19804_.m_135381_(DATA_TARGET_YAW,
                    (float) Math.toDegrees(Math.atan2(strikeDir.f_82479_, strikeDir.f_82481_)));
        } else {
            // 无目标：回到 IDLE，以 0.35 的比例向主人身旁的待机位置靠拢。
            attacking = false;
            if (phase == Phase.SLASH) attackBuff = 1.0F;    // 斩击中断时复原倍率
            phase = Phase.IDLE;
            this.f_19804_.m_135381_(DATA_SLASH_START, -1);
            Vec3 desired = getIdlePos(0.0F);
            // Each update closes 35% of the remaining gap to the idle slot: a 10-block gap becomes
            // 6.5, then 4.225. Zeroing the velocity stops any leftover motion from carrying over.
            this.m_146884_(this.m_20182_().m_82549_(desired.m_82546_(this.m_20182_()).m_82490_(0.35)));
            this.m_20256_(Vec3.f_82478_);
        }
        this.f_19804_.m_135381_(ATTACKING, this.attacking);
    }

    /**
     * This is called only with a live target. On the update that completes the third thrust, the
     * phase becomes SLASH at once, so the contact check below is skipped for that update.
     */
    private void tickAttack(ServerLevel serverLevel) {
        switch (phase) {
            case IDLE, PURSUE -> {
                if (phase == Phase.PURSUE) {
                    pursueTick();
                    if (completedStrikes >= 3) {
                        completedStrikes = 0;
                        startSlash();   // 三连完成 → 开斩
                    }
                } else {
                    // IDLE → PURSUE：首个突刺方向面向目标
                    phase = Phase.PURSUE;
                    strikeTimer = 0;
                    Vec3 toTarget = new Vec3(target.m_20185_() - this.m_20185_(),
                            0.0, target.m_20189_() - this.m_20189_());
                    // Normalizing happens only when the squared horizontal length exceeds 1e-4
                    // (0.01 blocks). Otherwise the previous strikeDir is kept. This update only
                    // aims; movement starts on the next one.
                    if (toTarget.m_82556_() > 1e-4) strikeDir = toTarget.m_82541_();
                }
            }
            case SLASH -> {
                slashTick();
                // phaseTicks is incremented after slashTick, so the first slash update sees 1.
                // Damage lands on updates 6 and 14, and update 18 ends the slash back in IDLE,
                // which starts a fresh PURSUE.
                phaseTicks++;
                if (phaseTicks == 6) {
                    applySlashDamage(serverLevel);
                } else if (phaseTicks == 14) {
                    applySlashDamage(serverLevel);
                } else if (phaseTicks >= 18) {
                    endSlash();
                }
            }
        }

        // 突刺中的碰撞伤害（每 COLLIDE_INTERVAL tick 最多一次）。
        if (phase == Phase.PURSUE && collideCd <= 0 && target != null && target.m_6084_()) {
            // This aims at the target's mid-height, the same point pursueTick steers Y toward.
            Vec3 tp = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            if (this.m_20182_().m_82557_(tp) < HIT_DISTANCE * HIT_DISTANCE) {
                dealDamage(serverLevel, target);
                // This allows at most one contact hit per 8 updates. The check also runs during
                // the hold segment, because the phase stays PURSUE.
                collideCd = COLLIDE_INTERVAL;
            }
        }
    }

    /**
     * 每 18 tick 一个周期：前 12 tick 沿突刺方向加速前进（Y 向目标身高一半靠拢），
     * 后 6 tick 停住并重新瞄准目标（带随机偏转）。
     * 越过目标 2 格或追击段结束时计一次突刺。
     */
    private void pursueTick() {
        if (target == null) return;
        final int P = STRIKE_DURATION + STRIKE_HOLD;   // 18
        double vBase = 0.3, vMax = 0.8;
        double targetY = target.m_20186_() + target.m_20206_() * 0.5;   // 敌身高一半

        // strikeTimer is incremented before the remainder is taken. So the first cycle chases over
        // local 1..11, later cycles over local 0..11, and local 12..17 is the hold.
        strikeTimer++;
        int local = strikeTimer % P;
        if (local < STRIKE_DURATION) {
            // 追击：速度在前 6 tick 从 0.3 升到 0.8
            double v = (vBase + (vMax - vBase) * Math.min(local / 6.0, 1.0));
            Vec3 next = m_20182_().m_82549_(strikeDir.m_82490_(v));
            // Horizontal motion follows strikeDir, while Y eases toward the target's mid-height.
            m_6034_(next.f_82479_, Mth.m_14139_(0.5, m_20186_(), targetY), next.f_82481_);
            m_20256_(strikeDir.m_82490_(v));   // 设速度 → 客户端插值顺滑
            // 沿突刺方向已越过目标中心 2 格 → 跳过追击段剩余 tick 并计数本刺。
            Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0);
            // past is the signed distance along strikeDir from the target's center to the sword.
            // It is negative before the sword reaches the center and positive after it passes.
            double past = this.m_20182_().m_82546_(targetCenter).m_82526_(strikeDir);
            if (past >= 2.0) {
                // Example: at local 5 this adds 7, so strikeTimer % 18 becomes 12 and the next
                // update's local is 13, inside the hold. The else-if keeps a single thrust from
                // being counted twice.
                strikeTimer += (STRIKE_DURATION - local);
                completedStrikes++;
            } else if (local == STRIKE_DURATION - 1) {
                // 追击末 tick 计数本刺
                completedStrikes++;
            }
        } else {
            // 停顿段：停住并重新瞄准目标（±12° 随机偏转）
            m_20256_(Vec3.f_82478_);
            Vec3 toTarget = new Vec3(target.m_20185_() - this.m_20185_(),
                    0.0, target.m_20189_() - this.m_20189_());
            if (toTarget.m_82556_() > 1e-4) {
                // The direction to the target is rotated by a random angle within ±12°. It is
                // recomputed on every hold update, so the value from the last hold update steers
                // the next chase.
                strikeDir = toTarget.m_82541_()
                        .m_82524_((this.f_19796_.m_188501_() - 0.5F) * (float) Math.toRadians(24));
            }
        }
    }

    /**
     * 斩击阶段：向目标头顶靠拢（每 tick 移动剩余距离的 0.35）。
     * 伤害在 tickAttack 中于第 6 与第 14 tick 结算。
     */
    private void slashTick() {
        if (target == null) { phase = Phase.IDLE; return; }
        // 目标头顶上方 0.8 格
        Vec3 center = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5 + 0.8, 0.0);
        Vec3 move = center.m_82546_(this.m_20182_());
            // Each update closes 35% of the gap to a point 0.8 above the target's mid-height.
            // Movement stops once the sword is within 0.1 blocks (squared length 0.01).
            if (move.m_82556_() > 0.01) {
                this.m_146884_(this.m_20182_().m_82549_(move.m_82490_(0.35)));
                this.m_20256_(move.m_82541_().m_82490_(0.5));
            } else {
                this.m_20256_(Vec3.f_82478_);
            }
    }

    /** 客户端查询：本剑灵当前正在斩击。 */
    public boolean isSlashing() { return this.f_19804_.m_135370_(DATA_SLASH_START) >= 0; }

    /** 客户端查询：本次斩击已过 tick。 */
    public float getSlashTicks(float partialTick) {
        int start = this.f_19804_.m_135370_(DATA_SLASH_START);
        if (start < 0) return 0.0F;
        // Example: a slash that started at 200, read at 203 with partialTick 0.4, gives 3.4.
        return (this.f_19797_ - start) + partialTick;
    }

    private void startSlash() {
        phase = Phase.SLASH;
        phaseTicks = 0;
        // attackBuff scales dealDamage. applySlashDamage ignores it and applies its own fixed 1.3.
        attackBuff = 1.3F;
        this.f_19804_.m_135381_(DATA_SLASH_START, this.f_19797_);
    }

    private void endSlash() {
        phase = Phase.IDLE;
        attackBuff = 1.0F;
        this.f_19804_.m_135381_(DATA_SLASH_START, -1);
    }

    /** 斩击：对目标及其周围 3 格内可攻击的实体造成 damage * 1.3 伤害。 */
    private void applySlashDamage(ServerLevel level) {
        // The query box extends 3 blocks around the target's bounds. The target itself passes the
        // filter even if isTargetable would reject it.
        if (target == null || !target.m_6084_() || !(owner instanceof Player player)) return;
        for (LivingEntity e : level.m_6443_(LivingEntity.class, target.m_20191_().m_82400_(3.0),
                x -> x == target || isTargetable(x, player))) {
            e.f_19802_ = 0;
            e.m_6469_(new DamageSource(e.m_269291_().m_269425_().m_269150_(), this), damage * 1.3F);
        }
    }

    // ===== 视觉 / 索敌 / 伤害 =====

    public Vec3 getIdlePos(float partialTick) {
        // With no resolvable owner this returns the current position, so the idle approach stays
        // put.
        LivingEntity o = getOwnerEntity();
        if (o == null) return this.m_20182_();
        // d comes from the rotation (0, f_20883_). forward is d flattened to horizontal, and right
        // is d crossed with the up vector.
        Vec3 d = Vec3.m_82503_(new Vec2(0, o.f_20883_));
        Vec3 forward = d.m_82542_(1, 0, 1).m_82541_();
        Vec3 right = d.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        int seq = index + 1;
        // Example: index 0 sits 0.6 along -forward with no side offset, index 1 at 0.55 and -0.2,
        // index 2 at 0.5 and +0.2, index 3 at 0.45 and -0.4. Height bobs at 1.0 ± 0.1, with a
        // phase shift of 1.33 radians per index.
        double dist = 0.6 - 0.05 * (seq - 1);
        double side = 0.2 * (seq / 2) * (seq % 2 == 0 ? -1 : 1);
        double floatY = 1.0 + Math.sin((o.f_19797_ + partialTick) * 0.08 + index * 1.33) * 0.1;
        return o.m_20182_().m_82546_(forward.m_82490_(dist))
                .m_82520_(0, floatY, 0)
                .m_82549_(right.m_82490_(side));
    }

    private float getTargetYaw() {
        // While attacking, the synced thrust yaw is used. Otherwise the owner's f_20883_ is used,
        // or this entity's own m_146908_ when no owner resolves.
        if (this.isAttacking()) return this.f_19804_.m_135370_(DATA_TARGET_YAW);
        LivingEntity o = getOwnerEntity();
        return (o != null) ? o.f_20883_ : this.m_146908_();
    }

    /** 渲染面向：攻击时用突刺方向 yaw；平时用主人身体朝向。 */
    public float getRenderYaw(float partialTick) { return getTargetYaw(); }
    /** 当前循环颜色（RGB）。 */
    public int getColor(float partialTick) { return rgb; }
    /** RGB 分量线性插值。 */
    protected static int lerpColor(int from, int to, float t) {
        // Each 8-bit channel is interpolated separately and truncated toward zero. A t in 0..1
        // keeps every channel within 0..255.
        int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t);
        int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return (r << 16) + (g << 8) + b;
    }

    @Nullable
    private LivingEntity findTarget(ServerLevel level) {
        Player player = (Player) owner;
        // The owner's m_21214_ entity wins if it is alive, within 12 blocks and targetable.
        // Otherwise the search falls back to the box 12 blocks around this entity.
        LivingEntity playerTarget = player.m_21214_();
        if (playerTarget != null && playerTarget.m_6084_()
                && playerTarget.m_20280_(this) <= TARGET_RANGE * TARGET_RANGE
                && isTargetable(playerTarget, player)) {
            return playerTarget;
        }
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(TARGET_RANGE), e -> isTargetable(e, player));
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : candidates) {
            double d = e.m_20280_(this);
            // The comparison is strict, so among equally distant candidates the first one listed
            // is kept.
            if (d < bestDist) { bestDist = d; best = e; }
        }
        return best;
    }

    private boolean isTargetable(LivingEntity e, Player player) {
        // This rejects dead entities, entities whose m_6087_ is false, and the owner. It accepts
        // Enemy instances, entities whose m_21188_ is the player, and Mobs whose m_5448_ is the
        // player.
        if (!e.m_6084_() || !e.m_6087_() || e == owner || e == player) return false;
        return (e instanceof Enemy) || e.m_21188_() == player || (e instanceof Mob mob && mob.m_5448_() == player);
    }

    private void dealDamage(ServerLevel level, LivingEntity target) {
        target.f_19802_ = 0;
        // With damage fixed at 4, a contact hit deals 4 × attackBuff.
        target.m_6469_(new DamageSource(target.m_269291_().m_269425_().m_269150_(), this), damage * attackBuff);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage is ignored when the level's client flag is set or when m_213877_ is true. Damage
        // traced to a player, as attacker, as direct source or through a projectile's owner, is
        // refused and does not count toward the window.
        if (this.m_9236_().f_46443_ || this.m_213877_()) return false;
        Entity attacker = source.m_7639_();
        Entity direct = source.m_7640_();
        boolean fromPlayer = attacker instanceof Player || direct instanceof Player
                || (attacker instanceof Projectile p && p.m_19749_() instanceof Player);
        if (fromPlayer) return false;
        // 封顶受伤（每 DAMAGE_WINDOW tick 内最多受 MAX_DAMAGE_PER_WINDOW）。
        if (this.f_19797_ - damageWindowTick >= DAMAGE_WINDOW) {
            damageWindowTick = this.f_19797_;
            damageInWindow = 0.0F;
        }
        // Example: within one window a 3-damage hit passes in full, a following 4-damage hit is
        // cut to 2, and later hits are refused until the window resets.
        float allowed = Math.min(amount, MAX_DAMAGE_PER_WINDOW - damageInWindow);
        if (allowed <= 0.0F) return false;
        damageInWindow += allowed;
        return super.m_6469_(source, allowed);
    }

    // ===== NBT =====

    @Override
    public void m_7380_(CompoundTag tag) {
        // Target, phase and strike progress are not saved, so a reloaded sword starts from IDLE
        // and searches for a target again.
        super.m_7380_(tag);
        if (ownerUuid != null) tag.m_128362_(TAG_OWNER, ownerUuid);
        tag.m_128405_(TAG_INDEX, index);
        tag.m_128405_(TAG_AGE, age);
        tag.m_128350_(TAG_DAMAGE, damage);
        tag.m_128405_(TAG_COLOR, rgb);
        tag.m_128405_(TAG_LIFE, lifeTicks);
        tag.m_128379_(TAG_TEMPORARY, temporary);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Only the UUID is restored here. The owner reference is rebound on the first server
        // update, and the sword is removed if no living entity matches.
        if (tag.m_128403_(TAG_OWNER)) ownerUuid = tag.m_128342_(TAG_OWNER);
        index = tag.m_128451_(TAG_INDEX);
        age = tag.m_128451_(TAG_AGE);
        // 不读存档中的 damage，固定为基础值
        damage = 4.0F;
        rgb = tag.m_128451_(TAG_COLOR);
        // When these keys are absent, lifeTicks and temporary keep their defaults of -1 and false.
        if (tag.m_128441_(TAG_LIFE)) lifeTicks = tag.m_128451_(TAG_LIFE);
        if (tag.m_128441_(TAG_TEMPORARY)) temporary = tag.m_128471_(TAG_TEMPORARY);
        // 加载后回填满血
        m_21153_(MAX_HP);
    }
}
