/*
 * Reworks the Solaris full-round attack into a timed sequence driven by getTimerProgress.
 * startUsing stores the player's start point and a circle centre 3 blocks ahead in the attack tag.
 * During ticks 1-23 the player is held still, with a step burst at tick 13 and a chant at tick 23.
 * During ticks 24-59, every tick hits each nearby living enemy twice, sets it on fire, moves the
 * player around the stored circle in the direction given by "cs.directionIndex", and spawns
 * effects and a random swing sound.
 */
package cn.nornetec.attack.solaris;

import cn.nornetec.config.ModConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.solaris.SolarisFullRoundAttack;
import org.thecelestialworkshop.celestisynth.common.entity.base.CSEffectEntity;
import org.thecelestialworkshop.celestisynth.common.registry.CSSoundEvents;
import org.thecelestialworkshop.celestisynth.common.registry.CSVisualTypes;
import org.thecelestialworkshop.celestisynth.util.ParticleUtil;

import software.bernie.geckolib.core.object.Color;

public class EnhancedSolarisFullRoundAttack extends SolarisFullRoundAttack {

    // NBT Keys for storing circular motion parameters
    private static final String CS_FULL_ROUND_START_X_KEY = "cs.fullRoundStartX";
    private static final String CS_FULL_ROUND_START_Y_KEY = "cs.fullRoundStartY";
    private static final String CS_FULL_ROUND_START_Z_KEY = "cs.fullRoundStartZ";
    private static final String CS_FULL_ROUND_CENTER_X_KEY = "cs.fullRoundCenterX";
    private static final String CS_FULL_ROUND_CENTER_Y_KEY = "cs.fullRoundCenterY";
    private static final String CS_FULL_ROUND_CENTER_Z_KEY = "cs.fullRoundCenterZ";

    // Circular motion configuration
    private static final double CS_FULL_ROUND_RADIUS = 3.0;
    /**
     * Because this offset equals the radius, the circle passes through the starting position, so
     * the run begins where the player stood.
     */
    private static final double CS_FULL_ROUND_FRONT_OFFSET = 3.0;

    public EnhancedSolarisFullRoundAttack(Player player, ItemStack stack) {
        super(player, stack);
    }

    public int getCooldown() {
        return ModConfig.SOLARIS_CD_FULL_ROUND.get();
    }

    @Override
    public void startUsing() {
        super.startUsing();
        
        // This local shadows the field, and later calls in this method use it.
        Player player = this.player;
        // The same tag controller is read back by movePlayerInCircularMotion on every tick, which
        // ties the circle to the pose at the moment of use.
        var tag = getTagController();
        
        // Store starting position
        tag.m_128347_(CS_FULL_ROUND_START_X_KEY, player.m_20185_());
        tag.m_128347_(CS_FULL_ROUND_START_Y_KEY, player.m_20186_());
        tag.m_128347_(CS_FULL_ROUND_START_Z_KEY, player.m_20189_());
        
        // Calculate and store center point for circular motion (simple: 3 blocks in front)
        double yRotRad = Math.toRadians(player.m_146908_());
        // This is the usual yaw convention: yaw 0 faces +Z, giving (0, 1), and yaw 90 faces -X,
        // giving (-1, 0).
        double forwardX = -Math.sin(yRotRad);
        double forwardZ = Math.cos(yRotRad);
        
        // For example, a player at (0, 64, 0) with yaw 0 gets a centre of (0, 64, 3).
        double centerX = player.m_20185_() + forwardX * CS_FULL_ROUND_FRONT_OFFSET;
        double centerZ = player.m_20189_() + forwardZ * CS_FULL_ROUND_FRONT_OFFSET;
        
        tag.m_128347_(CS_FULL_ROUND_CENTER_X_KEY, centerX);
        tag.m_128347_(CS_FULL_ROUND_CENTER_Y_KEY, player.m_20186_());
        tag.m_128347_(CS_FULL_ROUND_CENTER_Z_KEY, centerZ);
    }
    
    // CIRCULAR MOTION calced with center point and radius
    private void movePlayerInCircularMotion(Player player, int tick, boolean isRight) {
        // Computes this tick's point on a radius-3 circle and turns it into a velocity, reusing
        // the centre and start stored by startUsing so that the circle does not drift as the
        // player moves.
        var tag = getTagController();
        
        // Retrieve stored circular motion parameters
        double centerX = tag.m_128459_(CS_FULL_ROUND_CENTER_X_KEY);
        double centerZ = tag.m_128459_(CS_FULL_ROUND_CENTER_Z_KEY);
        double startX = tag.m_128459_(CS_FULL_ROUND_START_X_KEY);
        double startZ = tag.m_128459_(CS_FULL_ROUND_START_Z_KEY);
        
        // Fallback if data not initialized
        if (!tag.m_128441_(CS_FULL_ROUND_CENTER_X_KEY) || !tag.m_128441_(CS_FULL_ROUND_CENTER_Z_KEY)) {
            // Missing double keys read as 0.0, so the values read above are replaced here with
            // ones built from the player's current pose.
            double yRotRad = Math.toRadians(player.m_146908_());
            double fallbackForwardX = -Math.sin(yRotRad);
            double fallbackForwardZ = Math.cos(yRotRad);
            
            centerX = player.m_20185_() + fallbackForwardX * CS_FULL_ROUND_FRONT_OFFSET;
            centerZ = player.m_20189_() + fallbackForwardZ * CS_FULL_ROUND_FRONT_OFFSET;
            startX = player.m_20185_();
            startZ = player.m_20189_();
            
            // Save for consistency
            tag.m_128347_(CS_FULL_ROUND_CENTER_X_KEY, centerX);
            tag.m_128347_(CS_FULL_ROUND_CENTER_Z_KEY, centerZ);
            tag.m_128347_(CS_FULL_ROUND_START_X_KEY, startX);
            tag.m_128347_(CS_FULL_ROUND_START_Z_KEY, startZ);
        }
        
        // Calculate front direction from the start position towards the center
        double frontDirectionX = centerX - startX;
        double frontDirectionZ = centerZ - startZ;
        
        // Normalize direction
        double length = Math.sqrt(frontDirectionX * frontDirectionX + frontDirectionZ * frontDirectionZ);
        // The length is near zero only when the stored centre equals the stored start, and this
        // check avoids dividing by zero.
        if (length < 0.0001) {
            // Fallback to facing direction
            double yRotRad = Math.toRadians(player.m_146908_());
            frontDirectionX = -Math.sin(yRotRad);
            frontDirectionZ = Math.cos(yRotRad);
        } else {
            frontDirectionX /= length;
            frontDirectionZ /= length;
        }
        
        // Calculate perpendicular vector (for horizontal circular motion)
        double perpendicularX = -frontDirectionZ;
        // This is the front vector rotated by 90 degrees in the horizontal plane.
        double perpendicularZ = frontDirectionX;
        
        // Calculate circular motion: ticks 24-59 run one full circle, starting and ending at the back
        final double drawDurationTicks = 35.0;
        
        // Map tick to normalized phase: 0.0 = back, 0.5 = front, 1.0 = back again
        double phase = (tick - 24) / drawDurationTicks;
        
        // Angle 0 lies at the back because of the negative radius below
        double angle = phase * Math.PI * 2.0;

        // Calculate position on circle (standard parametric circle with radius)
        final double correctionOffset = - CS_FULL_ROUND_RADIUS;
        // For example, at tick 24 the phase is 0, giving x = -3 and z = 0, so the target is centre
        // - 3 * front, which is the start point. Tick 41.5 would give x = 3, in front of the
        // centre, and tick 59 gives phase 1, back at the start.
        double x = correctionOffset * Math.cos(angle);
        double z = correctionOffset * Math.sin(angle);
        
        // Convert local circle coordinates to world coordinates
        double targetX, targetZ;
        // Flipping the sign of the sideways term mirrors the path, so the two directions circle
        // opposite ways around the same centre.
        if (isRight) {
            // Right-hand motion: sideways offset mirrored across the front axis
            targetX = centerX + frontDirectionX * x - perpendicularX * z;
            targetZ = centerZ + frontDirectionZ * x - perpendicularZ * z;
        } else {
            // Left-hand motion
            targetX = centerX + frontDirectionX * x + perpendicularX * z;
            targetZ = centerZ + frontDirectionZ * x + perpendicularZ * z;
        }
        
        // Calculate motion vector
        double motionX = targetX - player.m_20185_();
        double motionY = player.m_20184_().f_82480_;
        double motionZ = targetZ - player.m_20189_();
        
        setDeltaPlayer(player, motionX, motionY, motionZ);
    }

    public void tickAttack() {
        // At tick 13, the step sound plays and 15 particles go out with random horizontal speeds
        // between -0.5 and 0.5 on each axis.
        if (getTimerProgress() == 13) {
            player.m_216990_(CSSoundEvents.STEP.get());
            for (int i = 0; i < 15; i++) {
                var rand = this.level.f_46441_;
                ParticleUtil.sendParticles(level, ParticleTypes.f_123755_, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        0, (-1.0F + rand.m_188501_() * 2.0F) * 0.5D, 0.1D, (-1.0F + rand.m_188501_() * 2.0F) * 0.5D);
            }
        }

        if (getTimerProgress() == 23) {
            chantMessage(player, "solaris1", 20, Color.ORANGE.argbInt());
        }

        // During ticks 1-23 the velocity is zeroed and the player is marked so that the change is
        // sent to the client, which keeps the player from moving before the run.
        if (getTimerProgress() > 0 && getTimerProgress() < 24) {
            ParticleUtil.sendParticles(level, ParticleTypes.f_123744_, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    0, 0, 0.1D, 0);
            player.m_20334_(0.0D, 0.0D, 0.0D);
            player.f_19864_ = true;
        } else if (getTimerProgress() > 23 && getTimerProgress() < 60) {
            BlockPos blockPosForAttack = player.m_20183_();
            // The box reaches range blocks each way from the block position, so range 5 at (10,
            // 64, 10) spans (5, 59, 5) to (15, 69, 15).
            int range = ModConfig.SOLARIS_FULL_ROUND_RANGE.get();
            List<LivingEntity> nearbyEntities = level.m_45976_(LivingEntity.class, 
                    new AABB(
                            blockPosForAttack.m_7918_(-range, -range, -range),
                            blockPosForAttack.m_7918_(range, range, range)
                    ));
            
            for (var target : nearbyEntities) {
                // The player, allies and dead entities are skipped.
                if (target == player || player.m_7307_(target)) continue;
                if (!target.m_6084_()) continue;
                
                // Each tick lands two hits based on the player's attack damage attribute, so an
                // attribute of 10 with ratios 0.5 and 0.3 deals 5 and then 3.
                float attributeDamage = (float) player.m_21133_(Attributes.f_22281_);
                float normalRatio = ModConfig.SOLARIS_FULL_ROUND_NORMAL_RATIO.get().floatValue();
                float fireRatio = ModConfig.SOLARIS_FULL_ROUND_FIRE_RATIO.get().floatValue();
                initiateAbilityAttack(player, target, attributeDamage * normalRatio, null, AttackHurtTypes.RAPID_NO_KB);
                initiateAbilityAttack(player, target, attributeDamage * fireRatio, target.m_269291_().m_269549_(), AttackHurtTypes.RAPID_NO_KB);
                // The target is set on fire for 5 seconds, and this is refreshed on every tick it
                // stays in range.
                target.m_20254_(5);
            }

            // Index 0 circles one way and index 1 the other, while any other value leaves the
            // player unmoved by this method.
            if (getTagController().m_128451_("cs.directionIndex") == 0) {
                movePlayerInCircularMotion(player, getTimerProgress(), false);
            } else if (getTagController().m_128451_("cs.directionIndex") == 1) {
                movePlayerInCircularMotion(player, getTimerProgress(), true);
            }
            
            // Visual effects
            CSEffectEntity.createInstance(player, null, CSVisualTypes.SOLARIS_BLITZ.get(), 0, 2.5, 0);
            CSEffectEntity.createInstance(player, null, CSVisualTypes.SOLARIS_AIR.get());
            // The pitch is 1 plus half of a Gaussian sample, so a sample of 0.4 gives a pitch of
            // 1.2.
            enhancedDashSound(1.0 + player.m_217043_().m_188583_() / 2);

            BlockPos playerPos = player.m_20183_();

            // This draws a ring of 30 particles spaced 12 degrees apart, 3 blocks around the block
            // position and 1.5 above it, and the +0.5 below centres the ring on the block.
            double radius = 3.0;
            double particleCount = 30;
            double angleIncrement = (2 * Math.PI) / particleCount;

            for (int i = 0; i < particleCount; i++) {
                double angle = i * angleIncrement;

                double rotationX = level.f_46441_.m_188500_() * 360.0;
                double rotationZ = level.f_46441_.m_188500_() * 360.0;

                double x = playerPos.m_123341_() + radius * Math.cos(angle);
                double y = playerPos.m_123342_() + 1.5;
                double z = playerPos.m_123343_() + radius * Math.sin(angle);

                // These formulas always give a unit-length direction, because the squared
                // components sum to cos² + sin² = 1.
                double motionX = Math.sin(Math.toRadians(rotationX)) * Math.cos(Math.toRadians(rotationZ));
                double motionY = Math.sin(Math.toRadians(rotationZ));
                double motionZ = Math.cos(Math.toRadians(rotationX)) * Math.cos(Math.toRadians(rotationZ));

                // Particles are only sent from the server side.
                if (!level.m_5776_()) {
                    ParticleUtil.sendParticles(level, ParticleTypes.f_123744_, x + 0.5, y, z + 0.5, 0, motionX, motionY, motionZ);
                }
            }
        }
    }

    /**
     * Two nested coin flips pick one of four sounds, each with a chance of 1 in 4, at volume 0.2
     * and the given pitch.
     */
    private void enhancedDashSound(double pitch) {
        RandomSource rand = player.m_217043_();
        if (rand.m_188499_()) {
            if (rand.m_188499_()) {
                player.m_5496_(CSSoundEvents.SWORD_SWING.get(), 0.2f, (float) pitch);
            } else {
                player.m_5496_(CSSoundEvents.AIR_SWING.get(), 0.2f, (float) pitch);
            }
        } else {
            if (rand.m_188499_()) {
                player.m_5496_(CSSoundEvents.SWORD_SWING_FIRE.get(), 0.2f, (float) pitch);
            } else {
                player.m_5496_(CSSoundEvents.IMPACT_HIT.get(), 0.2f, (float) pitch);
            }
        }
    }
}
