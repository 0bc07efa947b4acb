/*
 * Poses the guardian entity with the standard player model layout, then overrides the pose during
 * an attack.
 */
package cn.nornetec.client.model;

import cn.nornetec.entity.StardustGuardianEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;

public class StardustGuardianModel extends PlayerModel<StardustGuardianEntity> {

    public StardustGuardianModel(ModelPart root) {
        super(root, false);
    }

    @Override
    public void m_6973_(StardustGuardianEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        // The parent pose is set first so the attack values below replace it for this frame; when
        // isAttacking is false the parent pose stands.
        super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        // 攻击时双臂向前挥
        if (entity.isAttacking()) {
            this.f_102811_.f_104203_ = -1.5708F;
            this.f_102812_.f_104203_ = -1.5708F;
            this.f_102811_.f_104205_ = 0.2F;
            this.f_102812_.f_104205_ = -0.2F;
            // Called after the four assignments, so the parts passed in already carry the attack
            // values.
            this.f_103375_.m_104315_(this.f_102811_);
            this.f_103374_.m_104315_(this.f_102812_);
        }
    }
}
