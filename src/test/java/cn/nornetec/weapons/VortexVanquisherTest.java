/*
 * Checks the Vortex Vanquisher through the same command-driven game instance: pillars are counted
 * as live GeoPillarEntity instances in the search box, the shield is read as an absorption effect,
 * and the held bonuses as attribute values. Damage expectations are worked from the player's 20
 * base health, so each test starts from a fresh game built by ready().
 */
package cn.nornetec.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.entity.projectile.GeoPillarEntity;
import cn.nornetec.entity.projectile.MeteorEntity;
import cn.nornetec.registry.ModItems;

import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Vortex Vanquisher: use raises a geo pillar ahead (at most three) and shields the player; sneak-use calls a meteor;
 * held, it gives rock armor and, while shielded, attack from armor. */
class VortexVanquisherTest {
    /**
     * Wider than the murasama box, leaving room for pillars raised in four directions.
     */
    private static final AABB WORLD = new AABB(-64, 0, -64, 64, 200, 64);

    private static Main ready() {
        Main game = new Main();
        game.perform("give celestisynth_enhanced:vortex_vanquisher");
        game.perform("tick 20");
        return game;
    }

    private static List<GeoPillarEntity> pillars(Main game) {
        // Only live pillars count, so a pillar that has been removed drops out of the total.
        return game.level.getEntitiesOfClass(GeoPillarEntity.class, WORLD, e -> e.isAlive());
    }

    @Test
    void useRaisesAPillarAheadShieldsThePlayerAndCoolsDown() {
        Main game = ready();
        game.perform("use");
        assertEquals(1, pillars(game).size());
        // The pillar's z equals SUMMON_DISTANCE, so it stands straight ahead of the player along
        // z.
        assertEquals(GeoPillarEntity.SUMMON_DISTANCE, pillars(game).get(0).getZ(), 0.01);
        // Absorption amplifier 4 grants (4 + 1) * 4 = 20 absorption points.
        assertEquals(4, game.player.getEffect(MobEffects.ABSORPTION).getAmplifier());
        game.player.hurt(game.level.damageSources().generic(), 30.0F);
        assertEquals(0.0F, game.player.getAbsorptionAmount());
        // Of a 30 hit, absorption soaks 20 and health takes the remaining 10, leaving 20 - 10 =
        // 10.
        assertEquals(20.0F - (30.0F - 4 * 5), game.player.getHealth(), 1.0E-3, "the shield's 20 absorption takes the first of a hit");
        assertTrue(game.player.getCooldowns().isOnCooldown(ModItems.VORTEX_VANQUISHER.get()));
    }

    @Test
    void aFourthPillarReplacesOneOfTheThree() {
        Main game = ready();
        for (int i = 0; i < 4; i++) {
            // Turning 90 degrees each time puts each pillar in a separate spot; 41 ticks outlasts
            // the pillar's 2 s (40 tick) cooldown.
            game.perform("look " + (i * 90) + " 0");
            game.perform("use");
            game.perform("tick 41");
        }
        // After four uses the count stays at three.
        assertEquals(3, pillars(game).size());
    }

    @Test
    void sneakUseCallsAMeteorOnALongCooldown() {
        Main game = ready();
        game.perform("sneak on");
        game.perform("use");
        assertEquals(1, game.level.getEntitiesOfClass(MeteorEntity.class, WORLD, e -> true).size());
        // Sneak-use raises no pillar.
        assertEquals(0, pillars(game).size());
        // 41 ticks outlast a 2 s cooldown, so a cooldown still active here shows the meteor's is
        // longer.
        game.perform("tick 41");
        assertTrue(game.player.getCooldowns().isOnCooldown(ModItems.VORTEX_VANQUISHER.get()), "13 s, not the pillar's 2 s");
    }

    @Test
    void heldItGivesRockArmorAndWhileShieldedAttackFromArmor() {
        Main game = ready();
        assertEquals(10.0, game.player.getAttributeValue(Attributes.ARMOR), 0.01);
        game.player.hurt(game.level.damageSources().mobAttack(game.player), 10.0F);
        // With 10 armor a 10 hit gives max(10 / 5, 10 - 10 / 2) = 5, a 5 / 25 cut, so health is 20
        // - 10 * 0.8 = 12.
        assertEquals(20.0F - 10.0F * (1 - 5.0F / 25), game.player.getHealth(), 1.0E-3, "10 armor less 10 / 2 takes a fifth of a 10 hit");
        double attack = game.player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        game.perform("use");
        game.perform("tick 1");
        // Compared with the value read before use, so only the gain from the shield, 1.0, is
        // checked.
        assertEquals(attack + 1.0, game.player.getAttributeValue(Attributes.ATTACK_DAMAGE), 0.01);
    }

    @Test
    void putAwayItsRockArmorAndAttackFromArmorGo() {
        Main game = ready();
        game.perform("use");
        game.perform("tick 1");
        // Emptying the main hand, then one tick, must remove both the armor and the attack bonus.
        game.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        game.perform("tick 1");
        assertEquals(0.0, game.player.getAttributeValue(Attributes.ARMOR), 0.01);
        assertEquals(game.player.getAttribute(Attributes.ATTACK_DAMAGE).getBaseValue(),
                game.player.getAttributeValue(Attributes.ATTACK_DAMAGE), 0.01, "no attack from armor left");
    }
}
