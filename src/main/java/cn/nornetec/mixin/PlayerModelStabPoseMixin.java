/*
 * Runs StabPose.apply after PlayerModel.setupAnim returns, so the stab pose lands on top of the
 * full player animation.
 */
package cn.nornetec.mixin;

import cn.nornetec.client.StabPose;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** 在 PlayerModel#setupAnim 之后应用直刺姿态（另见 [HumanoidModelStabMixin]）。 */
@Mixin(PlayerModel.class)
public class PlayerModelStabPoseMixin {

    @Inject(method = "setupAnim", at = @At("RETURN"))
    private void celestisynthEnhanced$stabPose(LivingEntity entity, float limbSwing, float limbSwingAmount,
                                               float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        // The HumanoidModelStabMixin hook also fires inside this setupAnim call, so apply can run
        // twice per call and must give the same pose when run again.
        StabPose.apply((HumanoidModel<?>) (Object) this, entity);
    }
}
