/*
 * Gives skill controllers one handle for a single boss's positions, delayed actions, particles,
 * damage, targeting, sounds, movement and effect entities. Most methods forward straight to the
 * boss entity it was built with, so range checks, invulnerability-frame handling and damage
 * scaling all live there. A few helpers act on the level directly: point particle bursts, the ring
 * sampler and the effect-entity spawners, where burstFx builds on spawnFx. The boss reference is
 * set once in the package-private constructor and never changes.
 */
package cn.nornetec.entity.skill;

import cn.nornetec.entity.RaidenShogunEntity;
import cn.nornetec.entity.fx.FxDisplayEntity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * 技能控制器使用的特效、伤害、目标与音效接口，内部转交给 {@link RaidenShogunEntity}。
 */
public final class SkillFx {

    /**
     * Final, so a SkillFx stays tied to the one boss passed in; all forwarded calls act on it.
     */
    private final RaidenShogunEntity boss;

    /**
     * Package-private, so only classes in this package can create one. There is no null check on
     * boss, so a null would only fail on the first call that uses it.
     */
    SkillFx(RaidenShogunEntity boss) { this.boss = boss; }

    // —— 位置 ————————————————————————————————————————————————————————
    /** 当前胸口位置。 */
    public Vec3 chest() { return boss.fxChestPos(); }
    /** 脚下世界坐标。 */
    public Vec3 self() { return boss.m_20182_(); }
    /** 技能起手时记录的位置。 */
    public Vec3 skillStart() { return boss.fxSkillStartPos(); }
    /** 当前朝向向量。 */
    public Vec3 facing() { return boss.getFacingDir(); }

    // —— 流程 ————————————————————————————————————————————————————————

    /** 延迟 delayTicks 刻执行。 */
    public void schedule(int delayTicks, Runnable action) { boss.fxSchedule(delayTicks, action); }

    // —— 粒子 ————————————————————————————————————————————————————————

    /** 在某点放出闪光粒子。 */
    public void flash(ServerLevel level, Vec3 pos, int count) {
        // Spawns count particles exactly at pos. The three offsets and the speed are all zero, so
        // they stack on one point instead of scattering.
        level.m_8767_(ParticleTypes.f_123747_, pos.f_82479_, pos.f_82480_, pos.f_82481_, count, 0.0, 0.0, 0.0, 0.0);
    }
    /**
     * Unlike flash, spread and speed are passed on, and the boss decides how they shape the cloud.
     */
    public void dragonBreath(ServerLevel level, Vec3 pos, int count, double spread, double speed) {
        boss.fxDragonBreath(level, pos, count, spread, speed);
    }
    /** 从某点沿随机方向画一条光束。 */
    public void randomLightRay(ServerLevel level, Vec3 origin, int len, net.minecraft.core.particles.ParticleOptions particle) {
        boss.fxRandomLightRay(level, origin, len, particle);
    }
    /** 从某点沿给定偏航/俯仰（弧度）画一条光束。 */
    public void lightRay(ServerLevel level, Vec3 origin, double yawRad, double pitchRad, int len,
                         net.minecraft.core.particles.ParticleOptions particle) {
        boss.fxLightRay(level, origin, yawRad, pitchRad, len, particle);
    }
    /** 同 {@link #lightRay}，按 stepMul 放大步长。 */
    public void lightRayCoarse(ServerLevel level, Vec3 origin, double yawRad, double pitchRad, int len,
                               net.minecraft.core.particles.ParticleOptions particle, int stepMul) {
        boss.fxLightRayCoarse(level, origin, yawRad, pitchRad, len, particle, stepMul);
    }
    /** 紫色 dust。 */
    public void purpleDust(ServerLevel level, Vec3 pos, int count, double spread, float scale) {
        boss.fxPurpleDust(level, pos, count, spread, scale);
    }
    /** 紫色渐变 dust。 */
    public void purpleDustTransition(ServerLevel level, Vec3 pos, int count, double spread, float scale) {
        boss.fxPurpleDustTransition(level, pos, count, spread, scale);
    }

    // —— 任意粒子 / dust ——————————————————————————————————————————————

    /** 任意 ParticleOptions。 */
    public void particles(ServerLevel level, net.minecraft.core.particles.ParticleOptions particle, Vec3 pos,
                          int count, double dx, double dy, double dz, double speed) {
        // Passes dx, dy, dz and speed through unchanged, so the spread can differ per axis, unlike
        // dust and dustTransition.
        level.m_8767_(particle, pos.f_82479_, pos.f_82480_, pos.f_82481_, count, dx, dy, dz, speed);
    }
    /** 任意颜色的 dust（可用 {@link #dustOf} 构造）。 */
    public void dust(ServerLevel level, net.minecraft.core.particles.DustParticleOptions dust, Vec3 pos,
                     int count, double spread, double speed) {
        // Uses the same spread on all three axes; for example, spread 0.5 sends 0.5, 0.5, 0.5.
        level.m_8767_(dust, pos.f_82479_, pos.f_82480_, pos.f_82481_, count, spread, spread, spread, speed);
    }
    /** 两色 dust 之间过渡的粒子。 */
    public void dustTransition(ServerLevel level, net.minecraft.core.particles.DustColorTransitionOptions dust, Vec3 pos,
                               int count, double spread, double speed) {
        level.m_8767_(dust, pos.f_82479_, pos.f_82480_, pos.f_82481_, count, spread, spread, spread, speed);
    }

    /**
     * 在中心点周围的水平圆周上等分取点，逐点回调。
     * @param perPoint 逐点回调 (点位, 序号)
     */
    public void ring(ServerLevel level, Vec3 center, double radius, int segments,
                     java.util.function.BiConsumer<Vec3, Integer> perPoint) {
        // Zero or negative segments gives no callbacks. Points start on the +X side at angle 0 and
        // advance by 2π/segments; for example, segments 4 and radius 2 give offsets of about
        // (2,0,0), (0,0,2), (−2,0,0) and (0,0,−2), with Y unchanged.
        for (int i = 0; i < segments; i++) {
            // Casting i to double before dividing avoids integer division, which would give 0 for
            // every i below segments.
            double ang = (double) i / segments * Math.PI * 2.0;
            perPoint.accept(center.m_82520_(Math.cos(ang) * radius, 0.0, Math.sin(ang) * radius), i);
        }
    }

    // —— 伤害 ————————————————————————————————————————————————————————

    /** 以某点为中心的范围伤害。 */
    public void hurtRadius(ServerLevel level, Vec3 center, double radius, float damage, double knockback) {
        // Delegates with magic set to false.
        boss.fxHurtRadius(level, center, radius, damage, knockback, false);
    }
    /** 同 {@link #hurtRadius(ServerLevel, Vec3, double, float, double)}，可指定是否为魔法伤害。 */
    public void hurtRadius(ServerLevel level, Vec3 center, double radius, float damage, double knockback, boolean magic) {
        boss.fxHurtRadius(level, center, radius, damage, knockback, magic);
    }
    /** 同 {@link #hurtRadius}，但无视受击无敌帧。 */
    public void hurtRadiusIgnoreIFrames(ServerLevel level, Vec3 center, double radius, float damage, double knockback) {
        boss.fxHurtRadiusIgnoreIFrames(level, center, radius, damage, knockback);
    }

    // —— 目标 ————————————————————————————————————————————————————————

    /** 技能目标。 */
    public net.minecraft.world.entity.LivingEntity target() { return boss.fxSkillTarget(); }
    /** AI 仇恨目标。 */
    public net.minecraft.world.entity.LivingEntity mobTarget() { return boss.m_5448_(); }
    /** 技能目标存活时返回它，否则返回 AI 仇恨目标。 */
    public net.minecraft.world.entity.LivingEntity activeTarget() {
        // Reads the skill target once into a local, so the null check and the alive check see the
        // same entity.
        net.minecraft.world.entity.LivingEntity t = boss.fxSkillTarget();
        // A missing skill target, or one that fails m_6084_, falls back to the boss's m_5448_
        // result, which is returned with no further check.
        if (t != null && t.m_6084_()) return t;
        return boss.m_5448_();
    }

    // —— 音效 ————————————————————————————————————————————————————————

    /** 普通音效。 */
    public void sound(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
        boss.m_5496_(sound, volume, pitch);
    }
    /** 语音。 */
    public void voice(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
        boss.playVoice(sound, volume, pitch);
    }

    // —— 生命 / 朝向 ————————————————————————————————————————————————
    public boolean alive() { return boss.m_6084_(); }
    /** 转向目标。 */
    public void faceTowards(net.minecraft.world.entity.LivingEntity target) { boss.faceTowards(target); }

    /** 紫色（0xF430FE）。 */
    public static final org.joml.Vector3f PURPLE = new org.joml.Vector3f(0.957F, 0.188F, 0.996F);
    /** 按 RGB 与尺寸构造 dust。 */
    public static net.minecraft.core.particles.DustParticleOptions dustOf(float r, float g, float b, float scale) {
        // Creates a new colour vector on each call from r, g and b, paired with the given scale.
        return new net.minecraft.core.particles.DustParticleOptions(new org.joml.Vector3f(r, g, b), scale);
    }

    // —— 位移 / 打击 / 增益 ————————————————————————————————————————————

    /** 沿当前朝向前移 step。 */
    public void teleportForward(double step) { boss.fxTeleportForward(step); }
    /** 冲向目标，保持 keep 距离。 */
    public void dashToTarget(net.minecraft.world.entity.LivingEntity target, double keep) {
        boss.fxDashToTarget(target, keep);
    }
    /** 强制落地。 */
    public boolean forceGround() { return boss.fxForceGround(); }
    /** 身体前方 range 范围内的打击。 */
    public void hurtFront(ServerLevel level, double range, float damage, double knockback) {
        boss.fxHurtFront(level, range, damage, knockback);
    }
    /** 无视受击无敌帧对某个目标造成伤害。 */
    public void hurtIgnoreIFrames(net.minecraft.world.entity.LivingEntity victim, float damage) {
        boss.fxHurtIgnoreIFrames(victim, damage);
    }
    /** 点 (x,y,z) 是否命中实体（r 为扩展半径）。 */
    public boolean pointHits(net.minecraft.world.entity.LivingEntity victim, double x, double y, double z, double r) {
        return boss.fxPointHits(victim, x, y, z, r);
    }
    /** 半径 r 内可打击的实体。 */
    public java.util.List<net.minecraft.world.entity.LivingEntity> victims(double r, boolean ignoreIFrames) {
        return boss.fxVictims(r, ignoreIFrames);
    }
    /** 基础伤害换算为实际伤害。 */
    public float dmg(float base) { return boss.fxDamageOf(base); }
    /** 阶段吸血。 */
    public void lifesteal(float base) { boss.fxPhaseLifesteal(base); }

    /** (x,z) 处的地面 Y；无则返回 fallbackY。 */
    public double groundY(ServerLevel level, double x, double z, double fallbackY) {
        return boss.fxGroundY(level, x, z, fallbackY);
    }
    /** 技能用随机源。 */
    public net.minecraft.util.RandomSource random() { return boss.fxRandom(); }
    /** 生成隐藏的手部模型。 */
    public FxDisplayEntity spawnHiddenHand(ServerLevel level, String model, float yaw) {
        return boss.fxSpawnHiddenHand(level, model, yaw);
    }
    /** 生成地面尖刺，boomDelay 刻后爆发。 */
    public void groundNeedle(ServerLevel level, int boomDelay) { boss.fxSpawnGroundNeedle(level, boomDelay); }
    /** 落地冲击波。 */
    public void landingWave(ServerLevel level) { boss.fxSpawnLandingWave(level); }
    /** 给实体附加药水效果。 */
    public void addEffect(net.minecraft.world.entity.LivingEntity v, net.minecraft.world.effect.MobEffect effect,
                          int duration, int amplifier) {
        boss.fxAddEffect(v, effect, duration, amplifier);
    }

    // —— 收尾 / 特效实体 ——————————————————————————————————————————————

    /** 结束当前技能。 */
    public void end(ServerLevel level) { boss.fxEndSkill(level); }

    /** 在某点生成一个特效实体。 */
    public FxDisplayEntity spawnFx(ServerLevel level, String model, Vec3 at) {
        // Uses only the level, the model and the coordinates; the boss is not involved in this
        // spawn.
        return FxDisplayEntity.spawn(level, model, at.f_82479_, at.f_82480_, at.f_82481_);
    }

    /**
     * 一次性的爆发型特效：发光，按 growTicks 长大到 size，life 刻后缩小消失。
     * billboard 为 true 时竖直朝向观察者，否则按 yRotDeg 固定朝向；xRotDeg 为绕 X 轴的倾角。
     */
    public FxDisplayEntity burstFx(ServerLevel level, String model, Vec3 at, float size, int growTicks, int life,
                                   boolean billboard, float xRotDeg, float yRotDeg) {
        // Setup runs in order after the spawn: glow, facing, tilt, interpolation time, target
        // scale, then lifetime and shrink. The returned entity can still be adjusted by the
        // caller.
        FxDisplayEntity e = spawnFx(level, model, at);
        e.setGlow(true);
        // When billboard is false, the else branch sets both m_146922_ and f_19859_ to yRotDeg, so
        // the entity starts at that heading.
        if (billboard) e.setBillboardVertical();
        else { e.m_146922_(yRotDeg); e.f_19859_ = yRotDeg; } // 固定朝向
        // Only the tilt is set here. The X rotation comes from xRotDeg converted to radians, and
        // every other numeric argument is zero.
        e.setTransformQ(0, 0, 0, new org.joml.Quaternionf().rotationX((float) Math.toRadians(xRotDeg)), 0, 0, 0);
        // Clamped to at least 1 tick, so a growTicks of 0 or less still gives a one-tick
        // interpolation.
        e.setInterpDuration(Math.max(1, growTicks));
        // Both leading scale values take size; the third is 0.
        e.setScale(size, size, 0);
        // The shrink phase takes a third of life but never less than 4 ticks; for example, life 30
        // gives 10, and life 9 gives 3, which is raised to 4.
        e.setLifetime(life); e.setShrinkOut(Math.max(4, life / 3));
        return e;
    }
}
