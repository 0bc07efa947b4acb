// Stand-in for Minecraft's SkinManager: the default skin location of a profile (no skins are fetched).
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;

public class SkinManager {
    public ResourceLocation m_240306_(GameProfile profile) {
        return (profile.getId().hashCode() & 1) == 0
                ? new ResourceLocation("textures/entity/player/wide/steve.png")
                : new ResourceLocation("textures/entity/player/slim/alex.png");
    }
}
