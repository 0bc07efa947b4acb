/*
 * Drives a boss fight through Main's command interface. summoned() builds a world where the player
 * has used the summon item. The helpers find entities, land player hits and keep the player pinned
 * through long stretches. Each test then checks one rule from health values, the boss bar's
 * private field or the dropped items.
 */
package cn.nornetec.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.entity.PhantomRaidenEntity;
import cn.nornetec.entity.RaidenShogunEntity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The Raiden Shogun: summoned by raiden_summon, a boss bar, skills at whoever provoked it, phases by health, a phantom in the third, its drops. */
class RaidenShogunTest {
    /**
     * Every entity lookup in these tests is limited to this box, 160 wide and 200 tall around the
     * origin.
     */
    private static final AABB AROUND = new AABB(-80, 0, -80, 80, 200, 80);

    /** A new world where Dev (made sturdy enough to outlast the skills) has summoned the boss; a phase change takes its 300-tick ZGWJ. */
    private static Main summoned() {
        Main game = new Main();
        // Health is set after the maximum so the player starts full at 1024.
        game.player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1024.0);
        game.player.setHealth(1024.0F);
        game.perform("give celestisynth_enhanced:raiden_summon");
        game.perform("use");
        return game;
    }

    private static <T extends Entity> List<T> all(Main game, Class<T> type) {
        // Matches the exact class, so a subclass instance is never returned for its parent type;
        // removed entities are left out.
        return game.level.getEntitiesOfClass(type, AROUND, e -> !e.isRemoved() && e.getClass() == type);
    }

    private static RaidenShogunEntity boss(Main game) {
        // Assumes a boss exists; with none, get(0) throws.
        return all(game, RaidenShogunEntity.class).get(0);
    }

    /** Ticks the world while Dev stands his ground (the skills would fling him off the small floor). */
    private static void fight(Main game, int ticks) {
        // Advances in steps of 10, resetting the player's position and motion before each step.
        // The tick count is therefore rounded up: 330 runs 33 steps, and a request of 5 would
        // still run 10.
        for (int i = 0; i < ticks; i += 10) {
            game.player.moveTo(0.0, 64.0, 0.0, 0.0F, 0.0F);
            game.player.setDeltaMovement(Vec3.ZERO);
            game.perform("tick 10");
        }
    }

    private static void hit(Main game, Entity target, float amount) {
        // Uses a player-attack source so the boss sees the player as the attacker.
        target.hurt(game.level.damageSources().playerAttack(game.player), amount);
    }

    private static ServerBossEvent bar(RaidenShogunEntity boss) throws ReflectiveOperationException {
        Field field = RaidenShogunEntity.class.getDeclaredField("bossbar");
        field.setAccessible(true);
        return (ServerBossEvent) field.get(boss);
    }

    @Test
    void summonedBossShowsItsBarAndCastsSkillsOnlyOnceProvoked() throws ReflectiveOperationException {
        Main game = summoned();
        RaidenShogunEntity boss = boss(game);
        assertEquals(6.0, boss.getZ(), 1.0E-6);
        assertTrue(game.player.getMainHandItem().isEmpty());
        game.perform("tick 100");
        assertTrue(bar(boss).getPlayers().contains(game.player));
        assertNull(boss.getTarget());
        // After 100 idle ticks with no target, the player has taken no damage.
        assertEquals(1024.0F, game.player.getHealth());
        hit(game, boss, 100.0F);
        assertSame(game.player, boss.getTarget());
        game.perform("tick 1");
        // The expected progress is 0.924: 76 damage taken off 1000 maximum health.
        assertEquals(1.0F - 76.0F / 1000.0F, bar(boss).getProgress(), 1.0E-6F); // its 30 armor takes 24% of a 100 hit
        game.perform("tick 300");
        assertTrue(game.player.getHealth() < 1024.0F);
    }

    @Test
    void theSummonerRefusesASecondBossAndSneakUseDismissesIt() {
        Main game = summoned();
        game.perform("give celestisynth_enhanced:raiden_summon");
        game.perform("use");
        assertEquals(1, all(game, RaidenShogunEntity.class).size());
        assertEquals(1, game.player.getMainHandItem().getCount());
        game.perform("sneak on");
        game.perform("use");
        assertTrue(all(game, RaidenShogunEntity.class).isEmpty());
    }

    @Test
    void phasesHoldHealthAtHalfAndAQuarterAndTheThirdBringsAPhantomOnTheBossTarget() {
        Main game = summoned();
        RaidenShogunEntity boss = boss(game);
        hit(game, boss, 700.0F);
        // A 700 hit on 1000 health stops at the half-way floor of 500 instead of dropping to 300.
        assertEquals(500.0F, boss.getHealth());
        game.perform("tick 1");
        hit(game, boss, 100.0F);
        // During the phase change, the next 100 hit changes nothing.
        assertEquals(500.0F, boss.getHealth());
        // 330 ticks outlast the 300-tick phase change, and no phantom appears in this phase.
        fight(game, 330);
        assertTrue(all(game, PhantomRaidenEntity.class).isEmpty());
        hit(game, boss, 400.0F);
        // The 400 hit from 500 stops at the quarter floor of 250 instead of dropping to 100.
        assertEquals(250.0F, boss.getHealth());
        game.perform("tick 5");
        PhantomRaidenEntity phantom = all(game, PhantomRaidenEntity.class).get(0);
        assertEquals(333.0F, phantom.getMaxHealth());
        game.perform("tick 10");
        // Ten ticks later, the phantom has taken up the boss's current target.
        assertSame(boss.getTarget(), phantom.getTarget());
    }

    @Test
    void thePhantomDropsNothingAndTheBossDiesOnlyInItsFinalPhaseWithItsLoot() throws ReflectiveOperationException {
        Main game = summoned();
        RaidenShogunEntity boss = boss(game);
        game.perform("summon celestisynth_enhanced:phantom_raiden 0 0 -5");
        PhantomRaidenEntity phantom = all(game, PhantomRaidenEntity.class).get(0);
        hit(game, phantom, 2000.0F);
        hit(game, boss, 2000.0F);
        game.perform("tick 30");
        assertFalse(phantom.isAlive());
        assertTrue(boss.isAlive());
        // Thirty ticks after both 2000 hits, the phantom is dead and the boss is held by its phase
        // floor. No items lie anywhere in the box.
        assertTrue(all(game, ItemEntity.class).isEmpty());
        Field phase = RaidenShogunEntity.class.getDeclaredField("phaseLevel"); // the final phase, past three 300-tick ZGWJs
        phase.setAccessible(true);
        // Setting phaseLevel to 4 jumps to the final phase, and fight then runs 400 ticks before
        // the killing hit.
        phase.setInt(boss, 4);
        fight(game, 400);
        hit(game, boss, 2000.0F);
        assertFalse(boss.isAlive());
        Map<String, Integer> drops = new TreeMap<>();
        // Drops are summed per item key, so several stacks of one item count together; for
        // example, stacks of 2 and 1 luminite bars give 3.
        all(game, ItemEntity.class).forEach(e -> drops.merge(String.valueOf(BuiltInRegistries.ITEM.getKey(e.getItem().getItem())), e.getItem().getCount(), Integer::sum));
        assertEquals(Map.of("celestisynth_enhanced:luminite_bar", 3, "celestisynth_enhanced:ownerless_starlight", 1), drops);
    }
}
