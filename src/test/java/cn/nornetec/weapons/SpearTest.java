/*
 * Checks two spears in scripted games that share ready(item), which gives the named item, and
 * target(), which places a 1000-health warden; every entity search uses the WORLD box. Divine
 * Justice is checked through its thrown spear, its durability, cooldown and the rain entity left
 * where it hits. Primordial Jade is checked through the player's position after lunges, the
 * landing smash, and the buff end time kept in the stack's tag.
 */
package cn.nornetec.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.common.PrimordialJadeHandler;
import cn.nornetec.entity.projectile.DivineJusticeSpearEntity;
import cn.nornetec.entity.projectile.DivineRainEntity;
import cn.nornetec.registry.ModItems;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The two spears: Divine Justice throws a charged spear that calls a rain where it lands;
 * Primordial Jade lunges (three charges), and sneak-use buffs it on a long cooldown. */
class SpearTest {
    /**
     * A box spanning -64 to 64 on x and z and 0 to 200 on y.
     */
    private static final AABB WORLD = new AABB(-64, 0, -64, 64, 200, 64);

    private static Main ready(String item) {
        Main game = new Main();
        game.perform("give celestisynth_enhanced:" + item);
        game.perform("tick 20");
        return game;
    }

    private static LivingEntity target(Main game, double dz) {
        game.perform("summon minecraft:warden 0 0 " + dz);
        Warden e = game.level.getEntitiesOfClass(Warden.class, WORLD, w -> true).get(0);
        e.setNoAi(true); // a dummy: a warden would fight back
        e.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        e.setHealth(1000);
        return e;
    }

    @Test
    void aFullyChargedDivineJusticeThrowHitsForOneAndAHalfAttackAndCallsTheRain() {
        Main game = ready("divine_justice");
        LivingEntity warden = target(game, 8);
        // 1.5 times attack damage. For example, attack 9 gives 13.5.
        double full = game.player.getAttributeValue(Attributes.ATTACK_DAMAGE) * 1.5;
        // Holding use for 21 ticks charges the throw fully before it is released.
        game.perform("use 21");
        assertEquals(1, game.level.getEntitiesOfClass(DivineJusticeSpearEntity.class, WORLD, e -> true).size());
        assertTrue(game.player.getCooldowns().isOnCooldown(ModItems.DIVINE_JUSTICE.get()));
        // The throw costs one point of durability.
        assertEquals(1, game.player.getMainHandItem().getDamageValue());
        game.perform("tick 5");
        // This is checked as at most rather than equal, since the rain may have added damage
        // within the 5 ticks.
        assertTrue(warden.getHealth() <= 1000 - full + 0.01, "health " + warden.getHealth());
        // After the hit, the spear entity is gone and a rain entity exists.
        assertTrue(game.level.getEntitiesOfClass(DivineJusticeSpearEntity.class, WORLD, e -> true).isEmpty());
        assertFalse(game.level.getEntitiesOfClass(DivineRainEntity.class, WORLD, e -> true).isEmpty());
    }

    @Test
    void primordialJadeLungesNineBlocksHurtingWhatItPasses() {
        Main game = ready("primordial_jade");
        LivingEntity warden = target(game, 4);
        game.perform("use");
        game.perform("tick 10");
        // After 10 ticks the player has moved from Z 0 to about 9, within half a block.
        assertEquals(9.0, game.player.getZ(), 0.5);
        assertTrue(warden.getHealth() < 1000);
    }

    @Test
    void primordialJadeHasThreeLungeChargesThenWaits() {
        Main game = ready("primordial_jade");
        // Each lunge faces yaw 180, toward -Z, and is given 10 ticks.
        for (int i = 0; i < 4; i++) {
            game.perform("look 180 0");
            game.perform("use");
            game.perform("tick 10");
        }
        // Three 9-block lunges reach -27. The fourth adds nothing, because no charge has returned
        // within those ticks.
        assertEquals(-27.0, game.player.getZ(), 1.0, "the fourth lunge waits for a charge");
    }

    @Test
    void primordialJadeSwungInTheAirSmashesWhereItLands() {
        Main game = ready("primordial_jade");
        LivingEntity warden = target(game, 3);
        // Y 70 is six blocks above the ground at 64.
        game.player.moveTo(0.0, 70.0, 0.0); // six blocks up, as after a leap
        game.perform("swing");
        game.perform("tick 10");
        assertEquals(64.0, game.player.getY(), 1e-6);
        // The expected factor is 1 + 5 times 0.1, which is 1.5. With attack 8 the warden keeps
        // 988.
        double smash = game.player.getAttributeValue(Attributes.ATTACK_DAMAGE) * (1 + 5 * 0.1); // +10% a whole block fallen
        assertEquals(1000 - smash, warden.getHealth(), 0.01);
        // The player's health stays at 20 after landing.
        assertEquals(20.0F, game.player.getHealth(), "the smash's Resistance V takes the fall");
    }

    @Test
    void primordialJadeSneakUseBuffsOnceInItsCooldown() {
        Main game = ready("primordial_jade");
        game.perform("sneak on");
        game.perform("use");
        assertTrue(PrimordialJadeHandler.hasBuff(game.player, game.player.getMainHandItem()));
        // Reads the buff end time from the pj_buff_until tag. A second sneak-use 10 ticks later
        // must leave it unchanged.
        long until = game.player.getMainHandItem().getTag().getLong("pj_buff_until");
        game.perform("tick 10");
        game.perform("use");
        assertEquals(until, game.player.getMainHandItem().getTag().getLong("pj_buff_until"));
    }
}
