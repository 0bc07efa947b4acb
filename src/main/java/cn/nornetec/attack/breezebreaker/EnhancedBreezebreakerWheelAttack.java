/*
 * Extends the wheel attack with a configured cooldown passed through buffStateModified and damage
 * scaled by BREEZEBREAKER_SKILL_MULT. It applies a second, wheel-only multiplier when a hit is
 * dealt, so wheel hits carry both factors.
 */
package cn.nornetec.attack.breezebreaker;

import cn.nornetec.config.ModConfig;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.breezebreaker.BreezebreakerWheelAttack;

public class EnhancedBreezebreakerWheelAttack extends BreezebreakerWheelAttack {

    public EnhancedBreezebreakerWheelAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    /* === 属性覆写 === */

    public int getCooldown() {
        return buffStateModified(ModConfig.BREEZEBREAKER_CD_WHEEL.get());
    }

    @Override
    public float calculateAttributeDependentDamage(LivingEntity holder, ItemStack stack, float attackAttributeMultiplier) {
        return super.calculateAttributeDependentDamage(holder, stack, attackAttributeMultiplier)
                * ModConfig.BREEZEBREAKER_SKILL_MULT.get().floatValue();
    }

    /* === attributeDependentAttack 叠加额外倍率 === */

    public void attributeDependentAttack(LivingEntity holder, LivingEntity target, ItemStack stack,
                                         float attackAttributeMultiplier, AttackHurtTypes attackHurtType) {
        // Both multipliers stack here. A parent damage of 10 with a skill multiplier of 1.5 and a
        // wheel extra multiplier of 2 gives 10 × 1.5 × 2 = 30, which goes to initiateAbilityAttack
        // with the same hurt type that was passed in.
        initiateAbilityAttack(holder, target,
                calculateAttributeDependentDamage(holder, stack, attackAttributeMultiplier)
                        * ModConfig.BREEZEBREAKER_WHEEL_EXTRA_MULT.get().floatValue(),
                attackHurtType);
    }
}
