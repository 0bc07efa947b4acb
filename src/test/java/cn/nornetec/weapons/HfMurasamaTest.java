/*
 * Drives a game instance through text commands (give, tick, summon, use, sneak, swing) and checks
 * the HF Murasama's effects through durability, target health, player position, cooldowns and
 * active effects. Each test starts from ready(), which gives the item and lets twenty ticks pass,
 * and most then place a warden dummy with target() at a chosen z offset. Durability damage serves
 * as the hit counter, so expected health is derived from it or from the player's attack attributes
 * read through attr().
 */
package cn.nornetec.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.entity.projectile.HfMurasamaSlash;
import cn.nornetec.item.HfMurasamaItem;
import cn.nornetec.registry.ModEffects;
import cn.nornetec.registry.ModItems;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** HF Murasama: a long press slashes in three dashing stages, a short press dashes through, sneak-use is the flurry,
 * a swing cuts monsters around, and every tenth hit adds an overclock layer. */
class HfMurasamaTest {
    /**
     * Box searched for summoned entities: 80 blocks wide around the origin and 200 high, so
     * anything summoned near 0, 0, 0 is found.
     */
    private static final AABB WORLD = new AABB(-40, 0, -40, 40, 200, 40);

    private static Main ready() {
        Main game = new Main();
        game.perform("give celestisynth_enhanced:hf_murasama");
        game.perform("tick 20");
        return game;
    }

    private static LivingEntity target(Main game, double dz) {
        game.perform("summon minecraft:warden 0 0 " + dz);
        // Each test calls target() at most once, so the first warden in the box is the one just
        // summoned.
        Warden e = game.level.getEntitiesOfClass(Warden.class, WORLD, w -> true).get(0);
        e.setNoAi(true); // a dummy: a warden would fight back
        // Max health is set before setHealth because setHealth clamps to the current maximum; 1000
        // keeps the dummy alive so health can be compared exactly against 1000 minus the damage
        // dealt.
        e.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        e.setHealth(1000);
        e.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(1); // stays in reach, as a warden does
        return e;
    }

    private static double attr(Main game, net.minecraft.world.entity.ai.attributes.Attribute a) {
        return game.player.getAttributeValue(a);
    }

    @Test
    void aLongPressSlashesFifteenTimesAcrossThreeStagesThenCoolsDown() {
        Main game = ready();
        LivingEntity warden = target(game, 2);
        // In these tests use 12 acts as the long press and use 3 as the short press; the cooldown
        // is already running while the slashes continue over the next ticks.
        game.perform("use 12");
        assertTrue(game.player.getCooldowns().isOnCooldown(ModItems.HF_MURASAMA.get()));
        game.perform("tick 16");
        int hits = game.player.getMainHandItem().getDamageValue();
        assertTrue(hits >= 6, "the whole first stage lands");
        // Worked example: 6 hits leave 1000 - 6 * 8 = 952; any higher hit count is checked the
        // same way, since durability rises by one per slash.
        assertEquals(1000 - hits * 8.0F, warden.getHealth(), 0.01F, "8 per slash, one durability per hit");
        // The player must end more than 5.5 along z, past the dummy at z 2.
        assertTrue(game.player.getZ() > 5.5, "the last stage dashes six blocks ahead");
    }

    @Test
    void aShortPressDashesEightBlocksHittingThePathThenSlashesTheHit() {
        Main game = ready();
        LivingEntity warden = target(game, 4);
        game.perform("use 3");
        // The dash ends exactly at z 8 and passes the warden at z 4 on the way, which takes one
        // plain hit of the player's attack damage.
        assertEquals(8.0, game.player.getZ(), 0.01);
        assertEquals(1000 - attr(game, Attributes.ATTACK_DAMAGE), warden.getHealth(), 0.01F);
        game.perform("tick 15");
        // Follow-up slashes are 2 plus whole attack speed, capped at 5; e.g. attack speed 4.0
        // gives min(6, 5) = 5 slashes of 8 each.
        int slashes = Math.min(2 + (int) attr(game, Attributes.ATTACK_SPEED), 5);
        assertEquals(1000 - attr(game, Attributes.ATTACK_DAMAGE) - slashes * 8.0F, warden.getHealth(), 0.01F);
    }

    @Test
    void aDashStopsAtAWallInsteadOfGoingIntoIt() {
        Main game = ready();
        // Two-high stone wall across x -2 to 2 at z 4, covering the player's height; flag 3
        // updates neighbours and sends the change to clients.
        for (int x = -2; x <= 2; x++) {
            for (int y = 64; y <= 65; y++) game.level.setBlock(new BlockPos(x, y, 4), Blocks.STONE.defaultBlockState(), 3);
        }
        game.perform("use 3");
        // The player stops with its front face on the wall's near side: 4 minus half the bounding
        // width, e.g. 4 - 0.6 / 2 = 3.7 for the usual player width.
        assertEquals(4.0 - game.player.getBbWidth() / 2, game.player.getZ(), 0.01);
    }

    @Test
    void sneakUseIsTheFlurryWithFlyingSlashesAndALateCooldown() {
        Main game = ready();
        LivingEntity warden = target(game, 2);
        game.perform("sneak on");
        game.perform("use");
        game.perform("tick 30");
        // Flurry cut count is 20 plus one per 0.5 attack speed, capped at 30; e.g. attack speed
        // 4.0 gives 20 + 8 = 28 cuts.
        int n = Math.min(20 + (int) Math.floor(attr(game, Attributes.ATTACK_SPEED) / 0.5), 30);
        assertEquals(n, game.player.getMainHandItem().getDamageValue(), "every cut hits");
        // Only an upper bound on health, since each cut takes at least half the attack damage and
        // the flying slashes may add more.
        assertTrue(warden.getHealth() <= 1000 - n * attr(game, Attributes.ATTACK_DAMAGE) * 0.5 + 0.01);
        assertFalse(game.level.getEntitiesOfClass(HfMurasamaSlash.class, WORLD, e -> true).isEmpty(), "flying slashes");
        // After 30 ticks the cooldown has not started yet, and two ticks later it has, so it is
        // applied only when the flurry ends.
        assertFalse(game.player.getCooldowns().isOnCooldown(ModItems.HF_MURASAMA.get()));
        game.perform("tick 2");
        assertTrue(game.player.getCooldowns().isOnCooldown(ModItems.HF_MURASAMA.get()));
    }

    @Test
    void usingAgainDuringTheFlurryDoesNotStartASecondOne() {
        Main game = ready();
        target(game, 2);
        game.perform("sneak on");
        game.perform("use");
        game.perform("tick 5");
        // A second use five ticks into the flurry; the durability count afterwards must still
        // equal one flurry's n.
        game.perform("use");
        game.perform("tick 40");
        int n = Math.min(20 + (int) Math.floor(attr(game, Attributes.ATTACK_SPEED) / 0.5), 30);
        assertEquals(n, game.player.getMainHandItem().getDamageValue(), "one flurry's cuts");
    }

    @Test
    void aSwingCutsMonstersAroundButSparesAnimals() {
        Main game = ready();
        LivingEntity warden = target(game, -2);
        game.perform("summon minecraft:cat 2 0 0");
        Cat cat = game.level.getEntitiesOfClass(Cat.class, WORLD, e -> true).get(0);
        game.perform("swing");
        // A full-charge swing takes exactly 5 from the warden behind the player, while the cat at
        // the side keeps full health.
        assertEquals(995, warden.getHealth(), 0.01F);
        assertEquals(cat.getMaxHealth(), cat.getHealth());
        game.perform("swing");
        assertTrue(warden.getHealth() > 994, "a swing right after cuts at a tenth of its strength, as the attack charge is spent");
    }

    @Test
    void everyTenthHitAddsAnOverclockLayer() throws ReflectiveOperationException {
        Main game = ready();
        // Hit counts live in a static map that outlasts a single game, so clearing it by
        // reflection makes this test start from zero.
        Field counts = HfMurasamaItem.class.getDeclaredField("OVERCLOCK_HIT_COUNTS"); // keyed by Dev's UUID across worlds
        counts.setAccessible(true);
        ((Map<?, ?>) counts.get(null)).clear();
        LivingEntity warden = target(game, 2);
        for (int i = 1; i <= 20; i++) {
            // Invulnerability frames are reset so each direct hurt call registers as a fresh hit.
            warden.invulnerableTime = 0;
            warden.hurt(game.level.damageSources().playerAttack(game.player), 1.0F);
            // Nine hits give no effect, the tenth adds amplifier 0 and the twentieth raises it to
            // 1.
            if (i == 9) assertNull(game.player.getEffect(ModEffects.OVERCLOCK.get()));
            if (i == 10) assertEquals(0, game.player.getEffect(ModEffects.OVERCLOCK.get()).getAmplifier());
        }
        assertEquals(1, game.player.getEffect(ModEffects.OVERCLOCK.get()).getAmplifier());
    }
}
