/*
 * Shows the entity with the shared billboard renderer, passing the mod-prefixed skull texture path
 * and 1.1 as its constructor settings.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.entity.projectile.EternalThunder;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

public class EternalThunderRenderer extends SimpleBillboardRenderer<EternalThunder> {
    public EternalThunderRenderer(EntityRendererProvider.Context context) {
        super(context, CelestisynthEnhancementMod.prefix("textures/entity/gael_skull.png"), 1.1F);
    }
}
