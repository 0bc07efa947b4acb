/*
 * Static helpers that look up a keyframe animation by its prefixed name in the player-animation
 * registry, then either install it as the animation on layer 1 of a client player's animation
 * stack or clear that layer. Both play methods do nothing when the animation or the player's stack
 * is missing. Otherwise they remove layer 1, wrap a new keyframe player in a fresh modifier layer
 * that fades in with an in-out sine ease, and add that layer at index 1. The aligned variant also
 * attaches an arm-adjusting modifier and hides the arms in first person. All three methods use
 * index 1, so a play call replaces whatever the previous one installed, and stopAnimation ends
 * either kind.
 */
package cn.nornetec.client;

import cn.nornetec.CelestisynthEnhancementMod;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.api.layered.modifier.AdjustmentModifier;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.core.util.Vec3f;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.fml.ModList;

/** Plays and stops Qinchen player animations on animation layer 1. */
public final class PlayAnimationTrigger {

    /**
     * Static-only helper; the private constructor prevents instances.
     */
    private PlayAnimationTrigger() {
    }

    public static void playAnimation(AbstractClientPlayer clientPlayer, String animationFileName) {
        // The name goes through the mod's prefix helper before lookup, so callers pass it without
        // that prefix.
        KeyframeAnimation rawAnimation =
                PlayerAnimationRegistry.getAnimation(CelestisynthEnhancementMod.prefix(animationFileName));

        // An unknown name gives null and the method returns before touching the stack, so any
        // animation already on layer 1 keeps playing.
        if (rawAnimation == null) {
            return;
        }

        AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(clientPlayer);

        if (stack == null) {
            return;
        }

        // Clearing index 1 first keeps a single animation on that layer, so a second play call
        // replaces the first instead of adding a second layer.
        stack.removeLayer(1);

        ModifierLayer<IAnimation> layer = new ModifierLayer<>();
        KeyframeAnimationPlayer animation = new KeyframeAnimationPlayer(rawAnimation);

        animation.setFirstPersonMode(FirstPersonMode.THIRD_PERSON_MODEL);
        // All four visibility flags are on, so the arms and held items stay visible in first
        // person, unlike the aligned variant.
        animation.setFirstPersonConfiguration(new FirstPersonConfiguration(true, true, true, true));
        layer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(2, Ease.INOUTSINE), animation, true);
        stack.addAnimLayer(1, layer);
    }

    public static void stopAnimation(AbstractClientPlayer clientPlayer) {
        AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(clientPlayer);

        if (stack != null) stack.removeLayer(1);
    }

    // Keeps both arms of the animation aligned with the camera pitch and head yaw.
    public static void playAnimationAligned(AbstractClientPlayer clientPlayer, String animationFileName) {
        KeyframeAnimation rawAnimation =
                PlayerAnimationRegistry.getAnimation(CelestisynthEnhancementMod.prefix(animationFileName));
        if (rawAnimation == null) {
            return;
        }

        AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(clientPlayer);
        if (stack == null) {
            return;
        }

        stack.removeLayer(1);

        ModifierLayer<IAnimation> layer = new ModifierLayer<>();
        // The modifier is asked about each body part whenever it is evaluated; only the two arm
        // parts get an adjustment, and every other part keeps its keyframe pose.
        layer.addModifierLast(new AdjustmentModifier(partName -> {
            if (!"rightArm".equals(partName) && !"leftArm".equals(partName)) {
                return Optional.empty();
            }

            // These values are read from the player on every evaluation, not once at start, so the
            // arms follow the view while the animation plays.
            float partialTick = Minecraft.m_91087_().m_91296_();
            float pitch = clientPlayer.m_146909_();
            // Pitch and yawDiff are in degrees and are scaled by pi/180 below, so a pitch of 90
            // becomes about 1.571 radians.
            float yawDiff = Mth.m_14189_(partialTick,
                    Mth.m_14177_(clientPlayer.f_20886_ - clientPlayer.f_20884_),
                    Mth.m_14177_(clientPlayer.f_20885_ - clientPlayer.f_20883_));

            // Rotate the arm by the pitch and the head-to-body yaw difference, in radians.
            return Optional.of(new AdjustmentModifier.PartModifier(
                    new Vec3f(pitch * (float) (Math.PI / 180.0),
                            yawDiff * (float) (Math.PI / 180.0), 0.0f),
                    Vec3f.ZERO));
        }));

        KeyframeAnimationPlayer animation = new KeyframeAnimationPlayer(rawAnimation);
        // When firstpersonmod is loaded, the held items are hidden along with the arms; otherwise
        // the arms are hidden but the items still show.
        boolean firstPersonModelLoaded = ModList.get().isLoaded("firstpersonmod");

        animation.setFirstPersonMode(FirstPersonMode.THIRD_PERSON_MODEL);
        animation.setFirstPersonConfiguration(new FirstPersonConfiguration()
                .setShowRightArm(false)
                .setShowRightItem(!firstPersonModelLoaded)
                .setShowLeftArm(false)
                .setShowLeftItem(!firstPersonModelLoaded));

        layer.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(2, Ease.INOUTSINE), animation, true);
        stack.addAnimLayer(1, layer);
    }
}
