/*
 * Runs one boss attack driven by the age counter passed to tick. At age 25 the boss turns to the
 * target, stores its yaw and foot position, and launches five glowing vertical blade models fanned
 * 20 degrees apart, each with fifty scheduled damage checks along its path. At age 38 a horizontal
 * blade starts from the stored origin and heading, with five staggered batches of damage checks.
 * From age 89 on, each tick calls end. start clears the stored yaw and origin so that each cast
 * records fresh ones.
 */
package cn.nornetec.entity.skill;

import cn.nornetec.entity.RaidenShogunEntity;
import cn.nornetec.entity.fx.FxDisplayEntity;
import cn.nornetec.registry.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * 五刀直劈后接一记横扫：第 25 刻放出五道扇形排开的竖刀，第 38 刻沿同一朝向放出横刀，第 89 刻结束。
 */
public final class WyhzSkill extends SkillController {

    /**
     * Model identifiers handed to FxDisplayEntity.spawn for the vertical and horizontal blades.
     */
    private static final String MODEL_FIVE  = "celestisynth_enhanced:servant/raiden_fx/wyhz_blade_v";
    private static final String MODEL_SWEEP = "celestisynth_enhanced:servant/raiden_fx/wyhz_blade_h";

    /** 刀模型缩放。 */
    private static final float FIVE_H = 10f, FIVE_T = 3.116883F;   // 直劈竖立
    /**
     * spawnSweepBlade passes these as thickness first, then width, which is the reverse of the
     * vertical blades' height-then-thickness order.
     */
    private static final float SWEEP_W = 21f, SWEEP_T = 6.5454545F; // 横扫

    /** 直劈与横扫刀模型的固定旋转。 */
    private static final org.joml.Quaternionf Q_FIVE =
            new org.joml.Quaternionf().rotationYXZ((float) Math.toRadians(90.0), 0f, (float) Math.toRadians(90.0));
    private static final org.joml.Quaternionf Q_SWEEP =
            new org.joml.Quaternionf().rotationYXZ((float) Math.toRadians(-90.0), (float) Math.toRadians(-90.0), 0f);

    /** 直劈模型偏移：向上、向前。 */
    private static final double FIVE_OFF_UP = 5.0;
    private static final double FIVE_OFF_FWD = 1.5584415197372437;
    /** 横扫模型偏移与抬高。 */
    private static final double SWEEP_OFF_FWD = 0.83;
    private static final double SWEEP_OFF_LEFT = -0.17;
    private static final double SWEEP_LIFT = 0.6;
    /**
     * FIVE_SPEED is both the blade's motion per tick and the step of its damage anchor, so the
     * model and its hit line advance together; SWEEP_SPEED is paired the same way.
     */
    private static final double FIVE_SPEED = 1.0, FIVE_START = 2.0, FIVE_SPREAD = 3.5; // 每刻前进、起点前移、横向间距
    /**
     * Matches the 50 damage checks scheduled for each vertical blade.
     */
    private static final int FIVE_LIFE = 50;          // 刻
    private static final double SWEEP_SPEED = 0.70;   // 每刻前进
    private static final int SWEEP_LIFE = 45;         // 每批判定持续刻数
    private static final int A_SWEEP_START = 38;      // 横扫开始刻
    /**
     * Batches start at offsets 0, 3, 6, 9 and 12 ticks, and each runs 45 checks, so the last check
     * fires 12 + 44 = 56 ticks after the sweep starts; a blade life of 57 covers it.
     */
    private static final int SWEEP_WINDOW = 12;       // 横扫判定批次的起始跨度
    private static final int A_END = 89;              // 技能结束刻

    /**
     * NaN means no heading has been recorded yet. The sweep tests it with Float.isNaN because NaN
     * never compares equal to itself.
     */
    private float bladeYaw = Float.NaN;          // 直劈时记录的朝向，横扫沿用
    @Nullable
    private net.minecraft.world.phys.Vec3 bladeOrigin; // 直劈时记录的起点，横扫沿用

    public WyhzSkill(RaidenShogunEntity boss) { super(boss); }

    @Override
    public void start(ServerLevel level, @Nullable LivingEntity target) {
        bladeYaw = Float.NaN;
        bladeOrigin = null; // 新一轮重新记录
        // fdkm is true only when the random call with bound 4 returns 0, which picks RAIDEN_FDKM
        // over RAIDEN_WYHZ.
        boolean fdkm = fx.random().m_188503_(4) == 0;
        fx.voice(fdkm ? ModSounds.RAIDEN_FDKM.get() : ModSounds.RAIDEN_WYHZ.get(), 2.0f, 1.0f);
    }

    @Override
    public void tick(ServerLevel level, int age, @Nullable LivingEntity target) {
        // Exact equality: if age skips 25, no vertical blades appear and the sweep falls back to
        // the boss's current yaw and position.
        if (age == 25) { // 五刀直劈
            fx.faceTowards(target);
            // Yaw is read after faceTowards, so the stored heading points at the target, and the
            // sweep reuses it.
            bladeYaw = boss.m_146908_();
            bladeOrigin = fx.self();
            float baseYaw = bladeYaw;
            // i runs from −2 to 2, giving yaws of base −40, −20, 0, +20 and +40 degrees. Each
            // origin also shifts by −i × 3.5 along the left() vector of the base yaw, so i = 2
            // moves 7 blocks against that vector.
            for (int i = -2; i <= 2; i++) {
                float yaw = baseYaw + i * 20f;
                // 每刀向自身朝向前移，并按序号横向错开
                net.minecraft.world.phys.Vec3 org = fx.self().m_82549_(fwd(yaw).m_82490_(FIVE_START))
                        .m_82549_(left(baseYaw).m_82490_(-i * FIVE_SPREAD));
                spawnFiveBlade(level, org, yaw);
                fx.purpleDust(level, org.m_82520_(0, 1.0, 0), 8, 0.6, 1.2f);
                // Check t is scheduled t ticks ahead (0 to 49), so the hit line moves FIVE_SPEED
                // per tick in step with that blade's motion.
                for (int t = 0; t < 50; t++) {
                    final int tt = t;
                    // The arguments after the arc are speed, damage 15, horizontal knockback 0.9
                    // and vertical knockback 0.2.
                    fx.schedule(tt, () -> arcDamage(level, org, yaw, tt, RaidenShogunEntity.WYHZ_FIVE_ARC, FIVE_SPEED, 15f, 0.9, 0.2));
                }
            }
            fx.sound(net.minecraft.sounds.SoundEvents.f_12317_, 2.0f, 1.4f);
        }
        if (age == A_SWEEP_START) { // 横扫
            // These fallbacks are used only when the vertical strike recorded no heading or origin
            // in this cast.
            float yaw = Float.isNaN(bladeYaw) ? boss.m_146908_() : bladeYaw;
            net.minecraft.world.phys.Vec3 org = bladeOrigin != null ? bladeOrigin : fx.self();
            spawnSweepBlade(level, org, yaw, 57); // 覆盖最后一批判定
            // 每隔 3 刻起一批沿刀线推进的判定
            for (int d = 0; d <= SWEEP_WINDOW; d += 3) {
                final int born = d;
                for (int t = 0; t < SWEEP_LIFE; t++) {
                    final int tt = t;
                    // The delay is born + t, but the anchor step uses t alone, so each batch
                    // restarts from org and travels the same line, trailing the previous batch by
                    // 3 ticks.
                    fx.schedule(born + t, () -> arcDamage(level, org, yaw, tt, RaidenShogunEntity.WYHZ_SWEEP_ARC, SWEEP_SPEED, 19.5f, 0.35, 0.10));
                }
            }
        }
        // Uses >= rather than ==, so end is called again on each later tick if the skill keeps
        // ticking.
        if (age >= A_END) fx.end(level);
    }

    /**
     * Returns a horizontal unit vector for a yaw in degrees: yaw 0 gives (0,0,1) and yaw 90 gives
     * (−1,0,0).
     */
    private static net.minecraft.world.phys.Vec3 fwd(float yaw) { double r = Math.toRadians(yaw); return new net.minecraft.world.phys.Vec3(-Math.sin(r), 0, Math.cos(r)); }
    /**
     * Swaps the forward components to get a perpendicular; yaw 0 gives (1,0,0).
     */
    private static net.minecraft.world.phys.Vec3 left(float yaw) { net.minecraft.world.phys.Vec3 f = fwd(yaw); return new net.minecraft.world.phys.Vec3(f.f_82481_, 0, -f.f_82479_); }

    private void spawnFiveBlade(ServerLevel level, net.minecraft.world.phys.Vec3 origin, float yaw) {
        // Vertical blades spawn with lift 0, while sweep blades are raised by SWEEP_LIFT.
        FxDisplayEntity blade = baseBlade(level, MODEL_FIVE, origin, yaw, 0.0);
        blade.setTransformQ(0, FIVE_OFF_UP, FIVE_OFF_FWD, Q_FIVE, FIVE_H, FIVE_T, 0f);
        net.minecraft.world.phys.Vec3 dir = fwd(yaw);
        blade.setLinearMotion(dir.f_82479_ * FIVE_SPEED, 0.0, dir.f_82481_ * FIVE_SPEED);
        blade.setLifetime(FIVE_LIFE);
    }

    private void spawnSweepBlade(ServerLevel level, net.minecraft.world.phys.Vec3 origin, float yaw, int life) {
        FxDisplayEntity blade = baseBlade(level, MODEL_SWEEP, origin, yaw, SWEEP_LIFT);
        blade.setTransformQ(SWEEP_OFF_LEFT, 0, SWEEP_OFF_FWD, Q_SWEEP, SWEEP_T, SWEEP_W, 0f);
        net.minecraft.world.phys.Vec3 dir = fwd(yaw);
        blade.setLinearMotion(dir.f_82479_ * SWEEP_SPEED, 0.0, dir.f_82481_ * SWEEP_SPEED);
        blade.setLifetime(life);
    }

    private FxDisplayEntity baseBlade(ServerLevel level, String model, net.minecraft.world.phys.Vec3 origin, float yaw, double lift) {
        FxDisplayEntity blade = FxDisplayEntity.spawn(level, model, origin.f_82479_, origin.f_82480_ + lift, origin.f_82481_);
        // Sets m_146922_ and f_19859_ to the same yaw, as burstFx does, so the blade starts at
        // that heading.
        blade.m_146922_(yaw); blade.f_19859_ = yaw;
        blade.setGlow(true);
        return blade;
    }

    /** 跟刀前推的剑线弧在世界采样点命中——不是刀体 AABB。 */
    private void arcDamage(ServerLevel level, net.minecraft.world.phys.Vec3 origin, float yaw, int t,
                           float[][] arc, double speed, float damage, double knockH, double knockY) {
        // Recomputes the same forward and left axes that fwd and left produce.
        double r = Math.toRadians(yaw);
        net.minecraft.world.phys.Vec3 dir = new net.minecraft.world.phys.Vec3(-Math.sin(r), 0, Math.cos(r));
        net.minecraft.world.phys.Vec3 left = new net.minecraft.world.phys.Vec3(dir.f_82481_, 0, -dir.f_82479_);
        // The anchor for check t is origin plus speed × t along the forward axis; for example,
        // sweep check t = 10 sits 7 blocks ahead.
        net.minecraft.world.phys.Vec3 anchor = origin.m_82549_(dir.m_82490_(speed * t));
        // 只保留锚点周围候选；点命中检查才决定是否受伤。
        var victims = level.m_6443_(LivingEntity.class,
                new net.minecraft.world.phys.AABB(anchor.f_82479_ - 14, anchor.f_82480_ - 18, anchor.f_82481_ - 14,
                        anchor.f_82479_ + 14, anchor.f_82480_ + 18, anchor.f_82481_ + 14),
                e -> e.m_6084_() && e.m_6087_() && !RaidenShogunEntity.isProtectedPlayer(e) && !(e instanceof RaidenShogunEntity));
        // Candidates come from a box 28 wide and 36 tall centred on the anchor. The box excludes
        // entities that fail m_6084_ or m_6087_, protected players and any RaidenShogunEntity, and
        // each arc point then tests them with radius 1.15.
        int n = RaidenShogunEntity.sweepSize(arc);
        for (int i = 0; i < n; i++) {
            float[] p = RaidenShogunEntity.sweepPoint(arc, i);
            // Each arc point is local to the anchor: p[0] along the left axis, p[1] upward and
            // p[2] forward.
            net.minecraft.world.phys.Vec3 at = anchor.m_82549_(left.m_82490_(p[0])).m_82520_(0, p[1], 0).m_82549_(dir.m_82490_(p[2]));
            for (LivingEntity v : victims) {
                if (!fx.pointHits(v, at.f_82479_, at.f_82480_, at.f_82481_, 1.15)) continue;
                // An entity can match several arc points in one check, and only those for which
                // hurtByBoss returns true get knockback.
                if (!boss.hurtByBoss(v, damage)) continue;
                // 从锚点水平向外推开，再加上竖直分量
                net.minecraft.world.phys.Vec3 knock = new net.minecraft.world.phys.Vec3(
                        v.m_20185_() - anchor.f_82479_, 0, v.m_20189_() - anchor.f_82481_);
                // Normalises only when the entity is not directly over the anchor; at zero
                // horizontal distance, only the vertical push remains.
                if (knock.m_82556_() > 1.0e-6) knock = knock.m_82541_();
                // Adds to the existing motion rather than replacing it.
                v.m_20256_(v.m_20184_().m_82549_(knock.m_82490_(knockH)).m_82520_(0, knockY, 0));
            }
        }
    }
}
