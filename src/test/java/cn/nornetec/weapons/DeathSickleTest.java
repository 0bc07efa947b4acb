/*
 * Checks the Death Sickle by driving a game session with text commands and reading entity state
 * back from the level. Each test calls ready to give the sickle and wait 20 ticks, then attacks,
 * uses or sneaks. Where exact damage must be computed, warden supplies an inert 1000-health target
 * at z 2. Mobs are found by class inside the WORLD box, so every lookup assumes the test's own
 * summons are the only ones of that class there.
 */
package cn.nornetec.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.common.DeathSickleHandler;
import cn.nornetec.entity.projectile.DeathScytheProjectile;
import cn.nornetec.registry.ModItems;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The Death Sickle: hits mark (more damage taken, no knockback, wither ticks), use throws the scythe,
 * kills with it may drop the victim's spawn egg and feed the feast. */
class DeathSickleTest {
    /**
     * Every entity lookup searches only inside this box, so a mob outside it would not be seen by
     * any assertion.
     */
    private static final AABB WORLD = new AABB(-64, 0, -64, 64, 200, 64);

    private static Main ready() {
        Main game = new Main();
        game.perform("give celestisynth_enhanced:death_sickle");
        // Twenty ticks pass before any action, which gives the attack charge time to refill so the
        // first hit lands at full strength.
        game.perform("tick 20");
        return game;
    }

    private static LivingEntity warden(Main game) {
        game.perform("summon minecraft:warden 0 0 2");
        // Taking element 0 relies on this warden being the only one in the box.
        Warden e = game.level.getEntitiesOfClass(Warden.class, WORLD, w -> true).get(0);
        e.setNoAi(true); // a dummy: a warden would fight back
        // Max health is raised before health is set, because setHealth is clamped to the maximum;
        // 1000 keeps the target alive through every hit.
        e.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        e.setHealth(1000);
        return e;
    }

    @Test
    void aHitMarksTheTargetWhichThenTakesMoreDamageAndWithers() {
        Main game = ready();
        LivingEntity warden = warden(game);
        game.perform("attack");
        assertEquals(1, DeathSickleHandler.getMarkStacks(warden));
        assertEquals(2.0, warden.getZ(), 0.01, "marked targets take no knockback");
        float before = warden.getHealth();
        // Clearing the hurt cooldown lets this hit count right after the attack instead of being
        // absorbed.
        warden.invulnerableTime = 0;
        warden.hurt(game.level.damageSources().generic(), 100);
        // One mark adds 1%, so 100 damage becomes 101.
        assertEquals(before - 101, warden.getHealth(), 0.01, "+1% per mark");
        game.perform("tick " + DeathSickleHandler.MARK_WITHER_INTERVAL);
        // At least one more point must be lost during one wither interval, on top of the marked
        // hit.
        assertTrue(warden.getHealth() <= before - 101 - 1.0, "a wither tick");
    }

    @Test
    void useThrowsTheScytheOutOfTheHand() {
        Main game = ready();
        game.perform("use");
        assertEquals(1, game.level.getEntitiesOfClass(DeathScytheProjectile.class, WORLD, e -> true).size());
        assertTrue(game.player.getMainHandItem().isEmpty());
        assertTrue(game.player.getCooldowns().isOnCooldown(ModItems.DEATH_SICKLE.get()));
    }

    @Test
    void aSkeletonKilledByAHitStrikesThePlayerNoMore() {
        Main game = ready();
        game.perform("summon minecraft:skeleton 0 0 1.5");
        Skeleton skeleton = game.level.getEntitiesOfClass(Skeleton.class, WORLD, e -> true).get(0);
        skeleton.setHealth(1);
        // The skeleton is aimed at the player before it dies, so only its death can keep the
        // player's health at 20.
        skeleton.setTarget(game.player);
        game.perform("attack");
        assertTrue(skeleton.isDeadOrDying());
        game.perform("tick 20");
        assertEquals(20, game.player.getHealth(), 0.01, "no strike during its death ticks");
    }

    @Test
    void theSneakTeleportToTheThrownScytheEndsInASlowFallWithoutFallDamage() {
        Main game = ready();
        game.perform("use");
        game.perform("sneak on");
        // One sneaking tick with the scythe out is enough to trigger the teleport.
        game.perform("tick 1");
        game.perform("sneak off");
        assertTrue(game.player.getY() > 67, "two blocks over the scythe");
        // Forty ticks let the player fall back to the ground at y 64, and full health shows the
        // landing did no damage.
        game.perform("tick 40");
        assertEquals(64.0, game.player.getY(), 1e-6);
        assertEquals(20, game.player.getHealth(), 0.01);
    }

    @Test
    void killsWithTheSickleSometimesDropTheSpawnEggAndFeedTheFeast() {
        Main game = ready();
        // A fixed seed makes the 30% egg rolls repeat identically on every run, which keeps the
        // range check stable.
        game.level.random.setSeed(7);
        double speed = game.player.getAttributeValue(Attributes.ATTACK_SPEED);
        SpawnEggItem egg = SpawnEggItem.byId(org.thecelestialworkshop.celestisynth.common.registry.CSEntityTypes.VEILGUARD.get());
        for (int i = 0; i < 20; i++) {
            game.perform("summon celestisynth:veilguard 0 0 2");
            // Earlier veilguards are dead, so the only living non-player entity is the one just
            // summoned.
            LivingEntity v = game.level.getEntitiesOfClass(LivingEntity.class, WORLD, e -> e != game.player && e.isAlive()).get(0);
            v.setHealth(1);
            // A player-attack source credits the kill to the player, which is what the egg roll
            // and the feast count.
            v.hurt(game.level.damageSources().playerAttack(game.player), 5);
            game.perform("tick 1");
        }
        int eggs = game.level.getEntitiesOfClass(ItemEntity.class, WORLD, e -> e.getItem().is(egg)).size();
        // Any count from 1 to 19 passes, so the check only rules out a roll that never fires or
        // always fires.
        assertTrue(eggs > 0 && eggs < 20, eggs + " eggs of 20 kills at 30%");
        // Attack speed is compared with its value before the loop and must have risen by at least
        // 1.0 after 20 kills.
        assertTrue(game.player.getAttributeValue(Attributes.ATTACK_SPEED) >= speed + 1.0, "feast stacks");
    }
}
