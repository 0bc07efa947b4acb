/*
 * Drives a game harness through verbs and checks what the client copy of the world shows. It reads
 * the particle counts per type on the client level, the client player's messages, and the lines
 * the harness records in said when the inventory screen opens. Each test starts from ready, so the
 * item is in hand and any target is frozen before the first verb.
 */
package cn.nornetec.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.common.effect.EnhancedEffects;
import cn.nornetec.registry.ModParticles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** The client's side: its copies of the server's entities run their client code, and the inventory screen (E) draws. */
class ClientTest {

    /**
     * Gives the item, optionally summons a target (null skips it), and freezes every mob within 16
     * blocks of the player so it stays put. The tick 20 wait runs before the caller's first use or
     * attack.
     */
    private static Main ready(String item, String target) {
        Main game = new Main();
        game.perform("give celestisynth_enhanced:" + item);
        if (target != null) game.perform("summon " + target);
        game.level.getEntitiesOfClass(Mob.class, game.player.getBoundingBox().inflate(16), e -> true)
                .forEach(m -> m.setNoAi(true)); // dummies: a monster would fight back
        game.perform("tick 20");
        return game;
    }

    /**
     * A type the client never spawned counts as 0 rather than null, so the > 0 checks simply fail.
     */
    private static int shown(ParticleType<?> type) {
        return Minecraft.getInstance().level.particleCounts.getOrDefault(type, 0);
    }

    @Test
    void theKaleidoscopeWhipDrawnOnTheClientLeavesTrailParticlesAtItsTip() {
        Main game = ready("kaleidoscope", "minecraft:skeleton 0 0 4");
        game.perform("use");
        game.perform("tick 3");
        game.perform("render");
        game.perform("tick 1");
        assertTrue(shown(ModParticles.KALEIDOSCOPE_TRAIL.get()) > 0);
    }

    @Test
    void aMeowmereCatTrailsRainbowsOnTheClient() {
        Main game = ready("meowmere", "minecraft:skeleton 0 0 2");
        game.perform("attack");
        game.perform("tick 1");
        assertTrue(shown(ModParticles.MEOWMERE_PLAYER_RAINBOW.get()) > 0);
    }

    @Test
    void theSeaDomainShowsItsWatersOnTheClient() {
        Main game = ready("halibut_t2", null);
        game.perform("sneak on");
        game.perform("use");
        game.perform("tick 5");
        assertTrue(shown(ParticleTypes.NAUTILUS) > 0);
    }

    @Test
    void aNoteExplosionIsShownByTheClientCopyAsTheEntityEventArrives() {
        Main game = ready("star_guitar", "minecraft:warden 0 0 6");
        game.perform("use");
        game.perform("tick 12");
        Level server = game.level;
        // A client count above the server level's count shows the client copy spawned stars of its
        // own when the entity event reached it.
        assertTrue(shown(ModParticles.STAR.get()) > server.particleCounts.get(ModParticles.STAR.get()));
    }

    @Test
    void aquafloraFrenzyFindsItsTargetsOnTheClientTooAndCountsEachHitOnce() {
        Main game = ready("aquaflora_enhanced", "minecraft:warden 0 0 2");
        game.perform("sneak on");
        game.perform("use"); // Blast Off readies the frenzy
        game.perform("sneak off");
        game.perform("tick 100");
        // The lotus count is read just before the frenzy fires, so the later difference counts
        // that one use alone.
        int lotus = EnhancedEffects.getLotus(game.player);
        game.perform("use");
        game.perform("tick 15");
        // An empty message list on the client player shows the client-side search found the warden
        // as well.
        assertTrue(Minecraft.getInstance().player.getMessages().isEmpty(), "the client found no target");
        assertEquals(lotus + 2, EnhancedEffects.getLotus(game.player), "one hit: the skill's layer and the hurt's, none from the client");
    }

    @Test
    void theInventoryScreenNamesTheEffectsFromTheLanguageFile() {
        Main game = ready("aquaflora_enhanced", "minecraft:warden 0 0 2");
        game.perform("attack");
        game.perform("use 10");
        game.perform("tick 20");
        game.perform("inventory");
        assertTrue(game.said.get(0).startsWith("effects Lotus"), game.said.get(0));
    }

    @Test
    void theInventoryScreenShowsTheHeldItemsTooltips() {
        Main game = ready("ark_of_the_cosmos", null);
        game.perform("inventory");
        // The inventory verb records the effects line first, then the main-hand tooltip heading,
        // then each tooltip line indented by two spaces.
        assertEquals("main hand tooltip:", game.said.get(1));
        assertEquals("  Ark of the Cosmos", game.said.get(2));
        assertTrue(game.said.contains("  Right click: strike along a short line ahead"), String.valueOf(game.said));
    }
}
