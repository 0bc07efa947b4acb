/*
 * Checks the rules that the enhanced Celestisynth weapons' skills rest on, through the fight that
 * WeaponFightTest sets up. start() builds a new world with a warden at a chosen distance,
 * game.perform sends the inputs, and hits, amounts(), cooldownLength() and around() read the
 * outcome. Most expected values are built from ModConfig entries rather than fixed numbers, so
 * they follow the configured values. Tests that touch shared state, such as the level's random
 * seed or BambooFieldManager's static map, reseed or clear it because a later world would
 * otherwise inherit it.
 */
package cn.nornetec.celestisynth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.common.BambooFieldManager;
import cn.nornetec.common.effect.EnhancedEffects;
import cn.nornetec.config.ModConfig;
import cn.nornetec.entity.projectile.BambooPillar;
import cn.nornetec.entity.projectile.EnhancedBreezeRoarSlash;
import cn.nornetec.registry.ModItems;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Skeleton;

import org.junit.jupiter.api.Test;
import org.thecelestialworkshop.celestisynth.common.entity.projectile.CrescentiaDragon;
import org.thecelestialworkshop.celestisynth.common.entity.projectile.SolarisBomb;
import org.thecelestialworkshop.celestisynth.common.entity.skillcast.SkillCastPoltergeistWard;
import org.thecelestialworkshop.celestisynth.common.item.base.SkilledSwordItem;

/** The rules the enhanced weapons' attacks rest on: which skill a stance picks, cooldowns, limits and passives. */
class EnhancedWeaponRulesTest extends WeaponFightTest {

    /** The skill (its index in the weapon's attacks) that the actions start in a new fight, -1 for none. */
    private int skillStarted(String weapon, String... actions) {
        // Each call starts its own world with the warden three blocks ahead, so earlier calls
        // leave no cooldown behind.
        start(weapon, 3);
        for (String action : actions) {
            // There is no jump command, so "airborne" is handled by the helper; every other action
            // is sent as typed.
            if (action.equals("airborne")) airborne(weapon);
            else game.perform(action);
        }
        // getOrCreateTagElement returns an empty compound when no skill has run, so the missing
        // index yields -1 instead of an exception.
        CompoundTag run = game.player.getMainHandItem().getOrCreateTagElement("csController");
        return run.contains("cs.attackIndex") ? run.getInt("cs.attackIndex") : -1;
    }

    @Test
    void eachSkillStartsFromTheInputCelestisynthAsksFor() {
        // Breezebreaker: a tap picks skill 0 and a six-tick hold picks 1. In the air, either one
        // picks 2; sneaking picks 3 and sprinting picks 4.
        assertEquals(0, skillStarted("breezebreaker_enhanced", "use"));
        assertEquals(1, skillStarted("breezebreaker_enhanced", "use 6"));
        assertEquals(2, skillStarted("breezebreaker_enhanced", "airborne", "use 6"));
        assertEquals(2, skillStarted("breezebreaker_enhanced", "airborne", "use"));
        assertEquals(3, skillStarted("breezebreaker_enhanced", "sneak on", "use"));
        assertEquals(4, skillStarted("breezebreaker_enhanced", "sprint on", "use"));
        // Keres: a plain tap picks 0, a sneaking ten-second hold picks 1, and a sneaking tap picks
        // 2.
        assertEquals(0, skillStarted("keres_enhanced", "use"));
        assertEquals(1, skillStarted("keres_enhanced", "sneak on", "use 200"));
        assertEquals(2, skillStarted("keres_enhanced", "sneak on", "use"));
        // Aquaflora: an attack followed by a ten-tick hold picks 0, and a sneaking hold picks 1.
        assertEquals(0, skillStarted("aquaflora_enhanced", "attack", "use 10"));
        assertEquals(1, skillStarted("aquaflora_enhanced", "sneak on", "use 10"));
        // The later entries chain uses with waits between them: the index is whatever the last use
        // started, which depends on the uses before it.
        assertEquals(2, skillStarted("aquaflora_enhanced", "sneak on", "use", "sneak off", "tick 100", "use", "tick 200", "use"));
        assertEquals(3, skillStarted("aquaflora_enhanced", "sneak on", "use", "tick 100", "use"));
        assertEquals(0, skillStarted("aquaflora_enhanced", "sneak on", "use", "tick 100", "use", "sneak off", "tick 200", "use"));
    }

    @Test
    void anAttackRunsTicksOneToItsStopTimeSoBambooSlashCutsThriceThenReturns() {
        // The warden stands two blocks ahead.
        start("bamboo", 2);
        game.perform("use");
        game.perform("tick 13");
        // At tick 13 the player is still three blocks forward, and the next tick ends the attack
        // and returns them to z = 0.
        assertEquals(3.0, game.player.getZ(), 1e-3);
        game.perform("tick 1");
        assertEquals(0.0, game.player.getZ(), 1e-3);
        assertEquals(4, hits.size(), "the dash and the cuts at ticks 6, 10 and 14: " + hits);
        assertFalse(SkilledSwordItem.isAttacking(game.player.getMainHandItem()));
    }

    @Test
    void keresWhileChargingCutsDamageTakenByTheConfiguredReduction() {
        start("keres_enhanced", 3);
        game.player.startUsingItem(InteractionHand.MAIN_HAND);
        game.player.hurt(game.level.damageSources().generic(), 10);
        // The charge only reduces the damage taken: with a reduction of 0.4, 10 damage takes 6 and
        // leaves 14.
        assertEquals(20 - 10 * (1 - ModConfig.KERES_CHARGE_DAMAGE_REDUCTION.get()), game.player.getHealth(), 1e-4);
    }

    @Test
    void keresHeldTenSecondsRendsForThreeTimesTheSkillDamageWithTheRendCooldown() {
        start("keres_enhanced", 2);
        // A 200-tick hold is the ten seconds the rend needs.
        game.perform("use 200");
        assertEquals(ModConfig.KERES_CD_REND.get(), cooldownLength(ModItems.KERES_ENHANCED.get()));
        // The first recorded hit must reach three times the attack damage, less a small float
        // margin.
        assertTrue(amounts().get(0) >= ModConfig.KERES_ATTACK_DAMAGE.get() * 3 - 1e-3, "hits " + amounts());
    }

    @Test
    void breezebreakerAirborneWheelStacksTheWheelMultiplierOnTheSkillMultiplier() {
        // The warden stands nine blocks ahead.
        start("breezebreaker_enhanced", 9);
        airborne("breezebreaker_enhanced");
        game.perform("use");
        assertEquals(ModConfig.BREEZEBREAKER_CD_WHEEL.get(), cooldownLength(ModItems.BREEZEBREAKER_ENHANCED.get()));
        // The wheel's extra multiplier stacks on the skill multiplier: with 10 attack, 1.5 and 2,
        // the first hit must reach at least 30.
        double least = ModConfig.BREEZEBREAKER_ATTACK_DAMAGE.get() * ModConfig.BREEZEBREAKER_SKILL_MULT.get()
                * ModConfig.BREEZEBREAKER_WHEEL_EXTRA_MULT.get();
        assertTrue(amounts().get(0) >= least - 1e-3, "hits " + amounts());
    }

    @Test
    void breezebreakerWielderIgnoresFallDamageAndTakesThirtyPercentMoreOfTheRest() {
        start("aquaflora_enhanced", 3);
        game.perform("sneak on");
        game.perform("use 2"); // the blast-off: some seven blocks up
        game.perform("sneak off");
        // The bow is swapped for breezebreaker in mid-air, so only breezebreaker's rule decides
        // the landing.
        game.perform("give celestisynth_enhanced:breezebreaker_enhanced");
        game.perform("tick 5");
        // Starting from y = 64, the launch carries the player above 67 within five ticks.
        assertTrue(game.player.getY() > 67.0);
        game.perform("tick 25");
        assertEquals(64.0, game.player.getY(), 1e-6);
        // Full health after landing back at 64 shows the fall cost nothing.
        assertEquals(20, game.player.getHealth(), 1e-4);
        game.perform("tick 20");
        game.player.hurt(game.level.damageSources().generic(), 4);
        // Damage other than falling is raised by 30 percent: 4 becomes 5.2, leaving 14.8.
        assertEquals(20 - 4 * 1.3F, game.player.getHealth(), 1e-4);
    }

    @Test
    void rainfallSneakUseHidesThePlayerOnceThenCoolsDownForTheConfiguredTicks() {
        start("rainfall_serenity_enhanced", 3);
        // The warden is made to target the player so that the skill has a target to clear.
        target.setTarget(game.player);
        game.perform("sneak on");
        game.perform("use");
        assertEquals(null, target.getTarget());
        assertTrue(game.player.hasEffect(MobEffects.INVISIBILITY));
        // Amplifier 3 is Speed level four, and the warden's full health shows the skill dealt no
        // damage.
        assertEquals(3, game.player.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
        assertEquals(target.getMaxHealth(), target.getHealth());
        target.setTarget(game.player);
        // A second sneaking use inside the cooldown does nothing, so the warden keeps its target.
        game.perform("use");
        assertEquals(game.player, target.getTarget());
        assertEquals(ModConfig.RAINFALL_SHIFT_SKILL_COOLDOWN.get(), cooldownLength(ModItems.RAINFALL_SERENITY_ENHANCED.get()));
    }

    @Test
    void rainfallSneakUseShakesOffAHuntingSkeletonWhileThePlayerIsInvisible() {
        start("rainfall_serenity_enhanced", 3);
        // Seeding the level and the skeleton's random makes the chase the same on every run.
        game.level.random.setSeed(1);
        game.perform("summon minecraft:skeleton 0 0 12");
        Skeleton skeleton = around(Skeleton.class).get(0);
        skeleton.getRandom().setSeed(1); // not one of its one-in-ten looks around in the tick before the effect hides Dev
        // Ticks one at a time, up to 100 ticks, until the skeleton has picked the player as its
        // target.
        for (int i = 0; i < 100 && skeleton.getTarget() == null; i++) game.perform("tick 1");
        game.perform("sneak on");
        game.perform("use");
        game.perform("tick 40");
        // Forty ticks after the skill, the skeleton has still not found the player again.
        assertEquals(null, skeleton.getTarget());
    }

    @Test
    void poltergeistSneakingCallsTheWardInsteadOfTheSmashWithTheWardCooldown() {
        start("poltergeist_enhanced", 3);
        game.perform("sneak on");
        game.perform("use");
        List<SkillCastPoltergeistWard> wards = around(SkillCastPoltergeistWard.class);
        assertEquals(1, wards.size());
        // The ward hits for half the attack damage times the skill multiplier.
        assertEquals(ModConfig.POLTERGEIST_ATTACK_DAMAGE.get() * 0.5 * ModConfig.POLTERGEIST_SKILL_MULT.get(), wards.get(0).damage, 1e-4);
        assertEquals(ModConfig.POLTERGEIST_CD_WARD.get(), cooldownLength(ModItems.POLTERGEIST_ENHANCED.get()));
    }

    @Test
    void frostboundDanceAddsTwoPercentOfTheTargetsMaxHealthToEachHit() {
        start("frostbound_enhanced", 2);
        game.perform("use");
        // Resistance lasts 60 ticks from the moment of use.
        assertEquals(60, game.player.getEffect(MobEffects.DAMAGE_RESISTANCE).getDuration());
        game.perform("tick 40");
        // Against the warden's 500 max health, the bonus is 0.02 × 500 = 10 per hit, so some
        // recorded hit equals 10.
        assertTrue(amounts().contains(target.getMaxHealth() * 0.02F), "hits " + amounts());
    }

    @Test
    void crescentiaSneakingLaunchesThreeClustersOfThreeDragons() {
        start("crescentia_enhanced", 3);
        game.perform("sneak on");
        game.perform("use");
        // Polls for up to 30 ticks until the first dragons appear.
        for (int i = 0; i < 30 && around(CrescentiaDragon.class).isEmpty(); i++) game.perform("tick 1");
        List<CrescentiaDragon> dragons = around(CrescentiaDragon.class);
        assertEquals(9, dragons.size());
        float damage = (float) (ModConfig.CRESCENTIA_ATTACK_DAMAGE.get() * 0.08F * ModConfig.CRESCENTIA_SKILL_MULT.get());
        // Every one of the 3 × 3 dragons carries 8 percent of the attack damage times the skill
        // multiplier.
        dragons.forEach(d -> assertEquals(damage, d.damage, 1e-4));
    }

    @Test
    void solarisHeldPlacesABombEveryThirtyTicksButKeepsAtMostFive() {
        // The warden stands 40 blocks off.
        start("solaris_enhanced", 40);
        // At one bomb per 30 ticks, 180 ticks would place six, but only five may remain.
        game.perform("tick 180");
        assertEquals(5, around(SolarisBomb.class).size());
    }

    @Test
    void solarisSneakingSoulDashesForwardTheConfiguredDistance() {
        start("solaris_enhanced", 40);
        game.perform("sneak on");
        game.perform("use");
        assertEquals(ModConfig.SOLARIS_CD_SOUL_DASH.get(), cooldownLength(ModItems.SOLARIS_ENHANCED.get()));
        game.perform("render");
        // While dashing, the weapon draws the soul texture once each in first person, in the GUI
        // and in third person.
        assertTrue(game.said.contains("items drawn {FIRST_PERSON_RIGHT_HAND CSGeoWeaponRenderer celestisynth:textures/item/solaris_soul.png=1, "
                + "GUI CSGeoWeaponRenderer celestisynth:textures/item/solaris_soul.png=1, THIRD_PERSON_RIGHT_HAND CSGeoWeaponRenderer "
                + "celestisynth:textures/item/solaris_soul.png=1}"), String.valueOf(game.said));
        game.perform("tick 10");
        // Ten ticks later the player stands within half a block of the configured distance along
        // z.
        assertEquals(ModConfig.SOLARIS_DASH_DISTANCE.get(), game.player.getZ(), 0.5);
    }

    @Test
    void aquafloraFrenzyAfterBlastOffHitsForAttackPlusAMaxHealthShareAndEndsWithResistance() {
        start("aquaflora_enhanced", 2);
        // Blast Off readies the passive, and the helper waits out its cooldown so the next use can
        // start the frenzy.
        blastOff();
        game.perform("use");
        game.perform("tick 125");
        assertTrue(game.player.getCooldowns().isOnCooldown(ModItems.AQUAFLORA_ENHANCED.get()));
        // By 125 ticks the frenzy has ended: the cooldown is running, and amplifier 4 is
        // Resistance level five.
        assertEquals(4, game.player.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        // Per hit: attack times the frenzy ratio, plus the warden's max health times its share.
        // With a 0.01 share, 500 adds 5.
        float perHit = (float) (ModConfig.AQUAFLORA_ATTACK_DAMAGE.get() * ModConfig.AQUAFLORA_FRENZY_DAMAGE_RATIO.get()
                + target.getMaxHealth() * ModConfig.AQUAFLORA_FRENZY_MAX_HEALTH_RATIO.get());
        assertTrue(amounts().contains(perHit), "hits " + amounts());
    }

    @Test
    void aquafloraFrenzyWithABladeInEachHandHitsForFourFifths() {
        start("aquaflora_enhanced", 2);
        // A second Aquaflora goes into the off hand before the frenzy starts.
        game.perform("give celestisynth_enhanced:aquaflora_enhanced offhand");
        blastOff();
        game.perform("use");
        game.perform("tick 125");
        double perHit = (ModConfig.AQUAFLORA_ATTACK_DAMAGE.get() * ModConfig.AQUAFLORA_FRENZY_DAMAGE_RATIO.get()
                + target.getMaxHealth() * ModConfig.AQUAFLORA_FRENZY_MAX_HEALTH_RATIO.get()) * 0.8;
        // The product is computed in double while hits are floats, so the match allows a 1e-3
        // margin.
        assertTrue(amounts().stream().anyMatch(a -> Math.abs(a - perHit) < 1e-3), "hits " + amounts());
        game.perform("tick 200"); // the extra release its bloom started runs out in this world, not the next test's
    }

    @Test
    void breezebreakerSprintingWindRoarSendsTheRoarSlashAndTakesItsCooldown() {
        start("breezebreaker_enhanced", 3);
        game.perform("sprint on");
        game.perform("use");
        // Ten ticks pass before cooldownLength starts counting, so the length it reports is the
        // configured value less 10.
        game.perform("tick 10");
        assertFalse(around(EnhancedBreezeRoarSlash.class).isEmpty());
        assertEquals(ModConfig.BREEZEBREAKER_CD_WIND_ROAR.get() - 10, cooldownLength(ModItems.BREEZEBREAKER_ENHANCED.get()));
    }

    @Test
    void bambooSprintingRushesFiveBlocksInvulnerableAndInflictsTetanus() {
        start("bamboo", 3);
        game.perform("sprint on");
        game.perform("use");
        game.perform("tick 2");
        // Two ticks into the rush the player is five blocks forward and invulnerable, and the
        // warden carries one tetanus stack.
        assertEquals(5.0, game.player.getZ(), 1e-3);
        assertTrue(game.player.isInvulnerable());
        assertEquals(1, EnhancedEffects.getTetanus(target));
        // The 20-tick cooldown has two ticks already spent. Waiting it out also ends the
        // invulnerability.
        assertEquals(20 - 2, cooldownLength(ModItems.BAMBOO.get()));
        assertFalse(game.player.isInvulnerable());
    }

    @Test
    void bambooFieldLetsAboutHalfTheStrikesOnItsWielderMiss() throws ReflectiveOperationException {
        start("bamboo", 3);
        game.perform("sneak on");
        game.perform("use 15");
        game.perform("tick 10"); // the field is raised at the attack's eighth tick
        // A fixed seed makes the field's misses repeat from run to run.
        game.level.random.setSeed(3);
        int taken = 0;
        try {
            for (int i = 0; i < 20; i++) {
                // Clearing invulnerableTime before each strike keeps the usual post-hurt immunity
                // from absorbing the next strike, so the field alone decides each one.
                game.player.invulnerableTime = 0;
                float before = game.player.getHealth();
                game.player.hurt(game.level.damageSources().mobAttack(target), 0.5F);
                // A strike counts as taken only when health actually drops.
                if (game.player.getHealth() < before) taken++;
            }
        } finally { // the fields are kept by game time, which a new world starts again
            Field fields = BambooFieldManager.class.getDeclaredField("FIELDS");
            fields.setAccessible(true);
            ((Map<?, ?>) fields.get(null)).clear();
        }
        // Of 20 strikes, anything from 4 to 16 taken passes as about half.
        assertTrue(taken > 3 && taken < 17, "taken " + taken);
    }

    @Test
    void bambooHeldStanceRaisesFivePillarsAndClearsThemWhenThePlayerReturns() {
        start("bamboo", 3);
        // A ten-tick hold raises five pillars and lifts the player two blocks, from 64 to 66.
        game.perform("use 10");
        assertEquals(5, around(BambooPillar.class).size());
        assertEquals(66.0, game.player.getY(), 1e-3);
        // Thirty-seven ticks later the pillars are gone and the player is back at 64.
        game.perform("tick 37");
        assertEquals(0, around(BambooPillar.class).size());
        assertEquals(64.0, game.player.getY(), 1e-3);
    }
}
