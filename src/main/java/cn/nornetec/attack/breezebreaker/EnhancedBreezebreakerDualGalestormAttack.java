/*
 * Extends the dual galestorm attack so that its cooldown and damage come from config values and it
 * fires extra slash projectiles. The cooldown is the configured value passed through
 * buffStateModified. Damage is the parent's figure scaled by BREEZEBREAKER_SKILL_MULT. tickAttack
 * runs the parent's tick first and then checks the timer.
 */
package cn.nornetec.attack.breezebreaker;

import cn.nornetec.config.ModConfig;
import cn.nornetec.entity.projectile.EnhancedBreezeSlash;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.common.attack.breezebreaker.BreezebreakerDualGalestormAttack;

public class EnhancedBreezebreakerDualGalestormAttack extends BreezebreakerDualGalestormAttack {

    public EnhancedBreezebreakerDualGalestormAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    /* === 属性覆写 === */

    public int getCooldown() {
        return buffStateModified(ModConfig.BREEZEBREAKER_CD_DUAL_GALESTORM.get());
    }

    @Override
    public float calculateAttributeDependentDamage(LivingEntity holder, ItemStack stack, float attackAttributeMultiplier) {
        // The multiplier applies after the parent's own calculation, so a parent result of 8.0
        // with a skill multiplier of 1.5 gives 12.0.
        return super.calculateAttributeDependentDamage(holder, stack, attackAttributeMultiplier)
                * ModConfig.BREEZEBREAKER_SKILL_MULT.get().floatValue();
    }

    /* === tickAttack 中新增 spawnSlash === */

    @Override
    public void tickAttack() {
        super.tickAttack();
        // Fires twice per attack, at timer progress 6 and again at 8, and only while
        // level.f_46443_ is false.
        if (!level.f_46443_ && (this.getTimerProgress() == 6 || this.getTimerProgress() == 8)) {
            EnhancedBreezeSlash.spawnSlash(this.player, 1.5F);
        }
    }
}
