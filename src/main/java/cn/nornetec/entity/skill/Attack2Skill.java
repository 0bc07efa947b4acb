/*
 * Runs a timed corridor strike for the boss, driven by tick with the frame count since the skill
 * began. start only plays a voice line; tick then fires each effect on fixed frames: a turn and
 * dash at frame 13, a sweep drawn in four slices over frames 13 to 16, one damage pass at frame
 * 15, five delayed ray bursts between frames 16 and 26, and a ground effect at 41. fx.end is
 * called on every frame from 50 on. Every sweep position comes from the A2_SWEEP table, placed in
 * world space using the facing vector and a sideways vector derived from it.
 */
package cn.nornetec.entity.skill;

import cn.nornetec.entity.RaidenShogunEntity;
import cn.nornetec.registry.ModSounds;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * 攻击2（@ 20tps，第 50 帧结束）。
 *
 * <ul>
 *   <li><b>使用前</b>：voice raiden_yd。</li>
 *   <li><b>步骤</b>：帧 13 朝向目标冲刺并释放龙息；帧 13—16 分段扫描走廊光笼；
 *       帧 15 一次性对走廊内目标造成伤害；帧 16/19/21/23/26 在走廊上生成闪点与光线。</li>
 *   <li><b>使用后</b>：帧 41 地刺。</li>
 * </ul>
 */
public final class Attack2Skill extends SkillController {

    /**
     * Shared dust style passed to every light ray this skill draws.
     */
    private static final DustParticleOptions RAY = RaidenShogunEntity.rayDust(0.761f, 0.173f, 0.992f, 0.6f);

    public Attack2Skill(RaidenShogunEntity boss) { super(boss); }

    @Override
    public void start(ServerLevel level, @Nullable LivingEntity target) {
        fx.voice(ModSounds.RAIDEN_YD.get(), 2.0f, 1.0f);
    }

    @Override
    public void tick(ServerLevel level, int frame, @Nullable LivingEntity target) {
        // ---- 起手一次性 ----
        if (frame == 13) {                                                // ~0.65s
            // The turn and dash are skipped when there is no target or it fails the m_6084_ check,
            // but the sweep below still draws along the current facing.
            if (target != null && target.m_6084_()) {
                fx.faceTowards(target);
                fx.dashToTarget(target, 2.5);
                fx.dragonBreath(level, fx.chest(), 12, 0.5, 0.1);
            }
        }

        // ---- 走廊光笼灰尘扫描（帧 13—16，每帧一段） ----
        if (frame >= 13 && frame <= 16) {
            int seg = frame - 13;
            Vec3 fwd = fx.facing();
            // The sideways axis is built from fwd by swapping its two outer components, negating
            // one and zeroing the middle one. Sweep entry 0 scales this axis, entry 2 scales fwd,
            // and entry 1 is added as height.
            Vec3 right = new Vec3(fwd.f_82481_, 0, -fwd.f_82479_);
            Vec3 base = fx.self().m_82549_(fwd.m_82490_(1.0)).m_82520_(0, 1.0, 0);
            // 把巨型走廊扫描拆成多帧分摊，每帧画一段
            int start = seg * 29;
            int end = Math.min(start + 29, RaidenShogunEntity.sweepSize(RaidenShogunEntity.A2_SWEEP));
            for (int i = start; i < end; i += 2) {
                float[] sp = RaidenShogunEntity.sweepPoint(RaidenShogunEntity.A2_SWEEP, i);
                Vec3 pt = base.m_82549_(right.m_82490_(sp[0])).m_82549_(fwd.m_82490_(sp[2])).m_82520_(0, sp[1], 0);
                fx.purpleDustTransition(level, pt, 4, 0.3, 1.0f);
                // 每隔 4 点闪光；随机偏移处的粒子向基点汇聚
                if (i % 4 == 0) {
                    fx.flash(level, pt, 1);
                }
                for (int j = 0; j < 2; j++) {
                    // Each point also spawns two particles at a random offset of up to 1
                    // horizontally and 0.7 vertically, each moving toward base.
                    Vec3 sp2 = pt.m_82520_((fx.random().m_188500_() - 0.5) * 2,
                            (fx.random().m_188500_() - 0.5) * 1.4,
                            (fx.random().m_188500_() - 0.5) * 2);
                    Vec3 dir = base.m_82546_(sp2);
                    // A zero-length direction cannot be normalized, so a particle landing exactly
                    // on base is skipped.
                    if (dir.m_82556_() > 1.0e-6) {
                        dir = dir.m_82541_();
                        fx.particles(level, ParticleTypes.f_123799_, sp2, 0,
                                dir.f_82479_, dir.f_82480_, dir.f_82481_, 0.8);
                    }
                }
            }
        }

        // ---- 一次性对走廊内目标造成伤害 ----
        if (frame == 15) {                                                // ~0.75s
            // Damage runs on this single frame, so a victim is hit at most once per cast.
            tickCorridorDamage(level);
        }

        // ---- 走廊上 5 个闪光点，按 frame 触发 ----
        if (frame == 16 || frame == 19 || frame == 21 || frame == 23 || frame == 26) {
            // These are fixed table indices for the five bursts, so the table must hold at least
            // 100 points.
            int idx = (frame == 16) ? 0 : (frame == 19) ? 25 : (frame == 21) ? 50 : (frame == 23) ? 76 : 99;
            float[] sp = RaidenShogunEntity.sweepPoint(RaidenShogunEntity.A2_SWEEP, idx);
            // 每个闪点：两道交叉光线 + 粒子 + 闪光 + 龙息
            Vec3 fwd = fx.facing();
            Vec3 right = new Vec3(fwd.f_82481_, 0, -fwd.f_82479_);
            Vec3 pt = fx.self().m_82549_(fwd.m_82490_(1.0 + sp[2])).m_82549_(right.m_82490_(sp[0])).m_82520_(0, 1.0 + sp[1], 0);
            // The burst point keeps its horizontal position but takes its height from fx.groundY.
            pt = new Vec3(pt.f_82479_, fx.groundY(level, pt.f_82479_, pt.f_82481_, pt.f_82480_), pt.f_82481_);
            double yaw0 = fx.random().m_188500_() * Math.PI * 2;
            for (int k = 0; k < 2; k++) {
                // These copies are needed because a lambda can only capture effectively final
                // locals, and neither k nor pt is one.
                int kk = k;
                Vec3 c = pt;
                // This draws two crossed rays, the second turned a quarter turn from the random
                // yaw0; k (0 or 1) is passed as the first argument to fx.schedule.
                fx.schedule(kk, () -> {
                    if (!c.equals(Vec3.f_82478_)) {
                        fx.lightRay(level, c, yaw0 + kk * Math.PI / 2, 0, 200, RAY);
                        fx.particles(level, ParticleTypes.f_123789_, c.m_82520_(0, 0.5, 0), 3,
                                0.3, 0.3, 0.3, 0.05);
                        fx.flash(level, c, 3);
                        fx.dragonBreath(level, c, 50, 0.6, 0.01);
                    }
                });
            }
        }

        if (frame == 41) {                                               // ~2.05s
            fx.groundNeedle(level, 54);
        }

        // ---- 攻击2 在第 50 帧结束 ----
        if (frame >= 50) {
            // Called on every tick from frame 50 onward, not just once.
            fx.end(level);
        }
    }

    /** 走廊区域内一次性对受影响目标造成伤害。 */
    private void tickCorridorDamage(ServerLevel level) {
        Vec3 fwd = fx.facing();
        Vec3 right = new Vec3(fwd.f_82481_, 0, -fwd.f_82479_);
        Vec3 base = fx.self().m_82549_(fwd.m_82490_(-1.0)).m_82520_(0, 1, 0);
        List<LivingEntity> victims = fx.victims(16.0, true);
        // Each victim from the victims(16.0, true) query is tested against every sweep point with
        // radius 4.0. The first hit deals 18 damage through hurtIgnoreIFrames and the break stops
        // further checks, so a victim takes one hit however many points overlap it.
        for (LivingEntity e : victims) {
            // 命中判定：任一扫描点命中即造成伤害
            for (int i = 0; i < RaidenShogunEntity.sweepSize(RaidenShogunEntity.A2_SWEEP); i++) {
                float[] sp = RaidenShogunEntity.sweepPoint(RaidenShogunEntity.A2_SWEEP, i);
                double px = base.f_82479_ + right.f_82479_ * sp[0] + fwd.f_82479_ * sp[2];
                double py = base.f_82480_ + sp[1];
                double pz = base.f_82481_ + right.f_82481_ * sp[0] + fwd.f_82481_ * sp[2];
                if (fx.pointHits(e, px, py, pz, 4.0)) {
                    fx.hurtIgnoreIFrames(e, 18.0f);
                    // Knockback points horizontally from the boss to the victim and is normalized
                    // to length 0.9, plus 0.25 upward. A victim standing at the boss's exact
                    // horizontal position gets only the lift.
                    Vec3 knock = new Vec3(e.m_20185_() - boss.m_20185_(), 0, e.m_20189_() - boss.m_20189_());
                    if (knock.m_82556_() > 1.0e-6) knock = knock.m_82541_();
                    e.m_20256_(e.m_20184_().m_82549_(knock.m_82490_(0.9)).m_82520_(0, 0.25, 0));
                    break;
                }
            }
        }
        // The dust and sound play even when no one is hit.
        fx.purpleDust(level, fx.chest(), 26, 1.0, 1.3f);
        fx.sound(SoundEvents.f_12317_, 2.0f, 1.0f);
    }
}
