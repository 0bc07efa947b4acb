/*
 * Overrides only the sword arm while a stab is in progress, turning the model's swing progress
 * into a wind-up, thrust, hold and retract arc. The local player is checked through
 * QinchenStabState and StabAttack.isAwakenedQinchen, and other entities through
 * StabAttack.isStabCapable. When there is no stab, the vanilla pose is kept.
 */
package cn.nornetec.client;

import cn.nornetec.common.StabAttack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

/**
 * 青晨刺击姿态：按 {@link HumanoidModel#f_102608_ 原版 attackTime} 做四段式插值，
 * <b>只覆写执剑手</b>。末段用 easeInOutExpo 把 attackTime 0.4→1.0 的回位平滑化。
 */
public final class StabPose {

    /** 前刺端点执剑手上扬度数。 */
    private static final float ARM_LEVEL_DEG = 16.0F;

    private StabPose() {
    }

    /** 对刺击中的执剑手施加刺击弧形；非刺击中直接返回，保留原版挥砍姿态。 */
    public static void apply(HumanoidModel<?> model, LivingEntity entity) {
        // An attack time of zero or less means no swing is running, so nothing is overridden.
        if (model == null || entity == null || model.f_102608_ <= 0.0F) {
            return;
        }
        boolean isMine = entity == Minecraft.m_91087_().f_91074_;
        // 本人：由 QinchenStabState 判定刺击节奏，且仅持觉醒青晨时生效；他人：按能否刺击判定
        boolean stab = isMine
                ? QinchenStabState.stabbing(entity.f_19797_, StabAttack.swingTicksFor(entity))
                && StabAttack.isAwakenedQinchen(entity, entity.m_21205_())
                : StabAttack.isStabCapable(entity);
        if (!stab) {
            return;
        }
        float tt = model.f_102608_;
        // 四段：0→0.05 前摇(cos 弧) / 0.05→0.2 前刺(平方) / 0.2→0.4 停住 / 0.4→1.0 easeInOutExpo 缩回
        float sp_前摇 = -(Mth.m_14089_(3.1415927F
                * Mth.m_14036_(Mth.m_184655_(tt, 0.0F, 0.05F), 0.0F, 1.0F)) - 1.0F) / 2.0F;
        float sp_前刺 = Mth.m_14036_(Mth.m_184655_(tt, 0.05F, 0.2F), 0.0F, 1.0F);
        sp_前刺 *= sp_前刺;
        float sp_收手 = Mth.m_14036_(Mth.m_184655_(tt, 0.4F, 1.0F), 0.0F, 1.0F);
        if (sp_收手 < 0.5F) {
            // Both branches map 0 to 0, 0.5 to 0.5 and 1 to 1, so tt 0.7 gives a retract progress
            // of 0.5 and a weight of 0.5.
            sp_收手 = sp_收手 == 0.0F ? 0.0F : (float) (Math.pow(2.0, 20.0 * sp_收手 - 10.0) / 2.0);
        } else {
            sp_收手 = sp_收手 == 1.0F ? 1.0F : (float) ((2.0 - Math.pow(2.0, -20.0 * sp_收手 + 10.0)) / 2.0);
        }
        // 主手在右则取右臂，否则取左臂
        HumanoidArm swing = entity.m_5737_();
        ModelPart arm = swing == HumanoidArm.RIGHT ? model.f_102811_ : model.f_102812_;
        // The stab pose is blended in by remain, so at tt 0.7 the arm sits halfway between its
        // current rotation and the target.
        float remain = 1.0F - sp_收手;
        if (remain <= 0.001F) {
            // 回位完成，保留原版姿态
            return;
        }
        float yRotSwing = -0.1F * model.f_102808_.f_104204_;
        // At the end of the thrust (tt 0.2), the angle term is 90 - 120 = -30 degrees, with a
        // further 16 degree lift.
        float targetXRot = -1.5707964F
                + model.f_102808_.f_104203_
                + 0.8F
                + (90.0F * sp_前摇 - 120.0F * sp_前刺 + 30.0F * sp_收手) * 0.017453292F
                - ARM_LEVEL_DEG * sp_前刺 * 0.017453292F;  // 前刺端执剑手上扬
        arm.f_104204_ = Mth.m_14179_(remain, arm.f_104204_, yRotSwing);
        arm.f_104203_ = Mth.m_14179_(remain, arm.f_104203_, targetXRot);
        arm.f_104205_ = Mth.m_14179_(remain, arm.f_104205_, 0.0F);
    }
}
