/*
 * Draws the slash projectile as the item stack from m_7846_, passed through the context's item
 * renderer and doubled in size. Its yaw comes from the horizontal heading of the entity's
 * velocity. The ancient-ark variant lies flat, turned 45° off its heading, and renders with
 * ItemDisplayContext.NONE. The other variant spins 40° per tick, sways about Z by getSwayAngle,
 * and uses FIXED. A single push at the start is matched by a pop at the end of each branch.
 */
package cn.nornetec.client.renderer;

import cn.nornetec.entity.projectile.HfMurasamaSlash;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;

public class HfMurasamaSlashRenderer extends EntityRenderer<HfMurasamaSlash> {
    private final ItemRenderer itemRenderer;

    public HfMurasamaSlashRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
    }

    @Override
    public void m_7392_(HfMurasamaSlash entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        // Isolates this renderer's rotations and scale. Both return paths pop, so the caller's
        // stack depth is restored.
        poseStack.m_85836_();

        // Tick count plus partialTick gives a smooth spin angle between ticks.
        float flyTicks = entity.f_19797_ + partialTick;

        // 传说期版本：仅按移动方向决定贴地朝向
        if (entity.isAncientArkSlash()) {
            double mx = entity.m_20184_().f_82479_;
            double mz = entity.m_20184_().f_82481_;
            double horiz = Math.sqrt(mx * mx + mz * mz);
            float dirYaw = 0.0F;
            if (horiz > 1.0E-4D) {
                // atan2(mx, mz) measures the heading from +Z, so velocity (1,0,0) gives 90°.
                // Horizontal speed under 1e-4 keeps yaw at 0 rather than using an unstable angle.
                dirYaw = (float) Math.toDegrees(Math.atan2(mx, mz));
            }

            // 加 -45° 偏移，让刃口不在中心线而在外侧
            poseStack.m_252781_(Axis.f_252436_.m_252977_(dirYaw - 45.0F));
            // 将物品轴向转到地面平行
            poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F));

            // 让传说期图形更大
            poseStack.m_85841_(2.0F, 2.0F, 2.0F);

            itemRenderer.m_269128_(entity.m_7846_(), ItemDisplayContext.NONE,
                    packedLight, OverlayTexture.f_118083_, poseStack, buffer, entity.m_9236_(), entity.m_19879_());

            // This pop must come before the early return, or the stack would stay one level deep.
            poseStack.m_85849_();
            return;
        }

        // 非传说期版本：自转 + 侧摆 + 固定视角
        double mx = entity.m_20184_().f_82479_;
        double mz = entity.m_20184_().f_82481_;
        double horiz = Math.sqrt(mx * mx + mz * mz);
        float yaw = 0.0F;
        if (horiz > 1.0E-4D) {
            yaw = (float) Math.toDegrees(Math.atan2(mx, mz));
        }

        // This branch rotates by −yaw, while the ancient-ark branch uses +dirYaw − 45. Example: at
        // flyTicks 9 the spin is 360°, one full turn every 9 ticks.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(flyTicks * 40.0F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(entity.getSwayAngle(partialTick)));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F));

        poseStack.m_85841_(2.0F, 2.0F, 2.0F);

        itemRenderer.m_269128_(entity.m_7846_(), ItemDisplayContext.FIXED,
                packedLight, OverlayTexture.f_118083_, poseStack, buffer, entity.m_9236_(), entity.m_19879_());

        poseStack.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(HfMurasamaSlash entity) {
        // No texture is supplied. All drawing goes through the item renderer in m_7392_.
        return null;
    }
}
