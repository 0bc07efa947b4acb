/*
 * Hooks the return of the inventory screen's effect-name builder and, for high amplifiers, returns
 * a rebuilt name with the level number appended.
 */
package cn.nornetec.mixin;

import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 药水等级显示：amplifier ≥ 10（即 11 级及以上）时，在效果名称后追加空格与实际等级数字。
 */
@Mixin(EffectRenderingInventoryScreen.class)
public abstract class EffectRenderingInventoryScreenMixin {

    @Inject(method = "getEffectName", at = @At("RETURN"), cancellable = true)
    private void celestisynthEnhancementAppendLevelAbove10(MobEffectInstance effect, CallbackInfoReturnable<Component> cir) {
        int amplifier = effect.m_19564_();
        // Example: amplifier 12 gives the original name, then the space component, then "13".
        // Amplifiers 0 to 9 leave the returned name unchanged.
        if (amplifier >= 10) {
            Component original = cir.getReturnValue();
            cir.setReturnValue(original.m_6881_()
                    .m_7220_(CommonComponents.f_263701_)
                    .m_7220_(Component.m_237113_(String.valueOf(amplifier + 1))));
        }
    }
}
