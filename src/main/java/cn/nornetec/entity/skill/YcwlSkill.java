/*
 * Runs a one-hand attack: start spawns a single hand display at the Boss and queues its later
 * phases through fx.schedule, while tick draws the vortex for a values 1–30 and calls fx.end from
 * 31 on. trackTick, queued for ticks 31–100, turns the hand toward the active target and pushes it
 * forward. Callbacks at 112, 113, 119 and 128 change the hand's transform and call hurtRadius
 * twice, and the one at 160 removes the hand. The field lets end and hasActiveFx see the latest
 * hand; the callbacks use a local copy.
 */
package cn.nornetec.entity.skill;

import cn.nornetec.entity.RaidenShogunEntity;
import cn.nornetec.entity.fx.FxDisplayEntity;
import cn.nornetec.registry.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * 单手主动技。
 * <p>
 * 时间轴（ticks）：
 * <ul>
 *   <li>0：在 Boss 位置生成手部模型；a1-30 生成紫光旋涡；</li>
 *   <li>31-100：手朝目标转向并向前移动；</li>
 *   <li>112：抬起并造成范围伤害；113、119：继续上移；128：翻转砸下并再次造成范围伤害；160：移除手部模型。</li>
 * </ul>
 */
public final class YcwlSkill extends SkillController {
    /**
     * Dust style passed to randomLightRay in vortex.
     */
    private static final DustParticleOptions RAY = RaidenShogunEntity.rayDust(0.792f, 0.361f, 0.992f, 0.5f);

    @Nullable private FxDisplayEntity hand;

    /**
     * 创建控制器绑定本 Boss。
     *
     * @param boss 雷电将军实体
     */
    public YcwlSkill(RaidenShogunEntity boss) {
        super(boss);
    }

    /**
     * 播放语音，生成手部模型并安排后续各阶段。
     *
     * @param level 服务器端世界
     * @param target 技能开始时的目标，可能为空
     */
    @Override
    public void start(ServerLevel level, @Nullable LivingEntity target) {
        fx.voice(ModSounds.RAIDEN_YCWL1.get(), 2f, 1f);
        fx.dragonBreath(level, fx.chest(), 40, 1.5, 0.02);
        // A previous hand that still passes m_6084_ is removed, so a repeated start keeps one hand
        // in the field.
        if (hand != null && hand.m_6084_()) {
            hand.m_146870_();
        }
        // 手部模型生成在 Boss 位置，朝向与 Boss 相同。
        Vec3 pos = fx.self();
        hand = FxDisplayEntity.spawn(level, "celestisynth_enhanced:servant/raiden_fx/fs", pos.f_82479_, pos.f_82480_, pos.f_82481_);
        hand.m_146922_(boss.m_146908_());
        hand.f_19859_ = hand.m_146908_();
        hand.setGlow(true);
        // Starts with an identity rotation and 0 in the last three arguments; the tick-112
        // callback sets those arguments to 3.
        hand.setTransformQ(0, 0, 2.5, new Quaternionf(), 0f, 0f, 0f);
        // Callbacks capture h, so reassigning hand later does not redirect them.
        FxDisplayEntity h = hand;
        // ── 31-100 追踪目标 ──
        for (int t = 31; t <= 100; t++) {
            final int tick = t;
            fx.schedule(tick, () -> trackTick(level, h, tick));
        }
        // ── 112 抬起伤害 → 113 上移 → 119 上移 → 128 翻转砸下 → 160 移除 ──
        fx.schedule(112, () -> {
            if (!fx.alive() || h == null || !h.m_6084_()) {
                return;
            }
            // Raises the hand 0.5 before hurtRadius, which is centered on the raised position.
            h.m_6034_(h.m_20185_(), h.m_20186_() + 0.5, h.m_20189_());
            h.setInterpDuration(5);
            // Rotates minus 90 degrees about X, interpolated over 5 ticks.
            h.setTransformQ(0, 0, 2.5,
                    new Quaternionf().rotationX(-((float) Math.PI / 2f)),
                    3f, 3f, 3f);
            fx.hurtRadius(level, h.m_20182_(), 4.2, 10f, 0);
            fx.sound(SoundEvents.f_12521_, 2f, 1.0f);
            fx.sound(SoundEvents.f_12090_, 2f, 1.0f);
        });
        fx.schedule(113, () -> {
            if (!fx.alive() || h == null || !h.m_6084_()) return;
            h.setInterpDuration(5);
            // Keeps the same rotation and changes the second argument from 0 to 5; the tick-119
            // callback changes it to 6.
            h.setTransformQ(0, 5, 2.5,
                    new Quaternionf().rotationX(-((float) Math.PI / 2f)),
                    3f, 3f, 3f);
        });
        fx.schedule(119, () -> {
            if (!fx.alive() || h == null || !h.m_6084_()) {
                return;
            }
            h.setInterpDuration(8);
            h.setTransformQ(0, 6, 2.5,
                    new Quaternionf().rotationX(-((float) Math.PI / 2f)),
                    3f, 3f, 3f);
        });
        fx.schedule(128, () -> {
            if (!fx.alive() || h == null || !h.m_6084_()) {
                return;
            }
            h.setInterpDuration(2);
            // Rotates π about X with a 2-tick interpolation. This hit uses radius 5.0 and a last
            // argument of 2.5, against 4.2 and 0 at tick 112.
            h.setTransformQ(0, 0, 0,
                    new Quaternionf().rotationX((float) Math.PI),
                    3f, 3f, 3f);
            fx.particles(level, ParticleTypes.f_123796_, h.m_20182_().m_82520_(0, 0.5, 0), 100, 1.0, 0.5, 1.0, 0.02);
            fx.flash(level, h.m_20182_(), 1);
            fx.hurtRadius(level, h.m_20182_(), 5.0, 10.0f, 2.5);
            fx.sound(SoundEvents.f_11913_, 2f, 0.6f);
        });
        fx.schedule(160, () -> {
            // Unlike the other callbacks, this one does not check fx.alive.
            if (h != null && h.m_6084_()) {
                h.m_146870_();
            }
        });
    }

    /**
     * a1-30 生成旋涡，a31 起结束技能。
     *
     * @param level 服务器端世界
     * @param a 技能已进行的 tick
     * @param target 当前目标
     */
    @Override
    public void tick(ServerLevel level, int a, @Nullable LivingEntity target) {
        if (a >= 1 && a <= 30) {
            vortex(level);
        }
        if (a >= 31) {
            fx.end(level);
        }
    }

    /**
     * 手朝目标转向并向前移动，每 2 tick 留下紫色拖尾。
     */
    private void trackTick(ServerLevel level, @Nullable FxDisplayEntity h, int tick) {
        if (!fx.alive() || h == null || !h.m_6084_()) {
            return;
        }
        LivingEntity tg = fx.activeTarget();
        // With no target that passes m_6084_, the hand neither turns nor moves this tick.
        if (tg == null || !tg.m_6084_()) {
            return;
        }
        {
            // ── 转向目标 ──
            double dx = tg.m_20185_() - h.m_20185_();
            double dz = tg.m_20189_() - h.m_20189_();
            if (dx * dx + dz * dz > 1e-4) {
                // The angle is offset by minus 90 degrees. For a target straight along +z (dx 0,
                // dz 1) the angle is 90 and yaw becomes 0, which the forward vector below maps to
                // (0,0,1), toward the target.
                float yaw = (float) (Mth.m_14136_(dz, dx) * 180.0 / Math.PI) - 90f;
                h.m_146922_(yaw);
                h.f_19859_ = yaw;
            }
            // ── 每刻沿朝向前移 0.32 格 ──
            Vec3 fwd = new Vec3(-Mth.m_14031_(h.m_146908_() * 0.017453292F), 0, Mth.m_14089_(h.m_146908_() * 0.017453292F));
            h.m_6034_(h.m_20185_() + fwd.f_82479_ * 0.32, h.m_20186_(), h.m_20189_() + fwd.f_82481_ * 0.32);
            // Leaves a trail on even ticks, 35 times over the phase.
            if (tick % 2 == 0) {
                fx.purpleDust(level, h.m_20182_().m_82520_(0, 0.6, 0), 4, 0.3, 1.2f);
                fx.dragonBreath(level, h.m_20182_().m_82520_(0, 0.3, 0), 3, 0.25, 0.02);
            }
        }
    }

    /**
     * 旋涡（a1-30）：每刻一条随机光柱，外加一束从 30–60 格外射向 Boss 的粒子。
     */
    private void vortex(ServerLevel level) {
        // Each call emits one ray from within 20 blocks per axis of a point 1.6 above the Boss,
        // plus three particles from 30–60 blocks out aimed at that point.
        Vec3 base = fx.self().m_82520_(0, 1.6, 0);
        Vec3 rayOrigin = base.m_82520_((fx.random().m_188500_() - 0.5) * 40, (fx.random().m_188500_() - 0.5) * 40, (fx.random().m_188500_() - 0.5) * 40);
        fx.randomLightRay(level, rayOrigin, 180, RAY);

        double ang = fx.random().m_188500_() * Math.PI * 2.0;
        double dist = 30 + fx.random().m_188500_() * 30;
        Vec3 from = base.m_82520_(Math.cos(ang) * dist, (fx.random().m_188500_() - 0.5) * 40, Math.sin(ang) * dist);
        Vec3 dir = base.m_82546_(from);
        if (dir.m_82556_() > 1.0E-6) {
            dir = dir.m_82541_();
            for (int i = 0; i < 3; i++) {
                Vec3 point = from.m_82549_(dir.m_82490_(i * 0.1));
                fx.particles(level, ParticleTypes.f_123799_, point, 0, dir.f_82479_, dir.f_82480_, dir.f_82481_, 0.8);
            }
        }
        fx.dragonBreath(level, base, 5, 0.2, 0);
    }

    /**
     * 清除手部模型的引用。
     */
    @Override
    public void end(ServerLevel level) {
        // Only drops the reference, so hasActiveFx returns false from here on; the tick-160
        // callback can still remove the entity.
        hand = null;
    }

    /**
     * 手部模型是否仍存活。
     */
    @Override
    public boolean hasActiveFx() {
        return hand != null && hand.m_6084_();
    }
}
