/*
 * Checks the electric weapons and the electric eel. Each test starts a fresh session, issues
 * commands, and then reads orb or eel counts in the WORLD box, or health, effects, cooldowns and
 * held items. The counting helpers orbs and eels are shared by several tests. Expected damage and
 * orb counts come from ModConfig. The gatling test forces each firing mode by searching for a seed
 * whose first random draw falls on the required side of BURST_CHANCE.
 */
package cn.nornetec.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.config.ModConfig;
import cn.nornetec.entity.mob.ElectricEel;
import cn.nornetec.entity.projectile.ElectricOrbEntity;
import cn.nornetec.registry.ModEffects;
import cn.nornetec.registry.ModItems;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.main.Main;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The electric family: the peashooter and the gatling pea fire electric orbs (drawn as the eorb); the electric eel
 * zaps what touches it (further in water), comes out of its bucket (into water) and its spawn egg, and a water bucket
 * takes it up. */
class ElectricTest {
    private static final AABB WORLD = new AABB(-64, 0, -64, 64, 200, 64);

    private static int orbs(Main game) {
        return game.level.getEntitiesOfClass(ElectricOrbEntity.class, WORLD, e -> true).size();
    }

    private static int eels(Main game) {
        return game.level.getEntitiesOfClass(ElectricEel.class, WORLD, e -> true).size();
    }

    @Test
    void thePeashooterFiresAnOrbThatHurtsWhatItHits() {
        Main game = new Main();
        game.perform("give celestisynth_enhanced:electric_peashooter");
        game.perform("summon minecraft:warden 0 0 6");
        Warden warden = game.level.getEntitiesOfClass(Warden.class, WORLD, e -> true).get(0);
        warden.setNoAi(true); // a dummy: a warden would fight back
        warden.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        warden.setHealth(1000);
        // The orb exists immediately after use, before any tick has run.
        game.perform("use");
        assertEquals(1, orbs(game));
        // The orb's item stack decides how it is drawn, and it must hold the EORB item.
        assertEquals(ModItems.EORB.get(), game.level.getEntitiesOfClass(ElectricOrbEntity.class, WORLD, e -> true).get(0).getItem().getItem());
        assertTrue(game.player.getCooldowns().isOnCooldown(ModItems.ELECTRIC_PEASHOOTER.get()));
        // Five ticks let the orb travel to the warden at z 6. The check is an upper bound with a
        // 0.01 margin, so losing more than one pea's damage still passes.
        game.perform("tick 5");
        assertTrue(warden.getHealth() <= 1000 - ModConfig.PEA_DAMAGE.get() + 0.01, "health " + warden.getHealth());
    }

    @Test
    void theGatlingFiresFourOrbsOrABurstAsTheRollSays() {
        for (boolean burst : new boolean[] {false, true}) {
            long seed = 0;
            while ((RandomSource.create(seed).nextDouble() < ModConfig.BURST_CHANCE.get()) != burst) seed++;
            Main game = new Main();
            game.perform("give celestisynth_enhanced:electric_mage_gatling_pea");
            // The level is seeded after the give and before the use, so the use reads this seed's
            // sequence.
            game.level.random.setSeed(seed);
            game.perform("use");
            Set<Integer> fired = new HashSet<>(); // orbs live only a second: collect them tick by tick
            // Sampling BURST_WAVES + 5 ticks covers every wave with a few ticks to spare.
            for (int t = 0; t < ModConfig.BURST_WAVES.get() + 5; t++) {
                // Storing ids in a set counts each orb once, even when it is seen on several
                // ticks.
                game.level.getEntitiesOfClass(ElectricOrbEntity.class, WORLD, e -> true).forEach(e -> fired.add(e.getId()));
                game.perform("tick 1");
            }
            // A burst fires waves times bullets per wave; otherwise exactly four orbs are fired.
            int expected = burst ? ModConfig.BURST_WAVES.get() * ModConfig.BURST_BULLETS_PER_WAVE.get() : 4;
            assertEquals(expected, fired.size(), "burst " + burst);
        }
    }

    @Test
    void theGatlingFiresFromTheOffHandToo() {
        Main game = new Main();
        // Only the off hand holds the gatling, so use has to fire from the off hand.
        game.perform("give celestisynth_enhanced:electric_mage_gatling_pea offhand");
        game.perform("use");
        game.perform("tick 1");
        assertEquals(1, orbs(game));
    }

    @Test
    void theEelZapsWhatTouchesItAndElectrifiesIt() {
        Main game = new Main();
        // Half a block away puts the eel in contact with the player.
        game.perform("summon celestisynth_enhanced:electric_eel 0 0 0.5");
        game.perform("tick 25");
        assertTrue(game.player.getHealth() < 20);
        assertTrue(game.player.hasEffect(ModEffects.ELECTRIFIED.get()));
    }

    @Test
    void theBucketAndTheSpawnEggReleaseAnEel() {
        Main game = new Main();
        game.perform("give celestisynth_enhanced:electric_eel_bucket");
        // The look command sets the aim that the next use acts on.
        game.perform("look 0 45");
        game.perform("use");
        assertEquals(1, eels(game));
        // Emptying the eel bucket leaves a plain bucket in the hand.
        assertTrue(game.player.getMainHandItem().is(Items.BUCKET));
        game.perform("give celestisynth_enhanced:electric_eel_spawn_egg");
        game.perform("use");
        assertEquals(2, eels(game));
        assertTrue(game.player.getMainHandItem().isEmpty(), "the egg is used up");
    }

    @Test
    void aWaterBucketTakesUpTheEelAndItsBucketReleasesItIntoWater() {
        Main game = new Main();
        // The eel stands at z 2, where the water-bucket use is aimed.
        game.perform("summon celestisynth_enhanced:electric_eel 0 0 2");
        game.perform("give minecraft:water_bucket");
        game.perform("look 0 30");
        game.perform("use");
        assertEquals(0, eels(game));
        // Scooping the eel turns the water bucket into the eel bucket, and the eel leaves the
        // world.
        assertTrue(game.player.getMainHandItem().is(ModItems.ELECTRIC_EEL_BUCKET.get()));
        game.perform("use");
        // The eel released from the bucket must be standing in water.
        assertTrue(game.level.getEntitiesOfClass(ElectricEel.class, WORLD, e -> true).get(0).isInWater());
        assertTrue(game.player.getMainHandItem().is(Items.BUCKET));
    }

    @Test
    void inWaterTheEelShocksFurtherThanOnLand() {
        Main game = new Main();
        game.perform("give celestisynth_enhanced:electric_eel_bucket");
        game.perform("look 0 30");
        // Releasing from the bucket puts the eel in water, which is the condition for its longer
        // reach.
        game.perform("use");
        game.perform("summon minecraft:cat 1.65 0 2.5"); // 0.6 from the eel's side, beyond its 0.3 on land
        game.perform("tick 25");
        // The cat gets the effect only if the in-water reach covers it.
        assertTrue(game.level.getEntitiesOfClass(Cat.class, WORLD, e -> true).get(0).hasEffect(ModEffects.ELECTRIFIED.get()));
    }
}
