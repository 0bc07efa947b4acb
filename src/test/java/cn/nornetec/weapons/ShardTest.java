/*
 * Checks the Shard sword in scripted games. ready() drops any Shard data kept for this player
 * through onLogout, and target() summons a 1000-health warden with full knockback resistance.
 * Expected numbers are built from ModConfig values and the player's attack damage, so they follow
 * the config. The tests cover the max-health bonus and the sweep of the awakened blade, the rage
 * release on the fifth hurt, and the leap and slam that spend the blood pool.
 */
package cn.nornetec.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.common.ShardData;
import cn.nornetec.common.ShardSwordHandler;
import cn.nornetec.config.ModConfig;
import cn.nornetec.item.ShardSwordItem;
import cn.nornetec.registry.ModItems;

import net.minecraft.client.main.Main;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The Shard: more max health while held, a held use awakens the blade whose hits sweep, five hurts release the rage
 * spikes, and sneak-use leaps and slams with the blood pool. */
class ShardTest {

    private static Main ready() {
        Main game = new Main();
        ShardSwordHandler.onLogout(game.player.getUUID()); // Dev's data from an earlier world of this JVM
        game.perform("give celestisynth_enhanced:shard");
        game.perform("tick 20");
        return game;
    }

    private static LivingEntity target(Main game, double dz) {
        game.perform("summon minecraft:warden 0 0 " + dz);
        Warden e = game.level.getEntitiesOfClass(Warden.class, new AABB(-40, 0, -40, 40, 200, 40), w -> true).get(0);
        e.setNoAi(true); // a dummy: a warden would fight back
        e.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        e.setHealth(1000);
        e.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(1);
        return e;
    }

    private static double attack(Main game) {
        return game.player.getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    @Test
    void holdingUseAwakensTheBladeAndItsHitsSweep() {
        Main game = ready();
        // While the sword is held, max health is 20 plus the configured bonus.
        assertEquals(20 + ModConfig.SHARD_MAX_HEALTH_BONUS.get(), game.player.getMaxHealth(), 0.01);
        // Holds for two ticks past SHARD_USE_TICKS so that the awakening completes.
        game.perform("use " + (ModConfig.SHARD_USE_TICKS.get() + 2));
        assertTrue(ShardSwordItem.isActivated(game.player.getMainHandItem()));
        assertTrue(game.player.getCooldowns().isOnCooldown(ModItems.SHARD.get()));
        LivingEntity warden = target(game, 2);
        game.perform("tick 20");
        // The sweep is worked out before the attack. The hit deals attack damage plus the sweep to
        // the same warden, so attack 10 with a ratio of 0.5 leaves 985.
        double sweep = attack(game) * ModConfig.SHARD_SWEEP_RATIO.get();
        game.perform("attack");
        assertEquals(1000 - attack(game) - sweep, warden.getHealth(), 0.01);
        // After SHARD_BUFF_DURATION more ticks, the activation has ended.
        game.perform("tick " + ModConfig.SHARD_BUFF_DURATION.get());
        assertFalse(ShardSwordItem.isActivated(game.player.getMainHandItem()), "the buff runs out");
    }

    @Test
    void theFifthHurtReleasesTheRageAndResetsTheCharge() {
        Main game = ready();
        LivingEntity warden = target(game, 2);
        // Four hurts build the charge to 4 without releasing it.
        for (int i = 0; i < 4; i++) {
            game.player.invulnerableTime = 0;
            game.player.hurt(game.level.damageSources().generic(), 1.0F);
        }
        assertEquals(4, ShardData.of(game.player).charge);
        assertEquals(1000, warden.getHealth());
        game.player.invulnerableTime = 0;
        // The fifth hurt releases the charge. It drops back to 0, the warden takes attack times
        // SHARD_RAGE_RATIO, and the player gains Resistance.
        game.player.hurt(game.level.damageSources().generic(), 1.0F);
        assertEquals(0, ShardData.of(game.player).charge);
        assertEquals(1000 - attack(game) * ModConfig.SHARD_RAGE_RATIO.get(), warden.getHealth(), 0.01);
        assertTrue(game.player.hasEffect(MobEffects.DAMAGE_RESISTANCE));
    }

    @Test
    void sneakUseLeapsThenSlamsWithTheBloodPoolAndEmptiesIt() {
        Main game = ready();
        LivingEntity warden = target(game, 3);
        game.player.invulnerableTime = 0;
        // 6 damage taken shows up as a blood pool of 6 after one tick.
        game.player.hurt(game.level.damageSources().generic(), 6.0F);
        game.perform("tick 1");
        int blood = ShardData.of(game.player).bloodPool;
        assertEquals(6, blood);
        game.perform("sneak on");
        game.perform("use");
        // Right after the sneak-use, Y goes from 64 to 68.
        assertEquals(68.0, game.player.getY(), 0.01, "leaps four blocks");
        game.perform("tick 5");
        // Health is recorded in mid-air so that the landing can be compared against it.
        float inTheAir = game.player.getHealth();
        game.perform("tick 15");
        assertEquals(64.0, game.player.getY(), 1.0E-6);
        assertEquals(inTheAir, game.player.getHealth(), "its Resistance V takes the fall");
        // The slam deals attack times SHARD_SMASH_RATIO plus the whole blood pool. For example, 10
        // times 2 plus 6 is 26, leaving 974; the pool then empties.
        assertEquals(1000 - attack(game) * ModConfig.SHARD_SMASH_RATIO.get() - blood, warden.getHealth(), 0.01);
        assertEquals(0, ShardData.of(game.player).bloodPool);
    }
}
