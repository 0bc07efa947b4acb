/*
 * Extends the whirlwind attack only to take its cooldown from config through buffStateModified and
 * to scale the parent's damage by BREEZEBREAKER_SKILL_MULT. Tick behaviour is inherited unchanged.
 */
package cn.nornetec.attack.breezebreaker;

import cn.nornetec.config.ModConfig;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.common.attack.breezebreaker.BreezebreakerWhirlwindAttack;

public class EnhancedBreezebreakerWhirlwindAttack extends BreezebreakerWhirlwindAttack {

    public EnhancedBreezebreakerWhirlwindAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    /* === 属性覆写 === */

    public int getCooldown() {
        return buffStateModified(ModConfig.BREEZEBREAKER_CD_WHIRLWIND.get());
    }

    @Override
    public float calculateAttributeDependentDamage(LivingEntity holder, ItemStack stack, float attackAttributeMultiplier) {
        // The parent's damage is multiplied after it is computed, so a parent value of 6.0 with a
        // multiplier of 1.5 yields 9.0.
        return super.calculateAttributeDependentDamage(holder, stack, attackAttributeMultiplier)
                * ModConfig.BREEZEBREAKER_SKILL_MULT.get().floatValue();
    }
}
