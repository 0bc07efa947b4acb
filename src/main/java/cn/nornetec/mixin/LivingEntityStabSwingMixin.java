/*
 * Before LivingEntity's own swing-duration code runs, returns a value built from StabAttack
 * whenever it reports an awakened Qinchen in the main hand. Other cases fall through to the
 * original method.
 */
package cn.nornetec.mixin;

import cn.nornetec.common.StabAttack;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 手持已觉醒的 Qinchen 时，以 StabAttack 给出的挥动时长替代原版基础值，
 * 急迫（−(1+等级)）与挖掘疲劳（+2·(1+等级)）的修正方式与原版相同。
 */
@Mixin(LivingEntity.class)
public class LivingEntityStabSwingMixin {

    @Inject(method = "getCurrentSwingDuration", at = @At("HEAD"), cancellable = true)
    private void celestisynthEnhanced$stabSwingDuration(CallbackInfoReturnable<Integer> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        ItemStack main = self.m_21205_();
        if (!StabAttack.isAwakenedQinchen(self, main)) {
            return;
        }
        int swing = StabAttack.swingTicksFor(self);
        // Example: with a base of 10, haste amplifier 1 gives 10 - 2 = 8, and fatigue amplifier 1
        // gives 10 + 4 = 14. Haste wins if both are present, and a null instance counts as
        // amplifier 0.
        if (self.m_21023_(MobEffects.f_19598_)) {
            MobEffectInstance haste = self.m_21124_(MobEffects.f_19598_);
            cir.setReturnValue(swing - (1 + (haste == null ? 0 : haste.m_19564_())));
        } else if (self.m_21023_(MobEffects.f_19599_)) {
            MobEffectInstance fatigue = self.m_21124_(MobEffects.f_19599_);
            cir.setReturnValue(swing + (1 + (fatigue == null ? 0 : fatigue.m_19564_())) * 2);
        } else {
            cir.setReturnValue(swing);
        }
    }
}
