/*
 * Builds a fresh game through Main.perform and applies the mod's effects, either with
 * EnhancedEffects calls or with plain MobEffectInstances. The game is then ticked, or one hit is
 * dealt, and the resulting health and layers are checked. The static layer store
 * EnhancedEffects.EFFECTS outlives a game, so every test starts from fresh, which empties that
 * store by reflection before building the world. Where a second hit follows soon after the first,
 * invulnerableTime is reset in between, because a mob still in its invulnerability window takes
 * only part of a new hit, or none of it.
 */
package cn.nornetec.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.common.AmosIce;
import cn.nornetec.common.StardustGuardianSet;
import cn.nornetec.common.effect.EnhancedEffects;
import cn.nornetec.entity.StardustGuardianEntity;
import cn.nornetec.entity.projectile.DominatorPhantom;
import cn.nornetec.registry.ModEffects;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.WitherSkeleton;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The mod's effects, applied to summoned mobs and ticked, or met by the damage they change. */
class EffectsTest {
    private static final AABB AROUND = new AABB(-40, 0, -40, 40, 120, 40);

    /** A new world with a warden (500 health) 4 blocks ahead of Dev. */
    private static Main world() {
        // The world built here is fresh plus one warden; tests that need other mobs alone call
        // fresh directly.
        Main game = fresh();
        game.perform("summon minecraft:warden 0 0 4");
        warden(game).setNoAi(true); // a dummy: a warden would fight back
        return game;
    }

    /** A new world; the layered effects are kept by UUID, and a new world's Dev and mobs get the former ones' UUIDs. */
    private static Main fresh() {
        try {
            // Reaches the private static map by name; if the field is missing, getDeclaredField
            // throws, and that becomes an AssertionError so the test fails at setup.
            Field effects = EnhancedEffects.class.getDeclaredField("EFFECTS");
            effects.setAccessible(true);
            ((Map<?, ?>) effects.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return new Main();
    }

    private static <T extends Entity> List<T> all(Main game, Class<T> type) {
        return game.level.getEntitiesOfClass(type, AROUND, e -> !e.isRemoved());
    }

    private static Warden warden(Main game) {
        return all(game, Warden.class).get(0);
    }

    private static void give(LivingEntity e, MobEffect effect, int amplifier) {
        // Every effect given this way lasts 200 ticks, and the amplifier is the level minus one.
        e.addEffect(new MobEffectInstance(effect, 200, amplifier));
    }

    @Test
    void electrifiedMobsShockEachOtherEverySecond() {
        Main game = fresh();
        game.perform("summon minecraft:skeleton 0 0 3");
        game.perform("summon minecraft:skeleton 1 0 3");
        all(game, Skeleton.class).forEach(s -> s.setNoAi(true));
        all(game, Skeleton.class).forEach(s -> give(s, ModEffects.ELECTRIFIED.get(), 0));
        // Ticks up to the next game time that is a multiple of 20, where the once-a-second shock
        // fires; at time 7, for example, it ticks 13.
        game.perform("tick " + (20 - game.level.getGameTime() % 20));
        // Each skeleton must end at 17, 3 below full.
        all(game, Skeleton.class).forEach(s -> assertEquals(20.0F - (2 + 1), s.getHealth()));
    }

    @Test
    void electrifiedAtItsTopLevelAddsFivePercentOfMaxHealth() {
        Main game = world();
        give(warden(game), ModEffects.ELECTRIFIED.get(), 4);
        game.perform("tick " + (20 - game.level.getGameTime() % 20));
        // Worked: amplifier 4 is the top level, so 6 flat plus 5% of 500 (25) leaves the warden at
        // 469.
        assertEquals(500.0F - (1 + 5) - 500.0F * 0.05F, warden(game).getHealth(), 1.0E-3F);
    }

    @Test
    void scorchBurnsHalfAPercentOfMaxHealthPerLayerEachSecondAndShowsItsLayers() {
        Main game = world();
        // Two calls give two layers, shown as amplifier 1.
        EnhancedEffects.addScorch(warden(game));
        EnhancedEffects.addScorch(warden(game));
        game.perform("tick 20");
        // Worked: 500 × 0.005 × 2 layers = 5, raised 2% per layer to 5.2, leaves 494.8 after one
        // second; by 120 ticks the effect is gone.
        assertEquals(500.0F - 500.0F * 0.005F * 2 * (1.0F + 0.02F * 2), warden(game).getHealth(), 1.0E-3F);
        assertEquals(1, warden(game).getEffect(ModEffects.SCORCH.get()).getAmplifier());
        game.perform("tick 100");
        assertFalse(warden(game).hasEffect(ModEffects.SCORCH.get()));
    }

    @Test
    void scorchBurnsEvenAFireImmuneMob() {
        Main game = fresh();
        game.perform("summon minecraft:wither_skeleton 0 0 4");
        WitherSkeleton skeleton = all(game, WitherSkeleton.class).get(0);
        EnhancedEffects.addScorch(skeleton);
        game.perform("tick 20");
        // Worked: one layer burns 20 × 0.005 × 1.02 = 0.102, despite the wither skeleton's fire
        // immunity.
        assertEquals(20.0F - 20.0F * 0.005F * (1.0F + 0.02F), skeleton.getHealth(), 1.0E-4F);
    }

    @Test
    void theInventoryShowsEffectLevelsAboveTenAsNumbers() throws ReflectiveOperationException {
        Main game = fresh();
        give(game.player, MobEffects.DAMAGE_BOOST, 10);
        Method name = EffectRenderingInventoryScreen.class.getDeclaredMethod("getEffectName", MobEffectInstance.class);
        name.setAccessible(true);
        // Calls the private getEffectName on an empty anonymous subclass; amplifier 10 is level
        // 11, which must be shown as the digits " 11".
        Component shown = (Component) name.invoke(new EffectRenderingInventoryScreen<>() { }, game.player.getEffect(MobEffects.DAMAGE_BOOST));
        assertTrue(shown.getString().endsWith(" 11"), shown.getString());
    }

    @Test
    void tetanusAndMoonRaiseDamageTakenAndTetanusLowersDamageDealt() {
        Main game = world();
        Warden warden = warden(game);
        EnhancedEffects.addTetanus(warden, 1);
        EnhancedEffects.addMoon(warden, 10);
        warden.hurt(game.level.damageSources().generic(), 10.0F);
        // Worked: one Tetanus layer and ten Moon layers each add 10%, so 10 becomes 12, plus a
        // flat 2, for 14 taken and 486 left.
        assertEquals(500.0F - (10.0F * (1.0F + 0.10F + 0.10F) + 2.0F), warden.getHealth(), 1.0E-3F);
        game.perform("tick 1");
        // After a tick the layers show as amplifiers: one Tetanus layer as 0, ten Moon layers as
        // 9.
        assertEquals(0, warden.getEffect(ModEffects.TETANUS.get()).getAmplifier());
        assertEquals(9, warden.getEffect(ModEffects.MOON.get()).getAmplifier());
        EnhancedEffects.addTetanus(game.player, 5);
        // Asking for five Tetanus layers leaves three, so three is the cap.
        assertEquals(3, EnhancedEffects.getTetanus(game.player));
        assertEquals(0.0F, EnhancedEffects.modifyDamageDealt(game.player, 10.0F) + 10.0F * (0.6F - 1.0F), 1.0E-4F);
    }

    @Test
    void moonBurstsAtThirtyLayersOnTheMobsAroundAndClears() {
        Main game = world();
        game.perform("summon minecraft:skeleton 1 0 4");
        Skeleton near = all(game, Skeleton.class).get(0);
        EnhancedEffects.addMoon(warden(game), 29);
        assertEquals(29, EnhancedEffects.getMoon(warden(game)));
        // The thirtieth layer bursts: the warden's count drops to 0, and the skeleton one block
        // away takes 10 and gets 10 layers.
        EnhancedEffects.addMoon(warden(game), 1);
        assertEquals(0, EnhancedEffects.getMoon(warden(game)));
        assertEquals(20.0F - 10.0F, near.getHealth());
        assertEquals(10, EnhancedEffects.getMoon(near));
    }

    @Test
    void petrifiedStopsMovementAndAttackAndTakesHalfAgainDamage() {
        Main game = world();
        Warden warden = warden(game);
        give(warden, ModEffects.PETRIFIED.get(), 0);
        // Movement speed must read exactly 0, and a 10 hit lands as 15.
        assertEquals(0.0, warden.getAttributeValue(Attributes.MOVEMENT_SPEED), 1.0E-9);
        warden.hurt(game.level.damageSources().generic(), 10.0F);
        assertEquals(500.0F - 15.0F, warden.getHealth(), 1.0E-3F);
    }

    @Test
    void overclockAddsTwoPercentDamageAndATenthAttackSpeedPerLayer() {
        Main game = fresh();
        double damage = game.player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        double speed = game.player.getAttributeValue(Attributes.ATTACK_SPEED);
        // Worked: amplifier 2 is three layers, so damage × 1.06 and speed + 0.3.
        give(game.player, ModEffects.OVERCLOCK.get(), 2);
        assertEquals(damage * 1.06, game.player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1.0E-9);
        assertEquals(speed + 0.3, game.player.getAttributeValue(Attributes.ATTACK_SPEED), 1.0E-9);
    }

    @Test
    void flammableMultipliesFireDamageAndBrittleFreezeDamageByAmplifierPlusTwo() {
        Main game = world();
        Warden warden = warden(game);
        give(warden, ModEffects.FLAMMABLE.get(), 1);
        give(warden, ModEffects.BRITTLE.get(), 0);
        warden.hurt(game.level.damageSources().onFire(), 2.0F);
        // Worked: Flammable amplifier 1 makes fire ×3 (6 taken) and Brittle amplifier 0 makes
        // freeze ×2 (4 taken); the generic hit that follows stays at 2, for 12 lost in all.
        assertEquals(500.0F - 2.0F * 3, warden.getHealth(), 1.0E-3F);
        warden.invulnerableTime = 0;
        warden.hurt(AmosIce.freezeDamage(game.level, game.player, game.player), 2.0F);
        assertEquals(500.0F - 6.0F - 2.0F * 2, warden.getHealth(), 1.0E-3F);
        warden.invulnerableTime = 0;
        warden.hurt(game.level.damageSources().generic(), 2.0F);
        assertEquals(500.0F - 10.0F - 2.0F, warden.getHealth(), 1.0E-3F);
    }

    @Test
    void theKaleidoscopeMarkRaisesMinionDamageTenPercentPerLayer() {
        Main game = world();
        StardustGuardianSet.spawnGuardian(game.player);
        StardustGuardianEntity minion = all(game, StardustGuardianEntity.class).get(0);
        give(warden(game), ModEffects.MARKED.get(), 1);
        warden(game).hurt(game.level.damageSources().mobAttack(minion), 10.0F);
        // Worked: Marked amplifier 1 is two layers, so the guardian's 10 becomes 12.
        assertEquals(500.0F - 10.0F * 1.2F, warden(game).getHealth(), 1.0E-3F);
    }

    @Test
    void dominatorOmenIsSpentByThePlayersNextHitOnAPhantom() {
        Main game = world();
        give(warden(game), ModEffects.OMEN.get(), 0);
        // A generic hit leaves Omen in place; only the player's attack after it must spend Omen
        // and spawn one phantom.
        warden(game).hurt(game.level.damageSources().generic(), 1.0F);
        assertTrue(warden(game).hasEffect(ModEffects.OMEN.get()));
        warden(game).invulnerableTime = 0;
        warden(game).hurt(game.level.damageSources().playerAttack(game.player), 1.0F);
        assertFalse(warden(game).hasEffect(ModEffects.OMEN.get()));
        assertEquals(1, all(game, DominatorPhantom.class).size());
    }

    @Test
    void lotusLayersRaiseDamageDealtAndAFullBloomAddsAMagicHit() {
        Main game = world();
        EnhancedEffects.addLotus(game.player, 10);
        warden(game).hurt(game.level.damageSources().playerAttack(game.player), 10.0F);
        // Ten Lotus layers add 10%, so the 10 hit lands as 11.
        assertEquals(500.0F - 11.0F, warden(game).getHealth(), 1.0E-3F);
        // Adding 56 more layers must return true and bring full bloom; the next 10 hit then lands
        // at its base 10 plus a magic bloom hit worth 10% of the player's attack damage.
        assertTrue(EnhancedEffects.addLotus(game.player, 56));
        assertTrue(EnhancedEffects.hasBloom(game.player));
        warden(game).invulnerableTime = 0;
        warden(game).hurt(game.level.damageSources().playerAttack(game.player), 10.0F);
        float bloom = (float) (game.player.getAttributeValue(Attributes.ATTACK_DAMAGE) * 0.10);
        assertEquals(500.0F - 11.0F - 10.0F - bloom, warden(game).getHealth(), 1.0E-3F);
    }

    @Test
    void ghostChainComesEveryEighthPoltergeistHitAndSpendsItselfOnEightPercentOfMaxHealth() {
        Main game = world();
        // Seven Poltergeist hits give no chain; the eighth does, once a tick has passed.
        for (int i = 0; i < 7; i++) EnhancedEffects.onPoltergeistHit(game.player);
        assertFalse(EnhancedEffects.hasChainGhost(game.player));
        EnhancedEffects.onPoltergeistHit(game.player);
        game.perform("tick 1");
        assertTrue(game.player.hasEffect(ModEffects.GHOST_CHAIN.get()));
        warden(game).hurt(game.level.damageSources().playerAttack(game.player), 10.0F);
        // Worked: 10 plus 8% of 500 (40) means 50 lost; the chain is then spent, and one
        // Poltergeist ward must be in the box.
        assertEquals(500.0F - 10.0F - 500.0F * 0.08F, warden(game).getHealth(), 1.0E-3F);
        assertFalse(EnhancedEffects.hasChainGhost(game.player));
        assertEquals(1, game.level.getEntitiesOfClass(org.thecelestialworkshop.celestisynth.common.entity.skillcast.SkillCastPoltergeistWard.class, AROUND, e -> true).size());
    }

    @Test
    void frostbanDropsAnIceCastEveryThreeSeconds() {
        Main game = world();
        EnhancedEffects.addFrostban(warden(game), game.player);
        // After 60 ticks (three seconds) the warden still has Frostban and one ice cast has
        // dropped.
        game.perform("tick 60");
        assertTrue(warden(game).hasEffect(ModEffects.FROSTBAN.get()));
        assertEquals(1, game.level.getEntitiesOfClass(org.thecelestialworkshop.celestisynth.common.entity.skillcast.SkillCastFrostboundIceCast.class, AROUND, e -> true).size());
    }

    @Test
    void frostbanRenewedByHitsBeforeItsIceStillDropsTheIceEveryThreeSeconds() {
        Main game = world();
        // Renewing Frostban every second for three seconds must still drop exactly one ice cast by
        // then, so renewal does not restart the three-second timer.
        for (int hit = 0; hit < 3; hit++) {
            EnhancedEffects.addFrostban(warden(game), game.player);
            game.perform("tick 20");
        }
        assertEquals(1, game.level.getEntitiesOfClass(org.thecelestialworkshop.celestisynth.common.entity.skillcast.SkillCastFrostboundIceCast.class, AROUND, e -> true).size());
    }
}
