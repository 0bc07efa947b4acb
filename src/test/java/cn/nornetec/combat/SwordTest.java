/*
 * Exercises each sword skill and the chain through the harness. Each test starts from a fresh
 * world with the weapon given, a frozen target some blocks ahead and a 20-tick wait, then runs
 * verbs such as attack, use, swing and look. Results are read back from target health, projectiles
 * alive in a box 80 blocks wide and 200 high, and the player's cooldowns and effects. They also
 * come from the weapon's NBT tags and the client player's animation layer and messages. Tests
 * after the divider check the limits the skills depend on: cooldowns, recall, refill from the
 * inventory and empty parries.
 */
package cn.nornetec.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.entity.projectile.ChainOfSouls;
import cn.nornetec.entity.projectile.EnergySpark;
import cn.nornetec.entity.projectile.HfMurasamaSlash;
import cn.nornetec.entity.projectile.RComet;
import cn.nornetec.entity.projectile.RMagicMissileProjectile;
import cn.nornetec.entity.projectile.SunderingScissors;
import cn.nornetec.entity.projectile.TearNeedle;
import cn.nornetec.entity.projectile.ThrownShatteredBlade;
import cn.nornetec.item.combat.ShatteredSwordItem;
import cn.nornetec.item.sword.NewArkOfTheCosmosItem;
import cn.nornetec.registry.ModDamageTypes;
import cn.nornetec.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.locale.Language;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.Test;

/** The swords and the chain: their skills as a player uses them, then the rules those rest on. */
class SwordTest {
    /**
     * Spans y -80 to 120 around the origin; the blade that lands on the floor is expected at y 64,
     * inside it.
     */
    private static final AABB AROUND = new AABB(-40, -80, -40, 40, 120, 40);

    /** A new world with the weapon charged in the main hand and a warden {@code dz} blocks ahead. */
    private static Main armed(String weapon, double dz) {
        return armed(weapon, "minecraft:warden", dz);
    }

    /**
     * Freezes every mob in the box, then waits 20 ticks; tests that summon more mobs later freeze
     * those themselves.
     */
    private static Main armed(String weapon, String mob, double dz) {
        Main game = new Main();
        game.perform("give celestisynth_enhanced:" + weapon);
        game.perform("summon " + mob + " 0 0 " + dz);
        all(game, Mob.class).forEach(m -> m.setNoAi(true)); // dummies: a monster would fight back
        game.perform("tick 20");
        return game;
    }

    private static <T extends Entity> List<T> all(Main game, Class<T> type) {
        return game.level.getEntitiesOfClass(type, AROUND, e -> !e.isRemoved());
    }

    private static Warden warden(Main game) {
        return all(game, Warden.class).get(0);
    }

    /**
     * The player's attack damage attribute including the held weapon's modifiers; the katana and
     * ark expectations are multiples of it.
     */
    private static float attack(Main game) {
        return (float) game.player.getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    /** A skeleton of 1000 health: the sparks start in their target, and a warden, which no knockback moves, is too big
     * for them to leave and come back into. */
    private static Skeleton sparkTarget(Main game) {
        // The base maximum must be raised before setHealth, since setHealth clamps to the current
        // maximum and would cut 1000 down to 20.
        Skeleton skeleton = all(game, Skeleton.class).get(0);
        skeleton.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        skeleton.setHealth(1000);
        return skeleton;
    }

    @Test
    void energySwordHitSendsSparksThatHomeAndHurtFourEach() {
        Main game = armed("energy_sword", "minecraft:skeleton", 2);
        Skeleton skeleton = sparkTarget(game);
        game.perform("attack");
        // Counted right after the hit, and afterHit already includes the sword's own damage, so
        // the later drop comes from sparks alone: six sparks would take 24.
        int sparks = all(game, EnergySpark.class).size();
        float afterHit = skeleton.getHealth();
        assertTrue(sparks >= 5 && sparks <= 7, "sparks " + sparks);
        assertTrue(game.player.getCooldowns().isOnCooldown(ModItems.ENERGY_SWORD.get()));
        game.perform("tick 20");
        assertTrue(all(game, EnergySpark.class).isEmpty());
        // All sparks gone and health down by exactly 4 per spark means each spark hit once and
        // none missed.
        assertEquals(afterHit - 4.0F * sparks, skeleton.getHealth(), 1.0E-3);
    }

    @Test
    void bambooAndTheNewArkReachFurtherThanThreeBlocks() {
        Main ark = armed("new_ark_of_the_cosmos", 4.0); // the warden's near side 3.55 blocks from the eye
        ark.perform("attack");
        assertTrue(warden(ark).getHealth() < warden(ark).getMaxHealth());
        Main bamboo = armed("bamboo", 3.65); // 3.2 blocks
        bamboo.perform("attack");
        assertTrue(warden(bamboo).getHealth() < warden(bamboo).getMaxHealth());
    }

    @Test
    void chainOfSoulsLatchesOnAndDrainsTheTargetToHealItsOwner() {
        Main game = armed("chain_of_souls", 5);
        Warden warden = warden(game);
        List<Boolean> soulAbsorb = new ArrayList<>();
        // Records, for each attack on the warden, whether its source is the soul-absorb damage
        // type; registered before use so the latching hit is seen.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingAttackEvent.class, e -> {
            if (e.getEntity() == warden) soulAbsorb.add(e.getSource().is(ModDamageTypes.SOUL_ABSORB));
        });
        // Starting at 10 health makes the heal visible: two drains of 3 leave the owner at 11.
        game.player.setHealth(10.0F);
        game.perform("use");
        game.perform("tick 3");
        ChainOfSouls chain = all(game, ChainOfSouls.class).get(0);
        assertEquals(warden, chain.getLinked());
        // 3 damage on latching and 3 more over the next 20 ticks; both carry the soul-absorb type,
        // hence the two true entries.
        assertEquals(warden.getMaxHealth() - 3.0F, warden.getHealth(), 1.0E-3);
        game.perform("tick 20");
        assertEquals(warden.getMaxHealth() - 6.0F, warden.getHealth(), 1.0E-3);
        assertEquals(11.0F, game.player.getHealth(), 1.0E-3);
        assertEquals(List.of(true, true), soulAbsorb);
    }

    @Test
    void theChainStopsAtTheFloor() {
        Main game = armed("chain_of_souls", 5);
        // Pitch 80 aims almost straight down, so the chain meets the ground within a tick and is
        // removed.
        game.perform("look 0 80");
        game.perform("use");
        game.perform("tick 1");
        assertTrue(all(game, ChainOfSouls.class).isEmpty());
    }

    @Test
    void shatteredSwordThrowsItsBladeWhichHurtsAndComesBack() {
        Main game = armed("shattered_sword", 5);
        Warden warden = warden(game);
        float attack = attack(game);
        game.perform("use");
        ItemStack sword = game.player.getMainHandItem();
        // Throwing takes the blade off the sword stack until it returns.
        assertFalse(ShatteredSwordItem.hasBlade(sword));
        assertEquals(1, all(game, ThrownShatteredBlade.class).size());
        game.perform("tick 5");
        // The blade's hit within five ticks deals exactly the player's attack damage.
        assertEquals(warden.getMaxHealth() - attack, warden.getHealth(), 1.0E-3);
        game.perform("tick 40");
        assertTrue(all(game, ThrownShatteredBlade.class).isEmpty());
        assertTrue(ShatteredSwordItem.hasBlade(game.player.getMainHandItem()));
    }

    @Test
    void theBladeThrownAtTheFloorStaysThereThenComesBack() {
        Main game = armed("shattered_sword", 20);
        // Pitch 60 drives the blade into the ground well short of the warden 20 blocks away; it
        // rests at y 64 before returning.
        game.perform("look 0 60");
        game.perform("use");
        game.perform("tick 1");
        assertEquals(64.0, all(game, ThrownShatteredBlade.class).get(0).getY(), 0.1);
        game.perform("tick 40");
        assertTrue(all(game, ThrownShatteredBlade.class).isEmpty());
        assertTrue(ShatteredSwordItem.hasBlade(game.player.getMainHandItem()));
    }

    @Test
    void sculkKatanaCutsAlongItsLineAndStabsToTheTarget() {
        Main game = armed("sculk_katana", 2);
        game.perform("summon minecraft:skeleton 0 0 7");
        // The skeleton summoned after armed needs freezing as well.
        all(game, Mob.class).forEach(m -> m.setNoAi(true));
        Skeleton skeleton = all(game, Skeleton.class).get(0);
        float attack = attack(game);
        game.perform("attack");
        // The cut along the line deals half the attack damage to the skeleton's 20: an attack of
        // 10 would leave 15.
        assertEquals(20.0F - 0.5F * attack, skeleton.getHealth(), 1.0E-3);
        game.perform("tick 20");
        Warden warden = warden(game);
        float before = warden.getHealth();
        game.perform("use");
        // The stab deals 1.5 times attack damage and carries the player to within 1.5 blocks of
        // the warden.
        assertEquals(before - 1.5F * attack, warden.getHealth(), 1.0E-3);
        assertTrue(game.player.distanceTo(warden) < 1.5F);
        assertEquals(2, game.player.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        warden.doHurtTarget(game.player);
        // Amplifier 2 is Resistance III at 20% per level, so 40% of a warden's 30 gets through:
        // 12, leaving 8.
        assertEquals(20.0F - 30.0F * 0.4F, game.player.getHealth(), 1.0E-3, "Resistance III takes 60% of a warden's strike");
        assertTrue(game.player.getCooldowns().isOnCooldown(ModItems.SCULK_KATANA.get()));
    }

    @Test
    void starWrathCallsOneCometOnAHitAndThreeOnASwing() {
        Main game = armed("star_wrath", 2);
        Warden warden = warden(game);
        game.perform("attack");
        assertEquals(1, all(game, RComet.class).size());
        float afterHit = warden.getHealth();
        // Ticks one at a time, at most 40, until the comet lands, so afterComet is the health just
        // after its single impact.
        for (int t = 0; t < 40 && warden.getHealth() == afterHit; t++) game.perform("tick 1");
        float afterComet = warden.getHealth();
        assertTrue(afterComet < afterHit);
        game.perform("tick 20");
        assertEquals(afterComet, warden.getHealth(), "the comet strikes once");
        assertTrue(all(game, RComet.class).isEmpty());
        // Any comets left over are counted first, so the swing must add exactly three.
        int comets = all(game, RComet.class).size();
        game.perform("swing");
        assertEquals(comets + 3, all(game, RComet.class).size());
        assertTrue(game.player.getCooldowns().isOnCooldown(ModItems.STAR_WRATH.get()));
    }

    @Test
    void theNewArksSpinningScissorsCutOnlyOnceTheyCircleTheirTarget() {
        Main game = armed("new_ark_of_the_cosmos", 12);
        Warden warden = warden(game);
        // Spawns the spinning projectile directly, with the warden 12 blocks out of plain reach.
        SunderingScissors.spawnSpinProjectile(game.player, game.player.getMainHandItem());
        game.perform("tick 2");
        assertEquals(warden.getMaxHealth(), warden.getHealth(), "still 12 blocks away");
        game.perform("tick 30");
        assertTrue(warden.getHealth() < warden.getMaxHealth());
    }

    @Test
    void arkOfTheCosmosParriesWhatIsAheadAndPlaysTheParryAnimation() {
        Main game = armed("ark_of_the_cosmos", 2);
        Warden warden = warden(game);
        game.perform("use");
        assertEquals(warden.getMaxHealth() - attack(game), warden.getHealth(), 1.0E-3);
        assertEquals(4, game.player.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        warden.doHurtTarget(game.player);
        // Amplifier 4 is Resistance V, a full reduction, so the strike leaves the player at 20.
        assertEquals(20.0F, game.player.getHealth(), "Resistance V takes all of a warden's strike");
        // A parry that hit leaves power 5; an empty parry leaves 0, as the last test checks.
        assertEquals(5, game.player.getMainHandItem().getTag().getInt("xw_power"));
        // A non-null layer 1 in the client player's animation stack shows the parry animation was
        // started.
        assertNotNull(PlayerAnimationAccess.getPlayerAnimLayer(Minecraft.getInstance().player).getLayer(1));
        game.perform("tick 1"); // the client reads the server's action-bar packet
        assertEquals(List.of("Parried!"), Minecraft.getInstance().player.getMessages().stream().map(Language.getInstance()::text).toList());
    }

    @Test
    void ancientArkReinforcedAttackHurtsAroundAndSendsAnAncientArkSlash() {
        Main game = armed("ancient_ark", 2);
        game.perform("use");
        game.perform("summon minecraft:warden 2 0 0");
        all(game, Mob.class).forEach(m -> m.setNoAi(true));
        Warden beside = all(game, Warden.class).stream().filter(w -> w.getX() > 1).findFirst().get();
        game.perform("tick 20");
        game.perform("swing");
        // The reinforced swing hurts the warden two blocks to the side by exactly attack damage,
        // and sends three missiles and one slash.
        assertEquals(beside.getMaxHealth() - attack(game), beside.getHealth(), 1.0E-3);
        assertEquals(3, all(game, RMagicMissileProjectile.class).size());
        assertTrue(all(game, HfMurasamaSlash.class).get(0).isAncientArkSlash());
        assertEquals(4, game.player.getMainHandItem().getTag().getInt("xw_power"));
    }

    @Test
    void newArkParryStoresEnergyThatASwingSpendsOnATearNeedle() {
        Main game = armed("new_ark_of_the_cosmos", 2);
        Warden warden = warden(game);
        game.perform("use");
        assertEquals(warden.getMaxHealth() - attack(game), warden.getHealth(), 1.0E-3);
        // The parry stores 10 energy; the swing spends 1 on the tear needle, leaving 9, and also
        // sends 4 missiles.
        assertEquals(10, NewArkOfTheCosmosItem.getEnergy(game.player.getMainHandItem()));
        assertNotNull(PlayerAnimationAccess.getPlayerAnimLayer(Minecraft.getInstance().player).getLayer(1));
        game.perform("swing");
        assertEquals(4, all(game, RMagicMissileProjectile.class).size());
        assertEquals(1, all(game, TearNeedle.class).size());
        assertEquals(9, NewArkOfTheCosmosItem.getEnergy(game.player.getMainHandItem()));
    }

    // ---- the rules the skills rest on ----

    @Test
    void theEnergySwordSendsNoSparksWhileCoolingDown() {
        Main game = armed("energy_sword", "minecraft:skeleton", 2);
        sparkTarget(game);
        game.perform("attack");
        game.perform("tick 20");
        game.perform("summon minecraft:warden 0 0 2");
        all(game, Mob.class).forEach(m -> m.setNoAi(true));
        game.perform("attack");
        // A warden near z 2 is hurt by the plain hit, yet no sparks appear while the first
        // attack's cooldown is still running.
        assertTrue(all(game, Warden.class).stream().anyMatch(w -> w.getHealth() < w.getMaxHealth() && w.getZ() < 3));
        assertTrue(all(game, EnergySpark.class).isEmpty());
    }

    @Test
    void usingTheChainAgainCallsItBackAndAnUnlatchedChainFadesAfterItsFlight() {
        Main game = armed("chain_of_souls", 5);
        game.perform("use");
        // The second use recalls the chain latched on the warden; after turning away, a chain with
        // nothing to latch fades within 22 ticks.
        game.perform("tick 21");
        game.perform("use");
        assertTrue(all(game, ChainOfSouls.class).isEmpty());
        game.perform("look 180 0");
        game.perform("tick 20");
        game.perform("use");
        game.perform("tick 22");
        assertTrue(all(game, ChainOfSouls.class).isEmpty());
    }

    @Test
    void aBladelessShatteredSwordTakesABladeFromTheInventoryElseFails() {
        Main game = armed("shattered_sword", 20);
        game.perform("look 180 0");
        ItemStack sword = game.player.getMainHandItem();
        // With the blade removed the use throws nothing; a blade added to the inventory refills
        // the sword within one tick.
        ShatteredSwordItem.setHasBlade(sword, false);
        game.perform("use");
        assertTrue(all(game, ThrownShatteredBlade.class).isEmpty());
        game.player.getInventory().add(new ItemStack(ModItems.SHATTERED_SWORD_BLADE.get()));
        game.perform("tick 1");
        assertTrue(ShatteredSwordItem.hasBlade(sword));
    }

    @Test
    void theArkParriesOnceUntilItsSevenSecondCooldownHasRunDown() {
        Main game = armed("ark_of_the_cosmos", 2);
        game.perform("use");
        game.perform("summon minecraft:warden 0 0 2");
        all(game, Mob.class).forEach(m -> m.setNoAi(true));
        // The new warden is the one still at full health, since the first parry hurt the other.
        Warden second = all(game, Warden.class).stream().filter(w -> w.getHealth() == w.getMaxHealth()).findFirst().get();
        game.perform("use");
        assertEquals(second.getMaxHealth(), second.getHealth());
        // 140 ticks is seven seconds at 20 ticks a second; xw_cooldown then reads 0 and the next
        // parry lands.
        game.perform("tick 140");
        assertEquals(0.0F, game.player.getMainHandItem().getTag().getFloat("xw_cooldown"));
        game.perform("use");
        assertTrue(second.getHealth() < second.getMaxHealth());
    }

    @Test
    void aParryWithNothingAheadGivesNoPower() {
        Main game = armed("ark_of_the_cosmos", 12);
        game.perform("use");
        assertEquals(0, game.player.getMainHandItem().getTag().getInt("xw_power"));
        // A parry that finds nothing in reach of a warden 12 blocks away grants no Resistance at
        // all.
        assertNull(game.player.getEffect(MobEffects.DAMAGE_RESISTANCE));
    }
}
