// Stand-in for Celestisynth's CSPlayerAnimations: the player animations the mod names.
package org.thecelestialworkshop.celestisynth.common.registry;

import java.util.function.Supplier;

import org.thecelestialworkshop.celestisynth.api.animation.player.PlayerAnimationContainer;

public class CSPlayerAnimations {
    public static final Supplier<PlayerAnimationContainer> ANIM_BREEZEBREAKER_NORMAL_SINGLE = animation("anim_breezebreaker_normal_single");
    public static final Supplier<PlayerAnimationContainer> ANIM_KERES_SMASH = animation("anim_keres_smash");
    public static final Supplier<PlayerAnimationContainer> ANIM_RAINFALL_AIM_LEFT = animation("anim_rainfall_aim_left");
    public static final Supplier<PlayerAnimationContainer> ANIM_RAINFALL_AIM_RIGHT = animation("anim_rainfall_aim_right");
    public static final Supplier<PlayerAnimationContainer> CLEAR = animation("clear");

    private static Supplier<PlayerAnimationContainer> animation(String name) {
        PlayerAnimationContainer container = new PlayerAnimationContainer(name);
        return () -> container;
    }
}
