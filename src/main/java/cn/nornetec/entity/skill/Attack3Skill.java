/*
 * Runs a two-slash melee skill for the boss, stepped by tick with the current frame number. At
 * frames 21 and 33 the boss turns, steps toward a living target, hits its front and draws the
 * A3_SWEEP blade arc. Each slash is followed by a three-frame damage window (21 to 23 and 33 to
 * 35). hitTargets holds the UUIDs of entities already hit so that each is damaged once per window;
 * it is emptied at frame 33 and in end. A ground effect follows at 57, and fx.end is called from
 * frame 70 on.
 */
package cn.nornetec.entity.skill;

import cn.nornetec.entity.RaidenShogunEntity;
import cn.nornetec.registry.ModSounds;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * 攻击3（~3.50s / 70 帧 @ 20tps）。
 *
 * <ul>
 *   <li><b>使用前</b>：voice raiden_attack_3。</li>
 *   <li><b>步骤</b>：帧 21 / 33 各一次朝目标前移（最多 3 格）并正面攻击，
 *       同时扫描刀光；帧 21—23、33—35 进行刀光命中判定，每段每个目标只命中一次。</li>
 *   <li><b>使用后</b>：帧 57 地刺。</li>
 * </ul>
 */
public final class Attack3Skill extends SkillController {

    /**
     * Holds the UUIDs of entities hit in the current slash window, shared by the cone check and
     * the sweep-point check in tickBladeDamage.
     */
    private final Set<UUID> hitTargets = new HashSet<>();

    public Attack3Skill(RaidenShogunEntity boss) { super(boss); }

    @Override
    public void start(ServerLevel level, @Nullable LivingEntity target) {
        fx.voice(ModSounds.RAIDEN_ATTACK_3.get(), 2.0f, 1.0f);
    }

    @Override
    public void tick(ServerLevel level, int frame, @Nullable LivingEntity target) {
        // ---- 帧 21 / 33：朝目标前移最多 3 格并正面攻击 ----
        if (frame == 21 || frame == 33) {
            if (target != null && target.m_6084_()) {
                fx.faceTowards(target);
                Vec3 fwd = fx.facing();
                // from is read before the teleport, so the trail below starts at the old position.
                Vec3 from = fx.self();
                // The step stops 1.5 short of the target and is capped at 3: a distance of 6 gives
                // 4.5, capped to 3; a distance of 2 gives 0.5; a distance of 1 gives 0.
                double step = Math.min(3.0, Math.max(0, boss.m_20270_(target) - 1.5));
                boss.teleportToSync(boss.m_20185_() + fwd.f_82479_ * step, boss.m_20189_() + fwd.f_82481_ * step);
                // If the step was not enough to close in, for example a target 8 away that is
                // still about 5 away, the dash covers the rest.
                if (boss.m_20270_(target) > 3.5) {
                    fx.dashToTarget(target, 2.5);
                }
                fx.hurtFront(level, 4.5, 10.0f, 1.5);
                // 走位轨迹灰尘
                for (int k = 0; k <= 6; k++) {
                    // k from 0 to 6 gives seven points evenly spaced along the step; the even
                    // values of k (4 of them) add an extra particle.
                    Vec3 pt = from.m_82549_(fwd.m_82490_(step * k / 6.0)).m_82520_(0, 1.2, 0);
                    fx.purpleDust(level, pt, 4, 0.3, 1.3f);
                    if (k % 2 == 0) {
                        fx.particles(level, ParticleTypes.f_123766_, pt, 1, 0, 0, 0, 0);
                    }
                }
                fx.dragonBreath(level, fx.chest(), 40, 0.8, 0.15);
                fx.flash(level, fx.chest(), 2);
                fx.sound(SoundEvents.f_12317_, 2.0f, 0.9f);
            }
        }
        // ---- 刀光扫描粒子 ----
        if (frame == 21 || frame == 33) {
            Vec3 fwd = fx.facing();
            Vec3 right = new Vec3(fwd.f_82481_, 0, -fwd.f_82479_);
            Vec3 base = fx.self();
            for (int i = 0; i < RaidenShogunEntity.sweepSize(RaidenShogunEntity.A3_SWEEP); i += 2) {
                float[] sp = RaidenShogunEntity.sweepPoint(RaidenShogunEntity.A3_SWEEP, i);
                Vec3 pt = base.m_82549_(right.m_82490_(sp[0])).m_82549_(fwd.m_82490_(sp[2])).m_82520_(0, sp[1], 0);
                fx.purpleDustTransition(level, pt, 4, 0.3, 1.0f);
                if (i % 4 == 0) {
                    fx.flash(level, pt, 1);
                }
                for (int j = 0; j < 2; j++) {
                    Vec3 sp2 = pt.m_82520_((fx.random().m_188500_() - 0.5) * 2,
                            (fx.random().m_188500_() - 0.5) * 1.4,
                            (fx.random().m_188500_() - 0.5) * 2);
                    Vec3 dir = base.m_82546_(sp2);
                    if (dir.m_82556_() > 1.0e-6) {
                        dir = dir.m_82541_();
                        fx.particles(level, ParticleTypes.f_123799_, sp2, 0, dir.f_82479_, dir.f_82480_, dir.f_82481_, 0.8);
                    }
                }
            }
            fx.sound(SoundEvents.f_12317_, 2.0f, frame == 21 ? 1.2f : 1.35f);
            // Clearing here, before tickBladeDamage later in the same tick, lets the second slash
            // hit targets that the first slash already hit.
            if (frame == 33) {
                hitTargets.clear();
            }
        }

        // && binds tighter than ||, so this condition is two ranges of three frames each.
        if (frame >= 21 && frame <= 23 || frame >= 33 && frame <= 35) {
            tickBladeDamage(level, frame);
        }

        // ---- 地刺 ----
        if (frame == 57) {
            fx.groundNeedle(level, 54);
        }

        // ---- 攻击3 总时长 3.5s ~ 70 帧 ----
        if (frame >= 70) {
            fx.end(level);
        }
    }

    private void tickBladeDamage(ServerLevel level, int frame) {
        Vec3 fwd = fx.facing();
        Vec3 right = new Vec3(fwd.f_82481_, 0, -fwd.f_82479_);
        Vec3 base = fx.self();
        List<LivingEntity> victims = fx.victims(12.0, true);
        // On the first frame of each window only, anything whose mid-height point lies within 4.0
        // of the boss and in front of it (positive dot product with fwd) is hit, which catches
        // targets too close for the arc points.
        if (frame == 21 || frame == 33) {
            for (LivingEntity e : victims) {
                if (hitTargets.contains(e.m_20148_())) {
                    continue;
                }
                Vec3 rel = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0).m_82546_(fx.self());
                if (rel.m_82553_() <= 4.0 && rel.m_82541_().m_82526_(fwd) > 0) {
                    hitTargets.add(e.m_20148_());
                    fx.hurtIgnoreIFrames(e, 10.0f);
                    Vec3 knock = new Vec3(e.m_20185_() - base.f_82479_, 0, e.m_20189_() - base.f_82481_);
                    if (knock.m_82556_() > 1.0e-6) knock = knock.m_82541_();
                    e.m_20256_(e.m_20184_().m_82549_(knock.m_82490_(0.45)).m_82520_(0, 0.3, 0));
                    e.f_19864_ = true;
                }
            }
        }

        // On every frame of the window, each sweep point draws a particle and hits any not-yet-hit
        // victim within 1.2 of it. The set check means a victim touched by several points or over
        // several frames takes the 10 damage only once.
        for (int i = 0; i < RaidenShogunEntity.sweepSize(RaidenShogunEntity.A3_SWEEP); i++) {
            float[] sp = RaidenShogunEntity.sweepPoint(RaidenShogunEntity.A3_SWEEP, i);
            double px = base.f_82479_ + right.f_82479_ * sp[0] + fwd.f_82479_ * sp[2];
            double py = base.f_82480_ + sp[1];
            double pz = base.f_82481_ + right.f_82481_ * sp[0] + fwd.f_82481_ * sp[2];
            fx.particles(level, ParticleTypes.f_123815_, new Vec3(px, py, pz), 1,
                    0.1, 0.1, 0.1, 0.0);
            for (LivingEntity e : victims) {
                if (hitTargets.contains(e.m_20148_())) continue;
                if (fx.pointHits(e, px, py, pz, 1.2)) {
                    hitTargets.add(e.m_20148_());
                    fx.hurtIgnoreIFrames(e, 10.0f);
                    // Knockback is horizontal, away from the boss, at length 0.45 plus 0.3 upward;
                    // a victim at the boss's exact horizontal position gets only the lift.
                    Vec3 knock = new Vec3(e.m_20185_() - base.f_82479_, 0, e.m_20189_() - base.f_82481_);
                    if (knock.m_82556_() > 1.0e-6) knock = knock.m_82541_();
                    e.m_20256_(e.m_20184_().m_82549_(knock.m_82490_(0.45)).m_82520_(0, 0.3, 0));
                    e.f_19864_ = true;
                }
            }
        }
    }

    @Override
    public void end(ServerLevel level) {
        // Clearing on end means the next cast starts with no recorded hits.
        hitTargets.clear();
    }
}
