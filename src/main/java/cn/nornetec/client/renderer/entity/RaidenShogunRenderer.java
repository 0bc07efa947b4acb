package cn.nornetec.client.renderer.entity;

import cn.nornetec.client.model.RaidenRig;
import cn.nornetec.entity.PhantomRaidenEntity;
import cn.nornetec.entity.RaidenShogunEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.logging.LogUtils;
import com.mojang.math.Axis;

import java.util.Collections;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.slf4j.Logger;

/**
 * Raiden Shogun BOSS renderer — rigged (keyframe) 3D model.
 *
 * <p>Geometry comes entirely from {@link RaidenRig}: every bone is posed each frame with the
 * matrix sampled from the current animation, then drawn either as a block or as a baked item model.
 */
public class RaidenShogunRenderer<T extends RaidenShogunEntity> extends EntityRenderer<T> {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static final ResourceLocation TEX = ResourceLocation.fromNamespaceAndPath(
            "celestisynth_enhanced", "item/entity/raiden_shogun/ldjj");

    /**
     * Static, so one flag covers every instance and both the missing-rig error and the
     * missing-model warning. Whichever logs first silences the other for the rest of the session.
     */
    private static boolean warned = false;
    /**
     * Weak keys let entities that are no longer referenced drop out without explicit removal.
     */
    private final Set<RaidenShogunEntity> diagnosed = Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** The person-form actor bones, hidden while {@code hideBody} is true. */
    private static final java.util.Set<String> PERSON_BONES = java.util.Set.of(
            "bone_head", "bone_body", "bone_left_arm", "bone_right_arm",
            "bone_left_leg", "bone_right_leg", "bone_hat1", "bone_hat2"
    );

    /**
     * Render-only per-bone {@code [dx,dy,dz]} applied before each bone's animated transform, so
     * visual-only nudges never touch the rig's rest pose or keyframes.
     * <ul>
     *   <li>{@code [0,1,0]} – shifts the whole bone 1 block up.</li>
     *   <li>{@code [0,0.85,0]} – shifts the person-form bones up by 0.85 block.</li>
     *   <li>{@code [0,0.8,0]} – shifts the under-hand bones up by 0.8 block.</li>
     * </ul>
     */
    private static final java.util.Map<String, float[]> VISUAL_OFFSET = java.util.Map.ofEntries(
            java.util.Map.entry("bone_under_hand_left", new float[]{0f, 0.8f, 0f}),
            java.util.Map.entry("bone_under_hand_right", new float[]{0f, 0.8f, 0f}),
            java.util.Map.entry("bone_head", new float[]{0f, 0.85f, 0f}),
            java.util.Map.entry("bone_body", new float[]{0f, 0.85f, 0f}),
            java.util.Map.entry("bone_left_arm", new float[]{0f, 0.85f, 0f}),
            java.util.Map.entry("bone_right_arm", new float[]{0f, 0.85f, 0f}),
            java.util.Map.entry("bone_left_leg", new float[]{0f, 0.85f, 0f}),
            java.util.Map.entry("bone_right_leg", new float[]{0f, 0.85f, 0f}),
            java.util.Map.entry("bone_hat1", new float[]{0f, 0.85f, 0f}),
            java.util.Map.entry("bone_hat2", new float[]{0f, 0.85f, 0f}),
            // block display bones
            java.util.Map.entry("block_display_arm0", new float[]{0f, 1f, 0f}),
            java.util.Map.entry("block_display_arm_0", new float[]{0f, 1f, 0f}),
            java.util.Map.entry("block_display_offhand1_block", new float[]{0f, 1f, 0f}),
            java.util.Map.entry("block_display_offhand1_block1", new float[]{0f, 1f, 0f}),
            java.util.Map.entry("block_display_offhand1_block2", new float[]{0f, 1f, 0f}),
            java.util.Map.entry("block_display_offhand2_block", new float[]{0f, 1f, 0f}),
            java.util.Map.entry("block_display_offhand3_block", new float[]{0f, 1f, 0f}),
            java.util.Map.entry("block_display_offhand3_block1", new float[]{0f, 1f, 0f})
    );

    /**
     * Translucent geometry bones — rendered with a translucent render type so their semi-transparent
     * texels blend. Everything else keeps the cutout render type.
     */
    private static final java.util.Set<String> TRANSLUCENT_BONES = java.util.Set.of(
            "bone_block_circle", "bone_circle",
            "bone_under_hand_left", "bone_under_hand_right",
            "bone_left", "bone_right", "bone_jgc"
    );

    public RaidenShogunRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.8f;
        this.f_114478_ = 0.6f;
    }

    /**
     * Tints every vertex it produces gray-blue — used to render the phantom form. Only the color
     * channels are scaled; everything else passes through unchanged.
     */
    private static VertexConsumer grayConsumer(VertexConsumer parent) {
        // Each channel is truncated after scaling. For example, red 255 becomes
        // (int)(255*0.45)=114 and blue becomes (int)(255*0.60)=153.
        return tintConsumer(parent, 0.45f, 0.45f, 0.60f);
    }

    /** Scales the produced vertex color by (tr,tg,tb); used for the red hurt flash. */
    private static VertexConsumer tintConsumer(VertexConsumer parent, float tr, float tg, float tb) {
        // Only the per-vertex color call is scaled. The m_7404_ default-color call passes through
        // untinted, so a parent with a fixed default color shows no tint.
        return new VertexConsumer() {
            @Override public VertexConsumer m_5483_(double x, double y, double z) { parent.m_5483_(x, y, z); return this; }
            @Override public VertexConsumer m_6122_(int r, int g, int b, int a) {
                parent.m_6122_((int) (r * tr), (int) (g * tg), (int) (b * tb), a);
                return this;
            }
            @Override public VertexConsumer m_7421_(float u, float v) { parent.m_7421_(u, v); return this; }
            @Override public VertexConsumer m_7122_(int u, int v) { parent.m_7122_(u, v); return this; }
            @Override public VertexConsumer m_7120_(int u, int v) { parent.m_7120_(u, v); return this; }
            @Override public VertexConsumer m_5601_(float x, float y, float z) { parent.m_5601_(x, y, z); return this; }
            @Override public void m_5752_() { parent.m_5752_(); }
            @Override public void m_141991_() { parent.m_141991_(); }
            @Override public void m_7404_(int r, int g, int b, int a) { parent.m_7404_(r, g, b, a); }
        };
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return TEX;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        // Without a rig nothing is drawn, not even a fallback shape.
        RaidenRig rig = RaidenRig.get();
        if (rig == null) {
            if (!warned) {
                warned = true;
                LOGGER.error("[RaidenShogun] 骨骼装配未加载，BOSS 无法渲染（检查 assets/.../raiden_rig.json）");
            }
            return;
        }

        // Hide the person-form actor bones while the entity is invisible.
        boolean hideBody = entity.m_20145_();
        // The hurt overlay applies to every bone, block bones included. The red tint further down
        // is added on top of it only for translucent bones.
        int hurtOverlay = entity.f_20916_ > 0 ? OverlayTexture.m_118093_(0, 3) : OverlayTexture.f_118083_;
        Minecraft mc = Minecraft.m_91087_();
        ItemRenderer itemRenderer = mc.m_91291_();
        ModelManager modelManager = mc.m_91304_();
        // A packed light of 0 is fully dark, so it is replaced with block 12, sky 12 and the boss
        // never renders black.
        int light = packedLight > 0 ? packedLight : LightTexture.m_109885_(12, 12);

        String anim = entity.getAnimName();
        // Null, empty or unknown animation names all fall back to "breath", so sample is only
        // asked for a name the rig has.
        if (anim == null || anim.isEmpty() || !rig.hasAnimation(anim)) anim = "breath";
        // Adding partialTicks lets sampling fall between ticks. For example, tick 10 at partial
        // 0.25 samples time 10.25.
        float time = entity.getAnimTick() + partialTicks;

        poseStack.m_85836_();
        // Face the interpolated entity yaw; applied at the root so it composes with every bone.
        float yaw = Mth.m_14189_(partialTicks, entity.f_19859_, entity.m_146908_());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));

        // Each bone gets its own push and pop, so transforms never carry over from one bone to the
        // next. Every sampled matrix is applied from the yawed root.
        for (RaidenRig.Bone b : rig.bones) {
            if (hideBody && PERSON_BONES.contains(b.name())) continue;
            // sample overwrites tmpMat, which is reused for every bone.
            rig.sample(b.name(), anim, time, tmpMat);
            poseStack.m_85836_();
            // Visual-only nudge for this bone, applied before its animated transform.
            float[] off = VISUAL_OFFSET.get(b.name());
            // Translating before the sampled matrix shifts along the root's axes, straight up,
            // whatever the bone's animated rotation.
            if (off != null) poseStack.m_252880_(off[0], off[1], off[2]);
            poseStack.m_252931_(tmpMat);

            if (b.isBlock()) {
                // Multiplying in the sampled matrix changes only the pose, so the normal matrix is
                // rebuilt here. Otherwise lighting would use the pre-animation normals.
                fixNormalMatrix(poseStack);
                // Every block bone draws this same block's default state. The bone's model is not
                // consulted on this path.
                BlockState state = Blocks.f_50441_.m_49966_();
                mc.m_91289_().m_110912_(state, poseStack, buffer, light, hurtOverlay);
                if (diagnosed.add(entity)) {
                }
                poseStack.m_85849_();
                continue;
            }

            // item-model bone: recompute normals, then center the model on the bone
            fixNormalMatrix(poseStack);
            // Baked item models span 0..1 per axis, so -0.5 puts their center on the bone origin.
            poseStack.m_252880_(-0.5f, -0.5f, -0.5f);

            BakedModel model = modelManager.m_119422_(b.model());
            // A missing model is still drawn as the missing model; only the first occurrence is
            // logged.
            boolean missing = (model == modelManager.m_119409_());
            if (missing && !warned) {
                warned = true;
                LOGGER.warn("[RaidenShogun] 骨骼模型缺失：{}", b.model());
            }
            boolean translucent = TRANSLUCENT_BONES.contains(b.name());
            // Both render types sample the block atlas, where baked item model textures are
            // stitched.
            VertexConsumer consumer = buffer.m_6299_(translucent
                    ? RenderType.m_110470_(TextureAtlas.f_118259_)
                    : RenderType.m_110458_(TextureAtlas.f_118259_));
            // Phantom: gray tint. Otherwise translucent bones flash red while hurt.
            if (entity instanceof PhantomRaidenEntity) {
                consumer = grayConsumer(consumer);
            } else if (translucent && entity.f_20916_ > 0) {
                // Green and blue drop to 42%: white 255,255,255 becomes 255,107,107.
                consumer = tintConsumer(consumer, 1.0f, 0.42f, 0.42f);
            }
            itemRenderer.m_115189_(model, ItemStack.f_41583_, light, hurtOverlay, poseStack, consumer);
            if (diagnosed.add(entity)) {
            }
            poseStack.m_85849_();
        }

        // Matches the root push, undoing the yaw before the caller continues.
        poseStack.m_85849_();
    }

    /** Rebuilds the normal matrix as the inverse transpose of the pose's 3x3 part, if invertible. */
    private void fixNormalMatrix(PoseStack poseStack) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        tmpNormal.set(pose.m00(), pose.m01(), pose.m02(),
                      pose.m10(), pose.m11(), pose.m12(),
                      pose.m20(), pose.m21(), pose.m22());
        // The inverse transpose keeps normals perpendicular under non-uniform scale, e.g. scale
        // (2,1,1) gives a normal scale of (0.5,1,1). Below the 1e-6 determinant threshold (a
        // flattened axis) the normal matrix is left unchanged.
        if (Math.abs(tmpNormal.determinant()) > 1e-6f) {
            tmpNormal.invert();
            tmpNormal.transpose();
            normal.set(tmpNormal);
        }
    }

    /**
     * Scratch matrices shared across bones and calls to avoid per-bone allocation. Their contents
     * are only meaningful within a single step.
     */
    private final Matrix4f tmpMat = new Matrix4f();
    private final Matrix3f tmpNormal = new Matrix3f();
}
