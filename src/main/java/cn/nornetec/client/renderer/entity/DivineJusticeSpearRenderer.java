/*
 * Draws the spear entity as its item stack, scaled up 2.5 times and aimed along its velocity by a
 * yaw rotation and then a pitch rotation, both in radians. The base entity render is not called,
 * so only the item is drawn.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.entity.projectile.DivineJusticeSpearEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class DivineJusticeSpearRenderer extends EntityRenderer<DivineJusticeSpearEntity> {
    private final ItemRenderer itemRenderer;

    public DivineJusticeSpearRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
    }

    @Override
    public void m_7392_(DivineJusticeSpearEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        Vec3 vel = entity.m_20184_();
        // Near-zero velocity (squared length under 1.0E-6) falls back to straight down, which
        // keeps both angles defined: h = 0 and beta = atan2(0, -1) = π, flipping the item 180
        // degrees.
        if (vel.m_82556_() < 1.0E-6) {
            vel = new Vec3(0,-1,0);
        }
        double h = Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_);
        // Yaw is measured from +Z toward +X; velocity (0, 0, 1) gives alpha 0 and beta atan2(1, 0)
        // = π/2, tipping the item 90 degrees to lie along its path.
        float alpha = (float) Math.atan2(vel.f_82479_, vel.f_82481_);
        float beta = (float) Math.atan2(h, vel.f_82480_);

        poseStack.m_252781_(Axis.f_252436_.m_252961_(alpha));
        poseStack.m_252781_(Axis.f_252529_.m_252961_(beta));

        poseStack.m_85841_(2.5F, 2.5F, 2.5F);

        ItemStack stack = entity.getSpearStack();
        this.itemRenderer.m_269128_(stack, ItemDisplayContext.NONE, packedLight, OverlayTexture.f_118083_, poseStack, buffer, entity.m_9236_(), entity.m_19879_());

        poseStack.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(DivineJusticeSpearEntity entity){
        return TextureAtlas.f_118259_;
    }
}
