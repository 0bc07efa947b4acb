/*
 * Checks the Luminite Apple by scripting a game: eaten() gives one apple and holds use for 40
 * ticks, and each test then reads the player's max health, regeneration effect and healing. The
 * first test eats a second apple to show that the max-health gain is applied only once. The second
 * test checks the bonus added to a small heal.
 */
package cn.nornetec.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.main.Main;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.Test;

/** The Luminite Apple: eating it gives regeneration and, the first time only, +6 max health and a natural-heal bonus. */
class LuminiteAppleTest {

    private static Main eaten() {
        Main game = new Main();
        game.perform("give celestisynth_enhanced:luminite_apple");
        game.perform("use 40");
        return game;
    }

    @Test
    void eatingItRaisesMaxHealthBySixOnlyOnce() {
        Main game = eaten();
        assertEquals(26.0F, game.player.getMaxHealth(), 0.01F);
        assertEquals(4, game.player.getEffect(MobEffects.REGENERATION).getAmplifier());
        assertTrue(game.player.getMainHandItem().isEmpty(), "the apple is eaten");
        game.perform("give celestisynth_enhanced:luminite_apple");
        game.perform("use 40");
        assertEquals(26.0F, game.player.getMaxHealth(), 0.01F);
    }

    @Test
    void aSmallHealWhenWellFedAddsATenthOfMaxHealthOncePerFiveSeconds() {
        Main game = eaten();
        game.player.removeAllEffects();
        // Health is set to 10 before the 100-tick wait.
        game.player.setHealth(10);
        game.perform("tick 100");
        // Health is set to 10 again after the wait, because health may change over those 100
        // ticks.
        game.player.setHealth(10);
        game.player.heal(1.0F);
        // After eating, max health is 26, so a tenth of it is 2.6, and a 1-point heal from 10 ends
        // at 13.6.
        assertEquals(10 + 1 + 2.6F, game.player.getHealth(), 0.01F);
        // This heal adds only the plain 1 point, because the bonus was just used and no further
        // 100 ticks have passed.
        game.player.heal(1.0F);
        assertEquals(10 + 1 + 2.6F + 1, game.player.getHealth(), 0.01F);
    }
}
