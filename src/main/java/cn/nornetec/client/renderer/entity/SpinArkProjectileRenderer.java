/*
 * Draws the projectile as an enlarged item model that faces its horizontal direction of travel and
 * spins continuously. Drawing goes entirely through the item renderer, so the renderer supplies no
 * texture of its own.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.entity.projectile.SpinArkProjectile;
import cn.nornetec.registry.ModItems;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class SpinArkProjectileRenderer extends EntityRenderer<SpinArkProjectile> {
    private final ItemRenderer itemRenderer;

    public SpinArkProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
    }

    @Override
    public void m_7392_(SpinArkProjectile entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        // Adding the partial tick to the tick count keeps the spin smooth between ticks. At 45
        // degrees per tick, one full turn takes 8 ticks.
        float flyTicks = entity.f_19797_ + partialTicks;
        
        // 计算组合运动下的正确水平朝向
        double vx = entity.m_20184_().f_82479_;
        double vz = entity.m_20184_().f_82481_;
        double vLen = Math.sqrt(vx * vx + vz * vz);
        float yawDeg = 0.0f;
        // Below this horizontal speed the direction is ill-defined, so the heading stays 0.
        // Otherwise atan2(vx, vz) gives the yaw; for example, velocity (1, 0, 0) gives 90 degrees.
        if (vLen > 0.0001) {
            yawDeg = (float) Math.toDegrees(Math.atan2(vx, vz));
        }
        
        // 先根据合成速度转向（绕Y轴转向前进方向）
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yawDeg));
        // 再自身绕 Y 轴高速旋转
        poseStack.m_252781_(Axis.f_252436_.m_252977_(flyTicks * 45.0f));
        // 绕X轴转90度，让原本朝上的面朝前
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0f));
        
        // 放大显示比例
        poseStack.m_85841_(3.4f, 3.4f, 3.4f);

        // The transforms above act on the model in reverse of their listed order: scale, then the
        // 90-degree tilt, then the spin, then the heading. So the tilted model spins about the
        // vertical axis before it is turned toward travel.
        ItemStack stack = new ItemStack(ModItems.NEW_ARK_OF_THE_COSMOS.get());
        this.itemRenderer.m_269128_(stack, ItemDisplayContext.FIXED, packedLight, OverlayTexture.f_118083_, poseStack, buffer, entity.m_9236_(), entity.m_19879_());

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(SpinArkProjectile entity) {
        return null;
    }
}
