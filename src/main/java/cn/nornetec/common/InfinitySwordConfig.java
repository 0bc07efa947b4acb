/*
 * Fixed tuning values for the Infinity Sword's rain effect, plus a random sampler that places each
 * falling sword on a horizontal offset around a centre. `randomRainOffset` spaces successive
 * indices 120 degrees apart, adds angular jitter, and takes its distance from `sampleRadius`. The
 * distribution chosen in `RAIN_SPREAD_DISTRIBUTION` decides how that distance is drawn.
 */
package cn.nornetec.common;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public final class InfinitySwordConfig {
   public static final float SHIFT_SKILL_DAMAGE_MULTIPLIER = 2.0F;
   public static final double RAIN_SPREAD_MAX_RADIUS = 1.3;
   public static final double RAIN_SPREAD_MIN_RADIUS = 0.3;
   public static final double RAIN_SPREAD_MAX_ANGLE_DEG = 60.0;
   public static final InfinitySwordConfig.SpreadDistribution RAIN_SPREAD_DISTRIBUTION = InfinitySwordConfig.SpreadDistribution.UNIFORM_DISC;
   public static final double RAIN_SPREAD_ANGLE_STEP_DEG = 120.0;
   public static final double RAIN_SPREAD_ANGLE_BASE_DEG = 0.0;
   public static final int RAIN_STICK_TICKS = 30;
   public static final double RAIN_STICK_DEPTH = 0.55;

   private InfinitySwordConfig() {
   }

   public static Vec3 randomRainOffset(RandomSource rand, int index) {
      double base = Math.toRadians(RAIN_SPREAD_ANGLE_BASE_DEG + RAIN_SPREAD_ANGLE_STEP_DEG * index);
      double jitterRad = Math.toRadians(Mth.m_14008_(RAIN_SPREAD_MAX_ANGLE_DEG, 0.0, 180.0));
      // The draw is mapped to a symmetric range, giving up to ±60 degrees around the base. Index 1
      // therefore lands between 60 and 180 degrees.
      double angle = base + (rand.m_188500_() * 2.0 - 1.0) * jitterRad;
      double radius = sampleRadius(rand);
      return new Vec3(Math.cos(angle) * radius, 0.0, Math.sin(angle) * radius);
   }

   private static double sampleRadius(RandomSource rand) {
      double min = Math.min(RAIN_SPREAD_MIN_RADIUS, RAIN_SPREAD_MAX_RADIUS);
      double max = Math.max(RAIN_SPREAD_MIN_RADIUS, RAIN_SPREAD_MAX_RADIUS);
      double sampled = switch (RAIN_SPREAD_DISTRIBUTION) {
         // The square root spreads points evenly over the disc's area. Anything that lands inside
         // 0.3 is clamped out to it, so a draw of 0.01 gives 0.13, which becomes 0.3.
         case UNIFORM_DISC -> max * Math.sqrt(rand.m_188500_());
         // Half the absolute Gaussian draw is capped at 1, which keeps the result within the
         // maximum radius.
         case GAUSSIAN -> max * Mth.m_14008_(Math.abs(rand.m_188583_()) * 0.5, 0.0, 1.0);
         case RING -> {
            double mid = (min + max) * 0.5;
            double jitter = (rand.m_188500_() - 0.5) * 0.2;
            // Stays within ±10% of the midpoint 0.8, so the radius falls between 0.72 and 0.88.
            yield mid * (1.0 + jitter);
         }
      };
      // The final clamp applies to every distribution, so no offset falls outside the range of 0.3
      // to 1.3.
      return Mth.m_14008_(sampled, min, max);
   }

   public static enum SpreadDistribution {
      UNIFORM_DISC,
      GAUSSIAN,
      RING;
   }
}
