/*
 * Runs a timed boss attack from the tick age the caller passes in. At tick 8 it lunges toward a
 * live target. From tick 16 to 18 it draws a sword arc, with damage dealt once at 16. From tick 23
 * to 29 it scatters random lightning strikes, and it adds a frontal blast at 23. From tick 30 on
 * it ends the skill. The arc table is read only through size and point, so the drawing and the
 * damage pass share one curve but place it from different anchors.
 */
package cn.nornetec.entity.skill;

import cn.nornetec.entity.RaidenShogunEntity;
import cn.nornetec.entity.fx.FxDisplayEntity;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * 雷电将军 Zjz 招式：第 8 tick 逼近目标，16–18 tick 挥出半圈剑光(16 tick 结算伤害)，
 * 23–29 tick 在身周随机落下紫电风暴，30 tick 收招。
 */
public class ZjzSkill extends SkillController {
    private static final float STORM_HIT_DAMAGE = 3.0F;
    /**
     * Hit sphere of each storm strike: stormHit inflates a box by this amount, then drops any
     * entity whose squared distance is above 16.
     */
    private static final double STORM_HIT_RADIUS = 4.0D;

    // 剑光弧线采样点，每组三个数为 (左右偏移, 高度, 前后偏移)，每行最多三个点。
    private static final float[][] ZJZ_SWEEP = {
            {-7.520f, 0.000f, 0.000f, -7.450f, 0.700f, -0.300f, -7.280f, 1.400f, -0.600f},
            {-7.020f, 2.100f, -0.900f, -6.660f, 2.800f, -1.200f, -6.210f, 3.450f, -1.500f},
            {-5.660f, 4.100f, -1.800f, -5.020f, 4.700f, -2.100f, -4.290f, 5.250f, -2.400f},
            {-3.480f, 5.750f, -2.700f, -2.590f, 6.180f, -2.950f, -1.640f, 6.520f, -3.150f},
            {-0.640f, 6.760f, -3.300f, 0.390f, 6.880f, -3.400f, 1.430f, 6.880f, -3.450f},
            {2.460f, 6.760f, -3.450f, 3.450f, 6.520f, -3.400f, 4.390f, 6.180f, -3.300f},
            {5.260f, 5.750f, -3.150f, 6.030f, 5.250f, -2.950f, 6.700f, 4.700f, -2.700f},
            {7.260f, 4.100f, -2.400f, 7.700f, 3.450f, -2.100f, 8.020f, 2.800f, -1.800f},
            {8.220f, 2.100f, -1.500f, 8.300f, 1.400f, -1.200f, 8.250f, 0.700f, -0.900f},
            {8.080f, 0.000f, -0.600f},
    };

    /**
     * For ZJZ_SWEEP this counts points, not floats: nine full rows of three plus a last row of one
     * give 9*3+1 = 28.
     */
    public static int sweepSize() {
        return size(ZJZ_SWEEP);
    }

    public static float[] sweepPoint(final int index) {
        return point(ZJZ_SWEEP, index);
    }

    static int size(final float[][] sweep) {
        // Assumes every row but the last holds exactly three points (nine floats). The last row
        // may hold fewer, so it is counted separately.
        return (sweep.length - 1) * 3 + sweep[sweep.length - 1].length / 3;
    }

    // 越界的下标被夹到首/末点。
    static float[] point(final float[][] sweep, final int index) {
        // Negative indices become 0, and rows past the end clamp to the last row. For example,
        // index 29 gives row min(9, 9) = 9 and column min(2*3, 0) = 0, which is the final point
        // (8.08, 0, -0.6).
        final int rowIdx = Math.min(Math.max(index, 0) / 3, sweep.length - 1);
        final float[] row = sweep[rowIdx];
        // Clamping the column to row.length - 3 keeps a short last row from being read past its
        // end.
        final int c = Math.min(Math.max(index, 0) % 3 * 3, row.length - 3);
        return new float[]{ row[c], row[c + 1], row[c + 2] };
    }

    public ZjzSkill(final RaidenShogunEntity boss) {
        super(boss);
    }

    @Override
    public void tick(final ServerLevel level, final int age, @Nullable final LivingEntity target) {
        // The lunge and its effects fire only on tick 8, and only if a target is present and
        // passes m_6084_. A null target skips them but not the rest of the sequence.
        if (age == 8 && target != null && target.m_6084_()) {
            boss.fxApproachTarget(target);
            fx.particles(level, ParticleTypes.f_123766_, fx.self().m_82520_(0.0D, 1.0D, 0.0D), 1, 0.0D, 0.0D, 0.0D, 0.0D);
            fx.dragonBreath(level, fx.chest(), 45, 0.6D, 0.12D);
            fx.flash(level, fx.chest(), 1);
            fx.sound(SoundEvents.f_12317_, 2.0F, 1.1F);
        }
        // 剑光分三段在 16–18 tick 画出。
        if (age >= 16 && age <= 18) {
            // The segment index is 0, 1 or 2, and tickSweepArc turns it into a range of point
            // indices.
            tickSweepArc(level, age - 16);
        }
        // 剑光伤害只在首段结算一次。
        if (age == 16) {
            tickSweepDamage(level);
        }
        // 紫电风暴: 23–29 tick。
        if (age >= 23 && age < 30) {
            tickStorm(level);
        }
        // 风暴开场时在前方打一次范围伤害。
        if (age == 23) {
            // This front point is 1.5 blocks along the facing and 0.5 up. The blast has radius 6.5
            // and deals 7 damage, and it lands on the same tick as the first storm strikes.
            final Vec3 front = fx.facing();
            final Vec3 center = fx.self().m_82549_(front.m_82490_(1.5D)).m_82520_(0.0D, 0.5D, 0.0D);
            fx.hurtRadiusIgnoreIFrames(level, center, 6.5D, 7.0F, 0.5D);
            fx.particles(level, ParticleTypes.f_175830_, center, 30, 4.0D, 2.0D, 4.0D, 0.2D);
            fx.dragonBreath(level, center, 60, 3.0D, 0.15D);
            fx.purpleDustTransition(level, center, 30, 3.0D, 1.0F);
            fx.sound(SoundEvents.f_12090_, 1.5F, 1.3F);
        }
        // Uses >= so any tick at or past 30 still ends the skill, even if tick 30 itself was
        // missed.
        if (age >= 30) {
            boss.endSkill(level);
        }
    }

    private void tickSweepArc(final ServerLevel level, final int seg) {
        final Vec3 fwd = fx.facing();
        // Horizontal vector at right angles to fwd: a facing of (0,0,1) gives (1,0,0). Each
        // point's first value scales this vector, the second is added as height, and the third
        // scales fwd.
        final Vec3 left = new Vec3(fwd.f_82481_, 0.0D, -fwd.f_82479_);
        // The visual arc hangs 1 block ahead and 1 block up. The damage pass uses a different
        // anchor.
        final Vec3 anchor = fx.self().m_82549_(fwd.m_82490_(1.0D)).m_82520_(0.0D, 1.0D, 0.0D);
        final int start = seg == 0 ? 0 : seg == 1 ? 40 : 80;
        final int end = seg == 0 ? 40 : seg == 1 ? 80 : sweepSize();

        // Steps by two, so only every other sample point is drawn. The check i % 4 == 0 then
        // flashes every other drawn point.
        for (int i = start; i < end; i += 2) {
            final float[] p = sweepPoint(i);
            final Vec3 at = anchor.m_82549_(left.m_82490_(p[0])).m_82549_(fwd.m_82490_(p[2])).m_82520_(0.0D, p[1], 0.0D);
            fx.purpleDustTransition(level, at, 4, 0.3D, 1.0F);
            if (i % 4 == 0) {
                fx.flash(level, at, 1);
            }
            // 粒子从剑光附近流向锚点
            for (int j = 0; j < 2; j++) {
                // Particle starts are jittered by up to ±1 block horizontally and ±0.7 vertically,
                // then aimed back at the anchor.
                final Vec3 from = at.m_82520_((level.f_46441_.m_188500_() - 0.5D) * 2.0D,
                        (level.f_46441_.m_188500_() - 0.5D) * 1.4D, (level.f_46441_.m_188500_() - 0.5D) * 2.0D);
                final Vec3 dir = anchor.m_82546_(from);
                // Skips a start that lands almost on the anchor, where the direction would have no
                // usable length to normalise.
                if (dir.m_82556_() > 1.0E-6D) {
                    fx.particles(level, ParticleTypes.f_123799_, from, 0,
                            dir.m_82541_().f_82479_, dir.m_82541_().f_82480_, dir.m_82541_().f_82481_, 0.8D);
                }
            }
        }
    }

    /** 前方 4 格内的目标直接命中；其余目标按剑光弧线上的采样点判定。 */
    private void tickSweepDamage(final ServerLevel level) {
        final Vec3 fwd = fx.facing();
        final Vec3 left = new Vec3(fwd.f_82481_, 0.0D, -fwd.f_82479_);
        final Vec3 dmgAnchor = fx.self().m_82549_(fwd.m_82490_(-2.0D)).m_82520_(0.0D, -0.5D, 0.0D);

        for (final LivingEntity v : boss.fxVictims(16.0D, false)) {
            // Measures from the victim's mid-height to the boss position.
            final Vec3 rel = v.m_20182_().m_82520_(0.0D, v.m_20206_() * 0.5D, 0.0D).m_82546_(fx.self());
            // A close hit needs three things: distance of at most 4, a non-zero offset, and a
            // positive dot product with fwd, which means the victim is in the half-space ahead.
            final boolean closeHit = rel.m_82553_() <= 4.0D && rel.m_82556_() > 1.0E-6D
                    && rel.m_82541_().m_82526_(fwd) > 0.0D;
            if (closeHit) {
                boss.fxHurtIgnoreIFrames(v, 7.0F);
                knockAway(v, 0.5D, 0.25D);
                // A close hit already dealt damage, so the arc test is skipped and nobody is hit
                // twice by one sweep.
                continue;
            }
            // Tests each arc point placed around dmgAnchor (2 blocks behind, 0.5 down) with radius
            // 3. The first point that hits breaks the loop, so each victim takes at most 7 damage
            // here.
            for (int i = 0; i < sweepSize(); i++) {
                final float[] p = sweepPoint(i);
                final double px = dmgAnchor.f_82479_ + left.f_82479_ * p[0] + fwd.f_82479_ * p[2];
                final double py = dmgAnchor.f_82480_ + p[1];
                final double pz = dmgAnchor.f_82481_ + left.f_82481_ * p[0] + fwd.f_82481_ * p[2];
                if (boss.fxPointHits(v, px, py, pz, 3.0D)) {
                    boss.fxHurtIgnoreIFrames(v, 7.0F);
                    knockAway(v, 0.5D, 0.25D);
                    break;
                }
            }
        }
        fx.purpleDust(level, fx.chest(), 20, 0.8D, 1.2F);
        fx.sound(SoundEvents.f_12313_, 2.0F, 1.0F);
    }

    private void knockAway(final LivingEntity v, final double horizontal, final double vertical) {
        final Vec3 self = fx.self();
        Vec3 knock = new Vec3(v.m_20185_() - self.f_82479_, 0.0D, v.m_20189_() - self.f_82481_);
        // If the victim stands on the boss's axis, the near-zero vector is left unnormalised. In
        // that case the push is almost purely vertical.
        if (knock.m_82556_() > 1.0E-6D) {
            knock = knock.m_82541_();
        }
        // Adds to the current velocity instead of replacing it. A victim 3 blocks east gets +0.5 x
        // and +0.25 y.
        v.m_20256_(v.m_20184_().m_82549_(knock.m_82490_(horizontal)).m_82520_(0.0D, vertical, 0.0D));
    }

    /** 每 tick 在身周随机落两道电光贴图，各自附带光线粒子与小范围伤害。 */
    private void tickStorm(final ServerLevel level) {
        final Vec3 fwd = fx.facing();
        final Vec3 left = new Vec3(fwd.f_82481_, 0.0D, -fwd.f_82479_);
        // One set is shared by both strikes of this tick, so a target inside both spheres is hurt
        // once per tick. A fresh set each tick allows up to seven storm hits over ticks 23 to 29.
        final Set<LivingEntity> hitThisTick = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            // Offsets span ±10 blocks along left, ±7 vertically and ±10 along fwd.
            final double rx = (level.f_46441_.m_188500_() - 0.5D) * 20.0D;
            final double ry = (level.f_46441_.m_188500_() - 0.5D) * 14.0D;
            final double rz = (level.f_46441_.m_188500_() - 0.5D) * 20.0D;
            final Vec3 at = fx.self().m_82549_(fwd.m_82490_(rz)).m_82549_(left.m_82490_(rx)).m_82520_(0.0D, ry, 0.0D);
            final FxDisplayEntity sprite = FxDisplayEntity.spawn(level,
                    "celestisynth_enhanced:servant/raiden_fx/zj", at.f_82479_, at.f_82480_, at.f_82481_);
            final float yaw = level.f_46441_.m_188501_() * 360.0F;
            sprite.m_146922_(yaw);
            sprite.f_19859_ = yaw;
            sprite.setGlow(true);
            // 随机朝向，初始只有宽度，随后展开再收起
            sprite.setTransformQ(0.0D, 0.0D, 0.0D, new Quaternionf()
                    .rotationXYZ((float) (level.f_46441_.m_188500_() * Math.PI * 2.0D),
                            (float) (level.f_46441_.m_188500_() * Math.PI * 2.0D),
                            (float) ((level.f_46441_.m_188500_() - 0.5D) * Math.PI)),
                    25.0F, 0.0F, 0.0F);
            sprite.setLifetime(20);
            fx.randomLightRay(level, at, 160, ParticleTypes.f_123771_);
            stormHit(level, at, hitThisTick);
            fx.schedule(2, () -> {
                // Each scheduled change checks m_6084_ first, so a sprite gone before its step is
                // not touched.
                if (sprite.m_6084_()) {
                    sprite.setInterpDuration(3);
                    sprite.setScale(25.0F, 15.0F, 0.0F);
                }
            });
            fx.schedule(6, () -> {
                if (sprite.m_6084_()) {
                    sprite.setInterpDuration(10);
                    sprite.setScale(25.0F, 0.0F, 0.0F);
                }
            });
        }
    }

    // 同一 tick 内每个目标最多被风暴命中一次。
    private void stormHit(final ServerLevel level, final Vec3 at, final Set<LivingEntity> hitThisTick) {
        final Vec3 c = at.m_82520_(0.0D, 0.5D, 0.0D);
        // The box query is only a coarse filter. It excludes protected players and every
        // RaidenShogunEntity, including the boss itself.
        for (final LivingEntity v : level.m_6443_(LivingEntity.class,
                new AABB(c, c).m_82400_(STORM_HIT_RADIUS),
                e -> e.m_6084_() && e.m_6087_() && !RaidenShogunEntity.isProtectedPlayer(e)
                        && !(e instanceof RaidenShogunEntity))) {
            // Trims the box to a sphere. The set add fails for a target already hit this tick.
            if (v.m_20238_(c) > STORM_HIT_RADIUS * STORM_HIT_RADIUS || !hitThisTick.add(v)) {
                continue;
            }
            boss.fxHurtIgnoreIFrames(v, 3.0F);
            Vec3 away = v.m_20182_().m_82546_(c);
            if (away.m_82556_() > 1.0E-6D) {
                away = away.m_82541_();
            }
            v.m_20256_(v.m_20184_().m_82549_(away.m_82490_(0.09D)).m_82520_(0.0D, 0.07D, 0.0D));
            v.f_19864_ = true;
        }
    }

}
