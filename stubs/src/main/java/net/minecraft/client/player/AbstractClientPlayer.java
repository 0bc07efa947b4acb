// Stand-in for Minecraft's AbstractClientPlayer: a player in the client level, with its skin location.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    private final GameProfile profile;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0.0F, profile);
        this.profile = profile;
    }

    /**
     * Gets the skin from the skin manager by profile, not Minecraft's player-list entry.
     */
    public ResourceLocation m_108560_() {
        return Minecraft.getInstance().m_91109_().m_240306_(profile);
    }
}
