/*
 * Renders thrown snowballs the usual thrown-item way, but draws one at three times normal size
 * when its item carries the "amos_snow_chunk" flag. isAmosSnowChunk decides this on every frame,
 * and m_7392_ wraps the base render in a scaled pose only then.
 */
package cn.nornetec.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class AmosSnowballRenderer extends ThrownItemRenderer<Snowball> {
    private static final float AMOS_SNOW_CHUNK_SCALE = 3.0f;

    public AmosSnowballRenderer(EntityRendererProvider.Context context) {
        super(context, 1.0f, true);
    }

    public static boolean isAmosSnowChunk(Snowball entity) {
        ItemStack stack = entity.m_7846_();
        // True only when the stack matches Items.f_41981_, m_41783_ is non-null and its
        // "amos_snow_chunk" boolean is set; a null m_41783_ gives false.
        return stack.m_150930_(Items.f_41981_) && stack.m_41783_() != null
                && stack.m_41783_().m_128471_("amos_snow_chunk");
    }

    @Override
    public void m_7392_(Snowball entity, float entityYaw, float partialTicks,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        boolean isChunk = isAmosSnowChunk(entity);
        if (isChunk) {
            poseStack.m_85836_();
            poseStack.m_85841_(AMOS_SNOW_CHUNK_SCALE, AMOS_SNOW_CHUNK_SCALE, AMOS_SNOW_CHUNK_SCALE);
        }
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        if (isChunk) {
            poseStack.m_85849_();
        }
    }
}
