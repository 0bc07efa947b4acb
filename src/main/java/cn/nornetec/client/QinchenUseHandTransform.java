package cn.nornetec.client;

import cn.nornetec.common.StabAttack;
import cn.nornetec.item.sword.QinchenItem;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.joml.Quaternionf;
import org.thecelestialworkshop.celestisynth.client.renderers.item.CSGeoWeaponRenderer;

/**
 * Qinchen first-person hand transform for the blocking pose and the awakened stab swing.
 * Returns {@code false} to fall through to vanilla's hand rendering.
 */
public class QinchenUseHandTransform implements IClientItemExtensions {

    /** Sideways shift toward the centre of the normal blocking pose, in blocks. */
    private static final float SHIFT_X = 0.67f;
    /** Ticks for the blocking pose to ramp in. */
    private static final int TRANSITION_TICKS = 4;
    /** Blade roll at full awakened charge, degrees. */
    private static final float AWAKEN_ROLL = 110.0f;
    /** Awakened-charge lift, in blocks. */
    private static final float AWAKEN_RAISE = 0.70f;
    /** Subtracted from the awakened-charge lift, in blocks. */
    private static final float AWAKEN_DROP = 0.15f;
    /** Sideways shift of the awakened blocking pose, in blocks. */
    private static final float AWAKEN_SHIFT = 0.f;

    /** Depth of the display-rotation pivot for the awakened pose, in pixels. */
    private static final float AWAKEN_DISPLAY_TZ = 3.25f;
    /** Depth of the display-rotation pivot for the normal pose, in pixels. */
    private static final float NORMAL_DISPLAY_TZ = 2.5f;

    /** Scale of the stab swing's translations. */
    private static final float STAB_MOVE_SCALE = 0.35f;

    /** Pitch of the stab swing at full thrust, degrees. */
    private static final float STAB_PITCH = 90f;
    /** Extra downward and backward offsets of the stab pose, in blocks. */
    private static final float STAB_DOWN = 0.0f;
    private static final float STAB_BACK = 0.0f;

    /** Forward push during the thrust, in blocks. */
    private static final float STAB_CLOSER = 0.2f;
    /** Lazily created geo renderer. */
    private CSGeoWeaponRenderer<QinchenItem> geoRenderer;

    /**
     * Moves the held Qinchen into the blocking pose while it is being used, or into the stab pose
     * during an awakened stab swing; otherwise returns {@code false}.
     */
    @Override
    public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm,
                                           ItemStack stack, float partialTick, float equipProcess, float swingProcess) {
        boolean isMainHand = arm == HumanoidArm.RIGHT;
        int sign = isMainHand ? 1 : -1;
        // Either arm can take this branch; sign mirrors the x offsets for the left arm.
        boolean mainHandFree = player.m_6117_() && ItemStack.m_41656_(stack, player.m_21211_());

        if (mainHandFree) {
            float useCount = player.m_21212_() - partialTick;
            // When useCount starts at 72000, durationTick counts up from 0. For example, useCount
            // 71998 with partialTick 0 gives 2 ticks, so power is 0.5.
            float durationTick = 72000.f - useCount;
            // Ramp 0 -> 1 over the first ticks of use
            float power = Math.max(0.f, durationTick);
            float RENDER_TICKS = 4.0f;
            power = Mth.m_14036_((power) / (RENDER_TICKS), 0.f, 1.f);
            // Base hand position
            poseStack.m_252880_((float) sign * 0.56f, -0.52f + equipProcess * -0.6f, -0.72f);
            boolean isAwake = isAwakenedCharge(stack);
            float shiftX = SHIFT_X;
            if (isAwake) shiftX = AWAKEN_SHIFT;
            // AWAKEN_SHIFT is 0, so the awakened pose gets no sideways shift.
            poseStack.m_252880_(-(float) sign * shiftX * power, 0.f, 0.f);
            if (isAwake) {
                // Awakened charge: lift and roll the blade.
                poseStack.m_252880_(0f, (AWAKEN_RAISE - AWAKEN_DROP) * power, 0f);
                poseStack.m_252781_(new Quaternionf().rotationZ((float) Math.toRadians(AWAKEN_ROLL * power)));
            }
            // Runs after the awakened roll, so its rotations pivot in the already rolled frame.
            cancelDisplayRotation(poseStack, isAwake, sign, power);
            return true;
        } else if (swingProcess > 0.f && arm == player.m_5737_() &&
                QinchenStabState.stabbing(player.f_19797_, StabAttack.swingTicksFor(player)) &&
                QinchenItem.isQinchen(stack) && QinchenItem.isAwakened(stack)) {
            // Awakened stab swing from the base hand position.
            poseStack.m_252880_(sign * 0.56f, -0.52f, -0.72f);
            // Only the player's m_5737_ arm takes this branch, and only while QinchenStabState
            // reports an open stab window. Unlike the blocking pose, equipProcess is not added
            // here.
            stabSwing(poseStack, swingProcess, sign);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stab swing curve over the swing progress: wind-up, forward thrust, then an eased return.
     */
    private static void stabSwing(PoseStack poseStack, float attackTime, int sign) {
        final float ATTACK_FRAME = 0.05f;
        final float DASH_FRAME = 0.2f;
        final float END_FRAME = 1.f;

        // Wind-up
        float swingTickRemaining = Mth.m_184655_(attackTime, 0.f, 0.05f);
        float a = -(Mth.m_14089_((float) Math.PI * Mth.m_14036_(swingTickRemaining, 0.f, 1.f)) - 1.f) / 2.f;

        // Thrust
        swingTickRemaining = Mth.m_184655_(attackTime, ATTACK_FRAME, DASH_FRAME);
        float b = Mth.m_14036_(swingTickRemaining, 0.f, 1.f);
        // Squaring makes the thrust start slowly: halfway through the thrust, b is 0.25.
        b *= b;

        // Return, with an exponential ease-in-out
        swingTickRemaining = Mth.m_184655_(attackTime, 0.4f, END_FRAME);
        float c = Mth.m_14036_(swingTickRemaining, 0.f, 1.f);

        if (c < 0.5f) {
            // c = 0.25 gives 2^-5 / 2 = 0.015625, and c = 0.75 gives (2 − 2^-5) / 2 = 0.984375.
            // The explicit 0 and 1 cases pin the endpoints, because the formula alone yields about
            // 0.0005 at 0.
            c = (c == 0.f) ? 0.f : (float) (Math.pow(2.0, 20.0 * c - 10.0) / 2.0);
        } else {
            c = (c == 1.f) ? 1.f : (float) ((2.0 - Math.pow(2.0, -20.0 * c + 10.0)) / 2.0);
        }

        poseStack.m_252781_(Axis.f_252436_.m_252977_(sign * 45.f * c));
        // Scaled by (1 − c), so the forward push vanishes as the return completes.
        poseStack.m_252880_(0.f, 0.f, STAB_CLOSER * b * (1.f - c));
        poseStack.m_252880_(c * 0.1f * (a - b) * STAB_MOVE_SCALE,
                -0.075f * (a - c) * STAB_MOVE_SCALE, 0.65f * (a - b) * STAB_MOVE_SCALE);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-STAB_PITCH * (a - c)));
        poseStack.m_252880_(0.f, 0.f, -0.25f * (c - b) * STAB_MOVE_SCALE);

        // Extra down/back offset of the stab pose.
        poseStack.m_252880_(0.f, -(float) STAB_DOWN * STAB_MOVE_SCALE, (float) STAB_BACK * STAB_MOVE_SCALE);
    }

    /**
     * Applies the blocking pose's display rotations, pivoted about a point offset by the form's
     * display depth.
     */
    private static void cancelDisplayRotation(PoseStack poseStack, boolean isAwake, int sign, float power) {
        // The x pivot is 1.5 / 16 = 0.09375 blocks, mirrored by sign. Awakened tz is 3.25 / 16 =
        // 0.203125 blocks.
        float tx = sign * (isAwake ? -0.09375f : 0.f);
        float tz = (isAwake ? AWAKEN_DISPLAY_TZ : NORMAL_DISPLAY_TZ) / 16.0f;
        poseStack.m_252880_(tx, 0.f, tz);
        if (!isAwake) {
            poseStack.m_252781_(new Quaternionf().rotationZ((float) Math.toRadians(-15.0f * sign * power)));
        }
        poseStack.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(90.0f * sign * power)));
        poseStack.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(-10.0f * power)));
        // Moving back by the same amount leaves only the rotations, applied about the shifted
        // pivot.
        poseStack.m_252880_(-tx, 0.f, -tz);
    }

    /** Lazily creates the Qinchen geo renderer. */
    @Override
    public BlockEntityWithoutLevelRenderer getCustomRenderer() {
        // Created on the first call and reused afterwards, one renderer per extension instance.
        if (geoRenderer == null) {
            geoRenderer = new QinchenGeoRenderer();
        }
        return geoRenderer;
    }

    /** Block arm pose while the main hand is using this stack. */
    @Override
    public HumanoidModel.ArmPose getArmPose(LivingEntity entityLiving, InteractionHand hand, ItemStack itemStack) {
        // Only the main hand gets BLOCK; the offhand returns ITEM even while its stack is in use.
        if (hand == InteractionHand.MAIN_HAND &&
                entityLiving.m_6117_() &&
                ItemStack.m_41656_(entityLiving.m_21211_(), itemStack)) {
            return HumanoidModel.ArmPose.BLOCK;
        } else {
            return HumanoidModel.ArmPose.ITEM;
        }
    }

    private static boolean isAwakenedCharge(ItemStack stack) {
        // Also true when the "CustomModelData" value is 2 or more, even if isAwakened is false.
        // The stab branch checks isAwakened alone.
        return QinchenItem.isAwakened(stack) || stack.m_41784_().m_128451_("CustomModelData") >= 2;
    }
}
