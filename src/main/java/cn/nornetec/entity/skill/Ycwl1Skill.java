/*
 * Runs a two-hand clap attack as a chain of callbacks queued through fx.schedule in start, while
 * tick draws the vortex for a values 1–30 and calls fx.end from 31 on. start spawns two hand
 * displays and passes local copies of them to trackTick, chargeTick and clapTick. Those methods
 * read the hands' current positions each time they run, so each phase builds on where the previous
 * one left the hands. The tick-79 callback takes the hands' midpoint, calls explosion there, and
 * spawns a ring that its own 120 queued callbacks spray particles around. The fields let end and
 * hasActiveFx see the displays from the latest start.
 */
package cn.nornetec.entity.skill;

import cn.nornetec.entity.RaidenShogunEntity;
import cn.nornetec.entity.fx.FxDisplayEntity;
import cn.nornetec.registry.ModSounds;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 双手合击主动技。
 * <p>
 * a1–30 生成紫光旋涡；tick1–60 双手跟随目标两侧浮动；tick61–70 双手中点聚能；tick71–78 双手向中点合拢；
 * tick79 在中点爆炸并生成粒子环；tick85 移除双手。
 */
public final class Ycwl1Skill extends SkillController {
    /**
     * Shared dust style passed to every randomLightRay call in explosion and vortex.
     */
    private static final DustParticleOptions RAY = RaidenShogunEntity.rayDust(0.976f, 0.204f, 0.992f, 0.65f);

    /**
     * Set by start and read by end and hasActiveFx; the scheduled callbacks use local copies
     * instead.
     */
    @Nullable private FxDisplayEntity leftHand;
    @Nullable private FxDisplayEntity rightHand;
    /**
     * Set only by the tick-79 callback, so it stays null when either hand fails the checks there;
     * end removes it if it still passes m_6084_.
     */
    @Nullable private FxDisplayEntity ring;

    /**
     * 创建控制器绑定本 Boss。
     *
     * @param boss 雷电将军实体
     */
    public Ycwl1Skill(RaidenShogunEntity boss) {
        super(boss);
    }

    @Override
    public void start(ServerLevel level, @Nullable LivingEntity target) {
        fx.voice(ModSounds.RAIDEN_YCWL.get(), 2f, 1f);
        fx.dragonBreath(level, fx.chest(), 40, 1.5, 0.02);
        // Hands still held in the fields that pass m_6084_ are removed before new ones are
        // spawned, so a repeated start does not leave that pair behind.
        for (FxDisplayEntity old : new FxDisplayEntity[]{leftHand, rightHand}) {
            if (old != null && old.m_6084_()) {
                old.m_146870_();
            }
        }

        // 双手生成时朝向当前目标；没有目标或目标与 Boss 重合时沿用 Boss 朝向。
        LivingEntity faceTarget = fx.activeTarget();
        float faceYaw = boss.m_146908_();
        if (faceTarget != null) {
            double fdx = faceTarget.m_20185_() - boss.m_20185_();
            double fdz = faceTarget.m_20189_() - boss.m_20189_();
            if (fdx * fdx + fdz * fdz > 1e-4) {
                // The angle is converted from radians to degrees and offset by 90; for a target
                // straight along +x (fdx 1, fdz 0) the angle is 0 and faceYaw becomes 90. The 1e-4
                // guard skips this when the horizontal gap is under 0.01 blocks.
                faceYaw = (float) (Mth.m_14136_(fdz, fdx) * 180.0 / Math.PI) + 90f;
            }
        }
        leftHand = fx.spawnHiddenHand(level, "raiden_fx/fs", faceYaw);
        rightHand = fx.spawnHiddenHand(level, "raiden_fx/fs1", faceYaw);
        // Callbacks capture these locals, so a later start that reassigns leftHand and rightHand
        // does not redirect the phases already queued.
        FxDisplayEntity left = leftHand, right = rightHand;

        // ── tick2：双手放大到 2.5；tick1–60：双手跟随目标 ──
        fx.schedule(2, () -> {
            for (FxDisplayEntity hand : new FxDisplayEntity[]{left, right}) {
                if (fx.alive() && hand != null && hand.m_6084_()) {
                    hand.setInterpDuration(4);
                    hand.setScale(2.5f, 2.5f, 2.5f);
                }
            }
        });
        // One callback per tick, each given its own tick number, which trackTick uses for the bob
        // and scale phases.
        for (int t = 1; t <= 60; t++) {
            final int tick = t;
            fx.schedule(tick, () -> trackTick(level, left, right, tick));
        }

        // ── tick61–70：双手中点聚能粒子 ──
        for (int t = 61; t <= 70; t++) {
            final int tick = t;
            fx.schedule(tick, () -> chargeTick(level, left, right, tick));
        }

        // ── tick71–78：双手向中点合拢 ──
        for (int t = 71; t <= 78; t++) {
            final int tick = t;
            fx.schedule(tick, () -> clapTick(level, left, right, tick));
        }

        // ── tick40–78：目标上方的粒子 ──
        for (int t = 40; t <= 78; t++) {
            final int tick = t;
            fx.schedule(tick, () -> {
                if (!fx.alive()) {
                    return;
                }
                LivingEntity tg = fx.activeTarget();
                // Falls back to the Boss position from fx.self when there is no target or it fails
                // m_6084_, the same fallback trackTick uses.
                Vec3 anchor = (tg != null && tg.m_6084_()) ? tg.m_20182_() : fx.self();
                fx.particles(level, ParticleTypes.f_123771_, anchor.m_82520_(0, 1.5, 0), 3, 3, 1, 3, 0);
            });
        }

        // ── tick79：双手中点爆炸 + 粒子环 ──
        fx.schedule(79, () -> {
            // The center is the hands' midpoint, so both must pass the checks; otherwise neither
            // the explosion nor the ring happens.
            if (!fx.alive() || left == null || right == null || !left.m_6084_() || !right.m_6084_()) {
                return;
            }
            // Midpoint of the two hands raised 0.5; after the clap phase the hands sit close to
            // this point.
            Vec3 center = left.m_20182_().m_82549_(right.m_20182_()).m_82490_(0.5).m_82520_(0, 0.5, 0);
            explosion(level, center);
            ring = FxDisplayEntity.spawn(level, "", center.f_82479_, center.f_82480_, center.f_82481_);
            ring.setLifetime(120);
            ring.setGlow(true);
            FxDisplayEntity ringEntity = ring;
            // 120 callbacks with step 0 to 119; each adds one more degree to the ring's yaw, so
            // the spray sweeps 120 degrees.
            for (int i = 0; i < 120; i++) {
                final int step = i;
                final Vec3 ringCenter = center;
                fx.schedule(step, () -> {
                    // Each step rechecks the ring, so once end removes it the remaining steps do
                    // nothing.
                    if (!fx.alive() || ringEntity == null || !ringEntity.m_6084_()) {
                        return;
                    }
                    // 三层粒子以 0.6 / 0.8 / 1.0 的速度沿当前角度方向喷出，角度每刻加 1°。
                    double yaw = Math.toRadians(step + ringEntity.m_146908_());
                    // Horizontal unit direction; at an angle of 0 it is (0,0,1), and at 90 degrees
                    // it is (-1,0,0).
                    Vec3 dir = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
                    fx.particles(level, ParticleTypes.f_123799_, ringCenter, 0, dir.f_82479_, dir.f_82480_, dir.f_82481_, 0.6);
                    fx.particles(level, ParticleTypes.f_123799_, ringCenter, 0, dir.f_82479_, dir.f_82480_, dir.f_82481_, 0.8);
                    fx.particles(level, ParticleTypes.f_123789_, ringCenter, 0, dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.0);
                });
            }
        });

        // Removes the hands 6 ticks after the explosion. Unlike the other callbacks, it does not
        // check fx.alive.
        fx.schedule(85, () -> {
            for (FxDisplayEntity hand : new FxDisplayEntity[]{left, right}) {
                if (hand != null && hand.m_6084_()) {
                    hand.m_146870_();
                }
            }
        });
    }

    @Override
    public void tick(ServerLevel level, int a, @Nullable LivingEntity target) {
        // a1–30 生成旋涡，a31 起结束技能。
        if (a >= 1 && a <= 30) {
            vortex(level);
        }
        if (a >= 31) {
            fx.end(level);
        }
    }

    /**
     * tick1–60：双手浮在目标左右两侧并面朝目标，每 3 tick 喷粒子，每 2 tick 调整缩放。
     */
    private void trackTick(ServerLevel level, @Nullable FxDisplayEntity left, @Nullable FxDisplayEntity right, int tick) {
        if (!fx.alive()) {
            return;
        }
        LivingEntity tg = fx.activeTarget();
        Vec3 anchor = (tg != null && tg.m_6084_()) ? tg.m_20182_() : fx.self();
        // 基于 Boss 朝向的左侧向量，两只手分列目标左右 2.2 格。
        float bossYaw = boss.m_146908_();
        // leftV is the unit vector at bossYaw plus 90 degrees, using 0.017453292 radians per
        // degree; at bossYaw 0 it is (-1,0,0). It follows the Boss's facing, not the direction to
        // the target.
        Vec3 leftV = new Vec3(-Mth.m_14031_(bossYaw * 0.017453292F + 1.5707964F), 0, Mth.m_14089_(bossYaw * 0.017453292F + 1.5707964F));
        // 上下浮动 ±0.4 格。
        double bob = Math.sin(tick * 0.25) * 0.4;
        // sign starts at 1 for the left hand and flips after each handled hand, putting the right
        // hand at -2.2 along leftV. A skipped hand does not flip it, so if left is gone the right
        // hand takes the +2.2 side.
        double sign = 1;
        for (FxDisplayEntity hand : new FxDisplayEntity[]{left, right}) {
            if (hand == null || !hand.m_6084_()) {
                continue;
            }
            // Height is anchor plus 1.2 plus bob, so between 0.8 and 1.6 above the anchor.
            hand.m_6034_(anchor.f_82479_ + leftV.f_82479_ * 2.2 * sign, anchor.f_82480_ + 1.2 + bob, anchor.f_82481_ + leftV.f_82481_ * 2.2 * sign);
            // 手心朝向目标。
            double pdx = anchor.f_82479_ - hand.m_20185_();
            double pdz = anchor.f_82481_ - hand.m_20189_();
            float palmYaw = bossYaw;
            // Keeps bossYaw when the hand is within 0.01 blocks horizontally of the anchor.
            if (pdx * pdx + pdz * pdz > 1e-4) {
                palmYaw = (float) (Mth.m_14136_(pdz, pdx) * 180.0 / Math.PI) + 90f;
            }
            hand.m_146922_(palmYaw);
            hand.f_19859_ = palmYaw;
            if (tick % 3 == 0) {
                Vec3 palm = hand.m_20182_().m_82520_(0, 0.2, 0);
                fx.particles(level, ParticleTypes.f_123799_, palm, 4, 0.35, 0.35, 0.35, 0.03);
                fx.particles(level, ParticleTypes.f_123810_, palm, 1, 0.3, 0.3, 0.3, 0.02);
            }
            // 缩放：基底 2.50，正弦浮动 ±0.30。
            if (tick % 2 == 0) {
                // Scale ranges from 2.2 to 2.8; at tick 10 it is 2.5 plus sin(2)·0.3, about 2.77.
                float breathe = 2.50f + (float) Math.sin(tick * 0.2) * 0.30f;
                hand.setScale(breathe, breathe, breathe);
            }
            sign *= -1;
        }
    }

    /**
     * tick61–70：双手中点的粒子逐刻增多，每 5 tick 及最后一刻闪光。
     */
    private void chargeTick(ServerLevel level, @Nullable FxDisplayEntity left, @Nullable FxDisplayEntity right, int tick) {
        // The midpoint needs both hands; if either is missing or fails m_6084_, this tick emits
        // nothing.
        if (!fx.alive() || left == null || right == null || !left.m_6084_() || !right.m_6084_()) {
            return;
        }
        Vec3 mid = left.m_20182_().m_82549_(right.m_20182_()).m_82490_(0.5).m_82520_(0, 0.3, 0);
        // At tick 61 the three counts truncate to 4, 1 and 7; at tick 70 they reach 12, 4 and 20.
        double charge = (tick - 60) / 10.0; // 0.1 … 1.0
        fx.particles(level, ParticleTypes.f_123799_, mid, (int) (4 + 8 * charge), 0.25, 0.25, 0.25, 0.02);
        fx.particles(level, ParticleTypes.f_123810_, mid, (int) (1 + 3 * charge), 0.3, 0.3, 0.3, 0.02);
        fx.particles(level, ParticleTypes.f_175830_, mid, (int) (6 + 14 * charge), 0.8, 0.6, 0.8, 0.08);
        // Flashes at ticks 65 and 70.
        if (tick % 5 == 0 || tick == 70) {
            fx.flash(level, mid, 1);
        }
    }

    /**
     * tick71–78：双手向中点合拢，tick72 放大到 3.6，中心粒子和收缩的尘埃环。
     */
    private void clapTick(ServerLevel level, @Nullable FxDisplayEntity left, @Nullable FxDisplayEntity right, int tick) {
        if (!fx.alive() || left == null || right == null || !left.m_6084_() || !right.m_6084_()) {
            return;
        }
        // The midpoint is taken before either hand moves, so both move toward the same point.
        Vec3 mid = left.m_20182_().m_82549_(right.m_20182_()).m_82490_(0.5);
        // 每刻向中点移动剩余距离的 30%
        for (FxDisplayEntity hand : new FxDisplayEntity[]{left, right}) {
            // Each hand covers 30% of its gap to the midpoint, so the spacing between the hands
            // drops to 70% each tick. From the 4.4 spread left by trackTick, it is about 0.25
            // after ticks 71–78.
            Vec3 newPos = hand.m_20182_().m_82549_(mid.m_82546_(hand.m_20182_()).m_82490_(0.30));
            hand.m_6034_(newPos.f_82479_, newPos.f_82480_, newPos.f_82481_);
        }
        if (tick == 72) {
            for (FxDisplayEntity hand : new FxDisplayEntity[]{left, right}) {
                hand.setInterpDuration(6);
                hand.setScale(3.6f, 3.6f, 3.6f);
            }
        }
        Vec3 core = mid.m_82520_(0, 0.3, 0);
        fx.particles(level, ParticleTypes.f_123810_, core, 6, 0.4, 0.4, 0.4, 0.02);
        fx.particles(level, ParticleTypes.f_123799_, core, 10, 0.5, 0.5, 0.5, 0.03);
        // Ring radius shrinks 0.3 per tick, from 3.0 at tick 71 to 0.9 at tick 78.
        double ringR = 3.00 - (tick - 71) * 0.30;
        for (int i = 0; i < 16; i++) {
            // 16 points spaced 22.5 degrees apart, with the whole ring turned 0.2 radians further
            // each tick.
            double ang = 2 * Math.PI * i / 16.0 + tick * 0.2;
            fx.dust(level, SkillFx.dustOf(0.957f, 0.188f, 0.996f, 1.5f),
                    new Vec3(core.f_82479_ + Math.cos(ang) * ringR, core.f_82480_, core.f_82481_ + Math.sin(ang) * ringR), 1, 0.05, 0);
        }
    }

    /**
     * 中心爆炸：对 5 格内的实体造成 25 点伤害并附加效果，随后播放粒子、音效和 16 条随机光柱。
     */
    private void explosion(ServerLevel level, Vec3 center) {
        // The box extends 5 blocks horizontally and 3 vertically from the center; the filter drops
        // protected players and any RaidenShogunEntity, the Boss included.
        List<LivingEntity> victims = level.m_6443_(LivingEntity.class,
                new AABB(center.f_82479_ - 5, center.f_82480_ - 3, center.f_82481_ - 5, center.f_82479_ + 5, center.f_82480_ + 3, center.f_82481_ + 5),
                entity -> entity.m_6084_() && entity.m_6087_() && !RaidenShogunEntity.isProtectedPlayer(entity) && !(entity instanceof RaidenShogunEntity));
        for (LivingEntity victim : victims) {
            // The squared distance against 25 limits hits to a 5-block radius inside the box.
            if (victim.m_20238_(center) <= 25.0) {
                victim.m_6469_(victim.m_269291_().m_269333_(boss), 25.0f);
                fx.addEffect(victim, MobEffects.f_19597_, 255, 3);
            }
        }
        fx.particles(level, ParticleTypes.f_123815_, center.m_82520_(0, 1, 0), 100, 1.3, 2.0, 1.3, 0.08);
        fx.flash(level, center, 30);
        fx.dragonBreath(level, center, 500, 0.0, 0.1);
        level.m_5594_(null, BlockPos.m_274446_(center), SoundEvents.f_11913_, SoundSource.HOSTILE, 2f, 0.60f);
        fx.sound(SoundEvents.f_215771_, 2F, 1.6F);
        // 16 条随机光柱，起点在中心周围 40 格的立方体内。
        for (int i = 0; i < 16; i++) {
            // Each offset is (random − 0.5)·40, so ray origins lie within 20 blocks of the center
            // on each axis.
            Vec3 origin = center.m_82520_((fx.random().m_188500_() - 0.5) * 40,
                    (fx.random().m_188500_() - 0.5) * 40,
                    (fx.random().m_188500_() - 0.5) * 40);
            fx.randomLightRay(level, origin, 100, RAY);
        }
    }

    /**
     * 旋涡（a1–30）：每刻一条随机光柱，外加一束从 30–60 格外射向 Boss 的粒子。
     */
    private void vortex(ServerLevel level) {
        // Called once for each a from 1 to 30, giving 30 rays and 30 inbound streaks.
        Vec3 base = fx.self().m_82520_(0, 1.6, 0);
        Vec3 rayOrigin = base.m_82520_((fx.random().m_188500_() - 0.5) * 40, (fx.random().m_188500_() - 0.5) * 40, (fx.random().m_188500_() - 0.5) * 40);
        fx.randomLightRay(level, rayOrigin, 180, RAY);

        double ang = fx.random().m_188500_() * Math.PI * 2.0;
        // dist lies in 30 to 60 horizontally; the height offset lies in ±20.
        double dist = 30 + fx.random().m_188500_() * 30;
        Vec3 from = base.m_82520_(Math.cos(ang) * dist, (fx.random().m_188500_() - 0.5) * 40, Math.sin(ang) * dist);
        Vec3 dir = base.m_82546_(from);
        // Skips a zero-length direction before normalizing it.
        if (dir.m_82556_() > 1.0E-6) {
            dir = dir.m_82541_();
            for (int i = 0; i < 3; i++) {
                Vec3 point = from.m_82549_(dir.m_82490_(i * 0.1));
                // Three points 0.1 apart along dir, each emitted with count 0, dir in the offset
                // slots and speed 0.8, as the ring spray does.
                fx.particles(level, ParticleTypes.f_123799_, point, 0, dir.f_82479_, dir.f_82480_, dir.f_82481_, 0.8);
            }
        }
        fx.dragonBreath(level, base, 5, 0.2, 0.0);
    }

    @Override
    public void end(ServerLevel level) {
        // Drops the hand references without removing the entities; the tick-85 callback removes
        // them.
        leftHand = null;
        rightHand = null;
        if (ring != null) {
            if (ring.m_6084_()) {
                ring.m_146870_();
            }
            ring = null;
        }
    }

    @Override
    public boolean hasActiveFx() {
        // True while any of the three displays is set and passes m_6084_; end nulls all three, so
        // it returns false right after end.
        return (leftHand != null && leftHand.m_6084_())
                || (rightHand != null && rightHand.m_6084_())
                || (ring != null && ring.m_6084_());
    }
}
