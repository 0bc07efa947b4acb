/*
 * Keres slash attack whose cooldown comes from KERES_CD_SLASH and whose base damage is scaled by
 * the shared KERES_SKILL_MULT.
 */
package cn.nornetec.attack.keres;

import cn.nornetec.config.ModConfig;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.common.attack.keres.KeresSlashAttack;

public class EnhancedKeresSlashAttack extends KeresSlashAttack {
    public EnhancedKeresSlashAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    public int getCooldown() {
        return ModConfig.KERES_CD_SLASH.get();
    }

    @Override
    public float calculateAttributeDependentDamage(LivingEntity holder, ItemStack stack, float attackAttributeMultiplier) {
        // For example, a base of 10 with a multiplier of 1.2 gives 12.
        return super.calculateAttributeDependentDamage(holder, stack, attackAttributeMultiplier) * ModConfig.KERES_SKILL_MULT.get().floatValue();
    }
}
