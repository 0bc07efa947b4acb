// Stand-in for PlayerAnimator's PlayerAnimationRegistry: animations read from assets/<ns>/player_animation/<name>.json.
package dev.kosmx.playerAnim.minecraftApi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationRegistry {
    private static final Map<ResourceLocation, Optional<KeyframeAnimation>> ANIMATIONS = new HashMap<>();

    private PlayerAnimationRegistry() {
    }

    @Nullable
    public static KeyframeAnimation getAnimation(ResourceLocation id) {
        // Loads lazily from the classpath on first request and caches misses too; PlayerAnimator
        // fills its registry on resource reloads, so resource packs can supply or replace
        // animations.
        return ANIMATIONS.computeIfAbsent(id, PlayerAnimationRegistry::load).orElse(null);
    }

    /** Reads an Emotecraft ("emote") or GeckoLib ("animations") file: only its length and loop matter. */
    private static Optional<KeyframeAnimation> load(ResourceLocation id) {
        String path = "/assets/" + id.m_135827_() + "/player_animation/" + id.m_135815_() + ".json";
        try (InputStream in = PlayerAnimationRegistry.class.getResourceAsStream(path)) {
            if (in == null) {
                return Optional.empty();
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject();
            if (json.has("emote")) {
                JsonObject emote = json.getAsJsonObject("emote");
                int end = emote.has("endTick") ? emote.get("endTick").getAsInt() : 0;
                boolean loop = emote.has("isLoop") && emote.get("isLoop").getAsBoolean();
                int back = emote.has("returnTick") ? emote.get("returnTick").getAsInt() : 0;
                return Optional.of(new KeyframeAnimation(id.toString(), end, loop, back));
            }
            JsonObject animation = json.getAsJsonObject("animations").entrySet().iterator().next().getValue()
                    .getAsJsonObject();
            int end = (int) Math.ceil(20 * (animation.has("animation_length")
                    ? animation.get("animation_length").getAsDouble() : 0));
            boolean loop = animation.has("loop") && animation.get("loop").getAsBoolean();
            return Optional.of(new KeyframeAnimation(id.toString(), end, loop, 0));
        } catch (Exception e) {
            return Optional.empty();
        }
    }
}
