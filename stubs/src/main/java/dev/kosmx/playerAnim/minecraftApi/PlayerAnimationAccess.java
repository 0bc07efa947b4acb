// Stand-in for PlayerAnimator's PlayerAnimationAccess: each player's animation stack.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.AnimationStack;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

public final class PlayerAnimationAccess {
    private static final Map<Player, AnimationStack> STACKS = new WeakHashMap<>();

    private PlayerAnimationAccess() {
    }

    public static AnimationStack getPlayerAnimLayer(Player player) {
        // Any player gets one; the library may throw instead.
        return STACKS.computeIfAbsent(player, key -> new AnimationStack());
    }
}
