/*
 * Renders a bamboo pillar entity as crossed flat quads rather than a model. isLeaves() decides
 * both the size and, through m_5478_, the texture. The quads are written straight into the buffer
 * before the base renderer's call runs.
 */
package cn.nornetec.client.renderer;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.entity.projectile.BambooPillar;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/** 竹柱：两张交叉的竖直贴图，高 getHeight() 格；竹叶为一格高、两格宽的交叉贴图。 */
public class BambooPillarRenderer extends EntityRenderer<BambooPillar> {
    private static final ResourceLocation STALK = CelestisynthEnhancementMod.prefix("textures/entity/bamboo_pillar.png");
    private static final ResourceLocation LEAVES = CelestisynthEnhancementMod.prefix("textures/entity/bamboo_leaves.png");

    public BambooPillarRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(BambooPillar entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        boolean leaves = entity.isLeaves();
        // Leaves are two blocks wide and one block tall. A stalk is 0.6 wide and as tall as
        // getHeight().
        float halfWidth = leaves ? 1.0F : 0.3F;
        float height = leaves ? 1.0F : entity.getHeight();
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(this.m_5478_(entity)));
        poseStack.m_85836_();
        // Two passes turn the same stack by 45 and then 90 degrees about f_252436_, one after the
        // other, and each pass writes one quad. As a result, the second quad is turned relative to
        // the first.
        for (int i = 0; i < 2; i++) {
            poseStack.m_252781_(Axis.f_252436_.m_252977_(i * 45.0F + 45.0F));
            PoseStack.Pose pose = poseStack.m_85850_();
            // Vertices go bottom-left, bottom-right, top-right, top-left. v runs from height at
            // the bottom to 0 at the top, so a 3-block stalk spans v 0 to 3 while u spans 0 to 1.
            vertex(vc, pose, packedLight, -halfWidth, 0.0F, 0.0F, height);
            vertex(vc, pose, packedLight, halfWidth, 0.0F, 1.0F, height);
            vertex(vc, pose, packedLight, halfWidth, height, 1.0F, 0.0F);
            vertex(vc, pose, packedLight, -halfWidth, height, 0.0F, 0.0F);
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, int light, float x, float y, float u, float v) {
        // Every vertex is opaque white with the default overlay, the caller's light and a fixed
        // 0,0,1 normal, and z is always 0 in the rotated frame.
        vc.m_252986_(pose.m_252922_(), x, y, 0.0F)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(pose.m_252943_(), 0.0F, 0.0F, 1.0F)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(BambooPillar entity) {
        return entity.isLeaves() ? LEAVES : STALK;
    }
}
