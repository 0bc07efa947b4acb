/*
 * Hooks the tail of HumanoidModel.setupAttackAnimation, so StabPose.apply runs after the normal
 * swing pose is set and can override it.
 */
package cn.nornetec.mixin;

import cn.nornetec.client.StabPose;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 在人形模型的攻击动画设置完成后应用直刺姿态。
 */
@Mixin(HumanoidModel.class)
public class HumanoidModelStabMixin {

    @Inject(method = "setupAttackAnimation", at = @At("TAIL"))
    private void celestisynthEnhanced$stabPose(LivingEntity entity, float ageInTicks, CallbackInfo ci) {
        // The double cast is needed because the mixin class is not a HumanoidModel subtype at
        // compile time.
        StabPose.apply((HumanoidModel<?>) (Object) this, entity);
    }
}
