/*
 * Drives a game session with text commands through Main.perform and checks the Tczdg sword through
 * the held stack's charge and resolve, the level's recorded sounds and a dummy warden's health.
 * Each test starts with ready(), and most then place a warden with target(). Expected damage is
 * written as the player's attack damage attribute times a multiplier, so the checks hold whatever
 * that attribute is.
 */
package cn.nornetec.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.common.TczdgHandler;
import cn.nornetec.item.sword.TczdgItem;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Tczdg: hits charge it, sneak+use buys a buff with sweeps, a full charge fires the ultimate scaled by resolve; its hits
 * make no attack sound. */
class TczdgTest {

    private static Main ready() throws ReflectiveOperationException {
        Main game = new Main();
        // The map is private static state that outlives each game. A sweep time left by an earlier
        // test could block the sweep that the buff test expects, so it is emptied first.
        Field last = TczdgHandler.class.getDeclaredField("LAST_SWEEP"); // keyed by Dev's UUID across worlds of this JVM
        last.setAccessible(true);
        ((Map<?, ?>) last.get(null)).clear();
        game.perform("give celestisynth_enhanced:tczdg");
        game.perform("tick 20");
        return game;
    }

    private static LivingEntity target(Main game, double dz) {
        game.perform("summon minecraft:warden 0 0 " + dz);
        // The filter skips wardens already raised to 1000 max health, so it picks the one just
        // summoned, and two calls return two different wardens.
        Warden e = game.level.getEntitiesOfClass(Warden.class, new AABB(-20, 0, -20, 20, 200, 20), w -> w.getMaxHealth() < 1000).get(0);
        e.setNoAi(true); // a dummy: a warden would fight back
        // Max health is raised before setHealth because health is clamped to the maximum. With
        // 1000 health no hit here kills, so the health lost equals the damage dealt.
        e.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        e.setHealth(1000);
        return e;
    }

    private static long attackSounds(Main game) {
        // Matches every sound under entity.player.attack, so strong, sweep, crit and other attack
        // sounds all count.
        return game.level.playedSounds.stream().filter(s -> s.getLocation().getPath().startsWith("entity.player.attack")).count();
    }

    private static float attack(Main game) {
        return (float) game.player.getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    @Test
    void aHitChargesTheSwordAndAddsResolve() throws Exception {
        Main game = ready();
        target(game, 2);
        game.perform("attack");
        ItemStack stack = game.player.getMainHandItem();
        assertEquals(4, TczdgItem.getCharge(stack));
        assertEquals(1, TczdgItem.getResolve(stack));
    }

    @Test
    void aHitWithTheTczdgIsSilentWhereAnotherSwordSoundsItsStrike() throws Exception {
        Main game = ready();
        LivingEntity warden = target(game, 2);
        game.perform("attack");
        assertTrue(warden.getHealth() < 1000);
        assertEquals(0, attackSounds(game));
        game.perform("give celestisynth_enhanced:murasama");
        game.perform("tick 20");
        game.perform("attack");
        assertEquals(1, attackSounds(game));
    }

    @Test
    void sneakUseBuysTheBuffWhichDoublesChargeAndSweepsOnSwing() throws Exception {
        Main game = ready();
        ItemStack stack = game.player.getMainHandItem();
        LivingEntity warden = target(game, 2);
        // 19 is one short of the buff's cost, so the sneaking use must leave the charge alone; at
        // 20 the use spends all of it.
        TczdgItem.setCharge(stack, 19);
        game.perform("sneak on");
        game.perform("use");
        assertEquals(19, TczdgItem.getCharge(stack), "too little charge: no buff");
        TczdgItem.setCharge(stack, 20);
        game.perform("use");
        assertEquals(0, TczdgItem.getCharge(stack));
        game.perform("sneak off");
        game.perform("swing");
        // The first swing sweeps the warden for 0.6 of attack damage; the second, right after it,
        // must not hurt the warden again.
        assertEquals(1000 - attack(game) * 0.6F, warden.getHealth(), 0.01F);
        game.perform("swing");
        assertEquals(1000 - attack(game) * 0.6F, warden.getHealth(), 0.01F, "one sweep per 10 ticks");
        game.perform("tick 20");
        game.perform("attack");
        assertEquals(8, TczdgItem.getCharge(stack));
    }

    @Test
    void theUltimateNeedsFullChargeThenHitsAroundScaledByResolveAndSpendsIt() throws Exception {
        Main game = ready();
        ItemStack stack = game.player.getMainHandItem();
        LivingEntity warden = target(game, 4);
        TczdgItem.setCharge(stack, TczdgItem.CHARGE_CAP - 1);
        game.perform("use");
        assertEquals(TczdgItem.CHARGE_CAP - 1, TczdgItem.getCharge(stack));
        TczdgItem.setCharge(stack, TczdgItem.CHARGE_CAP);
        TczdgItem.setResolve(stack, 10);
        game.perform("use");
        assertEquals(0, TczdgItem.getCharge(stack));
        game.perform("tick 16");
        // Resolve 10 gives a multiplier of 1.2, and 18 gives 1.36 in the next test, matching 1 +
        // 0.02 per point of resolve. It applies to 4 times attack damage once 16 ticks have
        // passed.
        assertEquals(1000 - attack(game) * 4.0F * 1.2F, warden.getHealth(), 0.01F);
        assertEquals(0, TczdgItem.getResolve(stack));
    }

    @Test
    void theUltimatesOwnHitsAddNoResolveSoEachTargetTakesTheSame() throws Exception {
        Main game = ready();
        ItemStack stack = game.player.getMainHandItem();
        // One warden stands 3 blocks in front and one 3 behind. If a hit of the ultimate added
        // resolve, whichever warden was hit second would take more.
        LivingEntity first = target(game, 3), second = target(game, -3);
        TczdgItem.setCharge(stack, TczdgItem.CHARGE_CAP);
        TczdgItem.setResolve(stack, 18);
        game.perform("use");
        game.perform("tick 16");
        assertEquals(1000 - attack(game) * 4.0F * 1.36F, first.getHealth(), 0.01F);
        assertEquals(first.getHealth(), second.getHealth(), 0.01F);
    }

    @Test
    void attacksAreCancelledWhileTheUltimatePlays() throws Exception {
        Main game = ready();
        ItemStack stack = game.player.getMainHandItem();
        LivingEntity warden = target(game, 2);
        TczdgItem.setCharge(stack, TczdgItem.CHARGE_CAP);
        game.perform("use");
        // This attack comes while the ultimate is playing and must be cancelled; the ultimate's
        // own damage lands only after further ticks.
        game.perform("attack");
        assertEquals(1000, warden.getHealth());
        assertFalse(TczdgItem.getCharge(stack) > 0);
        game.perform("tick 31");
        assertTrue(warden.getHealth() < 1000);
    }
}
