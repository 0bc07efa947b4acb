/*
 * Thin ThrownItemRenderer for ElectricOrbEntity that fixes scale 1.0 and passes true as the last
 * constructor flag, with all drawing inherited.
 */
package cn.nornetec.client.renderer;

import cn.nornetec.entity.projectile.ElectricOrbEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;

/** 电球：把它的物品画成全亮、朝向相机的投掷物。 */
public class ElectricOrbItemRenderer extends ThrownItemRenderer<ElectricOrbEntity> {
    public ElectricOrbItemRenderer(EntityRendererProvider.Context context) {
        super(context, 1.0F, true);
    }
}
