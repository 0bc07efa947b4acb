/*
 * Poltergeist barrier attack that reads its cooldown and its attack stop time from the same
 * POLTERGEIST_CD_WARD entry and scales damage by POLTERGEIST_SKILL_MULT.
 */
package cn.nornetec.attack.poltergeist;

import cn.nornetec.config.ModConfig;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.common.attack.poltergeist.PoltergeistBarrierCallAttack;

public class EnhancedPoltergeistBarrierCallAttack extends PoltergeistBarrierCallAttack {

    public EnhancedPoltergeistBarrierCallAttack(Player player, ItemStack stack) {
        super(player, stack);
    }

    public int getCooldown() {
        return ModConfig.POLTERGEIST_CD_WARD.get();
    }

    public int getAttackStopTime() {
        // This is clamped to at least 1, so a configured value of 0 or a negative value still
        // yields a stop time of 1, while getCooldown returns the raw value.
        return Math.max(1, ModConfig.POLTERGEIST_CD_WARD.get());
    }

    @Override
    public float calculateAttributeDependentDamage(LivingEntity holder, ItemStack stack, float attackAttributeMultiplier) {
        return super.calculateAttributeDependentDamage(holder, stack, attackAttributeMultiplier) * ModConfig.POLTERGEIST_SKILL_MULT.get().floatValue();
    }
}
