/*
 * Keres smash attack whose cooldown comes from KERES_CD_SMASH and whose base damage is scaled by
 * the shared KERES_SKILL_MULT.
 */
package cn.nornetec.attack.keres;

import cn.nornetec.config.ModConfig;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.common.attack.keres.KeresSmashAttack;

public class EnhancedKeresSmashAttack extends KeresSmashAttack {
    public EnhancedKeresSmashAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    public int getCooldown() {
        return ModConfig.KERES_CD_SMASH.get();
    }

    @Override
    public float calculateAttributeDependentDamage(LivingEntity holder, ItemStack stack, float attackAttributeMultiplier) {
        // The multiplier is the same one the slash attack uses, so changing it affects both
        // attacks.
        return super.calculateAttributeDependentDamage(holder, stack, attackAttributeMultiplier) * ModConfig.KERES_SKILL_MULT.get().floatValue();
    }
}
