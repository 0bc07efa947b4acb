/*
 * Draws an FxDisplayEntity either as a block state or as a baked item model looked up by its model
 * id. Each frame it can move the drawing to an anchor in front of a followed player, rotates by a
 * billboard mode and applies the entity's own transform matrix. It then takes one of three paths:
 * draw the block, draw nothing, or draw the item model. isOpaqueModel caches, per model id,
 * whether the cutout or translucent type is used, and fixNormalMatrix rebuilds normals from the
 * final pose before either draw. Each exit after the push pops the pose stack exactly once.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.entity.fx.FxDisplayEntity;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;
import com.mojang.math.Axis;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.slf4j.Logger;

public class FxDisplayRenderer extends EntityRenderer<FxDisplayEntity> {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final ResourceLocation ATLAS = TextureAtlas.f_118259_;

    /**
     * Model ids already warned about; add returns true only the first time, so each missing id
     * logs once for the life of the client.
     */
    private static final Set<String> WARNED_MISSING = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /** modelId → 模型是否仅含全透明/全不透明纹素。true=可用 cutout;false=需 translucent(半透明渐变)。 */
    private static final Map<String, Boolean> CUTOUT_MODELS = new ConcurrentHashMap<>();
    private final Matrix3f tmpNormal = new Matrix3f(); // 逆/转置缓冲,避免每帧分配(见 fixNormalMatrix)

    public FxDisplayRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.f_114477_ = 0.0F;
    }

    @Override
    public ResourceLocation m_5478_(FxDisplayEntity entity) {
        return ATLAS;
    }

    @Override
    public void m_7392_(FxDisplayEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        Minecraft mc = Minecraft.m_91087_();
        ModelManager modelManager = mc.m_91304_();
        // Glowing entities get the fixed 0xF000F0. Otherwise the incoming light is used, unless it
        // is zero or negative, in which case m_109885_(15, 15) is used instead.
        int light = entity.isGlow() ? 0xF000F0 : (packedLight > 0 ? packedLight : LightTexture.m_109885_(15, 15));

        poseStack.m_85836_();

        // ---- 1) 实体位置:跟随主人(锚点) 或 自由(实体插值位置) ----
        UUID followUuid = entity.getFollowOwner();
        double[] followOff = entity.getFollowOffset();
        Player followOwner = null;
        // Following needs an owner UUID, an offset array and a loaded client level. If that player
        // isn't found, the entity draws at its own position.
        if (followUuid != null && followOff != null && mc.f_91073_ != null) {
            followOwner = mc.f_91073_.m_46003_(followUuid);
        }
        // 用锚点直接平移:锚点相对实体当前插值位置的偏移。
        if (followOwner != null) {
            Vec3 anchor = followAnchor(followOwner, followOff, partialTicks);
            Vec3 self = entity.m_20318_(partialTicks);
            // Anchor minus the entity's own interpolated position, so the drawing lands on the
            // anchor whatever the synced entity position is.
            poseStack.m_85837_(anchor.f_82479_ - self.f_82479_, anchor.f_82480_ - self.f_82480_,
                    anchor.f_82481_ - self.f_82481_);
        }

        // ---- 2) billboard:按模式旋转,跟随主人时取主人朝向 ----
        int billboard = entity.getBillboardMode();
        Camera camera = mc.f_91063_.m_109153_();
        if (billboard == 1) { // VERTICAL:绕竖轴面向相机,俯仰取主人/自身
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - camera.m_90590_()));
            // In this mode only the pitch comes from the owner or the entity; the yaw always comes
            // from the camera.
            float selfPitch = followOwner != null
                    ? Mth.m_14179_(partialTicks, followOwner.f_19860_, followOwner.m_146909_())
                    : Mth.m_14189_(partialTicks, entity.f_19860_, entity.m_146909_());
            poseStack.m_252781_(Axis.f_252529_.m_252977_(selfPitch));
        } else if (billboard == 2) { // CAMERA:整体完全面向相机
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - camera.m_90590_()));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-camera.m_90589_()));
        } else { // 默认:跟随主人或自身的朝向/俯仰
            float yaw = followOwner != null
                    ? Mth.m_14189_(partialTicks, followOwner.f_19859_, followOwner.m_146908_())
                    : Mth.m_14189_(partialTicks, entity.f_19859_, entity.m_146908_());
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
            float pitch = followOwner != null
                    ? Mth.m_14179_(partialTicks, followOwner.f_19860_, followOwner.m_146909_())
                    : Mth.m_14189_(partialTicks, entity.f_19860_, entity.m_146909_());
            poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
        }

        // ---- 3) 变换矩阵作用于模型/方块 ----
        Matrix4f transform = new Matrix4f(entity.getTransformMatrix(partialTicks));
        poseStack.m_252931_(transform);

        BlockState block = entity.getBlockState();
        // A block state with a MODEL shape wins over the model id; any other shape falls through
        // to the model id path.
        if (block != null && block.m_60799_() == RenderShape.MODEL) {
            fixNormalMatrix(poseStack); // 按当前 pose 重算法线矩阵
            BlockRenderDispatcher brd = mc.m_91289_();
            brd.m_110912_(block, poseStack, buffer, light, OverlayTexture.f_118083_);
            poseStack.m_85849_();
            return;
        }

        String modelId = entity.getModelId();
        // With no block and no model id there is nothing to draw, but the earlier push must still
        // be popped.
        if (modelId == null || modelId.isEmpty()) {
            poseStack.m_85849_();
            return;
        }

        ModelResourceLocation mrl = toModelLocation(modelId);
        BakedModel model = modelManager.m_119422_(mrl);
        // 未注册的模型会取回 missing 模型:不渲染,避免粗糙方块+紫黑纹理闪过。
        if (model == modelManager.m_119409_()) {
            if (WARNED_MISSING.add(modelId)) {
                LOGGER.warn("[FxDisplay] 模型未注册/未 bake，该特效不可见: {} —— 请把对应模型加进 ClientModEvents 的 servant/raiden_fx 注册列表", modelId);
            }
            poseStack.m_85849_();
            return;
        }

        // Half turn on the same axis as the yaw steps, applied before the model's FIXED display
        // transform.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F));
        // 把模型原点移到几何中心,让旋转/缩放作用于模型中点。
        model = model.applyTransform(ItemDisplayContext.FIXED, poseStack, false);
        poseStack.m_252880_(-0.5F, -0.5F, -0.5F);
        // 不透明模型走 cutout;含半透明纹素则用 translucent。
        VertexConsumer consumer = buffer.m_6299_(isOpaqueModel(modelId, model)
                ? RenderType.m_110458_(ATLAS) : RenderType.m_110470_(ATLAS));
        // Recomputed after the display transform and the centering shift, so normals match the
        // final pose.
        fixNormalMatrix(poseStack);
        mc.m_91291_().m_115189_(model, ItemStack.f_41583_, light, OverlayTexture.f_118083_, poseStack, consumer);

        poseStack.m_85849_();
    }

    /** 模型纹理是否仅含全透明/全不透明纹素(可安全用 cutout 剔除)。
     *  任一纹素为半透明 → false,需 translucent。按 modelId 缓存结果。 */
    private boolean isOpaqueModel(String modelId, BakedModel model) {
        // The key is only the model id, so a different model later seen under the same id reuses
        // the first answer.
        Boolean cached = CUTOUT_MODELS.get(modelId);
        if (cached != null) {
            return cached;
        }
        boolean opaque = true;
        try {
            boolean hasAlpha = false;
            boolean hasSemi = false;
            // Scans each render pass's sprite image. A null sprite or image counts as
            // semi-transparent, which selects translucent.
            for (BakedModel pass : model.getRenderPasses(ItemStack.f_41583_, false)) {
                TextureAtlasSprite sprite = pass.m_6160_();
                if (sprite == null) { hasSemi = true; break; }
                NativeImage img = sprite.m_245424_().getOriginalImage();
                if (img == null) { hasSemi = true; break; }
                for (int y = 0; y < img.m_85084_() && !hasSemi; y++) {
                    for (int x = 0; x < img.m_84982_(); x++) {
                        // The top 8 bits are the alpha. Example: alpha 0 is skipped, 255 marks a
                        // solid texel, and 128 sets hasSemi and ends the scan.
                        int alpha = img.m_84985_(x, y) >>> 24;
                        if (alpha != 0) {
                            hasAlpha = true;
                            if (alpha != 255) { hasSemi = true; break; }
                        }
                    }
                }
                // The inner break only leaves the x loop; the y loop's !hasSemi check and this
                // break end the rest.
                if (hasSemi) break;
            }
            // A texture with no visible texel, or a model with no passes, leaves hasAlpha false,
            // so it also ends up translucent.
            opaque = hasAlpha && !hasSemi;
        } catch (Throwable ignored) {
            opaque = false; // 读取异常 → 保守用 translucent
        }
        // Failed reads are cached as false too, so a model that throws isn't scanned again.
        CUTOUT_MODELS.put(modelId, opaque);
        return opaque;
    }

    /** 主人锚点:眼睛位置 + (left, up, forward) 偏移,沿主人朝向(yaw+pitch)展开 */
    private static Vec3 followAnchor(Player owner, double[] off, float partialTicks) {
        float yaw = Mth.m_14189_(partialTicks, owner.f_19859_, owner.m_146908_());
        float pitch = Mth.m_14179_(partialTicks, owner.f_19860_, owner.m_146909_());
        double ry = Math.toRadians(yaw);
        double rp = Math.toRadians(pitch);
        // Example: yaw 0 and pitch 0 give fwd (0, 0, 1) and left (1, 0, 0); an offset {0.5, 0, 2}
        // then lands 0.5 along x and 2 along z from the eye point. Pitch tilts fwd but never left,
        // so left stays horizontal.
        Vec3 fwd = new Vec3(-Math.sin(ry) * Math.cos(rp), -Math.sin(rp), Math.cos(ry) * Math.cos(rp));
        Vec3 left = new Vec3(Math.cos(ry), 0, Math.sin(ry));
        Vec3 up = fwd.m_82537_(left);
        // off needs at least three entries: [0], [1] and [2] scale left, up and fwd in that order.
        return owner.m_20299_(partialTicks)
                .m_82549_(left.m_82490_(off[0]))
                .m_82549_(up.m_82490_(off[1]))
                .m_82549_(fwd.m_82490_(off[2]));
    }

    private static ModelResourceLocation toModelLocation(String s) {
        // Splits at the first colon when it isn't the first character, e.g. "a:b/c" gives
        // namespace a and path b/c. A leading colon or no colon goes to ResourceLocation.parse,
        // and the variant is always inventory.
        int i = s.indexOf(':');
        ResourceLocation rl = i > 0
                ? ResourceLocation.fromNamespaceAndPath(s.substring(0, i), s.substring(i + 1))
                : ResourceLocation.parse(s);
        return new ModelResourceLocation(rl, "inventory");
    }

    private void fixNormalMatrix(PoseStack poseStack) {
        // 由 pose 的 3x3 部分求逆转置作为法线矩阵;行列式接近 0 时跳过,保留当前法线矩阵。
        // 逆/转置写入复用的 tmpNormal,避免每帧分配。
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        // Writes into the pose entry's own normal matrix, so every later vertex drawn with this
        // entry uses it.
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        tmpNormal.set(pose.m00(), pose.m01(), pose.m02(),
                pose.m10(), pose.m11(), pose.m12(),
                pose.m20(), pose.m21(), pose.m22());
        // Example: a uniform scale of 2 gives determinant 8 and a normal matrix scaled by 0.5. A
        // zero scale on any axis gives determinant 0 and leaves the previous normal matrix in
        // place.
        if (Math.abs(tmpNormal.determinant()) > 1.0e-6F) {
            tmpNormal.invert();
            tmpNormal.transpose();
            normal.set(tmpNormal);
        }
    }
}
