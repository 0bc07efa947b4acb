/*
 * Draws the blade entity with the INFINITY_SWORD baked model, choosing a scale from the integer
 * state() and an orientation from that state and the owner, found by UUID in the entity's level.
 * When the entity reports a client visual position, the model is shifted from the entity's
 * interpolated position onto it. With an owner, state 6 flips the blade, state 1 points it
 * radially away from the owner, states 2, 3, 5 and 7 follow the entity's yaw and pitch with a
 * wobble, and other states lie along the owner's body facing. Without an owner the model faces the
 * camera and skips the roll and art offset.
 */
package cn.nornetec.client.renderer.entity;

import cn.nornetec.entity.projectile.InfinityBladeEntity;
import cn.nornetec.registry.ModItems;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the flying {@link InfinityBladeEntity} using the infinity sword's
 * baked item model, oriented according to the blade's state and the facing
 * of its owner.
 */
public class InfinityBladeRenderer extends EntityRenderer<InfinityBladeEntity> {

    /** Roll of the baked model around its own axis, applied before the art offset. */
    private static final float BLADE_ROLL = 45.0f;

    /** Per-state scale; the default keeps the item's own baked size. */
    private static final float RENDER_SCALE = 1.0f;
    /**
     * Scale by state: 5 uses 1.6, 6 uses 2.0, 7 uses 1.25, any other state 1.0.
     */
    private static final float BLOCK_RENDER_SCALE = 1.6f;
    private static final float RAIN_RENDER_SCALE = 2.0f;
    private static final float PRISM_RENDER_SCALE = 1.25f;

    /** Fixed translation along the model's local +x after {@link #BLADE_ROLL}. */
    private static final double ART_OFFSET_X = 0.076;
    /** Fixed translation along the model's local +y after {@link #BLADE_ROLL}. */
    private static final double ART_OFFSET_Y = 0.013;

    /** Wobble amplitude while the blade is dashing. */
    private static final float BLADE_WOBBLE_DEG = 14.0f;
    private static final double WOBBLE_SPEED = 0.22; // radians per tick

    private final ItemRenderer itemRenderer;
    /**
     * Built once in the constructor and reused on every frame and for every blade entity.
     */
    private final ItemStack renderStack;

    public InfinityBladeRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.itemRenderer = ctx.m_174025_();
        this.renderStack = new ItemStack(ModItems.INFINITY_SWORD.get());
    }

    @Override
    public void m_7392_(InfinityBladeEntity entity, float yaw, float partialTicks,
                       PoseStack pose, MultiBufferSource buffers, int light) {
        ItemStack stack = this.renderStack;
        pose.m_85836_();

        // The scale goes on before every translation that follows, so those offsets are scaled
        // too: in state 6 a visual offset of 0.5 moves the model 1.0.
        float visualScale = switch (entity.state()) {
            case 5 -> BLOCK_RENDER_SCALE;
            case 6 -> RAIN_RENDER_SCALE;
            case 7 -> PRISM_RENDER_SCALE;
            default -> RENDER_SCALE;
        };
        pose.m_85841_(visualScale, visualScale, visualScale);

        // A null result leaves the model at the entity's own interpolated position.
        Vec3 renderedPos = entity.clientVisualPos(partialTicks);
        if (renderedPos != null) {
            Vec3 entitySoloPos = entity.m_20318_(partialTicks);
            // The entity renderer's origin is the entity's position, so adding this difference
            // moves the model onto the visual position instead.
            pose.m_85837_(renderedPos.f_82479_ - entitySoloPos.f_82479_,
                          renderedPos.f_82480_ - entitySoloPos.f_82480_,
                          renderedPos.f_82481_ - entitySoloPos.f_82481_);
        }

        // Horizontal direction of the owner's body, used to aim the blade.
        Vec3 bodyX = null;
        Player ownerForDir = findOwner(entity);
        if (ownerForDir != null) {
            float bodyYaw = Mth.m_14189_(partialTicks, ownerForDir.f_19859_,
                                                          ownerForDir.m_146908_());
            double bodyRad = Math.toRadians(bodyYaw);
            // Only the yaw matters here; the vector is kept horizontal so the owner's pitch never
            // tilts the blade.
            bodyX = new Vec3(-Mth.m_14031_((float) bodyRad), 0.0, Mth.m_14089_((float) bodyRad));
        }

        if (ownerForDir != null) {
            // atan2(x, z) turns the body vector back into a yaw in degrees: (0, 0, 1) gives 0 and
            // (1, 0, 0) gives 90; only the final else branch uses it.
            float faceYaw = (float) Math.toDegrees(Math.atan2(bodyX.f_82479_, bodyX.f_82481_));
            boolean flyingTravel = entity.state() == 2
                    || entity.state() == 3
                    || entity.state() == 5
                    || entity.state() == 7;
            // State 6 ignores the owner's facing entirely, though an owner must still be found to
            // reach this branch.
            if (entity.state() == 6) {
                pose.m_252781_(Axis.f_252529_.m_252977_(180.0f));
                pose.m_252781_(Axis.f_252403_.m_252977_(BLADE_ROLL));
                pose.m_85837_(ART_OFFSET_X, ART_OFFSET_Y, 0.0);
            } else if (entity.state() == 1) {
                // Point the blade radially away from the owner; fall back to the
                // body direction when the blade sits right above the owner.
                Vec3 ownerRenderPos = ownerForDir.m_20318_(partialTicks);
                // Falls back to m_20182_ when no visual position is reported.
                Vec3 rel = (renderedPos != null ? renderedPos : entity.m_20182_()).m_82546_(ownerRenderPos);
                Vec3 radial = new Vec3(rel.f_82479_, 0.0, rel.f_82481_);
                // A horizontal offset this small means the blade is almost straight above the
                // owner, where atan2 would give an unstable angle, so the body direction is used
                // instead.
                if (radial.m_82556_() < 1.0E-8) {
                    radial = new Vec3(bodyX.f_82479_, 0.0, bodyX.f_82481_);
                }
                // A blade 2 blocks along +x from its owner gives rel (2, 0, 0) and a radialYaw of
                // 90.
                float radialYaw = (float) Math.toDegrees(Math.atan2(radial.f_82479_, radial.f_82481_));
                pose.m_252781_(Axis.f_252436_.m_252977_(radialYaw));
                pose.m_252781_(Axis.f_252529_.m_252977_(90.0f));
                pose.m_252781_(Axis.f_252403_.m_252977_(BLADE_ROLL));
                pose.m_85837_(ART_OFFSET_X, ART_OFFSET_Y, 0.0);
            } else if (flyingTravel) {
                float cYaw = entity.m_5675_(partialTicks);
                float cPitch = entity.m_5686_(partialTicks);
                // Both angles are negated, so the pitch rotation below works out to 90 plus
                // cPitch.
                float pitchDeg = -cPitch;
                float dashYaw = -cYaw;

                // Side-to-side wobble driven by the tick counter.
                float wob = (float) (Math.sin((entity.f_19797_ + partialTicks) * WOBBLE_SPEED)
                        * BLADE_WOBBLE_DEG);

                // Order matters: each rotation acts in the frame left by the one before, so yaw
                // comes first, then wobble, pitch, roll, and the art offset last.
                pose.m_252781_(Axis.f_252436_.m_252977_(dashYaw));
                pose.m_252781_(Axis.f_252403_.m_252977_(wob));
                pose.m_252781_(Axis.f_252529_.m_252977_(90f - pitchDeg));
                pose.m_252781_(Axis.f_252403_.m_252977_(BLADE_ROLL));
                pose.m_85837_(ART_OFFSET_X, ART_OFFSET_Y, 0.0);
            } else {
                pose.m_252781_(Axis.f_252436_.m_252977_(faceYaw));
                pose.m_252781_(Axis.f_252403_.m_252977_(90f));
                pose.m_252781_(Axis.f_252529_.m_252977_(90f));
                pose.m_252781_(Axis.f_252403_.m_252977_(BLADE_ROLL));
                pose.m_85837_(ART_OFFSET_X, ART_OFFSET_Y, 0.0);
            }
        } else {
            // No owner found in this level: face the camera.
            pose.m_252781_(f_114476_.f_114358_.m_253121_());
            pose.m_252781_(Axis.f_252436_.m_252977_(180.0f));
        }

        // The model is looked up again on each frame using the entity's level and its id.
        BakedModel model = this.itemRenderer.m_174264_(
                stack, entity.m_9236_(), null, entity.m_19879_());
        // Draws through the block atlas render type, the same location m_5478_ returns.
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(TextureAtlas.f_118259_));
        this.itemRenderer.m_115189_(model, stack, light, OverlayTexture.f_118083_, pose, vc);

        // Closed before super, so the base renderer does not inherit the blade's scale or
        // rotations.
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTicks, pose, buffers, light);
    }

    @Nullable
    private Player findOwner(InfinityBladeEntity entity) {
        UUID id = entity.getOwnerId();
        // A null owner id returns null without a level lookup; a player not found in the level
        // also yields null.
        return id == null ? null : entity.m_9236_().m_46003_(id);
    }

    @Override
    public ResourceLocation m_5478_(InfinityBladeEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
