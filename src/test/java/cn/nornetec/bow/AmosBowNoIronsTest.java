/*
 * Checks the Amos bow's fallback when the IRONS flag is off. A sneak tap leaves a goat decoy and a
 * slowing snowball, a plain overdraw fires an IceSpike followed by a frostwave, and a sneak
 * overdraw leaves a FrostField. World setup and lookups are reused from AmosBowTest.
 */
package cn.nornetec.bow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.common.ForgeCommonEvents;
import cn.nornetec.entity.attack.FrostField;
import cn.nornetec.entity.projectile.IceSpike;

import net.minecraft.client.main.Main;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The Amos bow without Iron's Spells (AmosIceNative); run by the surefire execution that leaves the Iron's stand-in out. */
class AmosBowNoIronsTest {

    @Test
    void decoySnowballChillsAndTheGoatBurstsWhenItsLifeEnds() {
        Main game = AmosBowTest.game("minecraft:skeleton", 5);
        assertFalse(ForgeCommonEvents.IRONS);
        LivingEntity ahead = AmosBowTest.target(game);
        game.perform("summon minecraft:skeleton 1.5 0 0");
        // Both skeletons lose their AI, so neither moves or fights while damage is measured.
        AmosBowTest.all(game, Mob.class).forEach(m -> m.setNoAi(true));
        game.perform("sneak on");
        game.perform("use 2");
        game.perform("tick 10");
        // Only the skeleton ahead is hit by the 5-damage snowball and slowed; the one beside it
        // stays at 20.
        assertEquals(20.0F - 5.0F, ahead.getHealth());
        assertTrue(ahead.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        LivingEntity beside = game.level.getEntitiesOfClass(Skeleton.class, game.player.getBoundingBox().inflate(40), e -> e != ahead).get(0);
        assertEquals(20.0F, beside.getHealth());
        // The 90 ticks here plus the 10 below let the goat's life run out. Its burst takes 12 from
        // the skeleton put back beside it.
        game.perform("tick 90");
        beside.moveTo(1.5, 64.0, 0.0, 0.0F, 0.0F); // it may have wandered: put it back beside the goat
        beside.setDeltaMovement(Vec3.ZERO);
        game.perform("tick 10");
        assertEquals(20.0F - 12.0F, beside.getHealth());
    }

    @Test
    void overdrawnIceSpikeHitsThenItsFrostwaveFollowsTwelveTicksLater() {
        Main game = AmosBowTest.game("minecraft:warden", 5);
        game.perform("use 32");
        assertEquals(1, AmosBowTest.all(game, IceSpike.class).size());
        game.perform("tick 3");
        LivingEntity warden = AmosBowTest.target(game);
        // The spike hits within 3 ticks for 12, and 12 ticks later the frostwave adds 18, taking
        // the warden from 500 to 470.
        assertEquals(500.0F - 12.0F, warden.getHealth());
        game.perform("tick 12");
        assertEquals(500.0F - 12.0F - 18.0F, warden.getHealth());
    }

    @Test
    void blizzardSpikeLeavesAFrostFieldWhereItLands() {
        Main game = AmosBowTest.game("minecraft:warden", 8);
        game.perform("sneak on");
        game.perform("use 35");
        game.perform("tick 5");
        assertEquals(1, AmosBowTest.all(game, FrostField.class).size());
        // The sneak overdraw leaves one FrostField, and the target has lost 12, within 0.01.
        assertEquals(500.0F - 12.0F, AmosBowTest.target(game).getHealth(), 0.01F);
    }
}
