/*
 * Uses each enhanced weapon's main skills in a WeaponFightTest fight, then compares the cooldown
 * and damage with values built from ModConfig. cooldownLength() keeps ticking the world until the
 * cooldown ends, so hits that land during that wait are recorded before any damage is read. Damage
 * is read either from the warden's health through lost(), or from the amounts recorded as dealt in
 * hits, optionally filtered by damage type.
 */
package cn.nornetec.celestisynth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.config.ModConfig;
import cn.nornetec.entity.projectile.EnhancedBreezeSlash;
import cn.nornetec.entity.projectile.EnhancedRainfallLaser;
import cn.nornetec.registry.ModItems;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.thecelestialworkshop.celestisynth.common.entity.skillcast.SkillCastBreezebreakerTornado;
import org.thecelestialworkshop.celestisynth.common.entity.skillcast.SkillCastFrostboundIceCast;
import org.thecelestialworkshop.celestisynth.common.entity.skillcast.SkillCastPoltergeistWard;

/** Each enhanced Celestisynth weapon used as a player uses it, against a summoned warden (500 health). */
class EnhancedWeaponsTest extends WeaponFightTest {

    /**
     * Measured from health, so it counts damage after every handler has changed it, unlike the
     * amounts in hits.
     */
    private float lost() {
        return target.getMaxHealth() - target.getHealth();
    }

    @Test
    void keresSlashHitsWithTheSkillMultiplierAndTheConfiguredCooldown() {
        start("keres_enhanced", 2);
        game.perform("use");
        // Waiting out the cooldown also gives the slash time to land before lost() is read.
        assertEquals(ModConfig.KERES_CD_SLASH.get(), cooldownLength(ModItems.KERES_ENHANCED.get()));
        // The loss must reach at least the attack times the skill multiplier, less a small float
        // margin.
        assertTrue(lost() >= ModConfig.KERES_ATTACK_DAMAGE.get() * ModConfig.KERES_SKILL_MULT.get() - 1e-3, "lost " + lost());
    }

    @Test
    void poltergeistCosmicSteelSmashesWithTheSkillMultiplierAndTheConfiguredCooldown() {
        start("poltergeist_enhanced", 2);
        game.perform("use");
        assertEquals(ModConfig.POLTERGEIST_CD_SMASH.get(), cooldownLength(ModItems.POLTERGEIST_ENHANCED.get()));
        assertTrue(lost() >= ModConfig.POLTERGEIST_ATTACK_DAMAGE.get() * ModConfig.POLTERGEIST_SKILL_MULT.get() - 1e-3, "lost " + lost());
    }

    @Test
    void poltergeistEveryEleventhSmashIsLargeWithAWardAheadAndTheModsWardsBehindByReleaseCount() {
        start("poltergeist_enhanced", 5); // past the small smash's reach of 4
        smashes(10);
        assertEquals(List.of(), hits);
        assertEquals(List.of(), around(SkillCastPoltergeistWard.class));
        game.perform("use");
        game.perform("tick 20");
        // The large smash stacks 1.2 and 1.4 on the skill multiplier: with 10 attack and a
        // multiplier of 1, it hits for 16.8.
        assertEquals(ModConfig.POLTERGEIST_ATTACK_DAMAGE.get() * 1.2F * 1.4F * ModConfig.POLTERGEIST_SKILL_MULT.get(), hits.get(0).amount(), 1e-3);
        assertEquals(List.of(3.0, -3.0), wardsZ()); // the eleventh release: one ward behind
        // Waits out this cooldown so the next batch of smashes starts clean.
        cooldownLength(ModItems.POLTERGEIST_ENHANCED.get());
        smashes(21); // the 22nd, the mod's first of three, calls none of its own
        game.perform("use");
        game.perform("tick 20");
        assertEquals(List.of(3.0, -1.5, -1.5), wardsZ()); // the 33rd: two at the back corners
    }

    private void smashes(int n) { // a ward's 100 ticks run out in each cooldown
        for (int i = 0; i < n; i++) {
            game.perform("use");
            // Each use waits out its cooldown so the next use is not refused.
            cooldownLength(ModItems.POLTERGEIST_ENHANCED.get());
        }
    }

    private List<Double> wardsZ() {
        // Rounds z to two decimals so that tiny float drift, such as -1.4999, still matches -1.5.
        return around(SkillCastPoltergeistWard.class).stream().map(w -> Math.round(w.getZ() * 100) / 100.0).toList();
    }

    @Test
    void frostboundCryogenesisCastsOneIceRowPerConfiguredRowAndGrantsResistance() {
        start("frostbound_enhanced", 2);
        game.perform("sneak on");
        game.perform("use");
        List<SkillCastFrostboundIceCast> ice = around(SkillCastFrostboundIceCast.class);
        // The cast spawns one ice entity per configured row, each dealing 1.2 times the attack
        // times the skill multiplier.
        assertEquals(ModConfig.FROSTBOUND_ICE_CAST_ROWS.get(), ice.size());
        float damage = (float) (ModConfig.FROSTBOUND_ATTACK_DAMAGE.get() * 1.2F * ModConfig.FROSTBOUND_SKILL_MULT.get());
        ice.forEach(cast -> assertEquals(damage, cast.damage, 1e-3));
        // Amplifier 2 is Resistance level three.
        assertEquals(2, game.player.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
        assertEquals(ModConfig.FROSTBOUND_CD_CRYOGENESIS.get(), cooldownLength(ModItems.FROSTBOUND_ENHANCED.get()));
    }

    @Test
    void frostboundIceReachesFurtherAndAddsTwelvePlusSixPercentOfMaxHealth() {
        start("frostbound_enhanced", -1.5); // behind Dev: only the widened range of the nearest ice reaches it
        game.perform("sneak on");
        game.perform("use");
        game.perform("tick 2");
        // Only magic-type hits are searched: 12 + 0.06 × 500 = 42.
        assertTrue(amounts(game.level.damageSources().magic()).contains(12.0F + target.getMaxHealth() * 0.06F), "hits " + hits);
    }

    @Test
    void crescentiaBarrageEndsInAFireworkExplosionReachingSixBlocks() {
        start("crescentia_enhanced", 5.5);
        game.perform("use");
        assertEquals(ModConfig.CRESCENTIA_CD_BARRAGE.get(), cooldownLength(ModItems.CRESCENTIA_ENHANCED.get()));
        float blast = (float) (ModConfig.CRESCENTIA_ATTACK_DAMAGE.get() * ModConfig.CRESCENTIA_FIREWORK_EXPLOSION_RATIO.get());
        // At 5.5 blocks, exactly one explosion hit lands, for the attack times the firework ratio.
        assertEquals(List.of(blast), amounts(game.level.damageSources().explosion(game.player, null)));
    }

    @Test
    void solarisFullRoundHitsWithAFireShareAndTakesTheConfiguredCooldown() {
        start("solaris_enhanced", 2);
        game.perform("use");
        assertEquals(ModConfig.SOLARIS_CD_FULL_ROUND.get(), cooldownLength(ModItems.SOLARIS_ENHANCED.get()));
        // Only fire-type hits are searched. The expected value is multiplied in float to match how
        // the hit is recorded.
        List<Float> fire = amounts(game.level.damageSources().onFire());
        assertTrue(fire.contains(ModConfig.SOLARIS_ATTACK_DAMAGE.get().floatValue() * ModConfig.SOLARIS_FULL_ROUND_FIRE_RATIO.get().floatValue()),
                "fire hits " + fire);
    }

    @Test
    void solarisFullRoundCirclesToTheLeftOrTheRightAtRandom() {
        start("solaris_enhanced", 2);
        // Seeded so the run of left and right turns repeats. The loop stops as soon as both sides
        // have been seen, or after ten rounds.
        game.level.random.setSeed(1);
        Set<Double> sides = new HashSet<>();
        for (int i = 0; i < 10 && sides.size() < 2; i++) {
            game.perform("use");
            // Each round takes 33 + 47 = 80 ticks, and the x reading taken a quarter of the way in
            // shows the side.
            game.perform("tick 33"); // a quarter round: aside
            sides.add(Math.signum(game.player.getX()));
            game.perform("tick 47");
        }
        assertEquals(Set.of(-1.0, 1.0), sides);
    }

    @Test
    void aquafloraPetalPiercesAddsPoisonToEveryHit() {
        start("aquaflora_enhanced", 2);
        game.perform("use");
        assertEquals(ModConfig.AQUAFLORA_CD_PETAL_PIERCES.get(), cooldownLength(ModItems.AQUAFLORA_ENHANCED.get()));
        List<Float> poison = amounts(game.level.damageSources().magic());
        // Every weapon hit carries one magic poison hit, so poison makes up half the recorded
        // hits.
        assertEquals(hits.size() / 2, poison.size());
        poison.forEach(a -> assertEquals(ModConfig.AQUAFLORA_ATTACK_DAMAGE.get() * ModConfig.AQUAFLORA_PETAL_POISON_RATIO.get(), a, 1e-4));
    }

    @Test
    void breezebreakerGalestormSendsAWindSlash() {
        start("breezebreaker_enhanced", 2);
        game.perform("use");
        game.perform("tick 6");
        assertFalse(around(EnhancedBreezeSlash.class).isEmpty());
        // Six ticks of the cooldown are already spent when counting starts.
        assertEquals(ModConfig.BREEZEBREAKER_CD_GALESTORM.get() - 6, cooldownLength(ModItems.BREEZEBREAKER_ENHANCED.get()));
    }

    @Test
    void breezebreakerBenevolentSoulHalvesTheCooldownAfterTheConfiguredNumberOfCasts() {
        // Setting the cast threshold to 1 makes the second cast get half the cooldown. The finally
        // block restores the default, because ModConfig is shared by every later test.
        ModConfig.BREEZEBREAKER_BENEVOLENT_CASTS.set(1);
        try {
            start("breezebreaker_enhanced", 2);
            game.perform("use");
            assertEquals(ModConfig.BREEZEBREAKER_CD_GALESTORM.get(), cooldownLength(ModItems.BREEZEBREAKER_ENHANCED.get()));
            game.perform("use");
            assertEquals(ModConfig.BREEZEBREAKER_CD_GALESTORM.get() / 2, cooldownLength(ModItems.BREEZEBREAKER_ENHANCED.get()));
        } finally {
            ModConfig.BREEZEBREAKER_BENEVOLENT_CASTS.set(ModConfig.BREEZEBREAKER_BENEVOLENT_CASTS.getDefault());
        }
    }

    @Test
    void breezebreakerTornadoMovesAtItsSetPaceAndPullsWhatIsNearTowardItsCentre() {
        start("breezebreaker_enhanced", 3);
        game.perform("sneak on");
        game.perform("use");
        game.perform("tick 2");
        SkillCastBreezebreakerTornado tornado = around(SkillCastBreezebreakerTornado.class).get(0);
        // The z angle grows 0.35 per tick of the tornado's life.
        assertEquals(0.35F * tornado.tickCount, tornado.getAngleZ(), 1e-4);
        // Expected pull: from the warden toward the tornado position offset by its three angles,
        // divided by the configured divisor, plus 0.2 upward. The 1e-9 margin requires the
        // warden's motion to be exactly this.
        Vec3 pull = tornado.position().add(tornado.getAngleX(), tornado.getAngleY(), tornado.getAngleZ()).subtract(target.position())
                .scale(1 / ModConfig.BREEZEBREAKER_TORNADO_PULL_DIVISOR.get()).add(0, 0.2, 0);
        assertEquals(0.0, target.getDeltaMovement().distanceTo(pull), 1e-9, "motion " + target.getDeltaMovement() + ", pull " + pull);
    }

    @Test
    void rainfallSerenityShootsALaserWhoseDamageScalesWithTheDraw() {
        start("rainfall_serenity_enhanced", 3);
        game.perform("use 14");
        assertEquals(1, around(EnhancedRainfallLaser.class).size());
        game.perform("tick 10");
        // A 14-tick hold out of 28 gives a draw of 0.5. Charge is (0.25 + 1) / 3 ≈ 0.417, so the
        // loss is the minimum plus 0.417 of the span up to the maximum.
        float draw = 14 / 28F;
        float charge = (draw * draw + draw * 2) / 3;
        assertEquals(EnhancedRainfallLaser.PLAYER_LASER_MIN_DAMAGE
                + (EnhancedRainfallLaser.PLAYER_LASER_MAX_DAMAGE - EnhancedRainfallLaser.PLAYER_LASER_MIN_DAMAGE) * charge, lost(), 1e-3);
    }

    @Test
    void bambooSlashDashesThreeBlocksCostsDurabilityAndCoolsDown() {
        start("bamboo", 2);
        game.perform("use");
        game.perform("tick 2");
        // Two ticks in, the dash has carried the player three blocks and cost one durability.
        assertEquals(3.0, game.player.getZ(), 1e-3);
        assertEquals(1, game.player.getMainHandItem().getDamageValue());
        // Of the 30-tick cooldown, two ticks are spent, and the first hit is 11 × 1.5 = 16.5.
        assertEquals(30 - 2, cooldownLength(ModItems.BAMBOO.get()));
        assertEquals(11 * 1.5F, hits.get(0).amount(), 1e-4);
    }
}
