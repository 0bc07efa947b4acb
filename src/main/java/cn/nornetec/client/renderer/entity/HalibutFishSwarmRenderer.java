/*
 * Draws the swarm entity as twelve copies of COD_STACK spaced evenly around a ring that turns with
 * the entity's tick count, smoothed by partialTicks. isFiring selects between two ring shapes that
 * share the same angle math: a tighter, flatter ring with a slight tilt while firing, and a wider,
 * taller ring with a steeper tilt otherwise. Each copy's placement sits inside its own
 * m_85836_/m_85849_ pair, so one fish's offsets never carry into the next fish or into the super
 * call.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.entity.attack.HalibutFishSwarm;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class HalibutFishSwarmRenderer extends EntityRenderer<HalibutFishSwarm> {
    /**
     * Number of fish drawn per frame; the angular spacing is derived from it, so changing it keeps
     * the ring evenly filled.
     */
    private static final int FISH_COUNT = 12;
    private static final ItemStack COD_STACK = new ItemStack(Items.f_42526_);

    private final ItemRenderer itemRenderer;

    public HalibutFishSwarmRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
    }

    @Override
    public void m_7392_(HalibutFishSwarm entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The ring turns 4 degrees per tick, a full turn every 90 ticks; adding partialTicks keeps
        // the motion smooth between ticks.
        float angleBase = (entity.f_19797_ + partialTicks) * 4.0f;

        for (int i = 0; i < FISH_COUNT; i++) {
            // With 12 fish the spacing is 30 degrees, so at angleBase 10 fish 3 sits at 100
            // degrees.
            float angle = angleBase + i * (360f / FISH_COUNT);

            poseStack.m_85836_();

            if (entity.isFiring()) {
                // 发射中：较紧较平的环绕
                float radius = 1.1f;
                double x = Math.cos(Math.toRadians(angle)) * radius;
                double z = Math.sin(Math.toRadians(angle)) * radius;
                // The vertical offset uses twice the angle, so each fish rises and falls twice per
                // orbit; at angle 45 the sine is 1 and y is 0.3 here, 0.4 in the wide ring.
                double y = Math.sin(Math.toRadians(angle * 2f)) * 0.3;
                poseStack.m_85837_(x, y, z);
                // Yawing by the negative ring angle makes each fish's facing turn with its
                // position; the second rotation tilts it 10 degrees here and 30 degrees in the
                // wide ring.
                poseStack.m_252781_(Axis.f_252436_.m_252977_(-angle));
                poseStack.m_252781_(Axis.f_252529_.m_252977_(10f));
            } else {
                // 未发射：更宽的环绕
                float radius = 1.6f;
                double x = Math.cos(Math.toRadians(angle)) * radius;
                double z = Math.sin(Math.toRadians(angle)) * radius;
                double y = Math.sin(Math.toRadians(angle * 2f)) * 0.4;
                poseStack.m_85837_(x, y, z);
                poseStack.m_252781_(Axis.f_252436_.m_252977_(-angle));
                poseStack.m_252781_(Axis.f_252529_.m_252977_(30f));
            }

            // Scaling after the translation shrinks only the model, not the ring radius or the bob
            // height.
            poseStack.m_85841_(0.7f, 0.7f, 0.7f);

            // The last argument mixes the entity id with the fish index, so entity 5 passes 50 to
            // 61 for its twelve fish.
            itemRenderer.m_269128_(
                    COD_STACK,
                    ItemDisplayContext.FIXED,
                    packedLight,
                    OverlayTexture.f_118083_,
                    poseStack,
                    buffer,
                    entity.m_9236_(),
                    entity.m_19879_() * 10 + i
            );

            poseStack.m_85849_();
        }

        // Runs after every fish entry has been closed, so the base renderer sees the stack as it
        // was passed in.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(HalibutFishSwarm entity) {
        return InventoryMenu.f_39692_;
    }
}
