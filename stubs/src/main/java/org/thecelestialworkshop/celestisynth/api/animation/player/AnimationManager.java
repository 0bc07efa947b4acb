// Stand-in for Celestisynth's AnimationManager: remembers the player animation last played on the client.
package org.thecelestialworkshop.celestisynth.api.animation.player;

import javax.annotation.Nullable;

import net.minecraft.world.level.Level;

public class AnimationManager {
    @Nullable
    public static PlayerAnimationContainer playing;

    public static void playAnimation(Level level, @Nullable PlayerAnimationContainer animation) {
        if (level.f_46443_) {
            playing = animation;
        }
    }
}
