/*
 * Draws the stardust guardian as a humanoid model scaled up by 1.4 with a fixed texture, then adds
 * a flat textured square halo above it. Each frame the model goes to the parent with a fixed light
 * value in place of the incoming one. renderHalo is then called on the same pose stack and buffer,
 * and the halo uses its own constant light. m_6512_ returns false for every entity.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.client.model.StardustGuardianModel;
import cn.nornetec.entity.StardustGuardianEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

public class StardustGuardianRenderer extends HumanoidMobRenderer<StardustGuardianEntity, StardustGuardianModel> {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final ResourceLocation TEXTURE = new ResourceLocation(
            "celestisynth_enhanced",
            "textures/entity/stardust_guardian.png"
    );
    public static final ResourceLocation HALO_TEXTURE = new ResourceLocation(
            "celestisynth_enhanced",
            "textures/entity/stardust_guardian_halo.png"
    );
    private static final float HALO_SIZE = 2.4F;
    private static final float HALO_OFFSET_Y = 2.1F;
    private static final float HALO_BACK_OFFSET = 0.7F;
    private int haloLogTicks = 0;

    public StardustGuardianRenderer(EntityRendererProvider.Context context) {
        super(context, new StardustGuardianModel(context.m_174023_(ModelLayers.f_171162_)), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(StardustGuardianEntity entity) {
        return TEXTURE;
    }

    @Override
    protected void m_7546_(StardustGuardianEntity entity, PoseStack poseStack, float partialTick) {
        float scale = 1.4F;
        poseStack.m_85841_(scale, scale, scale);
    }

    @Override
    protected boolean m_6512_(StardustGuardianEntity entity) {
        return false;
    }

    @Override
    public void m_7392_(StardustGuardianEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // 强制指定高光照值，确保发光材质始终可见
        int forcePackedLight = LightTexture.m_109885_(10, 10); // (sky, block)=(10,10)
        // 1. 渲染模型
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, forcePackedLight);

        // 2. 手动渲染光环
        renderHalo(entity, poseStack, buffer);

        if (++haloLogTicks % 100 == 0) {
        }
    }

    private void renderHalo(StardustGuardianEntity entity, PoseStack poseStack, MultiBufferSource buffer) {
        poseStack.m_85836_();
        // The halo is offset by HALO_BACK_OFFSET along the yaw, so it stays the same distance from
        // the entity as it turns. For example, yaw 0 gives a translation of (0, 2.1, -0.7), and
        // yaw 90 gives about (0.7, 2.1, 0).
        double radyaw = Math.toRadians(entity.m_146908_());
        double BackOffset = HALO_BACK_OFFSET * Math.sin(radyaw);
        double BackOffsetZ = -HALO_BACK_OFFSET * Math.cos(radyaw);
        poseStack.m_85837_(BackOffset, HALO_OFFSET_Y, BackOffsetZ);
        // Turning by 180 minus the yaw ties the quad's facing to the entity's yaw. Scaling by
        // HALO_SIZE turns the ±0.5 corners into a square 2.4 wide.
        poseStack.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(180.0F - entity.m_146908_()));
        poseStack.m_85841_(HALO_SIZE, HALO_SIZE, HALO_SIZE);

        // 光环使用最大亮度
        int halfLight = 0xF000F0;
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(HALO_TEXTURE));
        PoseStack.Pose pose = poseStack.m_85850_();

        // The corners go in order around the square, with u and v running from 0 to 1, so
        // HALO_TEXTURE covers it exactly once.
        quad(consumer, pose, halfLight, -0.5F, -0.5F, 0, 0);
        quad(consumer, pose, halfLight, 0.5F, -0.5F, 1, 0);
        quad(consumer, pose, halfLight, 0.5F, 0.5F, 1, 1);
        quad(consumer, pose, halfLight, -0.5F, 0.5F, 0, 1);

        // This restores the pose saved at the start of the method, so the halo's translation,
        // rotation and scale do not reach later drawing.
        poseStack.m_85849_();
    }

    private static void quad(VertexConsumer consumer, PoseStack.Pose pose, int light,
                             float x, float y, float u, float v) {
        // Every vertex is opaque white, so the texture colours pass through unchanged. Each vertex
        // also gets no overlay and a (0,1,0) normal taken through the pose's normal matrix.
        consumer.m_252986_(pose.m_252922_(), x, y, 0)
                .m_6122_(255, 255, 255, 255) // 保持白色
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_) // NO_OVERLAY
                .m_85969_(light) // 使用传入的light值
                .m_252939_(pose.m_252943_(), 0, 1, 0)
                .m_5752_();
    }
}
