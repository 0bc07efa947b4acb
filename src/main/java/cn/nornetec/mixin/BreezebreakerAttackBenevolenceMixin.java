/*
 * A single constant modification ties the combo threshold in another mod's attack class to this
 * mod's config.
 */
package cn.nornetec.mixin;

import cn.nornetec.config.ModConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.thecelestialworkshop.celestisynth.common.attack.breezebreaker.BreezebreakerAttack;

/**
 * 把 BreezebreakerAttack#addComboPoint 中硬编码的阈值 15 替换为配置值。
 */
@Mixin(value = BreezebreakerAttack.class, remap = false)
public abstract class BreezebreakerAttackBenevolenceMixin {

    /**
     * Reads the config value each time the constant is evaluated and discards the original 15.
     * Every int literal 15 in addComboPoint is affected.
     */
    @ModifyConstant(method = "addComboPoint", constant = @Constant(intValue = 15))
    private int celestisynthEnhancementBenevolentCastThreshold(int original) {
        return ModConfig.BREEZEBREAKER_BENEVOLENT_CASTS.get();
    }
}
