/*
 * Runs an enhanced Soul Dash with a configured cooldown, timed by getTimerProgress: a stationary
 * wind-up until tick 23, then a dash over ticks 24 to 59. Each dash tick hurts and ignites living
 * entities in a cube around the player and pushes the player along the yaw stored under the
 * head-rotation key. It also spawns effects, one of four random sounds and a particle ring. The
 * dash origin lives in the tag controller: movePlayerInStraightMotion records it on its first
 * call, and stopUsing clears it so the next use starts fresh.
 */
package cn.nornetec.attack.solaris;

import cn.nornetec.config.ModConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.solaris.SolarisSoulDashAttack;
import org.thecelestialworkshop.celestisynth.common.entity.base.CSEffectEntity;
import org.thecelestialworkshop.celestisynth.common.registry.CSSoundEvents;
import org.thecelestialworkshop.celestisynth.common.registry.CSVisualTypes;
import org.thecelestialworkshop.celestisynth.util.ParticleUtil;

import software.bernie.geckolib.core.object.Color;

public class EnhancedSolarisSoulDashAttack extends SolarisSoulDashAttack {
    private static final String CS_HEAD_ROT_LOCK_KEY = "cs.headRotLock";
    private static final String CS_DASH_START_X_KEY = "cs.dashStartX";
    private static final String CS_DASH_START_Y_KEY = "cs.dashStartY";
    private static final String CS_DASH_START_Z_KEY = "cs.dashStartZ";

    public EnhancedSolarisSoulDashAttack(Player player, ItemStack stack) {
        super(player, stack);
    }

    public int getCooldown() {
        return ModConfig.SOLARIS_CD_SOUL_DASH.get();
    }

    private void movePlayerInStraightMotion(Player player, float yRot) {
        CompoundTag tag = getTagController();
        double maxDistance = ModConfig.SOLARIS_DASH_DISTANCE.get();
        double startX, startZ;

        // When all three start keys are present the stored origin is reused; otherwise the current
        // position is saved as the origin, so distance is always measured from where the first
        // dash tick began.
        if (tag.m_128441_(CS_DASH_START_X_KEY) && tag.m_128441_(CS_DASH_START_Y_KEY) && tag.m_128441_(CS_DASH_START_Z_KEY)) {
            startX = tag.m_128459_(CS_DASH_START_X_KEY);
            tag.m_128459_(CS_DASH_START_Y_KEY);
            startZ = tag.m_128459_(CS_DASH_START_Z_KEY);
        } else {
            startX = player.m_20185_();
            double startY = player.m_20186_();
            startZ = player.m_20189_();
            tag.m_128347_(CS_DASH_START_X_KEY, startX);
            tag.m_128347_(CS_DASH_START_Y_KEY, startY);
            tag.m_128347_(CS_DASH_START_Z_KEY, startZ);
        }

        // Distance is horizontal only: a player 3 blocks along X and 4 along Z from the origin has
        // traveled 5, whatever the change in height.
        double movedX = player.m_20185_() - startX;
        double movedZ = player.m_20189_() - startZ;
        double traveled = Math.sqrt(movedX * movedX + movedZ * movedZ);
        // 36 equals the dash ticks 24 through 59, so a maxDistance of 18 sets a horizontal speed
        // of 0.5 per tick, spreading the configured distance across the window.
        double speed = (maxDistance / 36.0) ;

        // Once the limit is reached only the horizontal motion is zeroed and the vertical
        // component is kept, so the player stops advancing without freezing in the air.
        if (traveled >= maxDistance) {
            setDeltaPlayer(player, 0.0, player.m_20184_().f_82480_, 0.0);
            return;
        }

        // Direction comes from the locked yaw, not the current look: yaw 0 gives (0, 1), toward
        // +Z, and yaw 90 gives (-1, 0), toward -X.
        float lockedYRot = tag.m_128457_(CS_HEAD_ROT_LOCK_KEY);
        double lookX = -Math.sin(Math.toRadians(lockedYRot));
        double lookZ = Math.cos(Math.toRadians(lockedYRot));

        setDeltaPlayer(player, lookX * speed, player.m_20184_().f_82480_, lookZ * speed);
    }

    @Override
    public void stopUsing(){
        // The parent cleanup runs first, then the start keys are removed so the next dash records
        // a new origin instead of measuring from the old one.
        super.stopUsing();
        CompoundTag tag = getTagController();
        tag.m_128473_(CS_DASH_START_X_KEY);
        tag.m_128473_(CS_DASH_START_Y_KEY);
        tag.m_128473_(CS_DASH_START_Z_KEY);
    }

    public void tickAttack() {
        if (getTimerProgress() == 13) {
            player.m_216990_(CSSoundEvents.STEP.get());

            // Fifteen bursts at tick 13, each with a random X and Z spread between -0.5 and 0.5.
            for (int i = 0; i < 15; i++) {
                RandomSource rand = level.f_46441_;
                ParticleUtil.sendParticles(level, ParticleTypes.f_123755_,
                        player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        0, (-1 + rand.m_188501_() * 2) * 0.5D, 0.1D, (-1 + rand.m_188501_() * 2) * 0.5D);
            }
        }

        if (getTimerProgress() == 23) {
            chantMessage(player, "solaris3", 20, Color.CYAN.argbInt());
        }

        // Ticks 1 to 23 are the wind-up: particles each tick, with the player's motion set to zero
        // so they stay put until the dash starts.
        if (0 < getTimerProgress() && getTimerProgress() < 24) {
            ParticleUtil.sendParticles(level, ParticleTypes.f_175834_,
                    player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    0, (-1 + level.f_46441_.m_188501_() * 2), 0.1D, (-1 + level.f_46441_.m_188501_() * 2));
            player.m_20334_(0, 0, 0);
            player.f_19864_ = true;
        } else if (23 < getTimerProgress() && getTimerProgress() < 60) {
            BlockPos blockPosForAttack = player.m_20183_();

            int range = ModConfig.SOLARIS_DASH_RANGE.get();
            // The box runs from range below to range above the player's block on each axis, so a
            // range of 4 gives a cube 8 blocks wide; entities are hit again on every dash tick.
            for (LivingEntity target : level.m_45976_(LivingEntity.class, new AABB(blockPosForAttack.m_7918_(-range, -range, -range), blockPosForAttack.m_7918_(range, range, range)))) {
                if (target != player && !player.m_7307_(target) && target.m_6084_()) {
                    float panel = (float) player.m_21133_(Attributes.f_22281_);
                    float normalRatio = ModConfig.SOLARIS_DASH_NORMAL_RATIO.get().floatValue();
                    float fireRatio = ModConfig.SOLARIS_DASH_FIRE_RATIO.get().floatValue();
                    // Two hits per tick scaled from panel: with panel 10, normal ratio 0.5 and
                    // fire ratio 0.3, that is 5 with a null source and 3 with a source from the
                    // target, both without knockback.
                    initiateAbilityAttack(player, target, panel * normalRatio, null, AttackHurtTypes.RAPID_NO_KB);
                    initiateAbilityAttack(player, target, panel * fireRatio, target.m_269291_().m_269549_(), AttackHurtTypes.RAPID_NO_KB);
                    target.m_20254_(5);
                }
            }

            movePlayerInStraightMotion(player, getTagController().m_128457_(CS_HEAD_ROT_LOCK_KEY));

            CSEffectEntity.createInstance(player, null, CSVisualTypes.SOLARIS_BLITZ_SOUL.get(), 0.0, 2.5, 0.0);
            CSEffectEntity.createInstance(player, null, CSVisualTypes.SOLARIS_AIR_LARGE.get());

            // Pitch is 0.5 plus half of a random draw, so it varies around 0.5 each tick.
            enhancedDashSound(0.5 + player.m_217043_().m_188583_() / 2.0);

            BlockPos playerPos = player.m_20183_();
            double radius = 3.0; // 半径
            double particleCount = 50; // 粒子数量
            // 50 particles spaced 2π/50 ≈ 0.126 radians apart on a radius-3 circle, 1.5 above the
            // player's block.
            double angleIncrement = 2 * Math.PI / particleCount;

            for (int i = 0; i < particleCount; i++) {
                double angle = i * angleIncrement;
                double rotationX = level.f_46441_.m_188500_() * 360;
                double rotationZ = level.f_46441_.m_188500_() * 360;
                // Calculate particle position on circle
                double x = playerPos.m_123341_() + radius * Math.cos(angle);
                double y = playerPos.m_123342_() + 1.5;
                double z = playerPos.m_123343_() + radius * Math.sin(angle);
                // Calculate rotation vectors
                double motionX = Math.sin(Math.toRadians(rotationX)) * Math.cos(Math.toRadians(rotationZ));
                double motionY = Math.sin(Math.toRadians(rotationZ));
                double motionZ = Math.cos(Math.toRadians(rotationX)) * Math.cos(Math.toRadians(rotationZ));

                if (!level.m_5776_()) {
                    ParticleUtil.sendParticles(level, ParticleTypes.f_175834_, x + 0.5, y, z + 0.5, 0, motionX, motionY, motionZ);
                }
            }
        }
    }

    private void enhancedDashSound(double pitch) {
        RandomSource rand = player.m_217043_();
        // Two random booleans pick one of four sounds, each on about a quarter of calls, all at
        // volume 0.2.
        if (rand.m_188499_()) {
            if (rand.m_188499_()) {
                player.m_5496_(CSSoundEvents.SWORD_SWING.get(), 0.2F, (float) pitch);
            } else {
                player.m_5496_(CSSoundEvents.AIR_SWING.get(), 0.2F, (float) pitch);
            }
        } else {
            if (rand.m_188499_()) {
                player.m_5496_(CSSoundEvents.SWORD_SWING_FIRE.get(), 0.2F, (float) pitch);
            } else {
                player.m_5496_(CSSoundEvents.IMPACT_HIT.get(), 0.2F, (float) pitch);
            }
        }
    }
}
