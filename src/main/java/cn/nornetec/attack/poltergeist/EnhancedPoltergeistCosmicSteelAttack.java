/*
 * Poltergeist cosmic steel attack with a cooldown from config and damage scaled by
 * POLTERGEIST_SKILL_MULT. It also adds a swing sound at one point in the attack's timer before the
 * base tick logic runs.
 */
package cn.nornetec.attack.poltergeist;

import cn.nornetec.config.ModConfig;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.common.attack.poltergeist.PoltergeistCosmicSteelAttack;
import org.thecelestialworkshop.celestisynth.common.registry.CSSoundEvents;

public class EnhancedPoltergeistCosmicSteelAttack extends PoltergeistCosmicSteelAttack {

    public EnhancedPoltergeistCosmicSteelAttack(Player player, ItemStack stack) {
        super(player, stack);
    }

    public int getCooldown() {
        return ModConfig.POLTERGEIST_CD_SMASH.get();
    }

    @Override
    public float calculateAttributeDependentDamage(LivingEntity holder, ItemStack stack, float attackAttributeMultiplier) {
        return super.calculateAttributeDependentDamage(holder, stack, attackAttributeMultiplier) * ModConfig.POLTERGEIST_SKILL_MULT.get().floatValue();
    }

    @Override
    public void tickAttack() {
        // On the server only, the sound plays on the single tick where the timer equals 20, then
        // the base tick continues as usual.
        if (!level.f_46443_ && getTimerProgress() == 20) {
            player.m_5496_(CSSoundEvents.SWORD_SWING.get(), 0.8F, 1.0F);
        }
        super.tickAttack();
    }
}
