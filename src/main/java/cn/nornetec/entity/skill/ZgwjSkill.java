/*
 * Plays a scripted 300-tick boss skill. The owner calls start once, then tick once per tick with
 * the skill's age, and end either at age 300 or earlier to clean up. Each age in the timeline
 * fires fixed keyframes: eye model poses, light rays and wave clouds pulled toward the boss, a
 * teleport and reappearance, a boss bar for nearby players, a flower entity, a glass wall, a
 * four-tick sweeping slash, a storm, and shattering shards. At age 280 a sphere check kills
 * targets, or, if the flower is opened, damages them by distance. Every position comes from
 * anchor() plus a fixed offset taken at yaw zero, and spawned entities, frozen mobs and the bar
 * are kept in fields so end can undo them.
 */
package cn.nornetec.entity.skill;

import cn.nornetec.entity.RaidenShogunEntity;
import cn.nornetec.entity.fx.FxDisplayEntity;
import cn.nornetec.entity.fx.RaidenFlowerEntity;
import cn.nornetec.registry.ModDamageTypes;
import cn.nornetec.registry.ModSounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * 大招 ZGWJ（300t）的关键帧编排：眼睛、玻璃墙、斩击、暴风、碎墙与秒杀 / 护盾判定。
 *
 * <p>飞花本体的行为由 {@link RaidenFlowerEntity} 负责，本类只生成、锁定并在结束时移除它。</p>
 */
public class ZgwjSkill {

    /**
     * The eye entity spawns with the first model and at age 113 swaps to the second in place, so a
     * single entity carries both looks.
     */
    private static final String MODEL_EYE = "celestisynth_enhanced:servant/raiden_fx/eyzy";
    private static final String MODEL_STAR_EYE = "celestisynth_enhanced:servant/raiden_fx/star_eye";

    // 眼睛摆位（绕 Z 转 90° 侧躺）
    private static final double EYE_TX = 0.25;
    private static final double EYE_TY = 1.2;
    private static final double EYE_TZ = 0.3;
    // 星之眼切换时的隐藏位姿
    private static final double STAR_TX_HIDDEN = -90;
    private static final double STAR_TY = 25, STAR_TZ = -50;

    /**
     * Centre of the horizontal particle line drawn by eyeOpen, placed through at() like every
     * other offset.
     */
    private static final Vec3 OFF_EYE_OPEN = new Vec3(0, 23, -42);
    private static final Vec3 OFF_GLASS = new Vec3(0, 25, -42);  // 玻璃墙中心

    /**
     * glassBroken starts its shard line here, and SLASH_OFF below is derived from it.
     */
    private static final Vec3 OFF_SLASH = new Vec3(-80, 4, 0);
    // 斩击线：在 OFF_SLASH 基础上 Y -1、Z -3
    private static final Vec3 SLASH_OFF = new Vec3(OFF_SLASH.f_82479_, OFF_SLASH.f_82480_ - 1.0, OFF_SLASH.f_82481_ - 3.0);
    private static final double SLASH_CLEARANCE = 3.0;  // 弧线离地最小高度
    /**
     * Each slash call covers 180 × 0.25 = 45 blocks, and the four calls together cover 180 blocks,
     * the same length that glassBroken covers with 180 one-block steps.
     */
    private static final int    SLASH_STEPS = 180;
    private static final double SLASH_STEP = 0.25;
    private static final Vec3 OFF_STORM = new Vec3(-80, 18, 0);
    private static final Vec3 OFF_FLOWER = new Vec3(0, -1, 2);

    /**
     * One shared quaternion instance is passed to setTransformQ at every eye keyframe that uses
     * it.
     */
    private static final Quaternionf ROT_Z90 = new Quaternionf().rotationZ((float) (Math.PI / 2.0));

    private static final DustColorTransitionOptions DUST_LIGHT = new DustColorTransitionOptions(
            new Vector3f(0.871f, 0.035f, 0.945f), new Vector3f(0.992f, 0.212f, 0.671f), 0.5f);
    private static final DustColorTransitionOptions DUST_SLASH = new DustColorTransitionOptions(
            new Vector3f(0.729f, 0.416f, 0.992f), new Vector3f(0.992f, 0.086f, 0.973f), 2.0f);
    private static final ParticleOptions P_GLASS_PURPLE = new BlockParticleOption(
            ParticleTypes.f_123794_, Blocks.f_50210_.m_49966_());

    /**
     * Windows are inclusive: the glass wall runs on ages 150 to 240, which is 91 blocks. The slash
     * runs on ages 233 to 236. The storm runs on ages 235 to 280, which is 46 ticks, so its last
     * tick coincides with A_KILL.
     */
    private static final int LENGTH = 300;
    private static final int A_EYE_OPEN = 140;
    private static final int A_GLASS_START = 150, A_GLASS_END = 240;
    private static final int A_SLASH = 233;
    private static final int A_STORM = 235;      // 冻结怪物 + 锁定飞花 + 暴风开始
    private static final int A_STORM_END = 280;
    private static final int A_GLASS_BROKEN = 258;
    private static final int A_KILL = 280;
    /**
     * Used both to inflate the search box and as a squared-distance limit (8100), so selection is
     * a sphere of radius 90 around the boss.
     */
    private static final double KILL_RADIUS = 90;
    /**
     * Compared as a squared distance, 49, around the flower's position.
     */
    private static final double SHIELD_RADIUS = 7;
    // 护盾展开时对盾内目标造成的残余伤害
    private static final float SHIELD_CHIP = 1.0f;

    private final RaidenShogunEntity boss;
    /**
     * Source of randomness, skill start position, ground height and sound for every method here.
     */
    private final SkillFx fx;

    /**
     * Null before start and after end or releaseEye; keyframes skip themselves while it is null or
     * dead.
     */
    @Nullable private FxDisplayEntity eye;
    @Nullable private RaidenFlowerEntity flower;
    /**
     * Collects every block display spawned by glassWall, storm and glassBroken. A full run adds 91
     * + 46 + 360 = 497 entries, and end removes whichever are still alive.
     */
    private final List<FxDisplayEntity> glass = new ArrayList<>();
    private final List<WaveCloud> waves = new ArrayList<>();
    /**
     * Holds only the mobs that freezeMobs itself flagged, so end does not unflag mobs that were
     * already flagged before the skill.
     */
    private final List<Mob> noAiRestore = new ArrayList<>();
    @Nullable private ServerBossEvent fakeBar;
    /**
     * Number of slash segments drawn so far, capped at 4.
     */
    private int slashTicks = 0;

    /**
     * A yaw of zero means every offset sits in a world-fixed frame and ignores where the boss
     * faces.
     */
    private static final float ANCHOR_YAW = 0f;

    public ZgwjSkill(RaidenShogunEntity boss) { this.boss = boss; this.fx = new SkillFx(boss); }

    // ═══════════ 对外探针 ═══════════
    @Nullable public FxDisplayEntity eye() { return eye; }

    /** 眼睛或飞花 FX 仍存在时为 true。 */
    public boolean hasActiveFx() { return eye != null || flower != null; }

    /** 移除眼睛 FX。 */
    public void releaseEye() { if (eye != null && eye.m_6084_()) eye.m_146870_(); eye = null; }

    // ═══════════════════════════════════════════════════════════════════════
    // 生命周期
    // ═══════════════════════════════════════════════════════════════════════

    public void start(ServerLevel level) {
        // Sets the same boss flag that age 49 clears and age 80 sets again.
        boss.m_6842_(true);
        Vec3 o = anchor();
        // 眼睛：侧躺（rz=90），缩放 9
        eye = FxDisplayEntity.spawn(level, MODEL_EYE, o.f_82479_, o.f_82480_, o.f_82481_);
        eye.setBillboard(1);
        eye.setGlow(true);
        eye.setTransformQ(EYE_TX, EYE_TY, EYE_TZ, ROT_Z90, 9, 0, 0);
        // Resetting the lists and the slash counter lets one instance be reused for a later cast.
        glass.clear(); waves.clear(); noAiRestore.clear(); slashTicks = 0;
    }

    public void tick(ServerLevel level, int age, @Nullable LivingEntity target) {
        // Age 0 does nothing; the timeline begins at 1.
        if (age < 1) return;
        // The anchor is recomputed every tick. When the boss has no stored skill start, it follows
        // the boss's current position, which changes after the teleport at age 35.
        Vec3 o = anchor();

        // ── 眼睛关键帧 ──
        eyeKeyframes(level, age, o);

        // ── 1-25t：随机紫光 + 每 tick 一团气浪 ──
        if (age <= 25) {
            // Ages 1 to 25 give 25 rays and 25 waves; ages 80 to 100 add 21 more waves.
            randomLight(level, o, 1);
            spawnWave(level, o);
        }
        if (age >= 80 && age <= 100) spawnWave(level, o);
        if (age >= 26 && age <= 30) boss.fxParticlesForce(level, ParticleTypes.f_123747_, o, 1, 0.1, 0.2, 0.1, 0);

        if (age == 35) posChange();                              // 瞬移到技能起点
        if (age == 49) { boss.m_6842_(false); appear(level, o); } // 现身
        if (age == 80) {                                         // BOSS 条 + 无敌 + 隐身
            weather(level, o);
            boss.fxSetInvulnerable(true);
            boss.m_6842_(true);
        }
        if (age == 113) {                                        // 爆发粒子 + 召唤飞花
            boss.fxParticlesForce(level, ParticleTypes.f_123747_, o, 100, 0.6, 0.8, 0.6, 0);
            summonFlower(level, o);
        }
        // Runs on ages 140 and 141, so the full line is drawn twice.
        if (age >= A_EYE_OPEN && age <= A_EYE_OPEN + 1) eyeOpen(level, o);
        if (age >= A_GLASS_START && age <= A_GLASS_END) glassWall(level, o);
        // The slashTicks guard inside slash also stops extra calls, so each of the four segments
        // is drawn only once.
        if (age >= A_SLASH && age < A_SLASH + 4) slash(level, o);
        // Freezing and locking happen once, before the first storm frame of the same tick.
        if (age == A_STORM) { freezeMobs(level); lockFlower(); }
        if (age >= A_STORM && age <= A_STORM_END) storm(level, o);
        if (age == A_GLASS_BROKEN) glassBroken(level, o);
        if (age == A_KILL) kill(level);

        // Waves are advanced after this tick's new ones are added, so a fresh wave already moves
        // and emits on its first tick.
        tickWaves(level);

        // 全程锁定朝向与视角为 0
        boss.m_146922_(0); boss.f_20883_ = 0; boss.f_20885_ = 0; boss.m_146926_(0);

        // end runs before boss.endSkill, and end itself also calls boss.finishZgwj.
        if (age >= LENGTH) { end(level); boss.endSkill(level); }
    }

    /**
     * Every removal checks for null or liveness and every list is cleared, so a second call finds
     * nothing left to remove; it still calls boss.finishZgwj again.
     */
    public void end(ServerLevel level) {
        if (eye != null && eye.m_6084_()) eye.m_146870_();
        if (flower != null && flower.m_6084_()) flower.m_146870_();
        for (FxDisplayEntity g : glass) if (g.m_6084_()) g.m_146870_();
        glass.clear(); waves.clear();
        // Only mobs that are still alive are unflagged; dead ones are simply dropped from the
        // list.
        for (Mob m : noAiRestore) if (m.m_6084_()) m.m_21557_(false);
        noAiRestore.clear();
        if (fakeBar != null) {
            // Iterates a copy of the player collection because removing players from the bar
            // changes the collection it returns.
            for (ServerPlayer pl : new ArrayList<>(fakeBar.m_8324_())) fakeBar.m_6539_(pl);
            fakeBar = null;
        }
        eye = null; flower = null;
        boss.finishZgwj(level);
    }

    // ═══════════════════════════════════════════════════════════════════════
    // 眼睛关键帧
    // ═══════════════════════════════════════════════════════════════════════

    private void eyeKeyframes(ServerLevel level, int age, Vec3 o) {
        if (eye == null || !eye.m_6084_()) return;
        switch (age) {
            // Ages 2/20 and 80/98 switch the sixth argument between 10 and 0, each easing over 15
            // ticks.
            case 2 -> { eye.setInterpDuration(15); eye.setTransformQ(EYE_TX, EYE_TY, EYE_TZ, ROT_Z90, 9, 10, 0); }
            case 20 -> { eye.setInterpDuration(15); eye.setTransformQ(EYE_TX, EYE_TY, EYE_TZ, ROT_Z90, 9, 0, 0); }
            case 80 -> { eye.setInterpDuration(15); eye.setTransformQ(EYE_TX, EYE_TY, EYE_TZ, ROT_Z90, 9, 10, 0); }
            case 98 -> { eye.setInterpDuration(15); eye.setTransformQ(EYE_TX, EYE_TY, EYE_TZ, ROT_Z90, 9, 0, 0); }
            case 113 -> { // 切换为星之眼模型，先放在隐藏位姿
                eye.setModelId(MODEL_STAR_EYE); eye.setBillboard(0); eye.setGlow(true);
                // Age 113 is also when tick() summons the flower, so the model swap and the flower
                // appear together.
                eye.setInterpDuration(0); eye.setTransformQ(STAR_TX_HIDDEN, STAR_TY, STAR_TZ, new Quaternionf(), 0, 0, 1);
            }
            case 120 -> { eye.setInterpDuration(7); eye.setTransformQ(0, STAR_TY, STAR_TZ, new Quaternionf(), 180, 1, 0); }
            // A_EYE_OPEN + 5 is age 145, five ticks after eyeOpen's particle line.
            case A_EYE_OPEN + 5 -> { eye.setInterpDuration(10); eye.setTransformQ(0, STAR_TY, STAR_TZ, new Quaternionf(), 180, 140, 1); } // 睁眼
            // Shares age 258 with glassBroken, so the eye closes as the wall shatters.
            case A_GLASS_BROKEN -> { eye.setInterpDuration(10); eye.setTransformQ(0, STAR_TY, STAR_TZ, new Quaternionf(), 180, 0, 0); }  // 闭合
            default -> {}
        }
    }

    /** 睁眼：沿水平线向两侧铺粒子。 */
    private void eyeOpen(ServerLevel level, Vec3 o) {
        // The origin argument is unused; the line starts from at(OFF_EYE_OPEN) and extends 170 ×
        // 0.5 = 85 blocks to each side. The point at t = 0 is drawn by both passes.
        Vec3 L = at(OFF_EYE_OPEN);
        for (int sign = -1; sign <= 1; sign += 2) {
            for (int t = 0; t <= 170; t++) {
                double p = t * 0.5 * sign;
                Vec3 pos = L.m_82520_(p, 0, 0);
                boss.fxParticlesForce(level, ParticleTypes.f_123747_, pos, 2, 0, 0, 0, 0);
                boss.fxParticlesForce(level, ParticleTypes.f_123789_, pos, 10, 5, 8, 5, 0.1);
                boss.fxParticlesForce(level, ParticleTypes.f_123799_, pos, 10, 0, 0, 0, 0.4);
            }
        }
    }

    private void randomLight(ServerLevel level, Vec3 origin, int count) {
        for (int i = 0; i < count; i++) {
            // rnd(4) × 0.5 gives start offsets within ±1 horizontally, and rnd(6) × 0.5 gives ±1.5
            // vertically. Pitch spans ±90°, yaw ±360°, and length is 50 to 200 because
            // nextInt(151) returns 0 to 150.
            Vec3 a = origin.m_82520_(rnd(4.0) * 0.5, rnd(6.0) * 0.5, rnd(4.0) * 0.5);
            double pitch = Math.toRadians(rnd(180.0));
            double yaw = Math.toRadians(rnd(720.0));
            int len = 50 + fx.random().m_188503_(151);
            boss.fxLightRayForce(level, a, pitch, yaw, len, DUST_LIGHT);
        }
    }

    /** 生成一团气浪：每 tick 朝 boss 眼部移动并带出粒子，靠近眼部或存活 50t 后消失。 */
    private void spawnWave(ServerLevel level, Vec3 origin) {
        // New clouds start within ±10 on x and z and ±5 on y of the origin.
        waves.add(new WaveCloud(origin.m_82520_(rnd(20), rnd(10), rnd(20))));
    }

    private void tickWaves(ServerLevel level) {
        if (waves.isEmpty()) return;
        // The eye position is read once per tick and shared by all clouds.
        Vec3 eyePos = boss.m_146892_();
        Iterator<WaveCloud> it = waves.iterator();
        while (it.hasNext()) {
            WaveCloud w = it.next();
            w.age++;
            float yaw = LocalFrame.yawTowards(w.pos, eyePos);
            // The step is a fixed local offset along the yaw toward the eye, so its length does
            // not shrink as the cloud gets closer.
            w.pos = w.pos.m_82549_(LocalFrame.offset(yaw, -0.5, 0, 0.25));
            Vec3 fwd = LocalFrame.forward(yaw);
            for (int i = 0; i < 3; i++) {
                Vec3 p = w.pos.m_82520_(rnd(1), rnd(1), rnd(1));
                // With a count of 0, the offsets and speed come as a pair whose product, 1e8 ×
                // 4e-9 = 0.4, scales the forward direction.
                boss.fxParticlesForce(level, ParticleTypes.f_123799_, new Vec3(p.f_82479_, p.f_82480_ + 1.0, p.f_82481_), 0, fwd.f_82479_ * 1e8, 0, fwd.f_82481_ * 1e8, 4.0e-9);
                boss.fxParticlesForce(level, ParticleTypes.f_123771_, new Vec3(p.f_82479_, p.f_82480_ + 1.0, p.f_82481_), 1, 0, 0, 0, 0);
            }
            // A cloud is dropped after 50 ticks or once it is within 1.8 blocks of the eye,
            // whichever comes first.
            if (w.age >= 50 || w.pos.m_82554_(eyePos) <= 1.8) it.remove();
        }
    }

    private void posChange() {
        Vec3 s = fx.skillStart();
        boss.m_6021_(s.f_82479_, s.f_82480_, s.f_82481_);
    }

    private void appear(ServerLevel level, Vec3 o) {
        boss.fxParticlesForce(level, ParticleTypes.f_123747_, o, 30, 0.1, 0.3, 0.1, 0);
        boss.fxParticlesForce(level, ParticleTypes.f_123799_, o, 200, 0.3, 0.5, 0.3, 0.1);
        for (int i = 0; i < 8; i++) randomLight(level, o, 1);
    }

    /** 向 200 格内的玩家显示一个提示用的 BOSS 条（"请快速攻击以展开护罩"）。 */
    private void weather(ServerLevel level, Vec3 o) {
        // The bar is created once; later calls return early.
        if (fakeBar != null) return;
        ServerBossEvent bar = new ServerBossEvent(Component.m_237113_("『追念花团』快速攻击以展开护罩"),
                BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);
        bar.m_142711_(1f);
        // Compares squared distance against 40000, so only players within 200 blocks at age 80 are
        // added. Players who arrive later never see the bar.
        for (ServerPlayer pl : level.m_6907_())
            if (pl.m_20275_(o.f_82479_, o.f_82480_, o.f_82481_) <= 200 * 200) bar.m_6543_(pl);
        fakeBar = bar;
    }

    private void summonFlower(ServerLevel level, Vec3 o) {
        Vec3 pos = at(OFF_FLOWER);
        RaidenFlowerEntity f = new RaidenFlowerEntity(level, pos.f_82479_, pos.f_82480_, pos.f_82481_);
        level.m_7967_(f);
        flower = f;
    }

    /** 在 OFF_GLASS 附近随机生成一块随机旋转、缩放的发光玻璃方块，59t 后缩小消失。 */
    private void glassWall(ServerLevel level, Vec3 o) {
        Vec3 c = at(OFF_GLASS);
        // Two random offsets are summed, spreading blocks over ±108 on x, ±36 on y and ±0.2 on z
        // around the wall centre.
        Vec3 pos = c.m_82520_(rnd(180), rnd(36), rnd(0.2)).m_82520_(rnd(36), rnd(36), rnd(0.2));
        FxDisplayEntity g = FxDisplayEntity.spawnBlock(level, Blocks.f_50215_.m_49966_(), pos.f_82479_, pos.f_82480_, pos.f_82481_);
        g.setGlow(true);
        // nextFloat is in [0, 1), so the three scale factors fall in [0.1, 4.0), [0.1, 2.0) and
        // [0.1, 2.0).
        g.setTransformQ(0, 0, 0, randomQuat(), 0.1f + fx.random().m_188501_() * 3.9f, 0.1f + fx.random().m_188501_() * 1.9f, 0.1f + fx.random().m_188501_() * 1.9f);
        g.setLifetime(59); g.setShrinkOut(15);
        glass.add(g);
    }

    private void slash(ServerLevel level, Vec3 origin) {
        if (slashTicks >= 4) return;
        slashTicks++;
        Vec3 start = at(SLASH_OFF);
        Vec3 right = leftDir();
        // Segment n starts (n − 1) × 45 blocks along the line; the third call, for example, starts
        // 90 blocks in.
        Vec3 from = start.m_82549_(right.m_82490_((slashTicks - 1) * SLASH_STEPS * SLASH_STEP));
        for (int i = 0; i <= SLASH_STEPS; i++) {
            Vec3 p = from.m_82549_(right.m_82490_(i * SLASH_STEP));
            double gy = fx.groundY(level, p.f_82479_, p.f_82481_, p.f_82480_);
            // Raises each point so it sits at least 3 blocks above ground. With ground at 70 and a
            // point at y 68, the point is drawn at 73.
            Vec3 pp = new Vec3(p.f_82479_, Math.max(p.f_82480_, gy + SLASH_CLEARANCE), p.f_82481_);
            boss.fxParticlesForce(level, ParticleTypes.f_123747_, pp, 10, 0.8, 0.8, 0.8, 0);
            boss.fxParticlesForce(level, ParticleTypes.f_123799_, pp, 5, 0, 0, 0.1, 0);
            boss.fxParticlesForce(level, ParticleTypes.f_123789_, pp, 1, 5, 5, 5, 0.08);
            boss.fxParticlesForce(level, P_GLASS_PURPLE, pp, 30, 5, 5, 5, 0.08);
            boss.fxParticlesForce(level, DUST_SLASH, pp, 3, 0, 0, 0, 0);
        }
        // The sound plays once, on the first segment.
        if (slashTicks == 1) fx.sound(SoundEvents.f_12317_, 3.0f, 0.7f);
    }

    private void storm(ServerLevel level, Vec3 origin) {
        Vec3 c = at(OFF_STORM);
        // 每 tick 一块随机旋转、缩放的发光方块
        Vec3 gp = c.m_82520_(rnd(40), rnd(40), rnd(40));
        // One block per tick within ±20 of the storm centre, added to glass so end can remove it
        // if it outlives the skill.
        FxDisplayEntity g = FxDisplayEntity.spawnBlock(level, Blocks.f_50210_.m_49966_(), gp.f_82479_, gp.f_82480_, gp.f_82481_);
        g.setGlow(true);
        g.setTransformQ(0, 0, 0, randomQuat(), 0.1f + fx.random().m_188501_() * 3.9f, 0.1f + fx.random().m_188501_() * 1.9f, 0.1f + fx.random().m_188501_() * 1.9f);
        g.setLifetime(20); g.setShrinkOut(10);  // 20t 消散
        glass.add(g);
        // 40 streaks per tick, each 5 points 0.2 blocks apart plus one more particle at 0.8. The
        // 1e8 × 1.2e-7 pair scales the left direction by 12.
        for (int s = 0; s < 40; s++) {
            Vec3 p = c.m_82520_(rnd(40), rnd(40), rnd(40));
            Vec3 dir = leftDir();
            for (int k = 0; k < 5; k++) {
                Vec3 q = p.m_82549_(dir.m_82490_(k * 0.2));
                boss.fxParticlesForce(level, ParticleTypes.f_123799_, q, 0, dir.f_82479_ * 1e8, 0, dir.f_82481_ * 1e8, 1.2e-7);
            }
            Vec3 q2 = p.m_82549_(dir.m_82490_(0.8));
            boss.fxParticlesForce(level, ParticleTypes.f_123765_, q2, 0, dir.f_82479_ * 1e8, 0, dir.f_82481_ * 1e8, 1.2e-7);
        }
    }

    /** 碎墙：沿 OFF_SLASH 起的直线，每点生成两块向外飞散的碎片方块，30t 后缩小消失。 */
    private void glassBroken(ServerLevel level, Vec3 origin) {
        Vec3 start = at(OFF_SLASH);
        Vec3 right = leftDir();
        for (int s = 0; s < SLASH_STEPS; s++) {
            // Points start 1 block past OFF_SLASH and run for 180 blocks; two shards per point
            // gives 360 entities.
            Vec3 p = start.m_82549_(right.m_82490_(s + 1.0));
            for (int k = 0; k < 2; k++) {
                Vec3 a = p.m_82520_(rnd(4), rnd(4), rnd(4));
                FxDisplayEntity shard = FxDisplayEntity.spawnBlock(level,
                        (k == 0 ? Blocks.f_50210_ : Blocks.f_50058_).m_49966_(), a.f_82479_, a.f_82480_, a.f_82481_);
                shard.setGlow(true);
                shard.setTransformQ(0, 0, 0, randomQuat(0.5f), 0.1f + fx.random().m_188501_() * 1.9f,
                        0.1f + fx.random().m_188501_() * 1.9f, 0);
                // Drift is within ±1.5 on x and z, and from −1.5 to 2.0 on y because of the +0.25
                // bias.
                shard.setLinearMotion(rnd(3), rnd(3.5) + 0.25, rnd(3));
                shard.setLifetime(30); shard.setShrinkOut(8);
                glass.add(shard);
            }
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // 冻结 AI + 秒杀 / 护盾判定
    // ═══════════════════════════════════════════════════════════════════════

    private void freezeMobs(ServerLevel level) {
        // Selects live mobs inside the radius-90 sphere, excluding the boss and armor stands.
        List<LivingEntity> list = level.m_6443_(LivingEntity.class, boss.m_20191_().m_82400_(KILL_RADIUS),
                e -> e.m_6084_() && e instanceof Mob && !(e instanceof RaidenShogunEntity) && e.m_20280_(boss) <= KILL_RADIUS * KILL_RADIUS && !(e instanceof ArmorStand));
        for (LivingEntity e : list) {
            Mob m = (Mob) e;
            if (!m.m_21525_()) { m.m_21557_(true); noAiRestore.add(m); }
        }
    }

    private void lockFlower() { if (flower != null && flower.m_6084_()) flower.lock(); }

    private void kill(ServerLevel level) {
        Vec3 chest = boss.fxChestPos();
        boss.fxParticlesForce(level, ParticleTypes.f_123747_, chest, 8, 0, 0, 0, 0);
        boss.playVoice(ModSounds.RAIDEN_ZADZ.get(), 3.0f, 1.0f);
        boss.fxParticlesForce(level, ParticleTypes.f_175830_,
                new Vec3(boss.m_20185_(), boss.m_20186_() + 2.0, boss.m_20189_()), 150, 20.0, 8.0, 20.0, 0.5);

        // Shield state is read once, so every target in this call gets the same branch.
        boolean shielded = flower != null && flower.m_6084_() && flower.isOpened();
        DamageSource src = new DamageSource(level.m_9598_()
                .m_175515_(Registries.f_268580_).m_246971_(ModDamageTypes.LDJJ_ATTACK), boss, boss);
        List<LivingEntity> victims = level.m_6443_(LivingEntity.class, boss.m_20191_().m_82400_(KILL_RADIUS),
                e -> e.m_6084_() && !e.m_21224_() && !RaidenShogunEntity.isProtectedPlayer(e) && e.m_20280_(boss) <= KILL_RADIUS * KILL_RADIUS && !(e instanceof RaidenShogunEntity) && !(e instanceof ArmorStand));
        for (LivingEntity v : victims) {
            if (v instanceof Player pl && (pl.m_7500_() || pl.m_5833_())) continue;  // 跳过创造/旁观模式玩家
            // Targets inside the shield are skipped here and get only the chip damage below.
            boolean inShield = shielded && flower != null && v.m_20238_(flower.m_20182_()) < SHIELD_RADIUS * SHIELD_RADIUS;  // 盾内豁免
            if (inShield) continue;
            if (!shielded) {
                // 未开盾：直接击杀；非玩家若仍存活则把血量置 0
                boss.fxChopEffect(level, v);
                v.f_19802_ = 0;
                // A non-player still alive after this call has its health set to 0 as well.
                v.m_6074_();
                if (!(v instanceof Player) && v.m_6084_()) v.m_21153_(0.0f);
            } else {
                // 开盾：盾外目标按与 boss 的距离受伤
                v.f_19802_ = 0;
                // Damage equals distance to the boss, so a target at 30 blocks takes 30 and one at
                // 89 takes 89.
                v.m_6469_(src, (float) v.m_20182_().m_82554_(boss.m_20182_()));
            }
        }
        if (shielded && flower != null) {
            // 盾内目标受 SHIELD_CHIP 点普通伤害
            DamageSource chip = level.m_269111_().m_269333_(boss);
            // The search uses the flower's box inflated by 7 plus the squared check, with no
            // boss-distance limit, so chip applies even beyond KILL_RADIUS.
            for (LivingEntity v : level.m_6443_(LivingEntity.class, flower.m_20191_().m_82400_(SHIELD_RADIUS),
                    e -> e.m_6084_() && !e.m_21224_() && !RaidenShogunEntity.isProtectedPlayer(e) && !(e instanceof RaidenShogunEntity) && !(e instanceof ArmorStand)))
                if (v instanceof Player pl && (pl.m_7500_() || pl.m_5833_())) continue;
                else if (v.m_20238_(flower.m_20182_()) < SHIELD_RADIUS * SHIELD_RADIUS) {
                    v.f_19802_ = 0;
                    v.m_6469_(chip, SHIELD_CHIP);
                }
        }
    }

    // ═══════════════════════════════════════════════════════════════════════
    // 通用
    // ═══════════════════════════════════════════════════════════════════════

    private Vec3 anchor() {
        Vec3 s = boss.fxSkillStartPos();
        // A zero-vector start position is treated as unset, and the boss's current position is
        // used instead.
        return s.equals(Vec3.f_82478_) ? boss.m_20182_() : s;
    }

    private Vec3 at(Vec3 off) {
        return anchor().m_82549_(LocalFrame.offset(ANCHOR_YAW, off.f_82479_, off.f_82480_, off.f_82481_));
    }

    /** 固定朝向 ANCHOR_YAW 下的左方向。 */
    private Vec3 leftDir() {
        return LocalFrame.left(ANCHOR_YAW);
    }

    /**
     * Returns a value in [-r/2, r/2); rnd(4), for example, spans ±2.
     */
    private double rnd(double r) { return (fx.random().m_188500_() - 0.5) * r; }

    private Quaternionf randomQuat() { return randomQuat(1.0f); }

    /** 各分量取 [-amp, amp) 随机值后归一化。 */
    private Quaternionf randomQuat(float amp) {
        // normalize turns the random components into a unit quaternion, that is, a valid rotation.
        Quaternionf q = new Quaternionf(rnd(2.0) * amp, rnd(2.0) * amp, rnd(2.0) * amp, rnd(2.0) * amp);
        return q.normalize();
    }

    // ── 内部类 ──
    private static final class WaveCloud {
        /**
         * Mutable position and tick count, both advanced only by tickWaves.
         */
        Vec3 pos; int age;
        WaveCloud(Vec3 pos) { this.pos = pos; }
    }
}
