/*
 * Renders EnhancedSolarisEmber by giving SimpleBillboardRenderer one texture and the value 1.0F,
 * with all drawing inherited.
 */
package cn.nornetec.client.renderer;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.client.renderer.entity.SimpleBillboardRenderer;
import cn.nornetec.entity.projectile.EnhancedSolarisEmber;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

/** 强化日冕余烬：一张朝向相机的火团贴图。 */
public class EnhancedSolarisEmberRenderer extends SimpleBillboardRenderer<EnhancedSolarisEmber> {
    public EnhancedSolarisEmberRenderer(EntityRendererProvider.Context context) {
        super(context, CelestisynthEnhancementMod.prefix("textures/entity/solaris_ember.png"), 1.0F);
    }
}
