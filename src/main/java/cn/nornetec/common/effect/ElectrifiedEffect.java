/*
 * Status effect that, on the server, draws zap particles on the affected entity every 8 ticks.
 * Every 20 ticks it chains to up to four other nearby electrified entities and then damages the
 * whole chain. Damage grows with chain size and amplifier, and at amplifier 4 or above it adds 5%
 * of each target's m_21233_ value. Electric eels lose the effect instead.
 */
package cn.nornetec.common.effect;

import cn.nornetec.client.particle.ElectricZapParticleOption;
import cn.nornetec.entity.mob.ElectricEel;
import cn.nornetec.registry.ModEffects;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ElectrifiedEffect extends MobEffect {
    private static final double RANGE = 5.0D;
    private static final int MAX_TARGETS = 5;
    private static final double MAX_LEVEL_MAX_HP_RATIO = 0.05D;

    public ElectrifiedEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Returns true for any duration and amplifier, so the work below gates itself on game time
        // instead.
        return true;
    }

    @Override
    public void m_6742_(LivingEntity livingEntity, int amplifier) {
        Level level = livingEntity.m_9236_();

        // The effect is removed before the side check, so eels drop it on both sides.
        if (livingEntity instanceof ElectricEel) {
            livingEntity.m_21195_(ModEffects.ELECTRIFIED.get());
            return;
        }

        // Everything below casts level to ServerLevel, so it runs only when this flag is false.
        if (level.f_46443_) return;

        long gameTime = level.m_46467_();

        if (gameTime % 8 == 0) {
            for (int i = 0; i < 2; i++) {
                // Start points are spread across the entity's width on X and Z, and every zap ends
                // at the bounding-box centre.
                double startX = livingEntity.m_20185_() + (livingEntity.m_217043_().m_188500_() - 0.5) * livingEntity.m_20205_();
                double startY = livingEntity.m_20186_();
                double startZ = livingEntity.m_20189_() + (livingEntity.m_217043_().m_188500_() - 0.5) * livingEntity.m_20205_();
                Vec3 start = new Vec3(startX, startY, startZ);
                Vec3 end = livingEntity.m_20191_().m_82399_();
                ((ServerLevel) level).m_8767_(new ElectricZapParticleOption(end),
                        start.f_82479_, start.f_82480_, start.f_82481_, 1, 0, 0, 0, 0);
            }
        }

        if (gameTime % 20 == 0) {
            List<LivingEntity> targets = new ArrayList<>();
            Queue<LivingEntity> queue = new LinkedList<>();

            queue.add(livingEntity);
            targets.add(livingEntity);

            // The search is breadth-first. Each chained entity searches from its own box, so the
            // chain can reach more than 5 blocks from the origin. The origin counts toward the cap
            // of 5.
            while (!queue.isEmpty() && targets.size() < MAX_TARGETS) {
                LivingEntity current = queue.poll();

                AABB searchBox = current.m_20191_().m_82400_(RANGE);
                List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, searchBox,
                        e -> e.m_6084_() &&
                                !targets.contains(e) &&
                                e.m_21023_(ModEffects.ELECTRIFIED.get()) &&
                                current.m_142582_(e));

                for (LivingEntity target : candidates) {
                    if (targets.size() >= MAX_TARGETS) break;
                    // The box is inflated by 5 on every side, so its corners reach further than 5
                    // blocks. This squared-distance test against 25 trims those candidates.
                    if (target.m_20280_(current) > RANGE * RANGE) continue;

                    targets.add(target);
                    queue.add(target);

                    // 闪电链视觉效果
                    Vec3 start = current.m_20191_().m_82399_();
                    Vec3 end = target.m_20191_().m_82399_();
                    ((ServerLevel) level).m_8767_(new ElectricZapParticleOption(end),
                            start.f_82479_, start.f_82480_, start.f_82481_, 1, 0, 0, 0, 0);
                }
            }

            // Example: 3 chained entities at amplifier 1 give 3 + 2 = 5 damage each, and the
            // origin is hit too.
            float baseDamage = Math.min(targets.size(), MAX_TARGETS) + (amplifier + 1);
            boolean maxLevel = amplifier >= 4;

            for (LivingEntity target : targets) {
                float damage = baseDamage;
                if (maxLevel) {
                    // Example: at amplifier 4 with 5 targets, a target whose m_21233_ value is 40
                    // takes 10 + 2 = 12.
                    damage += target.m_21233_() * (float) MAX_LEVEL_MAX_HP_RATIO;
                }

                target.m_6469_(target.m_269291_().m_269548_(), damage);
            }
        }
    }
}
