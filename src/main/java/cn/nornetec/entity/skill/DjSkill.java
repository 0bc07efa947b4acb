/*
 * Runs a boss attack as a timeline keyed on tick age. Start teleports the boss 15 blocks ahead of
 * where a live target looks and spawns a glowing sword display on the ground. Tick then drives a
 * swirl that deals small area damage every third tick, and grows the sword and a forward particle
 * line. It draws a vertical arc at ages 60–65 and, at age 65, runs one ground sweep that hits each
 * living entity at most once. The sword, pivot, plane height and yaw set in start are shared by
 * every later phase, and end discards the sword and clears the hit set.
 */
package cn.nornetec.entity.skill;

import cn.nornetec.entity.RaidenShogunEntity;
import cn.nornetec.entity.fx.FxDisplayEntity;
import cn.nornetec.registry.ModSounds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DjSkill extends SkillController {

    private static final Logger LOGGER = LoggerFactory.getLogger("RaidenDJ");

    /**
     * Two-colour dust for the widening forward line drawn at planeY + LINE_LIFT during ages 10–65.
     */
    private static final DustColorTransitionOptions DUST_LINE = new DustColorTransitionOptions(
            new Vector3f(0.541f, 0.098f, 0.992f), new Vector3f(1.0f, 0.149f, 0.937f), 2.0f);

    private static final double ATTACK_R = 5.0;
    private static final double ATTACK_ARC_DEG = 203.4;
    /**
     * Nineteen rays per tick over the six ticks from age 60 to 65 gives exactly ATTACK_TOTAL (6 ×
     * 19 = 114), so the arc is complete on its last tick.
     */
    private static final int ATTACK_STEPS_PER_TICK = 19;
    private static final int ATTACK_TOTAL = 114;
    /**
     * Only even k values are used, so each arc ray gets 21 points 1.6 blocks apart, from radius 5
     * out to 5 + 40 × 0.8 = 37.
     */
    private static final int ATTACK_LINE_POINTS = 41;
    private static final double ATTACK_LINE_STEP = 0.8;

    private static final DustParticleOptions DUST_ATTACK = SkillFx.dustOf(0.859f, 0.329f, 0.976f, 2.0f);
    private static final DustParticleOptions DUST_WHIRL = SkillFx.dustOf(0.576f, 0.122f, 0.996f, 0.5f);

    /**
     * Built once and shared by every instance; the pairs are local (left, forward) offsets, not
     * world positions.
     */
    private static final float[][] WHIRL_RING = buildWhirlRing();

    /**
     * Three concentric rings of 59 points each (177 in total) with radii 2.62, 2.76 and 2.90. Each
     * layer's start angle is shifted by a third of a point spacing so the layers don't line up.
     */
    private static float[][] buildWhirlRing() {
        List<float[]> pts = new ArrayList<>();
        for (int layer = 0; layer < 3; layer++) {
            double r = 2.62 + layer * 0.14;
            int n = 59;
            for (int i = 0; i < n; i++) {
                double ang = ((double) i + layer * 0.33) / n * 2.0 * Math.PI;
                pts.add(new float[]{(float) (r * Math.cos(ang)), (float) (r * Math.sin(ang))});
            }
        }
        return pts.toArray(new float[0][]);
    }

    /**
     * Also the row count of the sweep and the last index of the forward particle line, which
     * therefore draws SWEEP_STEPS + 1 points.
     */
    private static final int SWEEP_STEPS = 40;
    private static final int SWEEP_COL_STEP = 2;
    private static final double SWORD_LIFT = 0.3;
    private static final double LINE_LIFT = 0.4;

    /**
     * Null until start spawns it and again after end; every use also checks that it is still
     * alive.
     */
    @Nullable
    private FxDisplayEntity sword;
    /**
     * Centre of the vertical arc and anchor of the facing light rays; without a live target, start
     * puts it 0.9 below the boss instead.
     */
    private Vec3 pivot = Vec3.f_82478_;
    /**
     * Ground height plus SWORD_LIFT at the teleport spot; stays NaN when start finds no live
     * target.
     */
    private double planeY = Double.NaN;
    private float swordYaw;

    /**
     * UUIDs already struck by the current sweep; cleared when a sweep begins and in end.
     */
    private final Set<UUID> hitTargets = new HashSet<>();

    public DjSkill(RaidenShogunEntity boss) {
        super(boss);
    }

    @Override
    public void start(ServerLevel level, @Nullable LivingEntity target) {
        fx.voice(ModSounds.RAIDEN_DJ.get(), 2.0f, 1.0f);
        fx.flash(level, fx.chest(), 2);

        // Without a live target the skill only plays its voice and flash, with no teleport and no
        // sword, so later phases fall back to pivot or skip the sword-gated effects.
        if (target == null || !target.m_6084_()) {
            pivot = fx.self().m_82520_(0.0, -0.9, 0.0);
            return;
        }

        Vec3 look = target.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // A target looking straight up or down has almost no horizontal component, so +Z is used
        // to keep the normalization away from a near-zero length.
        if (flat.m_82556_() < 0.0001) {
            flat = new Vec3(0.0, 0.0, 1.0);
        }
        flat = flat.m_82541_();
        // Example: a target at (0, 64, 0) looking along +X gives a destination of (15, 64, 0).
        Vec3 dest = target.m_20182_().m_82549_(flat.m_82490_(15.0));

        // 瞬移到目标视线前方 15 格，并同步 fx 基准
        Vec3 bossAt = boss.m_20182_();
        boss.fxTeleportLook(dest, target);
        boss.fxSyncPosNow();
        fx.faceTowards(target);
        boss.m_146926_(0.0f);   // 俯仰角摆正为水平

        Vec3 p = fx.self();
        // The yaw captured here fixes the forward and left axes for the rest of the skill, even if
        // the boss turns later.
        swordYaw = boss.m_146908_();
        double gy = fx.groundY(level, p.f_82479_, p.f_82481_, p.f_82480_) + SWORD_LIFT;
        planeY = gy;

        // 支点：地面高度下方 0.9
        pivot = new Vec3(p.f_82479_, gy - 0.9, p.f_82481_);

        sword = FxDisplayEntity.spawn(level, "celestisynth_enhanced:servant/raiden_fx/dj",
                p.f_82479_, gy, p.f_82481_);
        sword.m_146922_(swordYaw);
        sword.f_19859_ = swordYaw;
        sword.setGlow(true);
        // 初始倾斜：绕 X 轴旋转 π/2
        sword.setTransformQ(0, 0, 20, new Quaternionf().rotationX((float) (Math.PI / 2)), 0, 40, 0);
    }

    @Override
    public void tick(ServerLevel level, int age, @Nullable LivingEntity target) {
        // 前 3 tick 持续同步 fx 基准位置
        if (age >= 1 && age <= 3) {
            boss.fxSyncPosNow();
        }

        // 本地坐标系（俯视图）
        double rad = Math.toRadians(swordYaw);
        // Same convention as LocalFrame.forward, where yaw 0 faces +Z and yaw 90 faces −X. Left is
        // (cos, 0, sin), so at yaw 0 it points to +X.
        Vec3 fwd = new Vec3(-Math.sin(rad), 0.0, Math.cos(rad));
        Vec3 left = new Vec3(fwd.f_82481_, 0.0, -fwd.f_82479_);

        // 第一阶段 范围伤害
        if (age >= 1 && age <= 50) {
            // Falls back to 0.9 above pivot, which is the sword's own spawn height, when there is
            // no live sword.
            Vec3 swirl = sword != null && sword.m_6084_() ? sword.m_20182_() : pivot.m_82520_(0.0, 0.9, 0.0);

            // 从上方随机方向落下的光线
            fx.lightRay(level, swirl.m_82520_(0.0, 10.0, 0.0).m_82549_(fwd.m_82490_(1.2)),
                    fx.random().m_188500_() * Math.PI * 2.0,
                    Math.toRadians(50.0 + fx.random().m_188500_() * 30.0), 25, DUST_WHIRL);

            // Runs on ages 3, 6 … 48, so there are 16 damage pulses and inward rings.
            if (age % 3 == 0) {
                fx.hurtRadius(level, swirl, 6.0, 1.0f, 0.0);
                // 环上的粒子带抖动，朝 swirl 中心飞去
                for (float[] p : WHIRL_RING) {
                    double jx = (fx.random().m_188500_() - 0.5) * 1.6;
                    double jz = (fx.random().m_188500_() - 0.5) * 1.6;
                    double wx = swirl.f_82479_ + left.f_82479_ * p[0] + fwd.f_82479_ * p[1] + jx;
                    double wz = swirl.f_82481_ + left.f_82481_ * p[0] + fwd.f_82481_ * p[1] + jz;
                    double wy = swirl.f_82480_ - 0.8;
                    double dx = swirl.f_82479_ - wx, dy = swirl.f_82480_ - wy, dz = swirl.f_82481_ - wz;
                    double dn = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    if (dn < 0.0001) {
                        continue;
                    }
                    // With a count of 0 the three offsets act as a direction and 0.4 as a speed,
                    // so each particle flies toward the swirl centre instead of scattering.
                    level.m_8767_(ParticleTypes.f_123799_, wx, wy, wz, 0, dx / dn, dy / dn, dz / dn, 0.4);
                }
            }
        }

        // Only the particle line needs a live sword; the light rays below run over the same ages
        // without one.
        boolean scopeUp = age >= 10 && age <= 65 && sword != null && sword.m_6084_();
        // 第二阶段 + 第三阶段 —— 剑气生长
        if (age >= 10 && age <= 65) {
            // planeY 上方 0.4 的前向粒子线，扩散范围随时间增大
            if (scopeUp) {
                // The spread grows linearly, about 1.43 at age 10 and 9.28 at age 65.
                double parR = age * 0.1428;
                Vec3 origin = fx.self();
                double py = planeY + LINE_LIFT;
                // The bound is inclusive, giving 41 points from the boss out to 40 blocks ahead,
                // one block apart.
                for (int i = 0; i <= SWEEP_STEPS; i++) {
                    Vec3 at = origin.m_82549_(fwd.m_82490_(i));
                    level.m_8767_(DUST_LINE, at.f_82479_, py, at.f_82481_, 1, parR, 0.0, parR, 0.0);
                }
            }

            if (age % 3 == 0) {
                // 沿朝向的光线，左右偏移随时间增大
                double off = (fx.random().m_188500_() - 0.5) * 0.6 * age;
                fx.lightRay(level, pivot.m_82520_(0.0, 0.9, 0.0).m_82549_(left.m_82490_(off)), rad, 0.0, 78, ParticleTypes.f_123789_);
            }
        }

        // Scales the sword up to 21 over a 30-tick interpolation; at age 95 it shrinks to 0 over 8
        // ticks, reaching 0 by age 103, when the skill ends.
        if (age == 20 && sword != null && sword.m_6084_()) {
            sword.setInterpDuration(30);
            sword.setScale(21.0f, 40, 0.0f);
        }
        if (age == 95 && sword != null && sword.m_6084_()) {
            sword.setInterpDuration(8);
            sword.setScale(0.0f, 40, 0.0f);
        }

        // 第五阶段 —— 5m 半径、203.4° 竖直弧线扫
        if (age >= 60 && age <= 65) {
            for (int j = 0; j < ATTACK_STEPS_PER_TICK; j++) {
                // idx runs 0..113 across the six ticks, and dividing by ATTACK_TOTAL − 1 makes the
                // last ray land exactly on 203.4°.
                int idx = (age - 60) * ATTACK_STEPS_PER_TICK + j;
                double th = Math.toRadians(ATTACK_ARC_DEG * idx / (double) (ATTACK_TOTAL - 1));
                // The ray lies in the vertical plane through forward. θ = 0 points straight up,
                // 90° points forward and 180° straight down, while 203.4° tilts about 23° back
                // under the pivot.
                Vec3 radial = new Vec3(0.0, Math.cos(th), 0.0).m_82549_(fwd.m_82490_(Math.sin(th)));
                Vec3 start = pivot.m_82549_(radial.m_82490_(ATTACK_R));
                for (int k = 0; k < ATTACK_LINE_POINTS; k += 2) {
                    Vec3 at = start.m_82549_(radial.m_82490_(k * ATTACK_LINE_STEP));
                    level.m_8767_(ParticleTypes.f_123747_, at.f_82479_, at.f_82480_, at.f_82481_, 1, 0.3, 0.3, 0.3, 0.0);
                    level.m_8767_(DUST_ATTACK, at.f_82479_, at.f_82480_, at.f_82481_, 1, 1.0, 1.0, 1.0, 0.0);
                }
            }
        }

        // Fires exactly once, on the last tick of the arc.
        if (age == 65) {
            startSweep(level);
        }

        if (age >= 103) {
            fx.end(level);
        }
    }

    /**
     * Applies the whole ground sweep in one tick. It covers a grid of 40 forward rows by 11
     * columns in front of the sword (or the boss), spawning impact particles at each cell and
     * hitting living entities in a tall box around it.
     */
    private void startSweep(ServerLevel level) {
        hitTargets.clear();
        double rad = Math.toRadians(swordYaw);
        Vec3 fwd = new Vec3(-Math.sin(rad), 0.0, Math.cos(rad));
        Vec3 left = new Vec3(fwd.f_82481_, 0.0, -fwd.f_82479_);
        Vec3 base = sword != null && sword.m_6084_() ? sword.m_20182_() : fx.self();
        // Particle heights use the ground plane, but the hit boxes below are built around at.y,
        // which comes from base.
        double gy = planeY + LINE_LIFT;

        for (int step = 0; step < SWEEP_STEPS; step++) {
            // Rows sit at 0.5, 1.5 … 39.5 blocks ahead.
            Vec3 line = base.m_82549_(fwd.m_82490_(step + 0.5));
            // col takes the values −10, −8 … 10, eleven columns in all, giving sideways offsets of
            // about ±9.55 blocks, 1.91 apart.
            for (int col = -10; col <= 10; col += SWEEP_COL_STEP) {
                Vec3 at = line.m_82549_(left.m_82490_(col * 0.9545));

                // 落点特效：爆炸、方块碎屑、竖直粒子柱
                level.m_8767_(ParticleTypes.f_123796_, at.f_82479_, gy + 0.7, at.f_82481_, 1, 0.2, 0.0, 0.2, 0.0);
                level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_()),
                        at.f_82479_, gy + 0.9, at.f_82481_, 3, 0.2, 0.2, 0.2, 0.0);
                for (int h = 0; h < 4; h++) {
                    level.m_8767_(SkillFx.dustOf(0.957f, 0.188f, 0.996f, 1.0f), at.f_82479_, gy + 0.3 * h, at.f_82481_, 1, 0.05, 0.05, 0.05, 0.0);
                }
                // True for col −10, −6, −2, 2, 6 and 10, six of the eleven columns.
                if ((col + 10) % 4 == 0) {
                    level.m_8767_(ParticleTypes.f_123766_, at.f_82479_, gy + 0.6, at.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
                }

                // Each box is 1.4 wide and spans from 1 below to 6.5 above the cell. Rows are one
                // block apart, so boxes overlap along forward and one entity can match several
                // cells. Dead entities, those failing m_6087_, protected players and any Raiden
                // Shogun are skipped.
                for (LivingEntity v : level.m_6443_(LivingEntity.class,
                        new AABB(at.f_82479_ - 0.7, at.f_82480_ - 1.0, at.f_82481_ - 0.7,
                                 at.f_82479_ + 0.7, at.f_82480_ + 6.5, at.f_82481_ + 0.7),
                        e -> e.m_6084_() && e.m_6087_() && !RaidenShogunEntity.isProtectedPlayer(e) && !(e instanceof RaidenShogunEntity))) {
                    // add returns false for a UUID already hit, so overlapping cells never apply
                    // damage or knockback twice.
                    if (hitTargets.add(v.m_20148_())) {
                        // Lifesteal happens only when the hurt call reports that damage landed;
                        // the knockback below applies either way.
                        if (v.m_6469_(v.m_269291_().m_269333_(boss), fx.dmg(50.0f))) {
                            fx.lifesteal(50.0f);
                        }
                        // Adds 1.8 along forward and 0.9 upward to the current velocity.
                        v.m_20256_(v.m_20184_().m_82549_(fwd.m_82490_(1.8)).m_82520_(0.0, 0.9, 0.0));
                        v.f_19864_ = true;
                    }
                }
            }
        }

        fx.flash(level, base.m_82549_(fwd.m_82490_(2.0)), 3);
        fx.sound(SoundEvents.f_11913_, 2.5f, 0.5f);
        fx.sound(SoundEvents.f_215771_, 2.0f, 1.4f);
    }

    @Override
    public void end(ServerLevel level) {
        // The sword is discarded only if still alive, but the field is nulled either way, so
        // hasActiveFx then reports false.
        hitTargets.clear();
        if (sword != null) {
            if (sword.m_6084_()) {
                sword.m_146870_();
            }
            sword = null;
        }
    }

    @Override
    public boolean hasActiveFx() {
        return sword != null && sword.m_6084_();
    }

    /**
     * Rounds to two decimals, e.g. 2.756 becomes 2.76.
     */
    private static double r2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }
}
