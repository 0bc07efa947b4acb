/*
 * Draws the note projectile as two groups that share one orientation: a spinning star quad at the
 * entity origin and three blade quads set back along the travel direction. m_7392_ derives a
 * direction from the flight direction, bent toward the tangent by at most 40°, and turns it into
 * yaw and pitch. Together with a tick-based spin, these feed renderStar and renderWaves. Each
 * group draws every quad twice from the same texture, once on a translucent body layer and once on
 * a larger additive glow layer. addQuad and vertex write full-bright, flat quads.
 */
package cn.nornetec.client.renderer;

import cn.nornetec.CelestisynthEnhancementMod;
import cn.nornetec.client.EsRenderType;
import cn.nornetec.entity.projectile.NoteProjectile;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Renders the note projectile.
 *
 * Geometry: a spinning central fallen_star quad plus three star_wave blade
 * quads behind it, each drawn with a translucent body layer and an additive
 * glow layer.
 */
public class NoteProjectileRenderer extends EntityRenderer<NoteProjectile> {

    /** Texture for the central star. */
    private static final ResourceLocation FALLEN_STAR = CelestisynthEnhancementMod
            .prefix("textures/effect/fallen_star.png");
    /** Texture for the blades. */
    private static final ResourceLocation STAR_WAVE = CelestisynthEnhancementMod
            .prefix("textures/effect/star_wave.png");

    /**
     * These sizes are in local units before the STAR_HALF_SIZE scale, so a blade body spans 2.7 ×
     * 0.5 = 1.35 blocks each side of center.
     */
    private static final float WAVE_HALF_WIDTH = 2.7F;
    private static final float WAVE_HALF_HEIGHT = 1.02F;
    /**
     * Applied as a translation before any rotation, so it moves the blades 0.75 blocks back along
     * the world-space direction.
     */
    private static final double WAVE_BACK_OFFSET = 0.75D;
    private static final float STAR_HALF_SIZE = 0.5F;

    private static final float WAVE_RED = 1.0F;
    private static final float WAVE_GREEN = 0.5F;
    private static final float WAVE_BLUE = 0.9F;
    private static final float WAVE_ALPHA = 0.85F;

    /**
     * Only the blade glow uses this constant. The star glow uses the same 1.22 factor written
     * inline.
     */
    private static final float GLOW_SCALE = 1.22F;
    private static final float GLOW_RED = 1.0F;
    private static final float GLOW_GREEN = 0.45F;
    private static final float GLOW_BLUE = 1.0F;
    /**
     * Shared by the star glow and the blade glow.
     */
    private static final float GLOW_ALPHA = 0.3F;
    /** Spin speed in degrees per tick. */
    private static final float SPIN_DEGREES_PER_TICK = 6.0F;
    /** Maximum angle the rendered direction may turn away from the flight direction toward the tangent. */
    private static final double MAX_TURN_RADIANS = Math.toRadians(40.0D);

    private static final float STAR_RED = 1.0F;
    private static final float STAR_GREEN = 0.95F;
    private static final float STAR_BLUE = 0.2F;

    public NoteProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(NoteProjectile entity) {
        return FALLEN_STAR;
    }

    @Override
    public void m_7392_(NoteProjectile entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Render direction: flight direction, turned toward the tangent by at most MAX_TURN_RADIANS.
        Vec3 dir = entity.getFlightDirection();
        // The fallback order is flight direction, then velocity, then +Z, so normalizing on the
        // following line never divides by a near-zero length.
        if (dir.m_82556_() < 1.0E-7D) dir = entity.m_20184_();
        if (dir.m_82556_() < 1.0E-7D) dir = new Vec3(0.0D, 0.0D, 1.0D);
        dir = dir.m_82541_();
        Vec3 tangent = entity.getTangentDirection();
        if (tangent.m_82556_() > 1.0E-7D) {
            Vec3 tdir = tangent.m_82541_();
            double dot = tdir.m_82526_(dir);
            // Clamping keeps rounding error from pushing the dot product outside acos's domain,
            // which would give NaN.
            dot = Math.max(-1.0D, Math.min(1.0D, dot));
            double angle = Math.acos(dot);
            if (angle > MAX_TURN_RADIANS) {
                // Only when the tangent lies beyond 40° is the fraction MAX_TURN_RADIANS / angle,
                // for example 40°/80° = 0.5, passed with tdir to m_165921_ and the result
                // renormalized. Within 40° the tangent is used unchanged.
                tdir = dir.m_165921_(tdir, MAX_TURN_RADIANS / angle).m_82541_();
            }
            dir = tdir;
        }

        // Pitch is atan2(−y, horizontal length) in degrees, so straight up (0,1,0) gives −90.
        float pitch = (float) (Math.atan2(-dir.f_82480_, Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_))
                * (180.0D / Math.PI));
        // Yaw is atan2(−x, z), so +Z gives 0 and +X gives −90.
        float yaw = (float) (Math.atan2(-dir.f_82479_, dir.f_82481_) * (180.0D / Math.PI));
        // At 6° per tick the spin completes one turn every 60 ticks.
        float spin = (entity.f_19797_ + partialTick) * SPIN_DEGREES_PER_TICK;

        // ---- Central star ----
        renderStar(poseStack, bufferSource, yaw, pitch, spin);

        // ---- Blade waves ----
        renderWaves(poseStack, bufferSource, dir, yaw, pitch, spin);
    }

    // =======================================================================
    // Central star
    // =======================================================================

    private void renderStar(PoseStack poseStack, MultiBufferSource bufferSource,
                            float yaw, float pitch, float spin) {
        // The body and glow layers bind the same texture through two render types from
        // EsRenderType.
        VertexConsumer body = bufferSource.m_6299_(EsRenderType.m_234338_(FALLEN_STAR));
        VertexConsumer glow = bufferSource.m_6299_(
                EsRenderType.entityTranslucentAdditiveGlow(FALLEN_STAR));

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(spin));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0F));
        // The pose scale and the quad half size are both 0.5, so the star body reaches 0.25 blocks
        // from center and its glow 0.305.
        poseStack.m_85841_(STAR_HALF_SIZE, STAR_HALF_SIZE, STAR_HALF_SIZE);
        addQuad(body, poseStack.m_85850_().m_252922_(), STAR_HALF_SIZE, STAR_HALF_SIZE,
                STAR_RED, STAR_GREEN, STAR_BLUE, 1.0F);
        addQuad(glow, poseStack.m_85850_().m_252922_(), STAR_HALF_SIZE * 1.22F, STAR_HALF_SIZE * 1.22F,
                STAR_RED, STAR_GREEN, STAR_BLUE, GLOW_ALPHA);
        poseStack.m_85849_();
    }

    // =======================================================================
    // Blade waves — three quads rotated 60° apart, set back along the direction
    // =======================================================================

    private void renderWaves(PoseStack poseStack, MultiBufferSource bufferSource,
                             Vec3 dir, float yaw, float pitch, float spin) {
        VertexConsumer body = bufferSource.m_6299_(EsRenderType.m_234338_(STAR_WAVE));
        VertexConsumer glow = bufferSource.m_6299_(
                EsRenderType.entityTranslucentAdditiveGlow(STAR_WAVE));

        poseStack.m_85836_();
        // The translation comes before the facing rotations, so the offset follows dir in
        // unrotated space instead of a local axis.
        poseStack.m_85837_(
                -dir.f_82479_ * WAVE_BACK_OFFSET,
                -dir.f_82480_ * WAVE_BACK_OFFSET,
                -dir.f_82481_ * WAVE_BACK_OFFSET);
        // same facing rotation as the star
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(spin));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(270.0F));
        poseStack.m_85841_(STAR_HALF_SIZE, STAR_HALF_SIZE, STAR_HALF_SIZE);

        // Each blade is drawn and then the pose is turned 60° about local X, giving blades at 0°,
        // 60° and 120°. The turn after the third blade is discarded by the pop. The matrix is read
        // again each pass so every blade sees the latest rotation.
        for (int blade = 0; blade < 3; blade++) {
            Matrix4f pose = poseStack.m_85850_().m_252922_();
            // body
            addQuad(body, pose, WAVE_HALF_WIDTH, WAVE_HALF_HEIGHT,
                    WAVE_RED, WAVE_GREEN, WAVE_BLUE, WAVE_ALPHA);
            // glow
            addQuad(glow, pose, WAVE_HALF_WIDTH * GLOW_SCALE, WAVE_HALF_HEIGHT * GLOW_SCALE,
                    GLOW_RED, GLOW_GREEN, GLOW_BLUE, GLOW_ALPHA);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(60.0F));
        }
        poseStack.m_85849_();
    }

    // =======================================================================
    // Shared quad + vertex helpers
    // =======================================================================

    private static void addQuad(VertexConsumer consumer, Matrix4f pose,
                                float hw, float hh,
                                float r, float g, float b, float alpha) {
        // The corners go (−hw,−hh), (hw,−hh), (hw,hh), (−hw,hh) in the local XY plane at z = 0.
        // The bottom edge gets v = 1 and the top edge v = 0.
        vertex(consumer, pose, -hw, -hh, 0.0F, 0.0F, 1.0F, r, g, b, alpha);
        vertex(consumer, pose, hw, -hh, 0.0F, 1.0F, 1.0F, r, g, b, alpha);
        vertex(consumer, pose, hw, hh, 0.0F, 1.0F, 0.0F, r, g, b, alpha);
        vertex(consumer, pose, -hw, hh, 0.0F, 0.0F, 0.0F, r, g, b, alpha);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose, float x, float y, float z,
                               float u, float v, float r, float g, float b, float alpha) {
        // Every vertex has no overlay and a +Y normal. Its light value packs level 15 into both
        // the block and sky fields, so the quads stay full-bright and ignore packedLight.
        consumer.m_252986_(pose, x, y, z)
                .m_85950_(r, g, b, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15 << 20 | 15 << 4)
                .m_5601_(0.0F, 1.0F, 0.0F)
                .m_5752_();
    }
}
