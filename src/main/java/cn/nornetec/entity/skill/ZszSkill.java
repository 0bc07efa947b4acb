/*
 * Runs a charge-and-release attack by tick age. start plays the voice line and opening effects. On
 * ticks 1 to 20, particles gather toward the chest. At tick 21 there is a flash. At tick 30 one
 * large radius hit lands, with light rays. Ticks 30 to 34 draw a tilted ring in five parts, and
 * from tick 35 on the skill ends.
 */
package cn.nornetec.entity.skill;

import cn.nornetec.entity.RaidenShogunEntity;
import cn.nornetec.registry.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * 雷电将军 Zsz 招式：1–20 tick 向胸口收拢粒子蓄力，21 tick 闪光，30 tick 释放大范围伤害，
 * 30–34 tick 绕身画出一圈紫电，35 tick 收招。
 */
public final class ZszSkill extends SkillController {
    public ZszSkill(final RaidenShogunEntity boss) {
        super(boss);
    }

    @Override
    public void start(final ServerLevel level, @Nullable final LivingEntity target) {
        fx.voice(ModSounds.RAIDEN_ZSZ.get(), 2.0F, 1.0F);
        fx.dragonBreath(level, fx.chest(), 60, 2.0D, 0.02D);
        fx.purpleDustTransition(level, fx.chest(), 20, 1.2D, 1.0F);
    }

    @Override
    public void tick(final ServerLevel level, final int age, @Nullable final LivingEntity target) {
        if (age >= 1 && age <= 20) {
            // 蓄力: 每 tick 4 个粒子从随机位置飞向胸口
            final Vec3 center = fx.chest();
            for (int i = 0; i < 4; i++) {
                // Particles start anywhere in a cube ±8 blocks around the chest. Each gets a
                // velocity of length 0.55 pointing at the chest.
                final Vec3 from = center.m_82520_((fx.random().m_188500_() - 0.5D) * 16.0D,
                        (fx.random().m_188500_() - 0.5D) * 16.0D,
                        (fx.random().m_188500_() - 0.5D) * 16.0D);
                final Vec3 vel = center.m_82546_(from).m_82541_().m_82490_(0.55D);
                fx.particles(level, ParticleTypes.f_123799_, from, 1, vel.f_82479_, vel.f_82480_, vel.f_82481_, 0.02D);
            }
            // The denser burst runs only for the first ten charge ticks.
            if (age <= 10) {
                fx.particles(level, ParticleTypes.f_175830_, center, 6, 2.5D, 1.5D, 2.5D, 0.05D);
            }
        }
        if (age == 21) {
            fx.flash(level, fx.chest(), 3);
            fx.dragonBreath(level, fx.chest(), 130, 0.6D, 1.0D);
        }
        // 释放: 范围伤害与随机方向的光线
        if (age == 30) {
            // The one damaging step of this skill: radius 10, 20 damage, applied once on tick 30.
            fx.hurtRadius(level, fx.self(), 10.0D, 20.0F, 4.0D);
            for (int i = 0; i < 10; i++) {
                final Vec3 from = fx.chest()
                        .m_82520_((fx.random().m_188500_() - 0.5D) * 12.0D, (fx.random().m_188500_() - 0.5D) * 12.0D,
                                (fx.random().m_188500_() - 0.5D) * 12.0D);
                // Yaw covers a full turn and pitch covers ±π/2, so the ten rays point in random
                // directions.
                final double yaw = fx.random().m_188500_() * Math.PI * 2.0D;
                final double pitch = (fx.random().m_188500_() - 0.5D) * Math.PI;
                fx.lightRay(level, from, yaw, pitch, 250, ParticleTypes.f_123789_);
            }
            fx.flash(level, fx.chest(), 3);
            fx.particles(level, ParticleTypes.f_123766_, fx.self().m_82520_(0.0D, 1.2D, 0.0D), 8, 3.0D, 0.5D, 3.0D, 0.0D);
            fx.particles(level, ParticleTypes.f_123810_, fx.self().m_82520_(0.0D, 1.0D, 0.0D), 60, 7.5D, 2.0D, 7.5D, 0.1D);
            fx.dragonBreath(level, fx.chest(), 90, 7.5D, 0.15D);
            fx.purpleDustTransition(level, fx.chest(), 40, 4.0D, 1.2F);
            fx.sound(SoundEvents.f_11913_, 2.0F, 0.6F);
        }
        // 30–34 tick 每 tick 画五分之一圈，共一整圈
        if (age >= 30 && age <= 34) {
            final int seg = age - 30;
            final Vec3 origin = fx.self();
            for (int i = 0; i < 19; i++) {
                // Each tick covers the fraction from seg/5 to (seg+1)/5 of a circle, with 19
                // points. For example, seg 2 and i 0 give an angle of 0.8π. Over five ticks the
                // ring gets 95 points.
                final double ang = (seg + i / 19.0D) / 5.0D * Math.PI * 2.0D;
                final double r = 6.9D;
                // 圆环略微倾斜: 高度随角度起伏
                final Vec3 at = new Vec3(origin.f_82479_ + r * Math.cos(ang), origin.f_82480_ + 1.0D - 1.216D * Math.cos(ang),
                        origin.f_82481_ + r * Math.sin(ang));
                fx.purpleDustTransition(level, at, 10, 0.3D, 1.0F);
                fx.dragonBreath(level, at, 4, 0.2D, 0.05D);
            }
            fx.flash(level, fx.chest(), 1);
        }
        // Uses >= so any tick at or past 35 still ends the skill.
        if (age >= 35) {
            fx.end(level);
        }
    }

}
