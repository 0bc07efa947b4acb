/*
 * Runs a boss mob whose fight is split into health phases, driven entirely from the server tick.
 * Each tick it drains the delayed-action queue, updates the boss bar and looping music, and drops
 * or acquires a target. It then regenerates health out of combat, checks whether it is stuck or
 * has crossed a phase line, and either advances the current skill or picks the next one once the
 * cooldown reaches zero. Incoming damage is clamped and floored so the main body cannot fall below
 * the next phase line before phase 4. Each phase change locks health, turns on invulnerability and
 * queues ZGWJ, and finishZgwj releases that lock. Skill objects call back through the public fx*
 * methods for particles, damage, movement and scheduling, and clients only read the synced
 * animation name and tick.
 */
package cn.nornetec.entity;

import cn.nornetec.entity.fx.FxDisplayEntity;
import cn.nornetec.entity.skill.Attack2Skill;
import cn.nornetec.entity.skill.Attack3Skill;
import cn.nornetec.entity.skill.DjSkill;
import cn.nornetec.entity.skill.QsfjSkill;
import cn.nornetec.entity.skill.WyhzSkill;
import cn.nornetec.entity.skill.Ycwl1Skill;
import cn.nornetec.entity.skill.YcwlSkill;
import cn.nornetec.entity.skill.ZgwjSkill;
import cn.nornetec.entity.skill.ZjzSkill;
import cn.nornetec.entity.skill.ZszSkill;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModItems;
import cn.nornetec.registry.ModSounds;

import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.slf4j.Logger;

/**
 * 雷电将军 —— Boss。放技能时冻结移动。
 */
public class RaidenShogunEntity extends Mob {

    /**
     * Used both as the attribute maximum in createAttributes and as the starting health set in the
     * constructor. Phase lines are fractions of the current maximum, so with 1000 they sit at 500,
     * 250 and 10.
     */
    private static final float MAX_HP = 1000f;
    /** 分身的最大生命值。 */
    private static final float PHANTOM_MAX_HP = 333f;
    private static final int XP_REWARD = 24_000;
    /**
     * Serves as the follow-range attribute value and as the search radius when a provoked boss
     * with no target looks for the nearest player.
     */
    private static final double TARGET_RANGE = 64.0;
    /** 目标超出此距离时强制改放 ZJZ。 */
    private static final double ZJZ_FORCE_RANGE = 24.0;
    /** 目标超出此距离时，先传送到目标身旁再放技能。 */
    private static final double APPROACH_RANGE = 6.0;
    /** 脱战后开始回血前的等待时间（tick）。 */
    private static final int REGEN_DELAY = 300;
    /**
     * Rotation in degrees about the X axis, applied to the ground-needle model while it is still
     * at zero scale, before it pops up.
     */
    private static final float NEEDLE_TILT_DEG = -20f;

    /**
     * NONE means idle; every other value selects a skill object in tickSkill and an animation name
     * in animOf. While the value is not NONE, travel is blocked by the m_7023_ override.
     */
    private enum Skill { NONE, ZSZ, DJ, ATTACK_3, ATTACK_2, WYHZ, YCWL, YCWL1, ZJZ, ZGWJ, QSFJ }

    // ---- 客户端动画同步数据 ----
    private static final EntityDataAccessor<String> DATA_ANIM =
            SynchedEntityData.m_135353_(RaidenShogunEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Paired with DATA_ANIM. tickAnimation adds 1 each server tick while the name stays the same
     * and resets it to 0 on a change, so clients can tell how far into the current animation the
     * boss is.
     */
    private static final EntityDataAccessor<Integer> DATA_ANIM_TICK =
            SynchedEntityData.m_135353_(RaidenShogunEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Only startNextSkill sets this to a real skill, and only endSkill sets it back to NONE. The
     * tick loop branches on it between tickSkill and idle movement.
     */
    private Skill currentSkill = Skill.NONE;
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Reset to 0 in startNextSkill and incremented before tickSkill runs, so the first tick a
     * skill object receives is 1, not 0.
     */
    private int skillTick = 0;
    /**
     * Ticks left until the next skill may start. The initial 60 holds a freshly spawned boss for
     * 60 ticks before its first pick. It keeps counting down during a skill, and endSkill caps it
     * at 20.
     */
    private int cd = 60;
    /**
     * Randomized to 4–7 in the constructor and round-tripped through NBT under rnd_count.
     */
    private int rndSkillCount = 7;
    /**
     * Saved and restored through NBT under big_toggle.
     */
    private boolean bigSkillToggle = false;
    /** 阶段：1 = 满血，2 = ≤50%，3 = ≤25%，4 = ≤1%。 */
    private int phaseLevel = 1;
    /** 本体释放技能的计数 —— 满 16 次后下一技改为 QSFJ。 */
    private int skillCastCount = 0;
    /** 转阶段后，下一个技能强制为 ZGWJ（只 1 次）。 */
    private boolean pendingPhaseZgwj = false;
    /** 终阶段的 ZGWJ 结束后，下一个技能强制为 QSFJ。 */
    private boolean pendingQsfj = false;
    /** 终阶段 ZGWJ 结束后的抗性提升时长与等级。 */
    private static final int FINAL_ZGWJ_RESIST_TICKS = 100;
    private static final int FINAL_ZGWJ_RESIST_AMPLIFIER = 4;
    /** 转阶段期间的锁血线，血量低于它会被夹回。 */
    private float phaseHpLock = -1f;
    /** 三阶段召唤出的雷电分身。 */
    @Nullable private RaidenShogunEntity phantom;
    /** 雷电分身指向本体，由它跟随本体的目标。 */
    @Nullable private RaidenShogunEntity phantomOwner;
    /** 分身死亡后本体虚弱计数。 */
    private int weakenTicks = 0;
    /** true 时本实体为雷电分身 —— 很多逻辑短路（无 bossbar、无语音、无阶段等）。 */
    protected boolean isPhantom = false;
    /** 受击后置为 true，之后才会索敌。 */
    protected boolean provoked = false;
    /** 放 {@link #QSFJ_CAST_THRESHOLD} 次技能后释放的终极技。 */
    public static final int QSFJ_CAST_THRESHOLD = 16;
    /**
     * DJ, YCWL and YCWL1 can each be drawn once from the random pool. A draw removes the skill,
     * and restockConsumables refills all three whenever a forced ZGWJ or QSFJ is chosen. The set
     * is persisted as a 3-bit mask.
     */
    private final Set<Skill> consumable = new HashSet<>();
    /** 首次 tick 时的位置。 */
    private Vec3 homePos = Vec3.f_82478_;
    /** 本次技能开始时的位置。 */
    private Vec3 skillStartPos = Vec3.f_82478_;
    /** 回血 timer，游戏 tick 计数。 */
    private int regenTimer = 0;
    /** 卡墙检测：追击时每 5 秒检查一次位移。 */
    private int stuckTimer = 0;
    /** 空闲寻路重算的节流计数。 */
    private int idleNavTimer = 0;
    /**
     * orbitTimer counts idle orbiting ticks. After more than 80, there is a one-in-three chance
     * that orbitDir flips between 1 and -1, which reverses the circling direction in
     * tickIdleMovement.
     */
    private int orbitTimer = 0;
    private int orbitDir = 1;
    /** 最近两次起手的技能，避免随机普攻连续复读。 */
    private final ArrayDeque<Skill> recentSkills = new ArrayDeque<>();
    /**
     * Horizontal position at the last stuck check that saw enough movement. After an escape
     * teleport, the next check sees the jump and refreshes these values.
     */
    private double lastStuckX, lastStuckZ;
    /**
     * Set when the boss is hit or adopts a nearest-player target, and cleared when the target
     * becomes invalid. Regeneration only counts up while this is false and no skill is running.
     */
    private boolean inFight = false;

    /** 延迟调度：每 tick 减 1，到 0 执行。供各技能排定特效节拍用。 */
    private record ScheduledFx(int ticksLeft, Runnable action) {}
    /**
     * Pending delayed actions, drained once per server tick by tickScheduledFx before any skill
     * logic in that tick.
     */
    private final List<ScheduledFx> scheduledFx = new ArrayList<>();
    /**
     * Negative delays clamp to 0. A delay of d runs on the (d+1)-th drain after scheduling:
     * schedule(2, a) from inside a skill tick runs a three server ticks later, because that tick's
     * drain has already passed.
     */
    private void schedule(int delayTicks, Runnable action) {
        scheduledFx.add(new ScheduledFx(Math.max(0, delayTicks), action));
    }
    /**
     * Rebuilds the list instead of editing it during iteration. Entries at 0 are collected to run,
     * and the rest are copied with one fewer tick.
     */
    private void tickScheduledFx() {
        if (scheduledFx.isEmpty()) return;
        List<ScheduledFx> next = new ArrayList<>();
        List<Runnable> toRun = new ArrayList<>();
        for (ScheduledFx f : scheduledFx) {
            if (f.ticksLeft() <= 0) toRun.add(f.action());
            else next.add(new ScheduledFx(f.ticksLeft() - 1, f.action()));
        }
        scheduledFx.clear();
        scheduledFx.addAll(next);
        // Actions run only after the list has been swapped, so an action that calls schedule adds
        // to the fresh list, and even a zero-delay entry waits for the next drain. If an action
        // throws, the remaining collected actions of this drain are lost, since they are no longer
        // in the list.
        for (Runnable r : toRun) r.run();
    }

    /** 背景音乐长度（tick），到期重新播放。 */
    private static final int BGM_LENGTH_TICKS = 4240;
    /**
     * Set on the first server tick of the main body. It also decides whether removal sends a
     * stop-music packet.
     */
    private boolean bgmStarted = false;
    /**
     * Counts ticks since the last playBgm. On reaching BGM_LENGTH_TICKS it resets to 0 and the
     * track is sent again to nearby players.
     */
    private int bgmTimer = 0;
    /**
     * Target captured when a skill starts. tickSkill can swap it for the current target, and
     * endSkill clears it. Facing, stuck checks and phantom placement prefer it over the regular
     * target.
     */
    @Nullable private LivingEntity skillTarget;
    /** Boss 血条 —— 对 128 格内的玩家显示。 */
    private final ServerBossEvent bossbar;

    /**
     * Sets starting health to MAX_HP and a translatable name, then builds the pink progress boss
     * bar from that name. The bar starts with no players; the tick loop and the tracking hooks add
     * them.
     */
    public RaidenShogunEntity(EntityType<? extends RaidenShogunEntity> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
        this.m_21153_(MAX_HP);
        this.m_6593_(Component.m_237115_("entity.celestisynth_enhanced.raiden_shogun"));
        this.m_20340_(true);
        this.bossbar = new ServerBossEvent(this.m_5446_(),
                BossEvent.BossBarColor.PINK,
                BossEvent.BossBarOverlay.PROGRESS);
        // Fills the consumable pool before the first skill pick.
        restockConsumables();
        // nextInt(4) yields 0–3, so the count falls between 4 and 7.
        this.rndSkillCount = 4 + this.f_19796_.m_188503_(4);
    }

    /**
     * Adding to a HashSet ignores duplicates, so calling this while the pool is still full changes
     * nothing.
     */
    private void restockConsumables() {
        consumable.add(Skill.DJ);
        consumable.add(Skill.YCWL);
        consumable.add(Skill.YCWL1);
    }

    /**
     * Registers the synced animation fields with defaults "summon" and 0, matching the summon
     * animation tickAnimation shows for the first 30 ticks.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_ANIM, "summon");
        this.f_19804_.m_135372_(DATA_ANIM_TICK, 0);
    }

    /**
     * Builds on the base mob attributes with five fixed values. Two of them come from MAX_HP and
     * TARGET_RANGE, so the attribute maximum agrees with the constructor's starting health and the
     * target search radius.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, (double) MAX_HP)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22277_, TARGET_RANGE)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22284_, 30.0);
    }

    /** 玩家是否「不可锁定」—— 创造/旁观者不参与怒气锁定与索敌。 */
    public static boolean isProtectedPlayer(@Nullable Entity e) {
        // A null or non-player argument fails the pattern match and yields false, so only players
        // in the two excluded modes count as protected.
        return e instanceof Player p && (p.m_7500_() || p.m_5833_());
    }

    /**
     * FloatGoal at priority 0 is the only movement goal. Chasing, orbiting and skill movement are
     * driven by hand from the tick loop.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // 被动索敌：只有 provoked 后才会锁定玩家。
        this.f_21346_.m_25352_(1, new ProvokedTargetGoal<>(this, Player.class, true));
    }

    /**
     * 索敌 Goal：仅当 {@link #provoked} 为 true 时才允许使用。用默认
     * NearestAttackableTargetGoal，但在 canUse 前加守门。
     */
    private static class ProvokedTargetGoal<T extends LivingEntity> extends NearestAttackableTargetGoal<T> {
        private final RaidenShogunEntity boss;
        ProvokedTargetGoal(RaidenShogunEntity boss, Class<T> targetType, boolean mustSee) {
            super(boss, targetType, mustSee);
            this.boss = boss;
        }
        /**
         * Three gates. An unprovoked boss never targets. A phantom whose owner has a live target
         * copies it directly and returns false, so this goal never runs for it. Everyone else
         * falls back to the normal nearest-player search.
         */
        @Override public boolean m_8036_() {
            if (!boss.provoked) return false;
            LivingEntity locked = boss.lockedTarget();
            if (locked != null) {
                if (boss.m_5448_() != locked) boss.m_6710_(locked);
                return false;
            }
            return super.m_8036_();
        }
        /**
         * With a locked target, the goal stays active only while the boss's target still equals
         * it. A change of the owner's target ends the goal, and the next canUse call copies the
         * new one.
         */
        @Override public boolean m_8045_() {
            if (!boss.provoked) return false;
            LivingEntity locked = boss.lockedTarget();
            if (locked != null) return boss.m_5448_() == locked;
            return super.m_8045_();
        }
    }

    /** 分身只追本体目标；本体仍走普通索敌。 */
    @Nullable
    private LivingEntity lockedTarget() {
        // Always null for the main body. For a phantom, a dead or removed owner is forgotten here,
        // so later calls return null without checking it again, and the phantom falls back to its
        // own search.
        if (!isPhantom || phantomOwner == null) return null;
        RaidenShogunEntity owner = phantomOwner;
        if (!owner.m_6084_() || owner.m_213877_()) {
            phantomOwner = null;
            return null;
        }
        LivingEntity t = owner.m_5448_();
        return t != null && t.m_6084_() && !t.m_213877_() ? t : null;
    }

    /**
     * Flat experience reward, independent of phase or of whether the entity is the phantom.
     */
    @Override
    public int m_213860_() { return XP_REWARD; }

    /**
     * Model suffixes under servant/raiden_shogun/. scatterBones spawns one physics shard per
     * entry, 16 in all, on the main body's death.
     */
    private static final String[] SCATTER_BONES = {
            "all", "body", "head",
            "hat1", "hat2", "circle", "left", "right",
            "left_arm", "right_arm", "left_leg", "right_leg",
            "under_hand_left", "under_hand_right",
            "block_circle", "jgc",
    };

    /**
     * Phase 4 is the only phase in which the main body can actually die and in which incoming
     * damage is no longer clamped to leave 1 HP.
     */
    private static final int PHASE_FINAL = 4;
    /** 血量贴近阶段线时的容差，用于正确触发转阶段。 */
    private static final float PHASE_TRIGGER_EPS = 1f;

    /**
     * Before phase 4, the main body refuses to die. Health is raised to at least the next phase
     * line, and the method returns before the parent death handling, so there are no drops or
     * death effects. With 1000 max health in phase 1, a killing blow leaves 500, and the tick's
     * phase check then enters phase 2 because 500 is within PHASE_TRIGGER_EPS of the line.
     */
    @Override
    public void m_6667_(DamageSource source) {
        // 未到终阶段时不真死：血量夹回下一阶段的血线。分身忽略。
        if (!isPhantom && phaseLevel < PHASE_FINAL) {
            float lock = nextPhaseLock();
            m_21153_(Math.max(m_21223_(), lock));
            f_19802_ = 0;
            return;
        }
        // Hidden before the parent death handling so the bar disappears on the same tick as the
        // real death.
        bossbar.m_8321_(false);
        // 击杀掉落，分身不掉。
        if (!this.m_9236_().f_46443_ && !this.isPhantom) {
            this.m_19983_(new ItemStack(ModItems.LUMINITE_BAR.get(), 3));
            this.m_19983_(new ItemStack(ModItems.OWNERLESS_STARLIGHT.get(), 1));
        }
        super.m_6667_(source);
        if (!this.m_9236_().f_46443_) {
            if (this.m_9236_() instanceof ServerLevel slDying) stopBgm(slDying);
            playVoice(ModSounds.RAIDEN_DIE.get(), 3f, 1f);
            playVoice(ModSounds.RAIDEN_DIE_FLASH.get(), 2f, 1f);
            // A random boolean chooses between the two alternate death lines. Both other calls
            // always play.
            playVoice(this.f_19796_.m_188499_()
                    ? ModSounds.RAIDEN_DIE1.get()
                    : ModSounds.RAIDEN_DIE2.get(), 2f, 1f);
            if (this.m_9236_() instanceof ServerLevel sl) {
                // 死亡演出：胸口闪光 + 龙息 + 渐变紫尘，全身散骨
                flash(sl, chestPos(), 4);
                dragonBreath(sl, chestPos(), 120, 2.0, 0.10D);
                purpleDustTransition(sl, chestPos(), 60, 2.5, 1.5f);
                scatterBones(sl);
                cleanupBigSkillFx(sl); // 死亡即结束大招残留特效
            }
        }
    }

    /** 给 128 格内玩家播放 Boss 音乐，每人带随机 seed。 */
    private void playBgm(ServerLevel level) {
        // Walks every online player on each call and compares squared distance with 128² to avoid
        // a square root. Each nearby player gets a packet placed at their own position with a
        // fresh random seed, so the music stays centred on the listener, not the boss.
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            if (p.m_20280_(this) < 128.0 * 128.0) {
                p.f_8906_.m_9829_(new ClientboundSoundPacket(
                        BuiltInRegistries.f_256894_.m_263177_(ModSounds.RAIDEN_MUSIC.get()),
                        SoundSource.MUSIC,
                        p.m_20185_(), p.m_20186_(), p.m_20189_(),
                        1.0f, 1.0f, level.m_213780_().m_188505_()));
            }
        }
    }

    /** 停止 128 格内玩家的 Boss 音乐。 */
    private void stopBgm(ServerLevel level) {
        // One stop packet is built and sent to every player inside 128 blocks at the moment of the
        // call.
        var pkt = new ClientboundStopSoundPacket(
                BuiltInRegistries.f_256894_.m_7981_(ModSounds.RAIDEN_MUSIC.get()),
                SoundSource.MUSIC);
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            if (p.m_20280_(this) < 128.0 * 128.0) p.f_8906_.m_9829_(pkt);
        }
    }

    /** 语音播放入口；分身不播语音。 */
    public void playVoice(SoundEvent sound, float volume, float pitch) {
        // Every voice line goes through here, so the phantom is silent for all skill and hurt
        // voices while still playing direct sounds.
        if (isPhantom) return;
        this.m_5496_(sound, volume, pitch);
    }

    /**
     * 死亡散骨：每根 bone 生成独立的 {@link FxDisplayEntity}，
     * physics=true + 随机初速，另加两块方块碎片与粒子。
     */
    private void scatterBones(ServerLevel sl) {
        // Each shard starts within ±0.8 blocks horizontally and 0.3–2.5 blocks above the feet,
        // with a random rotation on all three axes. It is launched at up to ±2.5 horizontally and
        // 1.5–4.0 upward, then expires after 25 ticks.
        for (String bone : SCATTER_BONES) {
            var shard = FxDisplayEntity.spawn(sl,
                    "celestisynth_enhanced:servant/raiden_shogun/" + bone,
                    m_20185_() + (f_19796_.m_188500_() - 0.5) * 1.6,
                    m_20186_() + 0.3 + f_19796_.m_188500_() * 2.2,
                    m_20189_() + (f_19796_.m_188500_() - 0.5) * 1.6);
            // 起始随机朝向。
            shard.setTransform(0, 0, 0,
                    f_19796_.m_188501_() * 360f, f_19796_.m_188501_() * 360f, f_19796_.m_188501_() * 360f, 1f);
            shard.setInitialMotion(
                    (f_19796_.m_188500_() - 0.5) * 5.0,    // x
                    1.5 + f_19796_.m_188500_() * 2.5,      // y 上扬
                    (f_19796_.m_188500_() - 0.5) * 5.0);   // z
            shard.setPhysics(true);
            shard.setLifetime(25);
        }
        // Two block shards start within ±0.6 horizontally and 0.5–2.0 up, with a stronger minimum
        // upward launch of 2.0. They share the 25-tick lifetime.
        for (int i = 0; i < 2; i++) {
            var shard = FxDisplayEntity.spawnBlock(sl,
                    Blocks.f_50441_.m_49966_(),
                    m_20185_() + (f_19796_.m_188500_() - 0.5) * 1.2,
                    m_20186_() + 0.5 + f_19796_.m_188500_() * 1.5,
                    m_20189_() + (f_19796_.m_188500_() - 0.5) * 1.2);
            shard.setInitialMotion(
                    (f_19796_.m_188500_() - 0.5) * 5.0,
                    2.0 + f_19796_.m_188500_() * 2.0,
                    (f_19796_.m_188500_() - 0.5) * 5.0);
            shard.setPhysics(true);
            shard.setLifetime(25);
        }
        // A final 40-particle burst centred 1.2 blocks above the feet covers the scatter point.
        sl.m_8767_(ParticleTypes.f_276452_,
                m_20185_(), m_20186_() + 1.2, m_20189_(), 40, 1.5, 1.2, 1.5, 0.10D);
    }

    /**
     * Runs on any removal reason, so the boss bar is hidden and music stopped even when the entity
     * is unloaded without dying. Music is stopped only if it was started.
     */
    @Override
    public void m_142687_(RemovalReason reason) {
        bossbar.m_8321_(false);
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel slRemoved && bgmStarted) stopBgm(slRemoved);
        super.m_142687_(reason);
    }

    /**
     * Returns the parent's sound only for the phantom or in the final phase; otherwise it returns
     * null.
     */
    @Override
    protected SoundEvent m_5592_() {
        return (isPhantom || phaseLevel >= PHASE_FINAL) ? super.m_5592_() : null;
    }

    /**
     * Health line of the phase after the current one, never below 1. With 1000 max health: phase 1
     * gives 500, phase 2 gives 250, phase 3 gives 10, and phase 4 returns 1.
     */
    private float nextPhaseLock() {
        if (phaseLevel >= PHASE_FINAL) return 1f;
        float lock = (float) (this.m_21233_() * phaseRatioOf(phaseLevel + 1));
        return Math.max(1f, lock);
    }

    /**
     * Fraction of max health that marks the start of each phase. Any value outside 2–4 maps to
     * 1.0, i.e. full health.
     */
    private static double phaseRatioOf(int phase) {
        return switch (phase) {
            case 2 -> 0.50D;
            case 3 -> 0.25D;
            case 4 -> 0.01D;
            default -> 1.0D;
        };
    }

    /** 阶段保护期间，单次伤害至少给本体留 1 HP。 */
    private float clampPhaseLethal(DamageSource source, float amount) {
        if (isPhantom || amount <= 0f) return amount;
        float hp = m_21223_();
        if (hp <= 0f) return amount;
        boolean phaseProtected = phaseHpLock > 0f || phaseLevel < PHASE_FINAL;
        if (!phaseProtected) return amount;
        return Math.min(amount, Math.max(0f, hp - PHASE_TRIGGER_EPS));
    }

    /** 伤害结算后把血量夹在当前阶段血线上。 */
    private void applyPhaseFloor() {
        if (isPhantom) return;
        float floor = phaseHpLock > 0f ? phaseHpLock
                : phaseLevel < PHASE_FINAL ? nextPhaseLock() : 0f;
        if (floor > 0f && m_21223_() < floor) m_21153_(floor);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        float actual = clampPhaseLethal(source, amount);
        if (actual <= 0f) return false;
        boolean r = super.m_6469_(source, actual);
        if (r && !this.m_9236_().f_46443_) {
            // Everything below runs only for a hit the parent accepted. This is the only place
            // provoked becomes true on the boss itself, and it also resets the regeneration wait.
            applyPhaseFloor();
            this.provoked = true;
            this.inFight = true;
            this.regenTimer = 0;
            // 若没有目标，立刻把攻击者设为目标
            Entity attacker = source.m_7639_();
            // The attacker becomes the target only if there is none yet and it is not a protected
            // player. Indirect sources resolve to their owner through the source's entity.
            if (attacker instanceof LivingEntity le && m_5448_() == null && !isProtectedPlayer(le)) {
                m_6710_(le);
            }
            playVoice(ModSounds.RAIDEN_HURT.get(), 1.5f, 0.75f + f_19796_.m_188501_() * 0.45f);
            if (this.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123799_,
                        m_20185_(), m_20186_() + 1.5, m_20189_(), 2, 0.6, 0.6, 0.6, 0.1);
                // 广播受伤事件。
                sl.m_269196_(this, source);
            }
        }
        return r;
    }

    /** 供客户端渲染读取动画数据。 */
    public String getAnimName() { return this.f_19804_.m_135370_(DATA_ANIM); }
    /**
     * Read by the client renderer together with getAnimName; both come from synced data written
     * only on the server.
     */
    public int getAnimTick() { return this.f_19804_.m_135370_(DATA_ANIM_TICK); }

    /**
     * 设 {@link #DATA_ANIM} 为当前动画名，同名时每 tick 递增 tick；切换时 tick 归 0。
     */
    private void tickAnimation(String name) {
        if (this.m_9236_().f_46443_) return;
        if (name.equals(this.f_19804_.m_135370_(DATA_ANIM))) {
            this.f_19804_.m_135381_(DATA_ANIM_TICK, this.f_19804_.m_135370_(DATA_ANIM_TICK) + 1);
        } else {
            this.f_19804_.m_135381_(DATA_ANIM, name);
            this.f_19804_.m_135381_(DATA_ANIM_TICK, 0);
        }
    }

    /** Skill enum → 客户端动画名。 */
    private static String animOf(Skill s) {
        return switch (s) {
            case ZSZ -> "zsz";
            case DJ -> "dj";
            case ATTACK_3 -> "attack_3";
            case ATTACK_2 -> "attack_2";
            case WYHZ -> "wyhz";
            case YCWL, YCWL1 -> "ycwl";             // 两者共用同一动画
            case ZJZ -> "zjz";
            case ZGWJ -> "zgwj";
            case QSFJ -> "qsfj";
            case NONE -> "breath";
        };
    }

    private void diagDjClient() {
        if (!"dj".equals(getAnimName())) return;
        int t = getAnimTick();
        if (t != 0 && t != 1 && t != 3 && t != 8 && t != 20 && t != 40 && t != 60 && t != 65) return;
    }

    /**
     * Rounds to two decimals, e.g. 1.2345 becomes 1.23.
     */
    private static double r2(double v) { return Math.round(v * 100) / 100.0; }

    /**
     * Server tick order: delayed actions, boss bar, music, target validity, regeneration,
     * nearest-player pickup, stuck check, phase check, facing, then skill or idle step, and
     * finally the animation sync. The phase check runs before the skill step, so a phase change
     * can end the running skill before it ticks again.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            diagDjClient();
            return;
        }
        // Past the client check, the level is the server-side ServerLevel.
        ServerLevel level = (ServerLevel) this.m_9236_();
        // 服务器未在运行时跳过。
        if (!level.m_7654_().m_130010_()) return;
        // The home position is captured on the first server tick, while the field still holds the
        // initial zero-vector constant, unless NBT loading already replaced it.
        if (homePos == Vec3.f_82478_) homePos = this.m_20182_();
        // Drained first so actions scheduled during the previous tick's skill step fire before
        // this tick's skill logic.
        tickScheduledFx();

        // Bossbar：分身不显示；本体对 128 格内玩家显示。
        if (isPhantom) clearBossbarPlayers();
        else {
            // Progress is current health over max health, so the bar shows the phase clamping
            // directly.
            bossbar.m_142711_(this.m_21223_() / this.m_21233_());
            // Players entering or leaving the 128-block radius are added or removed each tick, on
            // top of the tracking hooks at the end of the class.
            for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                boolean near = p.m_20280_(this) < 128.0 * 128.0;
                if (near && !bossbar.m_8324_().contains(p)) bossbar.m_6543_(p);
                else if (!near && bossbar.m_8324_().contains(p)) bossbar.m_6539_(p);
            }
        }

        // 背景音乐：只由本体播放，到时长后重播。
        if (!isPhantom) {
            // The first tick plays the track immediately; afterwards it replays every
            // BGM_LENGTH_TICKS ticks.
            if (!bgmStarted) { bgmStarted = true; playBgm(level); }
            else if (++bgmTimer >= BGM_LENGTH_TICKS) { bgmTimer = 0; playBgm(level); }
        }

        // 目标失效即脱战。
        LivingEntity target = m_5448_();
        // A missing, dead, removed or creative/spectator target is dropped and the fight ends,
        // which lets regeneration start counting. A valid target keeps the regen timer at 0.
        if (target == null || !target.m_6084_() || target.m_213877_() || isProtectedPlayer(target)) {
            m_6710_(null);
            inFight = false;
        } else {
            regenTimer = 0;
        }
        // 回血：脱战且不在放技能时，等待 REGEN_DELAY 后每 20 tick +1
        if (!inFight && currentSkill == Skill.NONE && m_21223_() < m_21233_()) {
            regenTimer++;
            if (regenTimer > REGEN_DELAY && regenTimer % 20 == 0) {
                m_5634_(1);
                level.m_8767_(ParticleTypes.f_123750_,
                        m_20185_(), m_20186_() + 2.8, m_20189_(), 2, 0.5, 0.5, 0.5, 0D);
            }
        }

        // 已被激怒但无目标 → 锁定 64 格内最近的非创造/旁观玩家
        if (provoked && lockedTarget() == null && m_5448_() == null && currentSkill == Skill.NONE) {
            Player nearest = m_9236_()
                    .m_5788_(m_20185_(), m_20186_(), m_20189_(), TARGET_RANGE,
                            e -> !isProtectedPlayer(e));
            if (nearest != null && nearest.m_6084_()) {
                m_6710_(nearest);
                inFight = true;
                regenTimer = 0;
            }
        }

        // 卡墙检测：每 5 秒检查一次，水平位移 < 0.2 则随机传送脱困
        LivingEntity any = skillTarget != null ? skillTarget : m_5448_();
        if (any != null && currentSkill == Skill.NONE) {
            stuckTimer++;
            if (stuckTimer > 100) {
                double dx = m_20185_() - lastStuckX;
                double dz = m_20189_() - lastStuckZ;
                if (dx * dx + dz * dz < 0.04) {
                    escapeWall(level);
                } else {
                    lastStuckX = m_20185_(); lastStuckZ = m_20189_();
                }
                stuckTimer = 0;
            }
        }

        // 转阶段检测与锁血（只对本体）。
        if (!isPhantom) {
            // If the boss is somehow dying before phase 4, its health is raised back to the next
            // phase line.
            if (m_21224_() && phaseLevel < PHASE_FINAL) m_21153_(nextPhaseLock());
            if (m_6084_() && !m_21224_()) {
                if (phaseLevel < PHASE_FINAL) {
                    float lock = nextPhaseLock();
                    double ratio = phaseRatioOf(phaseLevel + 1);
                    // Either test enters the next phase. Being within PHASE_TRIGGER_EPS of the
                    // line catches health clamped to exactly the line, e.g. 500 ≤ 500 + 1 with
                    // 1000 max health in phase 1.
                    if (m_21223_() <= lock + PHASE_TRIGGER_EPS
                            || m_21223_() / m_21233_() <= ratio) {
                        triggerPhase(level, phaseLevel + 1, ratio);
                    }
                }
                // While a phase lock is active, health pulled below it by any path is restored at
                // once. The default lock of -1 never matches, because health is not negative.
                if (phaseHpLock >= 0f && m_21223_() < phaseHpLock) m_21153_(phaseHpLock);
                // 分身死亡后，本体进入 10 秒虚弱。
                if (phantom != null && !phantom.m_6084_()) {
                    phantom = null;
                    weakenTicks = 200;
                    m_5496_(SoundEvents.f_11738_, 3f, 0.7f);
                    flash(level, chestPos(), 5);
                    purpleDust(level, chestPos(), 40, 2.0, 1.5f);
                }
                if (weakenTicks > 0) weakenTicks--;
            }
        }

        // 放技能时逐 tick 限速转向目标（ZGWJ 除外），空闲时只转头。
        LivingEntity faceTarget = skillTarget != null ? skillTarget : m_5448_();
        // While casting, yaw turns at most 6 degrees per tick toward the target, so a target 90
        // degrees off takes 15 ticks to face. ZGWJ is excluded and keeps whatever facing its own
        // logic sets.
        if (currentSkill != Skill.NONE && currentSkill != Skill.ZGWJ && faceTarget != null) {
            double fdx = faceTarget.m_20185_() - m_20185_();
            double fdz = faceTarget.m_20189_() - m_20189_();
            if (fdx * fdx + fdz * fdz > 1.0E-4) {
                float want = (float) (Mth.m_14136_(fdz, fdx) * 180.0 / Math.PI) - 90f;
                float delta = Mth.m_14177_(want - this.m_146908_());
                this.m_146922_(this.m_146908_() + Mth.m_14036_(delta, -6f, 6f));
            }
        } else if (faceTarget != null) {
            this.m_21563_().m_24960_(faceTarget, 30.0F, 30.0F);
        }
        if (currentSkill != Skill.NONE) {
            skillTick++;
            tickSkill(level);
            // The cooldown keeps counting during a skill, so a long skill eats into the wait
            // before the next one.
            if (cd > 0) cd--; // 放技能期间 CD 也在走
        } else {
            tickIdleMovement(m_5448_());
            // A skill can only start from idle, and the cooldown is decremented only on ticks that
            // do not start one.
            if (cd <= 0) startNextSkill(level);
            else cd--;
        }

        // 每 tick 同步动画名；死亡优先于技能，空闲时前 30 tick 为召唤动画。
        tickAnimation(m_21224_() ? "die" : (isCasting() ? animOf(currentSkill) : this.f_19797_ < 30 ? "summon" : "breath"));
    }

    /**
     * 尝试 25 个随机方向传送，直到找到脚与头都是空气的落点。
     */
    private void escapeWall(ServerLevel level) {
        for (int i = 0; i < 25; i++) {
            double ang = f_19796_.m_188500_() * Math.PI * 2;
            double dist = 4 + f_19796_.m_188500_() * 10;
            double x = m_20185_() + Math.cos(ang) * dist;
            double z = m_20189_() + Math.sin(ang) * dist;
            BlockPos pos = BlockPos.m_274561_(x, m_20186_(), z);
            // 脚 + 头部都得是空气
            if (level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7494_()).m_60795_()) {
                level.m_8767_(ParticleTypes.f_123789_,
                        m_20185_(), m_20186_() + 1, m_20189_(), 20, 0.5, 0.8, 0.5, 0.1D);
                // 落点保持原高度或吸附地表
                double snap = snapY(x, m_20186_(), z);
                this.m_6021_(x, snap, z);
                level.m_8767_(ParticleTypes.f_123789_,
                        x, snap + 1, z, 20, 0.5, 0.8, 0.5, 0.1D);
                m_5496_(SoundEvents.f_11852_, 1.5f, 0.75f);
                return;
            }
        }
    }

    /** 从池子里挑一个新技能起手。 */
    private void startNextSkill(ServerLevel level) {
        LivingEntity t = m_5448_();
        // With no live target, the boss retries 20 ticks later instead of picking a skill.
        if (t == null || !t.m_6084_()) { cd = 20; return; } // 无目标时 1 秒后再试
        double dist = m_20270_(t);

        Skill chosen;
        if (pendingQsfj) {
            chosen = Skill.QSFJ;
            pendingQsfj = false;
            skillCastCount = 0;
            restockConsumables();
        } else if (pendingPhaseZgwj) {
            chosen = Skill.ZGWJ;
            pendingPhaseZgwj = false;
            restockConsumables();
        } else if (!isPhantom && skillCastCount >= QSFJ_CAST_THRESHOLD) {
            chosen = Skill.QSFJ;
            skillCastCount = 0;
            restockConsumables();
        } else {
            // The four base skills are always present, and each consumable is added only while it
            // is still stocked.
            List<Skill> pool = new ArrayList<>();
            pool.add(Skill.ZSZ);
            pool.add(Skill.ATTACK_3);
            pool.add(Skill.ATTACK_2);
            pool.add(Skill.WYHZ);
            if (consumable.contains(Skill.DJ)) pool.add(Skill.DJ);
            if (consumable.contains(Skill.YCWL)) pool.add(Skill.YCWL);
            if (consumable.contains(Skill.YCWL1)) pool.add(Skill.YCWL1);
            if (pool.size() > 1) {
                // The last two random picks are excluded: after ZSZ then WYHZ, the draw is among
                // ATTACK_3, ATTACK_2 and any stocked consumables.
                pool.removeAll(recentSkills);
                if (pool.isEmpty()) { pool.add(Skill.ZSZ); pool.add(Skill.ATTACK_3); pool.add(Skill.ATTACK_2); pool.add(Skill.WYHZ); }
            }
            chosen = pool.get(f_19796_.m_188503_(pool.size()));
            // The drawn skill is recorded before the distance override, so a pick that is replaced
            // by ZJZ still counts as recent.
            recentSkills.addLast(chosen);
            while (recentSkills.size() > 2) recentSkills.removeFirst();

            boolean drawnConsumable = chosen == Skill.DJ
                    || chosen == Skill.YCWL || chosen == Skill.YCWL1;
            // A target beyond 24 blocks forces ZJZ, and the drawn consumable is not used up, so it
            // stays in the pool for a later draw.
            if (dist > ZJZ_FORCE_RANGE) { chosen = Skill.ZJZ; drawnConsumable = false; }
            else if (drawnConsumable) consumable.remove(chosen);
            // 距离较远时先传送到目标身旁 3 格处，再放技能。
            if (dist > APPROACH_RANGE && chosen != Skill.ZJZ && chosen != Skill.YCWL && chosen != Skill.YCWL1) {
                // ycwl 是原地连敲，不传送
                approachTarget(t);
                m_5496_(ModSounds.RAIDEN_TP.get(), 2f, 1f);
                dragonBreath(level, chestPos(), 40, 1.0, 0.05D);
            }
        }
        // Every start counts, forced ones included. A QSFJ resets the count to 0 and this line
        // makes it 1, so the next threshold QSFJ comes after 15 further casts. The phantom
        // increments too but never takes the threshold branch.
        skillCastCount++;

        // The target is stored and the cooldown set before startSkill, so skill start code can
        // read the target and cooldown of the new cast.
        skillTarget = t;
        skillTick = 0;
        currentSkill = chosen;
        cd = cdOf(chosen);
        startSkill(level, chosen);
    }

    /**
     * 给定技能的 CD（随机）。阶段越高越快：二阶段 ×0.75、三阶段 ×0.55、四阶段 ×0.40，
     * 最低 20 tick。
     */
    private int cdOf(Skill s) {
        int base = switch (s) {
            case ZSZ -> 60 + f_19796_.m_188503_(41);
            case DJ -> 98 + f_19796_.m_188503_(53);
            case ATTACK_3 -> 80 + f_19796_.m_188503_(31);
            case ATTACK_2 -> 65 + f_19796_.m_188503_(26);
            case WYHZ -> 90 + f_19796_.m_188503_(41);
            case YCWL -> 60 + f_19796_.m_188503_(81);
            case YCWL1 -> 50 + f_19796_.m_188503_(71);
            case ZJZ -> 60 + f_19796_.m_188503_(41);
            case ZGWJ -> 301 + f_19796_.m_188503_(50);
            case QSFJ -> 450 + f_19796_.m_188503_(21);
            default -> 80;
        };
        if (phaseLevel == 2) base = (int) (base * 0.75f);
        else if (phaseLevel == 3) base = (int) (base * 0.55f);
        else if (phaseLevel == 4) base = (int) (base * 0.40f);
        return Math.max(20, base);
    }

    /**
     * 阶段伤害倍率：二阶段 ×1.2、三阶段 ×1.56、四阶段 ×2.34。
     */
    private float phaseDamageMult() {
        return switch (phaseLevel) {
            case 2 -> 1.2f;
            case 3 -> 1.56f;
            case 4 -> 2.34f;
            default -> 1.0f;
        };
    }

    /** 伤害结算入口。统一乘 {@link #phaseDamageMult()}；虚弱时再减半。 */
    private float dmg(float base) {
        float v = base * phaseDamageMult();
        if (weakenTicks > 0) v *= 0.5f;
        return v;
    }

    /** Boss 吸血：按伤害基数回血。 */
    private void phaseLifesteal(float amount) {
        if (!isPhantom && phaseLevel >= 3 && m_21223_() < m_21233_()) {
            // 三阶段回 10%，四阶段回 50%。
            m_5634_(amount * (phaseLevel >= 4 ? 0.5f : 0.1f));
        }
    }

    /** 转阶段时记下正在攻击本体的生物，ZGWJ 结束后恢复它们的目标。 */
    private final List<Mob> phaseAggroRestore = new ArrayList<>();

    /**
     * Records every live mob within 64 blocks of the hitbox that is currently targeting this boss,
     * excluding other RaidenShogunEntity instances.
     */
    private void capturePhaseAggro(ServerLevel level) {
        phaseAggroRestore.clear();
        for (Mob mob : level.m_6443_(Mob.class, this.m_20191_().m_82400_(64.0),
                m -> m.m_6084_() && !(m instanceof RaidenShogunEntity)
                        && m.m_5448_() == this)) {
            phaseAggroRestore.add(mob);
        }
    }

    /**
     * Re-aims each recorded mob at the boss only if both are alive and still in the same level.
     * The list is cleared in every case, so one ZGWJ restores each mob at most once.
     */
    private void restorePhaseAggro() {
        boolean bossAlive = m_6084_() && !m_21224_();
        for (Mob mob : phaseAggroRestore) {
            if (bossAlive && mob.m_6084_() && !mob.m_213877_() && mob.m_9236_() == this.m_9236_()) {
                mob.m_6710_(this);
            }
        }
        phaseAggroRestore.clear();
    }

    /** 进入新阶段：锁血、无敌、下一技强制 ZGWJ；三阶段召出分身。 */
    private void triggerPhase(ServerLevel level, int newPhase, double ratio) {
        phaseLevel = newPhase;
        pendingPhaseZgwj = true;
        phaseHpLock = (float) (this.m_21233_() * ratio);
        capturePhaseAggro(level);
        // 转阶段期间无敌，直到 ZGWJ 结束。
        m_20331_(true);
        cd = Math.min(cd, 10);
        // 收起当前技能，避免覆盖 ZGWJ。
        if (currentSkill != Skill.NONE && currentSkill != Skill.QSFJ) endSkill(level);
        m_5496_(SoundEvents.f_12563_, 3f, 0.6f);
        flash(level, chestPos(), 5);
        purpleDust(level, chestPos(), 60, 4.0, 2.0f);
        // 三阶段：召出分身（已在则跳过）。
        if (newPhase == 3) summonPhantom(level);
    }

    /**
     * 在目标（没有则本体）身后 4 格召唤雷电分身，分身立刻激怒并跟随本体的目标。
     */
    private void summonPhantom(ServerLevel level) {
        if (phantom != null && phantom.m_6084_()) return;
        RaidenShogunEntity ph = ModEntities.PHANTOM_RAIDEN.get().m_20615_(level);
        if (ph == null) return;
        LivingEntity anchor = skillTarget != null && skillTarget.m_6084_()
                ? skillTarget : m_5448_();
        double px, pz;
        float phYaw;
        if (anchor != null) {
            double rad = Math.toRadians(anchor.m_146908_());
            px = anchor.m_20185_() + Math.sin(rad) * 4.0;
            pz = anchor.m_20189_() - Math.cos(rad) * 4.0;
            phYaw = anchor.m_146908_();
        } else {
            double rad = Math.toRadians(this.m_146908_());
            px = m_20185_() + Math.sin(rad) * 4.0;
            pz = m_20189_() - Math.cos(rad) * 4.0;
            phYaw = this.m_146908_();
        }
        double py = snapY(px, anchor != null ? anchor.m_20186_() : this.m_20186_(), pz);
        ph.m_7678_(px, py, pz, phYaw, 0);
        // The phantom's max-health attribute base is set to 333 before its health, so setting
        // health to 333 is not capped by a higher inherited maximum.
        ph.m_21051_(Attributes.f_22276_).m_22100_((double) PHANTOM_MAX_HP);
        ph.m_21153_(PHANTOM_MAX_HP);
        ph.provoked = true;
        ph.phantomOwner = this;
        level.m_7967_(ph);
        phantom = ph;
        // Called after the phantom is added to the level, so the ground lookup runs against the
        // phantom's own placed position.
        ph.forceGround();
        // 召唤演出。
        var at = ph.m_20182_().m_82520_(0, 1, 0);
        flash(level, at, 3);
        dragonBreath(level, at, 100, 1.5, 0.10D);
        purpleDustTransition(level, at, 40, 2.0, 1.5f);
        m_5496_(SoundEvents.f_11736_, 3f, 1.4f);
    }

    /** 该列地表与 nearY 相差不超过 4 格时吸附到地表，否则返回 nearY。 */
    private double snapY(double x, double nearY, double z) {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return nearY;
        double ground = sl.m_6924_(Heightmap.Types.MOTION_BLOCKING,
                (int) Math.floor(x), (int) Math.floor(z));
        // 只拉近到地表（容差内）—— 否则浮岛/房顶上的 Boss 会被强行拉下去。
        return Math.abs(ground - nearY) <= 4.0 ? ground : nearY;
    }

    /**
     * 不在地面且离地表较远时直接落到地表并清速度；返回是否移动了。
     */
    public boolean forceGround() {
        if (!(this.m_9236_() instanceof ServerLevel sl) || this.m_20096_()) return false;
        double ground = sl.m_6924_(Heightmap.Types.MOTION_BLOCKING,
                (int) Math.floor(m_20185_()), (int) Math.floor(m_20189_()));
        if (Math.abs(ground - m_20186_()) < 0.6) return false;  // 差距小直接用原位
        this.m_6021_(m_20185_(), ground, m_20189_());
        this.m_20256_(Vec3.f_82478_);
        this.f_19789_ = 0;
        return true;
    }

    /**
     * 落地冲击波：贴地光环逐 tick 扩大（半径到 80 格 / 4 秒），环带扫到的目标受伤。
     */
    private void spawnLandingWave(ServerLevel level) {
        var at = m_20182_();
        var ring = FxDisplayEntity.spawn(level,
                "celestisynth_enhanced:servant/raiden_fx/qsfj_circle1",
                at.f_82479_, at.f_82480_ + 0.05, at.f_82481_);
        ring.m_146922_(f_19796_.m_188501_() * 360f);
        ring.f_19859_ = ring.m_146908_();
        ring.setGlow(true);
        // 躺平贴地。
        ring.setTransformQ(0, 0, 0, new Quaternionf().rotationX(-1.5707964f), 2f, 2f, 1f);
        ring.setLifetime(80);
        ring.setSpin(0.9f);
        m_5496_(ModSounds.RAIDEN_QSFJ_ATTACK.get(), 2f, 0.85f);
        m_5496_(SoundEvents.f_11913_, 1.5f, 0.8f);
        var r = ring;
        for (int t = 1; t <= 80; t++) {
            final int k = t;
            schedule(k, () -> {
                if (!r.m_6084_() || !this.m_6084_()) return;
                r.setScale(2f * k, 2f * k, 1f);
                double edge = Math.min(k, 80.0);
                for (int i = 0; i < 12; i++) {
                    double ang = Math.PI * 2 * i / 12 + k * 0.18;
                    level.m_8767_(new DustParticleOptions(PURPLE, 1.2f),
                            r.m_20185_() + Math.cos(ang) * edge, r.m_20186_() + 0.3,
                            r.m_20189_() + Math.sin(ang) * edge, 1, 0.1, 0.05, 0.1, 0);
                }
                // The box grows with k plus 2 blocks of margin, so it always contains the whole
                // damage band for that step.
                if (k <= 80) {
                    for (LivingEntity v : level.m_6443_(LivingEntity.class,
                            new AABB(r.m_20185_() - k - 2, r.m_20186_() - 3, r.m_20189_() - k - 2,
                                     r.m_20185_() + k + 2, r.m_20186_() + 3, r.m_20189_() + k + 2),
                            e -> e.m_6084_() && e.m_6087_()
                                    && !isProtectedPlayer(e) && !(e instanceof RaidenShogunEntity))) {
                        double dx = v.m_20185_() - r.m_20185_();
                        double dz = v.m_20189_() - r.m_20189_();
                        double hd = Math.sqrt(dx * dx + dz * dz);
                        double vy = v.m_20186_() - r.m_20186_();
                        // 环带范围：距中心 hd ∈ [k-1, k+0.5]，高差 < 1。
                        if (hd >= k - 1.0 && hd <= k + 0.5 && Math.abs(vy) < 1.0) {
                            if (v.m_6469_(this.m_269291_().m_269104_(this, this), dmg(24f))) phaseLifesteal(24f);
                        }
                    }
                }
            });
        }
    }

    /** 传送到目标身旁 3 格处（朝本体一侧），Y 贴地，并面向目标。 */
    private void approachTarget(LivingEntity t) {
        Vec3 to = new Vec3(m_20185_() - t.m_20185_(), 0, m_20189_() - t.m_20189_());
        if (to.m_82556_() < 1e-4) to = new Vec3(0, 0, 1);
        to = to.m_82541_();
        Vec3 dest = new Vec3(t.m_20185_(), t.m_20186_(), t.m_20189_()).m_82549_(to.m_82490_(3.0));
        this.m_6021_(dest.f_82479_, snapY(dest.f_82479_, dest.f_82480_, dest.f_82481_), dest.f_82481_);
        faceTowards(t);
    }

    /**
     * Both normal and big-skill effects are cleaned up. The cooldown is capped at 20 so the next
     * skill follows within a second.
     */
    public void endSkill(ServerLevel level) {
        currentSkill = Skill.NONE;
        skillTarget = null;
        if (cd > 20) cd = 20; // 结束后最多再等 1 秒
        cleanupSkillFx(level);
        cleanupBigSkillFx(level);
    }

    private static final Vector3f PURPLE  = new Vector3f(0.957f, 0.188f, 0.996f);

    /**
     * Builds a dust option with its own colour vector, so each caller gets a separate instance.
     */
    public static DustParticleOptions rayDust(
            float r, float g, float b, float scale) {
        return new DustParticleOptions(new Vector3f(r, g, b), scale);
    }
    /** 渐变紫色粉尘的起止色。 */
    private static final Vector3f PURPLE_FROM   = new Vector3f(0.859f, 0.051f, 0.922f);
    private static final Vector3f PURPLE_TO     = new Vector3f(0.69f, 0.259f, 0.976f);
    /** ZJZ 光线粒子。 */
    private static final DustParticleOptions RAY_ZJZ  = rayDust(0.882f, 0.38f, 1f, 0.75f);

    /** 按下标取扫掠点：每行 3 个点，每点 3 个 float；下标越界时夹到首/尾。 */
    public static float[] sweepPoint(float[][] sweep, int i) {
        // Points are packed three per row, three floats each. Index 7 reads row 2, floats 3–5.
        // Negative indices clamp to 0, overlarge rows clamp to the last row, and the column clamps
        // so a short last row still yields its final point.
        int rowIdx = Math.min(Math.max(i, 0) / 3, sweep.length - 1);
        float[] row = sweep[rowIdx];
        int c = Math.min(Math.max(i, 0) % 3 * 3, row.length - 3);
        return new float[]{row[c], row[c+1], row[c+2]};
    }
    /** 扫掠点总数。 */
    public static int sweepSize(float[][] sweep) {
        // Counts three points per full row plus the last row's remainder. Both WYHZ tables have 22
        // rows ending in one point, so 64 points each; A2_SWEEP and A3_SWEEP have 34 rows, so 100
        // each.
        return (sweep.length - 1) * 3 + sweep[sweep.length - 1].length / 3;
    }
    /** WYHZ 弧形扫掠点（每点 3 个 float）。 */
    public static final float[][] WYHZ_FIVE_ARC = {
            {0f, -16f, -1.5f,  0f, -15.5f, -0.5f,  0f, -15f, 0f},
            {0f, -14.5f, 0.5f,  0f, -14f, 1f,  0f, -13.5f, 1f},
            {0f, -13f, 1.5f,  0f, -12.5f, 1.5f,  0f, -12f, 2f},
            {0f, -11.5f, 2f,  0f, -11f, 2.5f,  0f, -10.5f, 2.5f},
            {0f, -10f, 2.5f,  0f, -9.5f, 3f,  0f, -9f, 3f},
            {0f, -8.5f, 3f,  0f, -8f, 3f,  0f, -7.5f, 3.5f},
            {0f, -7f, 3.5f,  0f, -6.5f, 3.5f,  0f, -6f, 3.5f},
            {0f, -5.5f, 3.5f,  0f, -5f, 3.5f,  0f, -4.5f, 4f},
            {0f, -4f, 4f,  0f, -3.5f, 4f,  0f, -3f, 4f},
            {0f, -2.5f, 4f,  0f, -2f, 4f,  0f, -1.5f, 4f},
            {0f, -1f, 4f,  0f, -0.5f, 4f,  0f, 0f, 4f},
            {0f, 0.5f, 4f,  0f, 1f, 4f,  0f, 1.5f, 4f},
            {0f, 2f, 4f,  0f, 2.5f, 4f,  0f, 3f, 4f},
            {0f, 3.5f, 4f,  0f, 4f, 4f,  0f, 4.5f, 3.5f},
            {0f, 5f, 3.5f,  0f, 5.5f, 3.5f,  0f, 6f, 3.5f},
            {0f, 6.5f, 3.5f,  0f, 7f, 3.5f,  0f, 7.5f, 3f},
            {0f, 8f, 3f,  0f, 8.5f, 3f,  0f, 9f, 3f},
            {0f, 9.5f, 2.5f,  0f, 10f, 2.5f,  0f, 10.5f, 2.5f},
            {0f, 11f, 2f,  0f, 11.5f, 2f,  0f, 12f, 1.5f},
            {0f, 12.5f, 1.5f,  0f, 13f, 1f,  0f, 13.5f, 1f},
            {0f, 14f, 0.5f,  0f, 14.5f, 0f,  0f, 15f, -0.5f},
            {0f, 15.5f, -1.5f}
    };
    /** WYHZ 水平扫掠点。 */
    public static final float[][] WYHZ_SWEEP_ARC = {
            {10.33f, 0.0f, -1.00f,  10.00f, 0.0f, -0.33f,  9.67f, 0.0f, 0.00f},
            {9.33f,  0.0f, 0.33f,   9.00f, 0.0f, 0.67f,  8.67f, 0.0f, 0.67f},
            {8.33f,  0.0f, 1.00f,   8.00f, 0.0f, 1.00f,  7.67f, 0.0f, 1.33f},
            {7.33f,  0.0f, 1.33f,   7.00f, 0.0f, 1.67f,  6.67f, 0.0f, 1.67f},
            {6.33f,  0.0f, 1.67f,   6.00f, 0.0f, 2.00f,  5.67f, 0.0f, 2.00f},
            {5.33f,  0.0f, 2.00f,   5.00f, 0.0f, 2.00f,  4.67f, 0.0f, 2.33f},
            {4.33f,  0.0f, 2.33f,   4.00f, 0.0f, 2.33f,  3.67f, 0.0f, 2.33f},
            {3.33f,  0.0f, 2.33f,   3.00f, 0.0f, 2.33f,  2.67f, 0.0f, 2.67f},
            {2.33f,  0.0f, 2.67f,   2.00f, 0.0f, 2.67f,  1.67f, 0.0f, 2.67f},
            {1.33f,  0.0f, 2.67f,   1.00f, 0.0f, 2.67f,  0.67f, 0.0f, 2.67f},
            {0.33f,  0.0f, 2.67f,   0.00f, 0.0f, 2.67f,  -0.33f, 0.0f, 2.67f},
            {-0.67f, 0.0f, 2.67f,   -1.00f, 0.0f, 2.67f,  -1.33f, 0.0f, 2.67f},
            {-1.67f, 0.0f, 2.67f,   -2.00f, 0.0f, 2.67f,  -2.33f, 0.0f, 2.67f},
            {-2.67f, 0.0f, 2.67f,   -3.00f, 0.0f, 2.67f,  -3.33f, 0.0f, 2.33f},
            {-3.67f, 0.0f, 2.33f,   -4.00f, 0.0f, 2.33f,  -4.33f, 0.0f, 2.33f},
            {-4.67f, 0.0f, 2.33f,   -5.00f, 0.0f, 2.33f,  -5.33f, 0.0f, 2.00f},
            {-5.67f, 0.0f, 2.00f,   -6.00f, 0.0f, 2.00f,  -6.33f, 0.0f, 2.00f},
            {-6.67f, 0.0f, 1.67f,   -7.00f, 0.0f, 1.67f,  -7.33f, 0.0f, 1.67f},
            {-7.67f, 0.0f, 1.33f,   -8.00f, 0.0f, 1.33f,  -8.33f, 0.0f, 1.00f},
            {-8.67f, 0.0f, 1.00f,   -9.00f, 0.0f, 0.67f,  -9.33f, 0.0f, 0.67f},
            {-9.67f, 0.0f, 0.33f,   -10.00f, 0.0f, 0.00f,  -10.33f, 0.0f, -0.33f},
            {-10.67f, 0.0f, -1.00f}
    };
    /** ATTACK_2 扫掠点。 */
    public static final float[][] A2_SWEEP = {
            {-6.871f, 1.336f, -0.000f,  -6.868f, 1.335f, 0.157f,  -6.858f, 1.333f, 0.314f},
            {-6.841f, 1.330f, 0.471f,  -6.817f, 1.325f, 0.627f,  -6.787f, 1.319f, 0.782f},
            {-6.750f, 1.312f, 0.937f,  -6.706f, 1.303f, 1.091f,  -6.656f, 1.294f, 1.243f},
            {-6.599f, 1.283f, 1.395f,  -6.535f, 1.270f, 1.545f,  -6.465f, 1.257f, 1.694f},
            {-6.389f, 1.242f, 1.841f,  -6.306f, 1.226f, 1.986f,  -6.217f, 1.209f, 2.129f},
            {-6.122f, 1.190f, 2.270f,  -6.021f, 1.170f, 2.409f,  -5.914f, 1.150f, 2.545f},
            {-5.802f, 1.128f, 2.679f,  -5.683f, 1.105f, 2.810f,  -5.559f, 1.081f, 2.939f},
            {-5.429f, 1.055f, 3.065f,  -5.294f, 1.029f, 3.187f,  -5.154f, 1.002f, 3.307f},
            {-5.009f, 0.974f, 3.423f,  -4.859f, 0.944f, 3.536f,  -4.704f, 0.914f, 3.645f},
            {-4.544f, 0.883f, 3.751f,  -4.380f, 0.851f, 3.853f,  -4.212f, 0.819f, 3.951f},
            {-4.039f, 0.785f, 4.045f,  -3.862f, 0.751f, 4.135f,  -3.682f, 0.716f, 4.222f},
            {-3.498f, 0.680f, 4.304f,  -3.310f, 0.643f, 4.382f,  -3.120f, 0.606f, 4.455f},
            {-2.926f, 0.569f, 4.524f,  -2.729f, 0.530f, 4.589f,  -2.530f, 0.492f, 4.649f},
            {-2.328f, 0.452f, 4.704f,  -2.123f, 0.413f, 4.755f,  -1.917f, 0.373f, 4.801f},
            {-1.709f, 0.332f, 4.843f,  -1.499f, 0.291f, 4.880f,  -1.288f, 0.250f, 4.911f},
            {-1.075f, 0.209f, 4.938f,  -0.861f, 0.167f, 4.961f,  -0.647f, 0.126f, 4.978f},
            {-0.431f, 0.084f, 4.990f,  -0.216f, 0.042f, 4.998f,  0.000f, -0.000f, 5.000f},
            {0.216f, -0.042f, 4.998f,  0.431f, -0.084f, 4.990f,  0.647f, -0.126f, 4.978f},
            {0.861f, -0.167f, 4.961f,  1.075f, -0.209f, 4.938f,  1.288f, -0.250f, 4.911f},
            {1.499f, -0.291f, 4.880f,  1.709f, -0.332f, 4.843f,  1.917f, -0.373f, 4.801f},
            {2.123f, -0.413f, 4.755f,  2.328f, -0.452f, 4.704f,  2.530f, -0.492f, 4.649f},
            {2.729f, -0.530f, 4.589f,  2.926f, -0.569f, 4.524f,  3.120f, -0.606f, 4.455f},
            {3.310f, -0.643f, 4.382f,  3.498f, -0.680f, 4.304f,  3.682f, -0.716f, 4.222f},
            {3.862f, -0.751f, 4.135f,  4.039f, -0.785f, 4.045f,  4.212f, -0.819f, 3.951f},
            {4.380f, -0.851f, 3.853f,  4.544f, -0.883f, 3.751f,  4.704f, -0.914f, 3.645f},
            {4.859f, -0.944f, 3.536f,  5.009f, -0.974f, 3.423f,  5.154f, -1.002f, 3.307f},
            {5.294f, -1.029f, 3.187f,  5.429f, -1.055f, 3.065f,  5.559f, -1.081f, 2.939f},
            {5.683f, -1.105f, 2.810f,  5.802f, -1.128f, 2.679f,  5.914f, -1.150f, 2.545f},
            {6.021f, -1.170f, 2.409f,  6.122f, -1.190f, 2.270f,  6.217f, -1.209f, 2.129f},
            {6.306f, -1.226f, 1.986f,  6.389f, -1.242f, 1.841f,  6.465f, -1.257f, 1.694f},
            {6.535f, -1.270f, 1.545f,  6.599f, -1.283f, 1.395f,  6.656f, -1.294f, 1.243f},
            {6.706f, -1.303f, 1.091f,  6.750f, -1.312f, 0.937f,  6.787f, -1.319f, 0.782f},
            {6.817f, -1.325f, 0.627f,  6.841f, -1.330f, 0.471f,  6.858f, -1.333f, 0.314f},
            {6.868f, -1.335f, 0.157f}
    };
    /** ATTACK_3 扫掠点。 */
    public static final float[][] A3_SWEEP = {
            {-4.915f, 3.441f, -0.000f,  -4.912f, 3.440f, 0.157f,  -4.905f, 3.435f, 0.314f},
            {-4.893f, 3.426f, 0.471f,  -4.876f, 3.414f, 0.627f,  -4.854f, 3.399f, 0.782f},
            {-4.828f, 3.381f, 0.937f,  -4.797f, 3.359f, 1.091f,  -4.761f, 3.333f, 1.243f},
            {-4.720f, 3.305f, 1.395f,  -4.674f, 3.273f, 1.545f,  -4.624f, 3.238f, 1.694f},
            {-4.570f, 3.200f, 1.841f,  -4.511f, 3.158f, 1.986f,  -4.447f, 3.114f, 2.129f},
            {-4.379f, 3.066f, 2.270f,  -4.307f, 3.016f, 2.409f,  -4.230f, 2.962f, 2.545f},
            {-4.150f, 2.906f, 2.679f,  -4.065f, 2.846f, 2.810f,  -3.976f, 2.784f, 2.939f},
            {-3.884f, 2.719f, 3.065f,  -3.787f, 2.652f, 3.187f,  -3.687f, 2.581f, 3.307f},
            {-3.583f, 2.509f, 3.423f,  -3.475f, 2.433f, 3.536f,  -3.364f, 2.356f, 3.645f},
            {-3.250f, 2.276f, 3.751f,  -3.133f, 2.194f, 3.853f,  -3.012f, 2.109f, 3.951f},
            {-2.889f, 2.023f, 4.045f,  -2.763f, 1.934f, 4.135f,  -2.634f, 1.844f, 4.222f},
            {-2.502f, 1.752f, 4.304f,  -2.368f, 1.658f, 4.382f,  -2.231f, 1.562f, 4.455f},
            {-2.093f, 1.465f, 4.524f,  -1.952f, 1.367f, 4.589f,  -1.809f, 1.267f, 4.649f},
            {-1.665f, 1.166f, 4.704f,  -1.519f, 1.063f, 4.755f,  -1.371f, 0.960f, 4.801f},
            {-1.222f, 0.856f, 4.843f,  -1.072f, 0.751f, 4.880f,  -0.921f, 0.645f, 4.911f},
            {-0.769f, 0.538f, 4.938f,  -0.616f, 0.431f, 4.961f,  -0.463f, 0.324f, 4.978f},
            {-0.309f, 0.216f, 4.990f,  -0.154f, 0.108f, 4.998f,  -0.000f, -0.000f, 5.000f},
            {0.154f, -0.108f, 4.998f,  0.309f, -0.216f, 4.990f,  0.463f, -0.324f, 4.978f},
            {0.616f, -0.431f, 4.961f,  0.769f, -0.538f, 4.938f,  0.921f, -0.645f, 4.911f},
            {1.072f, -0.751f, 4.880f,  1.222f, -0.856f, 4.843f,  1.371f, -0.960f, 4.801f},
            {1.519f, -1.063f, 4.755f,  1.665f, -1.166f, 4.704f,  1.809f, -1.267f, 4.649f},
            {1.952f, -1.367f, 4.589f,  2.093f, -1.465f, 4.524f,  2.231f, -1.562f, 4.455f},
            {2.368f, -1.658f, 4.382f,  2.502f, -1.752f, 4.304f,  2.634f, -1.844f, 4.222f},
            {2.763f, -1.934f, 4.135f,  2.889f, -2.023f, 4.045f,  3.012f, -2.109f, 3.951f},
            {3.133f, -2.194f, 3.853f,  3.250f, -2.276f, 3.751f,  3.364f, -2.356f, 3.645f},
            {3.475f, -2.433f, 3.536f,  3.583f, -2.509f, 3.423f,  3.687f, -2.581f, 3.307f},
            {3.787f, -2.652f, 3.187f,  3.884f, -2.719f, 3.065f,  3.976f, -2.784f, 2.939f},
            {4.065f, -2.846f, 2.810f,  4.150f, -2.906f, 2.679f,  4.230f, -2.962f, 2.545f},
            {4.307f, -3.016f, 2.409f,  4.379f, -3.066f, 2.270f,  4.447f, -3.114f, 2.129f},
            {4.511f, -3.158f, 1.986f,  4.570f, -3.200f, 1.841f,  4.624f, -3.238f, 1.694f},
            {4.674f, -3.273f, 1.545f,  4.720f, -3.305f, 1.395f,  4.761f, -3.333f, 1.243f},
            {4.797f, -3.359f, 1.091f,  4.828f, -3.381f, 0.937f,  4.854f, -3.399f, 0.782f},
            {4.876f, -3.414f, 0.627f,  4.893f, -3.426f, 0.471f,  4.905f, -3.435f, 0.314f},
            {4.912f, -3.440f, 0.157f}
    };

    /** 紫色粉尘粒子。 */
    private void purpleDust(ServerLevel level, Vec3 pos, int count, double spread, float scale) {
        // Vertical spread is half the horizontal spread, flattening the cloud.
        level.m_8767_(new DustParticleOptions(PURPLE, scale),
                pos.f_82479_, pos.f_82480_, pos.f_82481_, count, spread, spread * 0.5, spread, 0.02D);
    }

    private void purpleDustTransition(ServerLevel level, Vec3 pos, int count, double spread, float scale) {
        level.m_8767_(new DustColorTransitionOptions(PURPLE_FROM, PURPLE_TO, scale),
                pos.f_82479_, pos.f_82480_, pos.f_82481_, count, spread, spread * 0.5, spread, 0.02D);
    }

    /**
     * Vertical spread is 0.4 of horizontal, and the speed argument is passed through unchanged.
     */
    private void dragonBreath(ServerLevel level, Vec3 pos, int count, double spread, double speed) {
        level.m_8767_(ParticleTypes.f_123799_,
                pos.f_82479_, pos.f_82480_, pos.f_82481_, count, spread, spread * 0.4, spread, speed);
    }

    /**
     * Zero spread and speed, so all particles appear at exactly one point.
     */
    private void flash(ServerLevel level, Vec3 pos, int count) {
        level.m_8767_(ParticleTypes.f_123747_, pos.f_82479_, pos.f_82480_, pos.f_82481_, count, 0, 0, 0, 0);
    }

    /**
     * 沿给定方向从 origin 走 len 步打出一条带随机抖动的粒子线。
     */
    private void lightRay(ServerLevel level, Vec3 origin, double yawRad, double pitchRad,
                          int len, ParticleOptions particle) {
        // Defaults to normal distance-limited sending.
        lightRay(level, origin, yawRad, pitchRad, len, particle, false);
    }

    /** 同 {@link #lightRay}；force=true 时对所有玩家强制发送，不受距离裁剪。 */
    private void lightRay(ServerLevel level, Vec3 origin, double yawRad, double pitchRad,
                          int len, ParticleOptions particle, boolean force) {
        // Defaults to a step multiplier of 1, i.e. the finest ray.
        lightRay(level, origin, yawRad, pitchRad, len, particle, force, 1);
    }

    /**
     * @param stepMul 步长倍率：步长放大、步数变为 len/stepMul，抖动按 √stepMul 放大，用于省粒子。
     */
    private void lightRay(ServerLevel level, Vec3 origin, double yawRad, double pitchRad,
                          int len, ParticleOptions particle, boolean force, int stepMul) {
        // Yaw 0 points along +Z, matching getFacingDir, and a positive pitch points upward.
        // spawnGroundNeedle relies on this when it passes a negative pitch to aim at the ground.
        double dx = -Math.sin(yawRad) * Math.cos(pitchRad);
        double dy = Math.sin(pitchRad);
        double dz = Math.cos(yawRad) * Math.cos(pitchRad);
        // The nominal length is len × 0.05 blocks whatever stepMul is. With len 200 and stepMul 4,
        // the ray uses 50 steps of 0.2 instead of 200 steps of 0.05, with jitter 0.36 instead of
        // 0.18.
        double step = 0.05 * stepMul;
        double jitter = 0.18 * Math.sqrt(stepMul); // √n 缩放抖动
        // Always draws at least one particle, even when len is smaller than stepMul.
        int steps = Math.max(1, len / stepMul);
        double x = origin.f_82479_, y = origin.f_82480_, z = origin.f_82481_;
        for (int i = 0; i < steps; i++) {
            // Jitter accumulates along the walk, so the ray wanders further from the straight line
            // toward its far end.
            x += dx * step + (f_19796_.m_188500_() - 0.5) * jitter;
            y += dy * step + (f_19796_.m_188500_() - 0.5) * jitter;
            z += dz * step + (f_19796_.m_188500_() - 0.5) * jitter;
            if (force) fxParticlesForce(level, particle, new Vec3(x, y, z), 1, 0, 0, 0, 0D);
            else level.m_8767_(particle, x, y, z, 1, 0, 0, 0, 0D);
        }
    }

    /** 粗步长直线粒子线（公开 {@link #lightRay} 的 stepMul 形参）。 */
    public void fxLightRayCoarse(ServerLevel level, Vec3 origin, double yawRad, double pitchRad,
                        int len, ParticleOptions particle, int stepMul) {
        lightRay(level, origin, yawRad, pitchRad, len, particle, false, stepMul);
    }

    public void fxParticlesForce(ServerLevel level, ParticleOptions type,
                                 Vec3 pos, int count, double dx, double dy, double dz, double speed) {
        // Sends a separate forced particle packet to every player in the level, so a ray with
        // force enabled costs one packet per player per step.
        for (ServerPlayer p : level.m_6907_())
            level.m_8624_(p, type, true, pos.f_82479_, pos.f_82480_, pos.f_82481_, count, dx, dy, dz, speed);
    }

    public void fxLightRayForce(ServerLevel level, Vec3 origin, double yawRad, double pitchRad,
                                int len, ParticleOptions particle) {
        lightRay(level, origin, yawRad, pitchRad, len, particle, true);
    }

    private void randomLightRay(ServerLevel level, Vec3 origin, int len,
                                ParticleOptions particle) {
        // Yaw covers a full turn and pitch ranges from straight down to straight up.
        double yaw = f_19796_.m_188500_() * Math.PI * 2;
        double pitch = (f_19796_.m_188500_() - 0.5) * Math.PI;
        lightRay(level, origin, yaw, pitch, len, particle);
    }

    private void spawnSingleSlash(ServerLevel level, Vec3 at, float yaw) {
        spawnSingleSlash(level, at, yaw, 0f, 0f);
    }

    /**
     * @param pitchDeg 俯仰角（°）
     * @param rollDeg 翻滚角（°）
     */
    public void spawnSingleSlash(ServerLevel level, Vec3 at, float yaw, float pitchDeg, float rollDeg) {
        var slash = FxDisplayEntity.spawn(level,
                "celestisynth_enhanced:servant/raiden_fx/zj",
                at.f_82479_, at.f_82480_, at.f_82481_);
        slash.m_146922_(yaw);
        slash.f_19859_ = yaw;
        slash.setGlow(true);
        // 旋转按 Y-X-Z 顺序：yaw、pitch、roll；初始只有宽度，之后展开再收起。
        slash.setTransformQ(0, 0, 0,
                new Quaternionf().rotationYXZ(
                        (float) Math.toRadians(yaw),
                        (float) Math.toRadians(pitchDeg),
                        (float) Math.toRadians(rollDeg)),
                40f, 0f, 0f);
        slash.setLifetime(20);
        var sl = slash;
        schedule(2, () -> { if (sl.m_6084_()) { sl.setInterpDuration(4);  sl.setScale(40f, 24f, 0f); } });
        schedule(10, () -> { if (sl.m_6084_()) { sl.setInterpDuration(8);  sl.setScale(40f, 0f, 0f); } });
    }

    /**
     * WYHZ 弧形扫掠：锚点沿朝向以 speed 每 tick 前移，逐点检测命中、造成伤害并击退。
     * @param knockH 水平击退速度
     * @param knockY 竖直击退速度
     */
    private void wyhzArcTick(ServerLevel level, Vec3 origin, float yaw, int t,
                             float[][] arc, double speed, float damage,
                             double knockH, double knockY) {
        double rad = Math.toRadians(yaw);
        Vec3 dir = new Vec3(-Math.sin(rad), 0, Math.cos(rad));
        Vec3 left = new Vec3(dir.f_82481_, 0, -dir.f_82479_);
        Vec3 anchor = origin.m_82549_(dir.m_82490_(speed * t));
        List<LivingEntity> victims = level.m_6443_(LivingEntity.class,
                new AABB(anchor.f_82479_ - 14, anchor.f_82480_ - 18, anchor.f_82481_ - 14,
                        anchor.f_82479_ + 14, anchor.f_82480_ + 18, anchor.f_82481_ + 14),
                e -> e.m_6084_() && e.m_6087_() && !isProtectedPlayer(e)
                        && !(e instanceof RaidenShogunEntity));
        DustParticleOptions dust = new DustParticleOptions(PURPLE, 2f);
        int size = sweepSize(arc);
        for (int i = 0; i < size; i++) {
            float[] p = sweepPoint(arc, i);
            // p = [left, y, forward] 偏移。
            Vec3 at = anchor.m_82549_(left.m_82490_(p[0])).m_82520_(0, p[1], 0).m_82549_(dir.m_82490_(p[2]));
            // Only every third point shows a particle; a 64-point arc draws 22.
            if (i % 3 == 0)
                level.m_8767_(dust, at.f_82479_, at.f_82480_, at.f_82481_, 1, 0.1, 0.1, 0.1, 0);
            for (LivingEntity v : victims) {
                // A victim touching several points is hit again for each one in the same tick; the
                // damage call decides whether each hit lands.
                if (pointHitsEntity(v, at.f_82479_, at.f_82480_, at.f_82481_, 1.15)
                        && v.m_6469_(v.m_269291_().m_269333_(this), dmg(damage))) {
                    phaseLifesteal(damage);
                    Vec3 knock = new Vec3(v.m_20185_() - anchor.f_82479_, 0, v.m_20189_() - anchor.f_82481_);
                    if (knock.m_82556_() > 1.0E-6) knock = knock.m_82541_();
                    v.m_20256_(v.m_20184_()
                            .m_82549_(knock.m_82490_(knockH)).m_82520_(0, knockY, 0));
                }
            }
        }
    }

    // =========================================================================
    // 各技能实现位于 entity.skill 包；本类只留选技、动画、朝向与共用特效/伤害工具。
    // =========================================================================

    private Vec3 chestPos() { return this.m_20182_().m_82520_(0, 1.5, 0); }

    /**
     * Every skill object is built with this boss during field initialization, before the
     * constructor body runs. ZGWJ and ZJZ are declared further down and are used only at runtime.
     */
    @Nullable private final ZszSkill zszSkill = new ZszSkill(this);
    private final DjSkill djSkill = new DjSkill(this);
    private final Attack3Skill attack3Skill = new Attack3Skill(this);
    private final Attack2Skill attack2Skill = new Attack2Skill(this);
    private final WyhzSkill wyhzSkill = new WyhzSkill(this);
    private final YcwlSkill ycwlSkill = new YcwlSkill(this);
    private final Ycwl1Skill ycwl1Skill = new Ycwl1Skill(this);
    private final QsfjSkill qsfjSkill = new QsfjSkill(this);

    /** 在本体位置生成一个发光、初始缩放为 0 的手部模型。 */
    private FxDisplayEntity spawnHiddenHand(ServerLevel level, String model, float yaw) {
        var hand = FxDisplayEntity.spawn(level,
                "celestisynth_enhanced:servant/" + model, m_20185_(), m_20186_(), m_20189_());
        hand.m_146922_(yaw);
        hand.f_19859_ = yaw;
        hand.setGlow(true);
        hand.setTransformQ(0, 0, 0, new Quaternionf().rotationX(-(float)Math.PI / 2f), 0f, 0f, 0f);
        return hand;
    }

    /** 结束各普通技能残留的特效。 */
    private void cleanupSkillFx(ServerLevel level) {
        // Each of these four skills' end method is called unconditionally, whichever skill was
        // running.
        djSkill.end(level);
        attack3Skill.end(level);
        ycwlSkill.end(level);
        ycwl1Skill.end(level);
    }

    /** 结束 ZGWJ / QSFJ 残留的特效。 */
    private void cleanupBigSkillFx(ServerLevel level) {
        // Called on endSkill and on death, and only when the big skill still reports active
        // effects.
        if (zgwjSkill.hasActiveFx()) zgwjSkill.end(level);
        if (qsfjSkill.hasActiveFx()) qsfjSkill.end(level);
    }

    /**
     * 技能起手：落地、停止移动、面向目标，然后按技能开始。
     */
    private void startSkill(ServerLevel level, Skill s) {
        // 技能不在空中开始 —— 先落地。
        if (forceGround()) spawnLandingWave(level);
        this.m_21573_().m_26573_();
        this.m_21566_().m_6849_(this.m_20185_(), this.m_20186_(), this.m_20189_(), 0);
        // 清掉水平速度。
        Vec3 dm = this.m_20184_();
        this.m_20334_(0, dm.f_82480_, 0);
        this.skillStartPos = this.m_20182_();
        if (this.skillTarget != null && this.skillTarget.m_6084_()) faceTowards(this.skillTarget);
        LivingEntity t = this.skillTarget;
        if (t != null) faceTowards(t);
        switch (s) {
            case ZSZ -> zszSkill.start(level, t);
            case DJ -> djSkill.start(level, t);
            // ATTACK_3 and ATTACK_2 only play a voice line here; their whole behaviour runs from
            // their tick methods.
            case ATTACK_3 -> {
                playVoice(ModSounds.RAIDEN_ATTACK_3.get(), 2f, 1f);
            }
            case ATTACK_2 -> {
                playVoice(ModSounds.RAIDEN_YD.get(), 2f, 1f);
            }
            case WYHZ -> {
                wyhzSkill.start(level, t);
            }
            case YCWL -> ycwlSkill.start(level, t);
            case YCWL1 -> ycwl1Skill.start(level, t);
            case ZJZ -> {
                playVoice(ModSounds.RAIDEN_PO.get(), 2f, 1f);
                // 在身前向随机方向射出 5 束光线 + 闪光 + 龙息。
                Vec3 fwd = getFacingDir();
                Vec3 left = new Vec3(fwd.f_82481_, 0, -fwd.f_82479_);
                Vec3 at = m_20182_().m_82549_(left.m_82490_(1.0)).m_82549_(fwd.m_82490_(1.5)).m_82520_(0, 0.8, 0);
                flash(level, at, 3);
                dragonBreath(level, at, 50, 0.2, 0.10D);
                for (int i = 0; i < 5; i++)
                    randomLightRay(level, at, 80, RAY_ZJZ);
            }
            case ZGWJ -> {
                playVoice(ModSounds.RAIDEN_ZGWJ.get(), 2f, 1f);
                zgwjSkill.start(level);
            }
            case QSFJ -> { playVoice(ModSounds.RAIDEN_QSFJ.get(), 2f, 1f); qsfjSkill.start(level, t); }
            default -> { }
        }
    }

    /**
     * 目标死亡或看不见且超过 40 格时换成当前目标；都没有则结束技能。
     */
    private void tickSkill(ServerLevel level) {
        if (skillTarget == null || !skillTarget.m_6084_()
                || (!m_142582_(skillTarget) && m_20270_(skillTarget) > 40.0)) {
            LivingEntity fresh = m_5448_();
            if (fresh != null && fresh.m_6084_()) {
                skillTarget = fresh;
            } else if (skillTarget == null || !skillTarget.m_6084_()) {
                endSkill(level);
                // Overrides endSkill's cap so the next pick waits exactly 20 ticks.
                cd = 20;
                return;
            }
        }
        int a = skillTick;
        switch (currentSkill) {
            case ZSZ -> zszSkill.tick(level, a, skillTarget);
            case DJ -> djSkill.tick(level, a, skillTarget);
            case ATTACK_3 -> attack3Skill.tick(level, a, skillTarget);
            case ATTACK_2 -> attack2Skill.tick(level, a, skillTarget);
            case WYHZ -> wyhzSkill.tick(level, a, skillTarget);
            case YCWL -> ycwlSkill.tick(level, a, skillTarget);
            case YCWL1 -> ycwl1Skill.tick(level, a, skillTarget);
            case ZJZ -> zjzSkill.tick(level, skillTick, skillTarget);
            case ZGWJ -> zgwjSkill.tick(level, skillTick, skillTarget);
            case QSFJ -> qsfjSkill.tick(level, skillTick, skillTarget);
            default -> { }
        }
    }

    /**
     * 在前方 8 格地面生成地刺：先造成一次伤害并施加效果，boomDelay tick 后爆炸。
     */
    private void spawnGroundNeedle(ServerLevel level, int boomDelay) {
        // The strike lands 8 blocks ahead at the top of the heightmap column. Three rays of
        // nominal length 10 blocks are aimed from the chest at that point using the yaw and pitch
        // convention of lightRay.
        Vec3 fwd = getFacingDir();
        double px = m_20185_() + fwd.f_82479_ * 8.0;
        double pz = m_20189_() + fwd.f_82481_ * 8.0;
        double py = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int)Math.floor(px), (int)Math.floor(pz));
        Vec3 ground = new Vec3(px, py, pz);
        Vec3 from = chestPos();
        double dx = ground.f_82479_ - from.f_82479_;
        double dy = ground.f_82480_ - from.f_82480_;
        double dz = ground.f_82481_ - from.f_82481_;
        double horiz = Math.sqrt(dx * dx + dz * dz);
        double yaw = Math.atan2(-dx, dz);
        double pitch = Math.atan2(dy, horiz);
        // 从胸口到落点的光线。
        lightRay(level, from, yaw, pitch, 200, ParticleTypes.f_123771_);
        lightRay(level, from, yaw, pitch, 200, ParticleTypes.f_123789_);
        lightRay(level, from, yaw, pitch, 200, ParticleTypes.f_123789_);
        level.m_8767_(ParticleTypes.f_175830_, px, py + 4, pz, 40, 0.3, 4.0, 0.3, 0.1);
        flash(level, ground.m_82520_(0, 1, 0), 1);
        m_5496_(SoundEvents.f_12090_, 1.5f, 1.0f);
        var needle = FxDisplayEntity.spawn(level,
                "celestisynth_enhanced:servant/raiden_fx/jgc",
                px, py, pz);
        needle.m_146922_(m_146908_());
        needle.f_19859_ = m_146908_();
        needle.setGlow(true);
        needle.setTransformQ(0, 0, 0, new Quaternionf().rotationX((float)Math.toRadians(NEEDLE_TILT_DEG)), 0f, 0f, 0f);
        var n = needle;
        // 从缩放 0 弹出。
        schedule(2, () -> {
            if (n.m_6084_()) { n.setInterpDuration(5); n.setScale(3f, 5f, 3f); }
        });
        // The first hit deals a base of 10 within 3 blocks, with no knockback. Then everything in
        // a 6 × 5 × 6 box around the point gets a 40-tick effect at amplifier 255.
        hurtRadius(level, ground.m_82520_(0, 0.5, 0), 3.0, 10f, 0);
        for (LivingEntity v : level.m_6443_(LivingEntity.class,
                new AABB(px - 3, py - 2, pz - 3, px + 3, py + 3, pz + 3),
                e -> e.m_6084_() && e.m_6087_() && !isProtectedPlayer(e)
                        && !(e instanceof RaidenShogunEntity))) {
            v.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 255));
        }
        // 爆炸前每 3 tick 冒粒子。
        for (int i = 3; i < boomDelay; i += 3) {
            schedule(i, () -> {
                if (n.m_6084_()) {
                    level.m_8767_(
                            new DustParticleOptions(new Vector3f(0.847f, 0.012f, 0.984f), 1.5f),
                            n.m_20185_(), n.m_20186_() + 0.3, n.m_20189_(), 10, 1.5, 0, 1.5, 0);
                    dragonBreath(level, n.m_20182_(), 3, 0.5, 0.02D);
                }
            });
        }
        // 爆炸。
        schedule(boomDelay, () -> {
            if (n.m_6084_()) {
                var at = n.m_20182_();
                n.m_146870_();
                flash(level, at.m_82520_(0, 0.5, 0), 5);
                dragonBreath(level, at, 500, 0.3D, 0.1D);
                hurtRadius(level, at.m_82520_(0, 0.5, 0), 5.0, 16f, 0);
                m_5496_(SoundEvents.f_11913_, 1.5f, 0.7f);
            }
        });
    }

    /**
     * Exposes the ZGWJ skill object to callers outside this class.
     */
    @Nullable public ZgwjSkill zgwj() { return zgwjSkill; }
    private final ZgwjSkill zgwjSkill = new ZgwjSkill(this);
    private final ZjzSkill zjzSkill = new ZjzSkill(this);

    /**
     * Keys for cd, rnd_count, big_toggle, consumable and home flags; the phase and home coordinate
     * keys are written as inline strings in the save and load methods.
     */
    private static final String TAG_CD = "cd";
    private static final String TAG_RND_COUNT = "rnd_count";
    private static final String TAG_BIG_TOGGLE = "big_toggle";
    private static final String TAG_CONSUMABLE = "consumable";
    private static final String TAG_HOME = "home";

    // ==== 供技能类使用的访问入口 ====

    public Vec3 fxChestPos() { return chestPos(); }

    /**
     * Position recorded in startSkill after grounding, not the position at the moment of the pick.
     */
    public Vec3 fxSkillStartPos() { return skillStartPos; }

    /**
     * Same timing as schedule: a delay of d runs on the (d+1)-th drain.
     */
    public void fxSchedule(int delayTicks, Runnable action) { schedule(delayTicks, action); }

    public void fxRandomLightRay(ServerLevel level, Vec3 origin, int len, ParticleOptions particle) {
        randomLightRay(level, origin, len, particle);
    }

    public void fxLightRay(ServerLevel level, Vec3 origin, double yawRad, double pitchRad,
                           int len, ParticleOptions particle) {
        lightRay(level, origin, yawRad, pitchRad, len, particle);
    }

    public void fxPurpleDust(ServerLevel level, Vec3 pos, int count, double spread, float scale) {
        purpleDust(level, pos, count, spread, scale);
    }

    public void fxPurpleDustTransition(ServerLevel level, Vec3 pos, int count, double spread, float scale) {
        purpleDustTransition(level, pos, count, spread, scale);
    }

    public void fxHurtRadius(ServerLevel level, Vec3 center, double radius, float damage, double knockback,
                             boolean magic) {
        // magic selects the boss's own damage source instead of a mob attack from the victim's
        // source factory.
        hurtRadius(level, center, radius, damage, knockback, magic);
    }

    public void fxHurtRadiusIgnoreIFrames(ServerLevel level, Vec3 center, double radius, float damage, double knockback) {
        // Each victim's hurt counter is cleared before the hit, so repeated calls on consecutive
        // ticks can all land.
        hurtRadiusIgnoreIFrames(level, center, radius, damage, knockback);
    }

    @Nullable public LivingEntity fxSkillTarget() { return skillTarget; }

    public void fxApproachTarget(LivingEntity t) { approachTarget(t); }

    /**
     * Clears the victim's hurt counter, then applies phase-scaled damage and lifesteal.
     */
    public void fxHurtIgnoreIFrames(LivingEntity v, float damage) { hurtIgnoreIFrames(v, damage); }

    public boolean fxPointHits(LivingEntity v, double x, double y, double z, double r) {
        return pointHitsEntity(v, x, y, z, r);
    }

    /**
     * The box is the boss hitbox grown by radius on every axis, a cube rather than a sphere. With
     * excludeBoss false the list can include RaidenShogunEntity instances.
     */
    public List<LivingEntity> fxVictims(double radius, boolean excludeBoss) {
        return m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(radius),
                e -> e.m_6084_() && e.m_6087_() && !isProtectedPlayer(e)
                        && (!excludeBoss || !(e instanceof RaidenShogunEntity)));
    }

    public void fxDragonBreath(ServerLevel level, Vec3 pos, int count, double spread, double speed) {
        dragonBreath(level, pos, count, spread, speed);
    }

    /**
     * Moves along the facing direction at the current Y, with no ground snapping.
     */
    public void fxTeleportForward(double step) {
        Vec3 f = getFacingDir();
        m_6021_(m_20185_() + f.f_82479_ * step, m_20186_(), m_20189_() + f.f_82481_ * step);
    }

    /**
     * Moves horizontally and keeps Y. Pair it with fxSyncPosNow when clients must see the jump at
     * once.
     */
    public void teleportToSync(double x, double z) {
        m_6021_(x, m_20186_(), z);
    }

    public void fxDashToTarget(LivingEntity t, double keep) { dashToTarget(t, keep); }

    /** 传送到 dest 的 XZ；区块已加载时落到地表，否则用 face 的高度。 */
    public void fxTeleportLook(Vec3 dest, LivingEntity face) {
        if (m_9236_() instanceof ServerLevel sl) {
            int bx = Mth.m_14107_(dest.f_82479_);
            int bz = Mth.m_14107_(dest.f_82481_);
            double gy = sl.m_7232_(bx >> 4, bz >> 4) ? sl.m_6924_(Heightmap.Types.MOTION_BLOCKING, bx, bz)
                    : face.m_20186_();
            m_6021_(dest.f_82479_, gy, dest.f_82481_);
        }
    }

    /** 立即向客户端同步位置。 */
    public void fxSyncPosNow() {
        // Broadcasts a teleport packet for this entity straight away instead of waiting for
        // regular position updates.
        if (m_9236_() instanceof ServerLevel sl) {
            f_19864_ = true;
            sl.m_7726_().m_8394_(this, new ClientboundTeleportEntityPacket(this));
        }
    }

    public boolean fxForceGround() { return forceGround(); }

    public void fxHurtFront(ServerLevel level, double range, float damage, double knockback) {
        hurtFront(level, range, damage, knockback);
    }

    public float fxDamageOf(float base) { return dmg(base); }

    public void fxPhaseLifesteal(float base) { phaseLifesteal(base); }

    /**
     * Scales damage by phase and weakness and applies lifesteal only when the hit lands, returning
     * whether it did.
     */
    public boolean hurtByBoss(LivingEntity v, float base) {
        if (v.m_6469_(v.m_269291_().m_269333_(this), dmg(base))) {
            phaseLifesteal(base);
            return true;
        }
        return false;
    }

    /** 该列地表高度；区块未加载时返回 fallbackY。 */
    public double fxGroundY(ServerLevel level, double x, double z, double fallbackY) {
        int bx = (int) Math.floor(x);
        int bz = (int) Math.floor(z);
        if (!level.m_7232_(bx >> 4, bz >> 4)) return fallbackY;
        return level.m_6924_(Heightmap.Types.MOTION_BLOCKING, bx, bz);
    }

    public RandomSource fxRandom() { return f_19796_; }

    public void fxEndSkill(ServerLevel level) { endSkill(level); }

    public FxDisplayEntity fxSpawnHiddenHand(ServerLevel level, String model, float yaw) {
        return spawnHiddenHand(level, model, yaw);
    }

    public void fxSpawnGroundNeedle(ServerLevel level, int boomDelay) { spawnGroundNeedle(level, boomDelay); }

    public void fxSpawnLandingWave(ServerLevel level) { spawnLandingWave(level); }

    public void fxAddEffect(LivingEntity v, MobEffect effect, int duration, int amplifier) {
        v.m_7292_(new MobEffectInstance(effect, duration, amplifier));
    }

    public static DustParticleOptions rayDustOf(float r, float g, float b, float scale) {
        return rayDust(r, g, b, scale);
    }

    public void fxSetInvulnerable(boolean value) { m_20331_(value); }

    public void fxChopEffect(ServerLevel level, LivingEntity victim) { zgwjChopEffect(level, victim); }

    /** ZGWJ 结束：解除无敌与锁血、恢复仇恨；终阶段时加抗性并立即接 QSFJ。 */
    public void finishZgwj(ServerLevel level) {
        m_20331_(false);
        m_6842_(false);
        restorePhaseAggro();
        phaseHpLock = -1f;
        if (!isPhantom && m_6084_() && !m_21224_() && phaseLevel >= PHASE_FINAL) {
            m_7292_(new MobEffectInstance(MobEffects.f_19606_, FINAL_ZGWJ_RESIST_TICKS, FINAL_ZGWJ_RESIST_AMPLIFIER));
            pendingQsfj = true;
            cd = 0;
        }
    }

    /** 在受害者身上随机方向划一道双向斩痕粒子。 */
    private void zgwjChopEffect(ServerLevel level, LivingEntity victim) {
        // The cut is centred at mid-height of the victim, shifted up to 1 block horizontally. Its
        // direction takes a random yaw and a pitch within ±80 degrees.
        double height = victim.m_20206_();
        double y = height * 0.5;
        Vec3 center = victim.m_20182_()
                .m_82520_((f_19796_.m_188500_() - 0.5) * 2.0, y, (f_19796_.m_188500_() - 0.5) * 2.0);
        DustColorTransitionOptions chopDust = new DustColorTransitionOptions(new Vector3f(0.722f, 0.38f, 0.992f),
                new Vector3f(0.627f, 0.161f, 0.992f), 2.0f);
        double yaw = Math.toRadians(f_19796_.m_188500_() * 360.0);
        double pitch = Math.toRadians(f_19796_.m_188500_() * 160.0 - 80.0);
        double cy = Math.cos(yaw);
        double sy = Math.sin(yaw);
        double cp = Math.cos(pitch);
        double sp = Math.sin(pitch);
        double fx = -sy * cp;
        double fy = -sp;
        double fz = cy * cp;
        // Draws 51 steps of 0.2 blocks in each direction, 10 blocks each way; the centre is drawn
        // by both passes, and every step sends two particles.
        for (int sign = -1; sign <= 1; sign += 2) {
            for (int step = 0; step <= 50; step++) {
                double d = step * 0.2 * sign;
                double px = center.f_82479_ + fx * d;
                double py = center.f_82480_ + fy * d;
                double pz = center.f_82481_ + fz * d;
                level.m_8767_(chopDust, px, py, pz, 1, 0, 0, 0, 0);
                level.m_8767_(ParticleTypes.f_123815_, px, py, pz, 1, 0, 0, 0, 0.1);
            }
        }
    }

    /**
     * Defaults to the non-magic damage source.
     */
    private void hurtRadius(ServerLevel level, Vec3 center, double radius, float damage, double knockback) {
        hurtRadius(level, center, radius, damage, knockback, false);
    }

    /** 清掉受击无敌帧后再造成伤害。 */
    private boolean hurtIgnoreIFrames(LivingEntity e, float amount) {
        // Clearing the hurt counter first lets this hit land even if the victim was hit moments
        // ago.
        if (e.f_19802_ > 0) e.f_19802_ = 0;
        boolean hit = e.m_6469_(e.m_269291_().m_269333_(this), dmg(amount));
        if (hit) phaseLifesteal(amount);
        return hit;
    }

    /**
     * Grows the victim's hitbox by r on every side and tests whether the point lies inside.
     */
    private static boolean pointHitsEntity(LivingEntity e, double px, double py, double pz, double r) {
        return e.m_20191_().m_82400_(r).m_82393_(px, py, pz);
    }

    /**
     * The cube query is refined to a true sphere by squared distance. Knockback adds 0.45 ×
     * knockback away from the centre and 0.35 × knockback upward; a victim exactly at the centre
     * gets only the upward part.
     */
    private void hurtRadiusIgnoreIFrames(ServerLevel level, Vec3 center, double radius, float damage, double knockback) {
        List<LivingEntity> list = level.m_6443_(LivingEntity.class,
                new AABB(center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius,
                        center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius),
                e1 -> e1.m_6084_() && e1.m_6087_() && !isProtectedPlayer(e1) && !(e1 instanceof RaidenShogunEntity));
        for (LivingEntity e : list) {
            if (e.m_20238_(center) <= radius * radius) {
                hurtIgnoreIFrames(e, damage);
                if (knockback > 0) {
                    Vec3 away = e.m_20182_().m_82546_(center);
                    if (away.m_82556_() > 1e-6) away = away.m_82541_();
                    else away = Vec3.f_82478_;
                    e.m_20256_(e.m_20184_().m_82549_(away.m_82490_(0.45 * knockback))
                            .m_82520_(0, 0.35 * knockback, 0));
                }
            }
        }
    }

    /**
     * Same cube-then-sphere test as the ignore-iframes variant, but normal hurt cooldowns apply.
     */
    private void hurtRadius(ServerLevel level, Vec3 center, double radius, float damage, double knockback,
                            boolean magic) {
        List<LivingEntity> list = level.m_6443_(LivingEntity.class,
                new AABB(center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius,
                        center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius),
                e1 -> e1.m_6084_() && e1.m_6087_() && !isProtectedPlayer(e1) && !(e1 instanceof RaidenShogunEntity));
        for (LivingEntity e : list) {
            if (e.m_20238_(center) <= radius * radius) {
                if (e.m_6469_(magic ? m_269291_().m_269104_(this, this) : e.m_269291_().m_269333_(this), dmg(damage))) {
                    phaseLifesteal(damage);
                }
                if (knockback > 0) {
                    Vec3 away = e.m_20182_().m_82546_(center).m_82541_();
                    e.m_20256_(e.m_20184_().m_82549_(away.m_82490_(0.45 * knockback))
                            .m_82520_(0, 0.35 * knockback, 0));
                }
            }
        }
    }

    /** 对前方 range 内、朝向夹角足够小的目标造成伤害（无视无敌帧）。 */
    private void hurtFront(ServerLevel level, double range, float damage, double knockback) {
        Vec3 front = getFacingDir();
        Vec3 pos = m_20182_().m_82520_(0, 1, 0);
        List<LivingEntity> list = level.m_6443_(LivingEntity.class, m_20191_().m_82377_(range + 1, 2, range + 1),
                e1 -> e1.m_6084_() && e1.m_6087_() && !isProtectedPlayer(e1) && !(e1 instanceof RaidenShogunEntity));
        for (LivingEntity e : list) {
            Vec3 to = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0).m_82546_(pos);
            double d = to.m_82553_();
            if (d <= range && d > 0.01 && to.m_82541_().m_82526_(front) > 0.2) {
                hurtIgnoreIFrames(e, damage);
                if (knockback > 0) {
                    e.m_20256_(e.m_20184_().m_82549_(front.m_82490_(0.45 * knockback))
                            .m_82520_(0, 0.35 * knockback, 0));
                }
            }
        }
    }

    /**
     * Skips when within 0.01 blocks horizontally, where the angle is undefined. Body and head
     * rotation are set to the same yaw so the whole model snaps at once.
     */
    public void faceTowards(@Nullable LivingEntity t) {
        if (t == null) return;
        double dx = t.m_20185_() - m_20185_();
        double dz = t.m_20189_() - m_20189_();
        if (dx * dx + dz * dz > 1.0E-4) {
            m_146922_((float) (Mth.m_14136_(dz, dx) * 180.0 / Math.PI) - 90f);
            f_20883_ = m_146908_();
            f_20885_ = m_146908_();
        }
    }

    /** 空闲移动：远了追近，太近后退，其余时间绕目标环绕。 */
    private void tickIdleMovement(@Nullable LivingEntity target) {
        if (target == null || !target.m_6084_()) return;
        double dist = m_20270_(target);
        if (dist > 64.0) return;
        PathNavigation nav = m_21573_();
        if (nav.m_26572_() && idleNavTimer > 0) {
            idleNavTimer--;
            return;
        }
        idleNavTimer = 16;
        if (dist > 8.0) {
            nav.m_5624_(target, 1.15);
            return;
        }
        Vec3 radial = new Vec3(m_20185_() - target.m_20185_(), 0, m_20189_() - target.m_20189_());
        if (radial.m_82556_() < 1.0E-4) radial = new Vec3(0, 0, 1);
        radial = radial.m_82541_();
        if (dist < 3.5) {
            Vec3 step = radial.m_82490_(5.0)
                    .m_82549_(new Vec3(-radial.f_82481_, 0, radial.f_82479_).m_82490_(2.0 * orbitDir));
            nav.m_26519_(m_20185_() + step.f_82479_, m_20186_(), m_20189_() + step.f_82481_, 1.1);
        } else {
            orbitTimer++;
            if (orbitTimer > 80) {
                orbitTimer = 0;
                if (f_19796_.m_188503_(3) == 0) orbitDir *= -1;
            }
            Vec3 tangent = new Vec3(-radial.f_82481_, 0, radial.f_82479_).m_82490_(3.5 * orbitDir);
            nav.m_26519_(m_20185_() + tangent.f_82479_, m_20186_(), m_20189_() + tangent.f_82481_, 0.95);
        }
    }

    /** 瞬移到离目标 keep 格处；已在范围内则不动。 */
    private void dashToTarget(LivingEntity t, double keep) {
        Vec3 to = new Vec3(t.m_20185_() - m_20185_(), 0, t.m_20189_() - m_20189_());
        double d = to.m_82553_();
        if (d <= keep || d < 1.0E-4) return;
        Vec3 step = to.m_82541_().m_82490_(d - keep);
        m_6021_(m_20185_() + step.f_82479_,
                snapY(m_20185_() + step.f_82479_, m_20186_(), m_20189_() + step.f_82481_),
                m_20189_() + step.f_82481_);
    }

    /**
     * The constant converts degrees to radians. Yaw 0 gives (0, 0, 1) and yaw 90 gives (-1, 0, 0).
     */
    public Vec3 getFacingDir() {
        float yaw = m_146908_();
        return new Vec3(-Mth.m_14031_(yaw * 0.017453292f), 0, Mth.m_14089_(yaw * 0.017453292f));
    }

    public boolean isCasting() { return currentSkill != Skill.NONE; }

    /**
     * These overrides have empty bodies or return false, so the parent behaviour of these hooks
     * does not run for this boss.
     */
    public void m_267651_(boolean includeHeight) {}

    public boolean m_6094_() { return false; }

    public void m_7334_(Entity entity) {}

    protected void m_6138_() {}

    /**
     * Normal movement is suppressed during skills, so skills reposition the boss only through
     * teleport helpers.
     */
    public void m_7023_(Vec3 travelVector) {
        if (!isCasting()) super.m_7023_(travelVector);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_(TAG_CD, cd);
        tag.m_128405_(TAG_RND_COUNT, rndSkillCount);
        tag.m_128379_(TAG_BIG_TOGGLE, bigSkillToggle);
        tag.m_128405_("phase_level", phaseLevel);
        tag.m_128350_("phase_hp_lock", phaseHpLock);
        // The home position is written only once it has been captured; otherwise load keeps the
        // zero-vector default.
        if (homePos != Vec3.f_82478_) {
            tag.m_128347_("homex", homePos.f_82479_);
            tag.m_128347_("homey", homePos.f_82480_);
            tag.m_128347_("homez", homePos.f_82481_);
        }
        // 可消耗技能按位存：1 = DJ，2 = YCWL，4 = YCWL1。
        int bits = 0;
        if (consumable.contains(Skill.DJ)) bits |= 1;
        if (consumable.contains(Skill.YCWL)) bits |= 2;
        if (consumable.contains(Skill.YCWL1)) bits |= 4;
        // Stored as a 3-bit mask: all three stocked gives 7, and only YCWL left gives 2.
        tag.m_128405_(TAG_CONSUMABLE, bits);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing key reads as 0, so an entity without saved cooldown tries a skill on its first
        // idle tick.
        cd = tag.m_128451_(TAG_CD);
        rndSkillCount = tag.m_128451_(TAG_RND_COUNT);
        bigSkillToggle = tag.m_128471_(TAG_BIG_TOGGLE);
        if (tag.m_128441_("phase_level")) phaseLevel = tag.m_128451_("phase_level");
        if (tag.m_128441_("phase_hp_lock")) phaseHpLock = tag.m_128457_("phase_hp_lock");
        // 转阶段中途读档：重新排入 ZGWJ，以便结束后解除锁血与无敌。
        if (phaseHpLock > 0f) pendingPhaseZgwj = true;
        if (tag.m_128441_("homex")) {
            homePos = new Vec3(tag.m_128459_("homex"), tag.m_128459_("homey"), tag.m_128459_("homez"));
        }
        int bits = tag.m_128451_(TAG_CONSUMABLE);
        consumable.clear();
        if ((bits & 1) != 0) consumable.add(Skill.DJ);
        if ((bits & 2) != 0) consumable.add(Skill.YCWL);
        if ((bits & 4) != 0) consumable.add(Skill.YCWL1);
        // The bar becomes visible only for a living main body; the phantom never shows one.
        bossbar.m_8321_(m_6084_() && !isPhantom);
    }

    /**
     * Players are removed from a copy of the list so the bar's own player set is not changed while
     * being iterated.
     */
    private void clearBossbarPlayers() {
        if (bossbar.m_8324_().isEmpty()) {
            bossbar.m_8321_(false);
            return;
        }
        for (ServerPlayer p : new ArrayList<>(bossbar.m_8324_())) bossbar.m_6539_(p);
        bossbar.m_8321_(false);
    }

    /**
     * A player that starts tracking the boss within 128 blocks joins the bar at once, instead of
     * waiting for the next tick's distance scan.
     */
    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        if (isPhantom) return;
        if (player.m_20280_(this) < 128.0 * 128.0 && !bossbar.m_8324_().contains(player)) {
            bossbar.m_6543_(player);
        }
    }

    /**
     * Removing the player when tracking stops keeps the bar from lingering after the boss leaves
     * that player's view.
     */
    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        bossbar.m_6539_(player);
    }
}
