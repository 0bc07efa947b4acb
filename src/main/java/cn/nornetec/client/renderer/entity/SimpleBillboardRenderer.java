/*
 * Draws an entity as one square textured quad that is scaled, turned by the render dispatcher's
 * rotation and drawn at full brightness. Subclasses supply only the texture and the scale through
 * the constructor, and both the quad and the texture query use that same texture.
 */
package cn.nornetec.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class SimpleBillboardRenderer<T extends Entity> extends EntityRenderer<T> {
    private final ResourceLocation texture;
    private final float scale;

    public SimpleBillboardRenderer(EntityRendererProvider.Context context, ResourceLocation texture, float scale) {
        super(context);
        this.texture = texture;
        this.scale = scale;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // Scaling comes before the rotation, and both are undone by the matching pop. With a scale
        // of 2 the unit quad spans -1 to 1, so it is 2 blocks wide.
        poseStack.m_85841_(this.scale, this.scale, this.scale);
        poseStack.m_252781_(this.f_114476_.m_253208_());

        PoseStack.Pose pose = poseStack.m_85850_();
        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110458_(texture));

        // 15728880 is the maximum light value (blocks + sky)
        vertex(vertexConsumer, pose, 15728880, -0.5f, -0.5f, 0f, 1f);
        // Corners run counter-clockwise from the bottom-left. v is 1 at the bottom and 0 at the
        // top, so the texture's top row lands on the quad's upper edge.
        vertex(vertexConsumer, pose, 15728880, 0.5f, -0.5f, 1f, 1f);
        vertex(vertexConsumer, pose, 15728880, 0.5f, 0.5f, 1f, 0f);
        vertex(vertexConsumer, pose, 15728880, -0.5f, 0.5f, 0f, 0f);

        poseStack.m_85849_();
        // This runs after the pop, so the base renderer works in the entity's own unscaled,
        // unrotated pose.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, int packedLight, float x, float y, float u, float v) {
        consumer.m_252986_(pose.m_252922_(), x, y, 0.0f)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(pose.m_252943_(), 0f, 1f, 0f)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return texture;
    }
}
