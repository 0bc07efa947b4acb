/*
 * Whip item that chills what it hits and can leave a PermafrostCloud behind. doPostHurtEffects
 * plays a break sound through the whip, spawns frost particles on the server, raises a capped
 * counter and stacks BRITTLE on living targets that pass m_142079_. It then spawns at most one
 * cloud per Coldsnap whip. Cloud spawning is also gated by a per-player cooldown, kept as a level
 * time stamp in the player's persistent data and read and written by the two static helpers.
 */
package cn.nornetec.item.combat;

import cn.nornetec.client.particle.ESExplosionParticleOptions;
import cn.nornetec.entity.attack.Coldsnap;
import cn.nornetec.entity.attack.PermafrostCloud;
import cn.nornetec.entity.attack.Whip;
import cn.nornetec.registry.ModEffects;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ColdsnapItem extends WhipItem {
    /**
     * Key in the player's persistent data holding the level time of the last cloud. A value of 0
     * means no stamp has been set.
     */
    private static final String CLOUD_CD_TAG = "coldsnap_cloud_cd";
    /** 永久霜云生成冷却：8秒（160 tick）。 */
    private static final int CLOUD_CD_TICKS = 160;

    public ColdsnapItem(Tier tier, Properties properties) {
        super(tier, properties);
    }

    public void doPostHurtEffects(@Nullable Whip whip, Entity target) {
        if (whip != null) {
            // Pitch is 1/(r × 0.4 + 0.8), which ranges from 1.25 down to about 0.83.
            whip.m_5496_(ModSounds.FROZEN_TUBE_BREAK.get(), 1.0F, 1.0F / (target.m_9236_().f_46441_.m_188501_() * 0.4F + 0.8F));
        }

        if (target.m_9236_() instanceof ServerLevel serverTargetLevel) {
            double particleX = target.m_20185_() + (target.m_9236_().f_46441_.m_188501_() - 0.5) * target.m_20205_();
            double particleY = target.m_20186_() + target.m_9236_().f_46441_.m_188501_() * target.m_20206_();
            double particleZ = target.m_20189_() + (target.m_9236_().f_46441_.m_188501_() - 0.5) * target.m_20205_();
            serverTargetLevel.m_8767_(ESExplosionParticleOptions.FROZEN, particleX, particleY, particleZ, 1, 0.2, 0.2, 0.2, 0.0);

            for(int i = 0; i < 4; ++i) {
                Vec3 motion = new Vec3((target.m_9236_().f_46441_.m_188501_() - target.m_9236_().f_46441_.m_188501_()) * 0.1F, target.m_9236_().f_46441_.m_188501_() * 0.05F, (target.m_9236_().f_46441_.m_188501_() - target.m_9236_().f_46441_.m_188501_()) * 0.1F).m_82541_();
                serverTargetLevel.m_8767_(ParticleTypes.f_175821_, particleX + motion.f_82479_ * 0.6, particleY + motion.f_82480_ * 0.6, particleZ + motion.f_82481_ * 0.6, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }

        if (target.m_142079_() && target instanceof LivingEntity livingTarget) {
            // Adds 40 to the m_146888_ value, capped at 300: 280 becomes 300, and 300 stays at
            // 300.
            target.m_146917_(Math.min(target.m_146888_() + 40, 300));

            MobEffectInstance instance;
            // If BRITTLE is already present, there is a 50% chance to raise its amplifier by one,
            // but only while it is below 2, so it tops out at 2 and each raise resets the duration
            // to 200 ticks. If it is absent, there is a 75% chance to apply amplifier 0.
            if ((instance = livingTarget.m_21124_(ModEffects.BRITTLE.get())) != null) {
                if (target.m_9236_().f_46441_.m_188501_() < 0.5 && instance.m_19564_() < 2) {
                    livingTarget.m_7292_(new MobEffectInstance(ModEffects.BRITTLE.get(), 200, instance.m_19564_() + 1));
                }
            } else if (target.m_9236_().f_46441_.m_188501_() < 0.75) {
                livingTarget.m_7292_(new MobEffectInstance(ModEffects.BRITTLE.get(), 200, 0));
            }
        }

        // Only a Coldsnap whip whose owner is a Player can spawn a cloud, and only once per whip
        // through setCloudSpawned.
        if (whip instanceof Coldsnap coldsnapWhip && !coldsnapWhip.isCloudSpawned() && coldsnapWhip.m_19749_() instanceof Player player) {
            // The cooldown is checked before the whip is marked. A whip blocked now can still
            // spawn its cloud on a later hit once 160 ticks have passed.
            if (isCloudOnCooldown(player)) {
                return;
            }

            PermafrostCloud cloud = new PermafrostCloud((EntityType) ModEntities.PERMAFROST_CLOUD.get(), target.m_9236_());
            cloud.setOwner(player);
            cloud.m_146884_(target.m_20182_());
            target.m_9236_().m_7967_(cloud);
            coldsnapWhip.setCloudSpawned();
            setCloudCooldown(player);
        }
    }

    private static boolean isCloudOnCooldown(Player player) {
        int last = player.getPersistentData().m_128451_(CLOUD_CD_TAG);
        if (last == 0) {
            return false;
        }
        // Elapsed time since the stamp. A stamp of 1000 read at time 1100 gives 100 < 160, so it
        // is still cooling down; from 1160 on it is free.
        return player.m_9236_().m_46467_() - last < CLOUD_CD_TICKS;
    }

    private static void setCloudCooldown(Player player) {
        // The level time is truncated to int when stored. A stored 0 reads as never set.
        player.getPersistentData().m_128405_(CLOUD_CD_TAG, (int) player.m_9236_().m_46467_());
    }

    public Whip createWhip(Level level, Player owner, ItemStack weapon, float damageScale) {
        return new Coldsnap(level, owner, weapon, damageScale);
    }
}
