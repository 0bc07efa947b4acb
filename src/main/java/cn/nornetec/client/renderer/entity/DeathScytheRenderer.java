/*
 * Draws the projectile as a spinning, scaled item model of one fixed item instead of an entity
 * model. Each frame the pose is scaled, spun about the vertical axis at a rate picked by the
 * entity's orbit flag, laid on its side and offset before the item renderer draws it. The pose is
 * restored before the base renderer runs.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.entity.projectile.DeathScytheProjectile;
import cn.nornetec.registry.ModItems;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class DeathScytheRenderer extends EntityRenderer<DeathScytheProjectile> {
    private final ItemRenderer itemRenderer;
    /**
     * Built once in the constructor and reused every frame, so the drawn item never changes with
     * the entity's own data.
     */
    private final ItemStack renderStack;
    private static final float RENDER_SCALE = 1.6F;
    private static final float LAY_FLAT_DEGREES = 90.0F;
    private static final double HANDLE_PIVOT_SHIFT = 0.266D;

    public DeathScytheRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
        this.renderStack = new ItemStack(ModItems.DEATH_SICKLE.get());
    }

    @Override
    public void m_7392_(DeathScytheProjectile entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        ItemStack stack = this.renderStack;
        // An empty stack skips only the item draw; the base render below still runs.
        if (!stack.m_41619_()) {
            poseStack.m_85836_();
            poseStack.m_85841_(RENDER_SCALE, RENDER_SCALE, RENDER_SCALE);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(spinDegrees(entity, partialTicks)));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(LAY_FLAT_DEGREES));
            // Applied after both rotations, so the offset runs along the item's own rotated axis
            // in scaled units: 0.266 × 1.6 ≈ 0.43 blocks from the spin centre.
            poseStack.m_85837_(0.0D, HANDLE_PIVOT_SHIFT, 0.0D);

            BakedModel model = this.itemRenderer.m_174264_(stack, entity.m_9236_(), null, entity.m_19879_());
            this.itemRenderer.m_115143_(stack, ItemDisplayContext.NONE, false, poseStack, buffer, packedLight, OverlayTexture.f_118083_, model);

            poseStack.m_85849_();
        }
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    private float spinDegrees(DeathScytheProjectile entity, float partialTicks) {
        float rate = entity.isOrbitMode() ? DeathScytheProjectile.ORBIT_SPIN_DEGREES_PER_TICK : DeathScytheProjectile.SPIN_DEGREES_PER_TICK;
        // Interpolated age keeps the spin smooth between ticks; for example tickCount 10,
        // partialTicks 0.5 and a rate of 20 give 210 degrees.
        return ((float)entity.f_19797_ + partialTicks) * rate;
    }

    @Override
    public ResourceLocation m_5478_(DeathScytheProjectile entity) {
        return TextureAtlas.f_118259_;
    }
}
