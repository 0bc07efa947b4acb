/*
 * Server-side logic for the Guiyao Cunzheng sword. It covers the slashes, the claw projectile, the
 * black-hole ultimate, a movement bonus at low health, and a charge meter filled by damage taken.
 * The item's tag stores the shared state: the model and hide deadlines the visuals read, an
 * animation lock that gates the next slash, and the bookkeeping for the charge window. `onUse`
 * routes a sneak-use to the ultimate and a plain use to the claw. `onAttackHit` starts a slash
 * only once the previous animation lock has passed. Charge above 100 scales every damage figure
 * through `overChargeMultiplier`.
 */
package cn.nornetec.common;

import cn.nornetec.entity.projectile.BlackHoleEntity;
import cn.nornetec.entity.projectile.GhostClawProjectile;
import cn.nornetec.item.sword.GuiyaoCunzhengItem;
import cn.nornetec.registry.ModSounds;

import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class GuiyaoCunzhengHandler {
   /**
    * Indexed by slash animation id minus one, for ids 1 to 5.
    */
   private static final float[] SLASH_MULTIPLIERS = new float[]{1.15F, 1.6F, 2.0F, 1.9F, 2.6F};
   private static final float HEAVY_MULTIPLIER = 4.8F;
   private static final float NO_WINDUP_HP_RATIO = 0.4F;
   /**
    * Maps an animation id to its hide duration in ticks. The ultimate's entry of 94 matches the
    * fixed value used in `tryStartUltimate`.
    */
   private static final Map<Integer, Integer> ANIM_LENGTH = Map.of(
      1, 13, 2, 12, 3, 7, 4, 11, 5, 11, 6, 27, 7, 94
   );
   private static final UUID LOW_HP_SPEED_UUID = UUID.fromString("b1a7c3d4-0f2e-4a5b-9c8d-1e2f3a4b5c6d");
   /**
    * A flat +12 on the attribute, added and removed only through `refreshLowHpSpeed`, which looks
    * it up by its fixed UUID.
    */
   private static final AttributeModifier LOW_HP_SPEED = new AttributeModifier(
      LOW_HP_SPEED_UUID, "gycz_low_hp_speed", 12.0, AttributeModifier.Operation.ADDITION
   );
   private static final int CLAW_COOLDOWN = 200;
   private static final float ULTIMATE_BASE_MULTIPLIER = 10.0F;
   private static final float ULTIMATE_OVERCHARGE_PER_PERCENT = 0.2F;
   private static final int ULTIMATE_CHARGE_REQUIRE = 100;
   private static final int CHARGE_CAP = 200;
   private static final float CHARGE_RATIO = 0.25F;
   private static final int CHARGE_WINDOW_TICKS = 20;
   private static final int CHARGE_WINDOW_MAX = 25;

   /**
    * Charge up to 100 gives no bonus. Above 100, each point adds 1%: a charge of 150 gives 1.5 and
    * 200 gives 2.0.
    */
   public static float overChargeMultiplier(int charge) {
      return charge <= 100 ? 1.0F : 1.0F + (charge - 100) / 100.0F;
   }

   private GuiyaoCunzhengHandler() {
   }

   public static void onUse(ServerPlayer player, ItemStack stack, boolean sneaking) {
      if (sneaking) {
         tryStartUltimate(player, stack);
      } else {
         tryClawSkill(player, stack);
      }
   }

   public static void onAttackHit(ServerPlayer player, ItemStack stack) {
      // A missing tag reads as 0, so a sword that has never slashed passes this check.
      long animUntil = stack.m_41784_().m_128454_("gycz_anim_until");
      if (animUntil <= 0L || player.m_9236_().m_46467_() >= animUntil) {
         // A slash starts only when `m_36403_(0.5F)` reaches 1.0.
         if (!(player.m_36403_(0.5F) < 1.0F)) {
            startSlash(player, stack);
         }
      }
   }

   public static void startSlash(ServerPlayer player, ItemStack stack) {
      boolean heavy = player.m_6144_();
      int animId;
      float multiplier;
      if (heavy) {
         animId = 6;
         multiplier = HEAVY_MULTIPLIER;
      } else if (player.m_21223_() / player.m_21233_() <= NO_WINDUP_HP_RATIO) {
         animId = 1;
         multiplier = SLASH_MULTIPLIERS[0];
      } else {
         // Draws 0 to 4, shifts it to ids 1 to 5, and picks the matching multiplier. For example,
         // id 5 with an attack value of 10 and a charge of 150 deals 10 × 2.6 × 1.5 = 39.
         animId = player.m_217043_().m_188503_(5) + 1;
         multiplier = SLASH_MULTIPLIERS[animId - 1];
      }

      float damage = (float)player.m_21133_(Attributes.f_22281_)
         * multiplier
         * overChargeMultiplier(GuiyaoCunzhengItem.getCharge(stack));
      ServerLevel level = (ServerLevel)player.m_9236_();
      boolean lowHp = player.m_21223_() / player.m_21233_() <= NO_WINDUP_HP_RATIO;
      // The fallback of 12 is never reached for ids 1 to 7, which the branches above produce.
      int hideTicks = ANIM_LENGTH.getOrDefault(animId, 12);
      stack.m_41784_().m_128405_("CustomModelData", 2);
      stack.m_41784_().m_128356_("gycz_hide_until", level.m_46467_() + hideTicks);
      boolean isHeavy = animId == 6;
      int animLock;
      if (isHeavy) {
         animLock = hideTicks;
      } else if (lowHp) {
         // At low health the lock shrinks to a quarter, with a minimum of 3. For id 1 that is
         // ceil(13 × 0.25) = 4 ticks.
         animLock = Math.max(3, (int)Math.ceil((float)hideTicks * 0.25F));
      } else {
         // Short animations lock for their full length. Longer ones release a tick early, so id 2
         // locks for 11 of its 12 ticks.
         animLock = hideTicks <= 10 ? hideTicks : Math.max(3, hideTicks - 1);
      }

      // This deadline is what `onAttackHit` compares against before it allows the next slash.
      stack.m_41784_().m_128356_("gycz_anim_until", level.m_46467_() + animLock);
      stack.m_41784_().m_128405_("gycz_anim_id", animId);
      Vec3 eye = player.m_146892_();
      GyczSlashEffect.play(level, eye, player.m_146908_(), player.m_146909_(), animId, damage, player);
      refreshLowHpSpeed(player);
      player.m_36334_();
   }

   public static void refreshLowHpSpeed(ServerPlayer player) {
      AttributeInstance attr = player.m_21051_(Attributes.f_22283_);
      if (attr != null) {
         // The bonus applies with the sword in either hand slot.
         boolean held = GuiyaoCunzhengItem.isGycz(player.m_21205_()) || GuiyaoCunzhengItem.isGycz(player.m_21206_());
         boolean low = player.m_21223_() / player.m_21233_() <= NO_WINDUP_HP_RATIO;
         if (held && low) {
            // Checking for the UUID first avoids adding the same modifier twice.
            if (attr.m_22111_(LOW_HP_SPEED_UUID) == null) {
               attr.m_22118_(LOW_HP_SPEED);
            }
         } else if ((!held || !low) && attr.m_22111_(LOW_HP_SPEED_UUID) != null) {
            attr.m_22120_(LOW_HP_SPEED_UUID);
         }
      }
   }

   private static void tryClawSkill(ServerPlayer player, ItemStack stack) {
      int cdLeft = GuiyaoCunzhengItem.getCooldownLeft(stack);
      if (cdLeft > 0) {
         player.m_9236_()
            .m_6263_(
               null,
               player.m_20185_(),
               player.m_20186_(),
               player.m_20189_(),
               SoundEvents.f_12507_,
               SoundSource.PLAYERS,
               2.0F,
               0.75F
            );
      } else {
         // The cooldown is set before the projectile spawns, so a failure later in this branch
         // still consumes it.
         GuiyaoCunzhengItem.setCooldown(stack, CLAW_COOLDOWN);
         ServerLevel level = (ServerLevel)player.m_9236_();
         GhostClawProjectile claw = new GhostClawProjectile(level, player);
         float dmg = (float)player.m_21133_(Attributes.f_22281_) * 1.43F * overChargeMultiplier(GuiyaoCunzhengItem.getCharge(stack));
         claw.setDamage(dmg);
         Vec3 start = player.m_146892_();
         claw.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
         float yr = (float)Math.toRadians(player.m_146908_());
         claw.m_146922_(player.m_146908_());
         claw.m_146926_(0.0F);
         // The claw flies flat along the player's yaw at speed 2, ignoring pitch. A yaw of 90
         // gives a velocity of (-2, 0, 0).
         claw.m_20334_(-Math.sin(yr) * 2.0, 0.0, Math.cos(yr) * 2.0);
         level.m_7967_(claw);
         level.m_6263_(
            null,
            player.m_20185_(),
            player.m_20186_(),
            player.m_20189_(),
            SoundEvents.f_12520_,
            SoundSource.PLAYERS,
            2.0F,
            1.0F
         );
         level.m_6263_(
            null,
            player.m_20185_(),
            player.m_20186_(),
            player.m_20189_(),
            SoundEvents.f_12517_,
            SoundSource.PLAYERS,
            2.0F,
            0.85F
         );
      }
   }

   public static void tryStartUltimate(ServerPlayer player, ItemStack stack) {
      int charge = GuiyaoCunzhengItem.getCharge(stack);
      // `m_7500_` skips the charge requirement. Otherwise at least 100 charge is needed.
      if (player.m_7500_() || charge >= ULTIMATE_CHARGE_REQUIRE) {
         ServerLevel level = (ServerLevel)player.m_9236_();
         level.m_6263_(
            null,
            player.m_20185_(),
            player.m_20186_(),
            player.m_20189_(),
            ModSounds.GYCZ_SUMMON.get(),
            SoundSource.PLAYERS,
            2.0F,
            1.5F
         );
         level.m_6263_(
            null,
            player.m_20185_(),
            player.m_20186_(),
            player.m_20189_(),
            ModSounds.GYCZ_HF_HIDE.get(),
            SoundSource.PLAYERS,
            2.0F,
            0.75F
         );
         stack.m_41784_().m_128405_("CustomModelData", 2);
         stack.m_41784_().m_128356_("gycz_hide_until", level.m_46467_() + 94L);
         // Hide and lock both last 94 ticks, matching id 7 in `ANIM_LENGTH`, so slashes are
         // blocked for the whole ultimate.
         stack.m_41784_().m_128356_("gycz_anim_until", level.m_46467_() + 94L);
         stack.m_41784_().m_128405_("gycz_anim_id", 7);
         Vec3 eye = player.m_146892_();
         // The effect gets 0 damage here; the ultimate's damage comes only from the black hole.
         GyczSlashEffect.play(level, eye, player.m_146908_(), player.m_146909_(), 7, 0.0F, player);
         // The black hole spawns 8 blocks out along the look vector, measured from the eyes.
         Vec3 pos = player.m_146892_().m_82549_(player.m_20154_().m_82490_(8.0));
         int over = Math.max(0, charge - ULTIMATE_CHARGE_REQUIRE);
         // Each point over 100 adds 0.2 to a base of 10. A charge of 150 gives 10 + 50 × 0.2 = 20
         // times the attribute value.
         float holeDmg = (float)player.m_21133_(Attributes.f_22281_) * (ULTIMATE_BASE_MULTIPLIER + over * ULTIMATE_OVERCHARGE_PER_PERCENT);
         BlackHoleEntity hole = new BlackHoleEntity(level, player, holeDmg);
         hole.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
         level.m_7967_(hole);
         // All charge is spent, including any overcharge.
         GuiyaoCunzhengItem.setCharge(stack, 0);
      } else {
         player.m_9236_()
            .m_6263_(
               null,
               player.m_20185_(),
               player.m_20186_(),
               player.m_20189_(),
               SoundEvents.f_12507_,
               SoundSource.PLAYERS,
               2.0F,
               0.75F
            );
      }
   }

   public static void onDamage(ServerPlayer player, ItemStack stack, float amount) {
      if (GuiyaoCunzhengItem.isGycz(stack)) {
         CompoundTag tag = stack.m_41784_();
         long windowStart = tag.m_128454_("gycz_charge_win_start");
         long now = player.m_9236_().m_46467_();
         float windowGained;
         // A window lasts 20 ticks from its first hit. A later hit opens a new window with its
         // gain reset to zero.
         if (windowStart > 0L && now - windowStart < CHARGE_WINDOW_TICKS) {
            windowGained = tag.m_128457_("gycz_charge_win_gained");
         } else {
            windowStart = now;
            windowGained = 0.0F;
         }

         // A quarter of the damage becomes charge, and a window can add at most 25. For example, a
         // hit of 40 offers 10, but if 20 was already gained in this window only 5 is added.
         float gain = amount * CHARGE_RATIO;
         float allowed = Math.max(0.0F, CHARGE_WINDOW_MAX - windowGained);
         float actualGain = Math.min(gain, allowed);
         windowGained += actualGain;
         tag.m_128356_("gycz_charge_win_start", windowStart);
         tag.m_128350_("gycz_charge_win_gained", windowGained);
         if (!(actualGain <= 0.0F)) {
            int charge = GuiyaoCunzhengItem.getCharge(stack);
            // Fractional charge carries over between hits. A stored 0.6 plus a gain of 5 adds 5
            // whole points and keeps 0.6.
            float frac = tag.m_128457_("gycz_charge_frac") + actualGain;
            int whole = (int)frac;
            tag.m_128350_("gycz_charge_frac", frac - whole);
            GuiyaoCunzhengItem.setCharge(stack, charge + whole);
            // Below 30% health, a hit that produced charge also passes a tenth of its damage to
            // `m_5634_`.
            if (player.m_21223_() / player.m_21233_() < 0.3F) {
               player.m_5634_(amount * 0.1F);
            }
         }
      }
   }
}
