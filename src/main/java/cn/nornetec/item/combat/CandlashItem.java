/*
 * Whip item whose hits spawn colored blast and shock particles and may set the target alight.
 * doPostHurtEffects uses the target level's random source for particle placement, colors and the
 * ignition roll. The ignition roll sits outside the ServerLevel check, so it runs wherever the
 * method is called. createWhip supplies a Candlash entity for the inherited whip handling.
 */
package cn.nornetec.item.combat;

import cn.nornetec.client.particle.ESExplosionParticleOptions;
import cn.nornetec.client.particle.ExplosionShockParticleOptions;
import cn.nornetec.entity.attack.Candlash;
import cn.nornetec.entity.attack.Whip;
import cn.nornetec.registry.ModEffects;
import cn.nornetec.registry.ModParticles;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class CandlashItem extends WhipItem {
    /**
     * Palette in 0–255 channel values, passed to fromIntColor. Each particle draws two entries
     * independently, so both colors can be the same.
     */
    private static final List<Vector3f> PARTICLE_COLORS = List.of(
            new Vector3f(255F, 255F, 197F),
            new Vector3f(220F, 253F, 154F),
            new Vector3f(255F, 201F, 137F),
            new Vector3f(255F, 158F, 108F),
            new Vector3f(249F, 127F, 161F),
            new Vector3f(194F, 99F, 126F)
    );

    public CandlashItem(Tier tier, Properties properties) {
        super(tier, properties);
    }

    public void doPostHurtEffects(@Nullable Whip whip, Entity target) {
        if (target.m_9236_() instanceof ServerLevel targetLevel) {
            // The spawn point is random within the target's width around its x and z, and anywhere
            // up to its full height above its y.
            double particleX = target.m_20185_() + (target.m_9236_().f_46441_.m_188501_() - 0.5) * target.m_20205_();
            double particleY = target.m_20186_() + target.m_9236_().f_46441_.m_188501_() * target.m_20206_();
            double particleZ = target.m_20189_() + (target.m_9236_().f_46441_.m_188501_() - 0.5) * target.m_20205_();
            ParticleType<ESExplosionParticleOptions> particleType = (ParticleType<ESExplosionParticleOptions>) ModParticles.BLAST.get();
            targetLevel.m_8767_(ESExplosionParticleOptions.fromIntColor(particleType, PARTICLE_COLORS.get(target.m_9236_().f_46441_.m_188503_(PARTICLE_COLORS.size())), PARTICLE_COLORS.get(target.m_9236_().f_46441_.m_188503_(PARTICLE_COLORS.size())), 0.4F), particleX, particleY, particleZ, 1, 0.2, 0.2, 0.2, 0.0);

            // Four shock particles sit 0.6 from that point along a normalised random direction.
            // The y term is never negative, so they lean upward.
            for(int i = 0; i < 4; ++i) {
                Vec3 motion = new Vec3((target.m_9236_().f_46441_.m_188501_() - target.m_9236_().f_46441_.m_188501_()) * 0.1F, target.m_9236_().f_46441_.m_188501_() * 0.05F, (target.m_9236_().f_46441_.m_188501_() - target.m_9236_().f_46441_.m_188501_()) * 0.1F).m_82541_();
                targetLevel.m_8767_(ExplosionShockParticleOptions.fromIntColor(PARTICLE_COLORS.get(target.m_9236_().f_46441_.m_188503_(PARTICLE_COLORS.size())), PARTICLE_COLORS.get(target.m_9236_().f_46441_.m_188503_(PARTICLE_COLORS.size())), 0.3F, 0.06F, 0.5F), particleX + motion.f_82479_ * 0.6, particleY + motion.f_82480_ * 0.6, particleZ + motion.f_82481_ * 0.6, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }

        // On a 75% roll, living targets get FLAMMABLE for 200 ticks at amplifier 0. Every target,
        // living or not, also receives the m_20254_(3) call.
        if (target.m_9236_().f_46441_.m_188501_() < 0.75) {
            if (target instanceof LivingEntity livingTarget) {
                livingTarget.m_7292_(new MobEffectInstance(ModEffects.FLAMMABLE.get(), 200, 0));
            }
            target.m_20254_(3);
        }
    }

    public Whip createWhip(Level level, Player owner, ItemStack weapon, float damageScale) {
        return new Candlash(level, owner, weapon, damageScale);
    }
}
