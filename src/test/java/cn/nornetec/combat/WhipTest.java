/*
 * Drives a whole game session through Main.perform command strings, then reads entities, health
 * and effect amplifiers straight from the level to check the whip weapons. Most tests start from
 * crack, which gives the weapon, summons one AI-less target, waits 20 ticks and uses it. Each
 * later "tick n" therefore counts from the moment of the crack. The helpers all, target and
 * amplifier only read state; all and target search the fixed AROUND box, so an entity outside it
 * is invisible to every assertion.
 */
package cn.nornetec.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.entity.ElectricEelWhip;
import cn.nornetec.entity.attack.PermafrostCloud;
import cn.nornetec.entity.attack.Whip;
import cn.nornetec.entity.mob.EnhancedRainfallTurret;
import cn.nornetec.entity.projectile.DominatorPhantom;
import cn.nornetec.item.combat.WhipItem;
import cn.nornetec.registry.ModEffects;
import cn.nornetec.registry.ModParticles;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The whips: a whip strikes what lies in its range at half its lifespan and applies its item's post-hurt effect. */
class WhipTest {
    /**
     * Searched box for every lookup: 60 blocks across and heights 40 to 90, so summoned mobs and
     * spawned whips must land inside it to be counted.
     */
    private static final AABB AROUND = new AABB(-30, 40, -30, 30, 90, 30);

    /** A new world, a target {@code dz} blocks ahead, the whip charged and cracked, the level random seeded. */
    private static Main crack(String whip, String target, double dz) {
        Main game = new Main();
        // Seeding before any command keeps the level's random rolls the same on each run, so the
        // exact health assertions stay repeatable.
        game.level.random.setSeed(7);
        game.perform("give celestisynth_enhanced:" + whip);
        // The target stands straight ahead on the z axis, dz blocks away, which decides whether
        // the lash can reach it.
        game.perform("summon " + target + " 0 0 " + dz);
        all(game, Mob.class).forEach(m -> m.setNoAi(true)); // dummies: a monster would fight back
        // Twenty ticks before use give the full attack charge a whip needs; an uncharged use
        // throws nothing, as the full-charge test checks.
        game.perform("tick 20");
        game.perform("use");
        return game;
    }

    /**
     * Skips entities already marked removed, so an expired or discarded whip no longer counts.
     */
    private static <T extends Entity> List<T> all(Main game, Class<T> type) {
        return game.level.getEntitiesOfClass(type, AROUND, e -> !e.isRemoved());
    }

    private static LivingEntity target(Main game) {
        // Takes the first living entity in the box other than the player and throws if there is
        // none; with several mobs the order is not fixed here, so tests with two mobs look them up
        // by class instead.
        return game.level.getEntitiesOfClass(LivingEntity.class, AROUND, e -> e != game.player).get(0);
    }

    /**
     * Returns -1 when the effect is absent, so a test can tell "no effect" (-1) from level I (0).
     */
    private static int amplifier(LivingEntity e, MobEffect effect) {
        MobEffectInstance i = e.getEffect(effect);
        return i == null ? -1 : i.getAmplifier();
    }

    @Test
    void candlashStrikesAtHalfLifespanAndMakesTheTargetFlammable() {
        Main game = crack("candlash", "minecraft:skeleton", 3);
        LivingEntity skeleton = target(game);
        float damage = (float) game.player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Four ticks after the crack the whip exists and the skeleton is unhurt; the strike lands
        // on the fifth tick and the whip is gone by the tenth, a strike at half a ten-tick life.
        game.perform("tick 4");
        assertEquals(20.0F, skeleton.getHealth());
        assertEquals(1, all(game, Whip.class).size());
        game.perform("tick 1");
        assertEquals(20.0F - damage, skeleton.getHealth(), 1.0E-4);
        assertEquals(0, amplifier(skeleton, ModEffects.FLAMMABLE.get()));
        assertTrue(skeleton.getRemainingFireTicks() > 0);
        game.perform("tick 5");
        assertTrue(all(game, Whip.class).isEmpty());
        game.perform("tick 55");
        assertEquals(20.0F - damage - 2 * 2.0F, skeleton.getHealth(), 1.0E-4, "the fire's seconds after the strike's, doubled");
    }

    @Test
    void coldsnapMakesTheTargetBrittleAndFrozenAndLeavesAPermafrostCloud() {
        // The skeleton stands 9 blocks away, so this whip must reach at least that far, freeze it
        // for 39 ticks or more and leave a cloud owned by the player.
        Main game = crack("coldsnap", "minecraft:skeleton", 9);
        LivingEntity skeleton = target(game);
        game.perform("tick 5");
        assertTrue(skeleton.getHealth() < 20.0F);
        assertEquals(0, amplifier(skeleton, ModEffects.BRITTLE.get()));
        assertTrue(skeleton.getTicksFrozen() >= 39);
        PermafrostCloud cloud = all(game, PermafrostCloud.class).get(0);
        assertEquals(game.player, cloud.getOwner());
    }

    @Test
    void kaleidoscopeMarksTheTargetAndHurtsThoseAroundItByATenthOfTheAttack() {
        Main game = crack("kaleidoscope", "minecraft:warden", 12);
        // This second skeleton stands 2 blocks beside the warden, off the lash's line, so its
        // damage can only come from the spread; it is summoned after crack, so its AI is switched
        // off again here.
        game.perform("summon minecraft:skeleton 2 0 12");
        all(game, Mob.class).forEach(m -> m.setNoAi(true));
        LivingEntity warden = all(game, Warden.class).get(0);
        LivingEntity skeleton = all(game, Skeleton.class).get(0);
        float attack = (float) game.player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        game.perform("tick 5");
        // Worked: with attack A the warden loses exactly A and the neighbour A * 0.1, so A = 10
        // leaves the skeleton at 19.
        assertEquals(warden.getMaxHealth() - attack, warden.getHealth(), 1.0E-3);
        assertEquals(0, amplifier(warden, ModEffects.MARKED.get()));
        assertEquals(20.0F - attack * 0.1F, skeleton.getHealth(), 1.0E-3);
    }

    @Test
    void constellationMarksAndStacksTheMarkUpToThreeLayers() {
        Main game = crack("constellation", "minecraft:warden", 4);
        LivingEntity warden = target(game);
        game.perform("tick 5");
        assertEquals(0, amplifier(warden, ModEffects.MARKED.get()));
        // Each pass recharges for 20 ticks, cracks again and waits 5 ticks for the strike; the
        // amplifier climbs 0, 1, 2 and stays at 2, so three layers is the cap.
        for (int expected : new int[] {1, 2, 2}) {
            game.perform("tick 20");
            game.perform("use");
            game.perform("tick 5");
            assertEquals(expected, amplifier(warden, ModEffects.MARKED.get()));
        }
    }

    @Test
    void leatherWhipMarksWithOneLayerOnly() {
        Main game = crack("leather_whip", "minecraft:warden", 3);
        LivingEntity warden = target(game);
        game.perform("tick 5");
        assertTrue(warden.getHealth() < warden.getMaxHealth());
        assertEquals(0, amplifier(warden, ModEffects.MARKED.get()));
        // A second crack on the same warden must leave the amplifier at 0, since this whip adds no
        // layer beyond the first.
        game.perform("tick 20");
        game.perform("use");
        game.perform("tick 5");
        assertEquals(0, amplifier(warden, ModEffects.MARKED.get()));
    }

    @Test
    void dominatorWhipCracksFourTimesAndTheLastOneMarksAndBringsTheOmen() {
        Main game = crack("dominator_whip", "minecraft:warden", 12);
        LivingEntity warden = target(game);
        float attack = (float) game.player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // Worked: with attack A, three strikes have landed by ten ticks (max − 3A) with no Omen
        // yet, and by twenty ticks the fourth (max − 4A) brings Marked and Omen.
        game.perform("tick 10");
        assertEquals(warden.getMaxHealth() - 3 * attack, warden.getHealth(), 1.0E-3);
        assertEquals(-1, amplifier(warden, ModEffects.OMEN.get()));
        game.perform("tick 10");
        assertEquals(warden.getMaxHealth() - 4 * attack, warden.getHealth(), 1.0E-3);
        assertEquals(0, amplifier(warden, ModEffects.MARKED.get()));
        assertEquals(0, amplifier(warden, ModEffects.OMEN.get()));
    }

    @Test
    void electricEelWhipElectrifiesAndMarksAtHalfItsLifespan() {
        Main game = crack("electric_eel", "minecraft:warden", 8);
        LivingEntity warden = target(game);
        // This whip strikes one tick later than the others: the warden is unhurt after five ticks
        // and hit after six.
        game.perform("tick 5");
        assertEquals(warden.getMaxHealth(), warden.getHealth());
        game.perform("tick 1");
        assertTrue(warden.getHealth() < warden.getMaxHealth());
        assertEquals(0, amplifier(warden, ModEffects.ELECTRIFIED.get()));
        assertEquals(0, amplifier(warden, ModEffects.MARKED.get()));
    }

    // ---- the rules the whips rest on ----

    @Test
    void aWhipVanishesWhenTheWeaponLeavesTheMainHand() {
        Main game = crack("candlash", "minecraft:skeleton", 3);
        // After the snowball is given, the whip must be gone by its strike tick and the skeleton
        // untouched, so the strike never fires once the weapon has left the main hand.
        game.perform("give minecraft:snowball");
        game.perform("tick 5");
        assertTrue(all(game, Whip.class).isEmpty());
        assertEquals(20.0F, target(game).getHealth());
    }

    @Test
    void theLashHitsATargetWhoseWidenedBoxHoldsItsStart() {
        // At 0.8 blocks the warden's box overlaps the lash's start point, and the test still
        // expects a hit.
        Main game = crack("candlash", "minecraft:warden", 0.8);
        game.perform("tick 5");
        assertTrue(target(game).getHealth() < target(game).getMaxHealth());
    }

    @Test
    void theLashSparesTheOwnersTurretAndHitsTheEnemyBehindIt() {
        Main game = crack("candlash", "celestisynth_enhanced:enhanced_rainfall_turret", 2);
        EnhancedRainfallTurret turret = all(game, EnhancedRainfallTurret.class).get(0);
        // Ownership is set after summoning and before the strike; the turret at 2 blocks stands
        // between the player and the skeleton at 4.
        turret.setOwner(game.player);
        game.perform("summon minecraft:skeleton 0 0 4");
        all(game, Skeleton.class).get(0).setNoAi(true);
        game.perform("tick 5");
        assertEquals(turret.getMaxHealth(), turret.getHealth());
        assertTrue(all(game, Skeleton.class).get(0).getHealth() < 20.0F);
    }

    @Test
    void theLashStopsAtABlock() {
        Main game = crack("candlash", "minecraft:skeleton", 4);
        // Stone at z 2 sits between the player and the skeleton at z 4, so the lash must not reach
        // past it.
        game.level.setBlock(new BlockPos(0, 65, 2), Blocks.STONE.defaultBlockState(), 3);
        game.perform("tick 5");
        assertEquals(20.0F, target(game).getHealth());
    }

    @Test
    void anActiveWhipKnowsItsOwnerExtendsTheItemAndGlintsWhenEnchanted() {
        Main game = new Main();
        game.perform("give celestisynth_enhanced:candlash");
        ItemStack stack = game.player.getMainHandItem();
        CompoundTag sharpness = new CompoundTag();
        sharpness.putString("id", "minecraft:sharpness");
        sharpness.putShort("lvl", (short) 1);
        ListTag list = new ListTag();
        list.add(sharpness);
        stack.getOrCreateTag().put("Enchantments", list);
        game.perform("tick 20");
        game.perform("use");
        Whip whip = all(game, Whip.class).get(0);
        assertSame(whip, WhipItem.findActiveWhip(game.player));
        // One more tick lets the client level receive the whip, so the local player's lookup finds
        // a separate client-side copy rather than the server entity.
        game.perform("tick 1");
        LocalPlayer local = Minecraft.getInstance().player;
        Whip copy = WhipItem.findActiveWhip(local);
        assertTrue(copy != null && copy != whip && copy.level() == local.level(), "the client's copy of the whip");
        assertSame(local, copy.getPlayerOwner());
        assertTrue(copy.isFoil());
        ResourceLocation extended = new ResourceLocation("celestisynth_enhanced", "extended");
        ItemStack held = local.getMainHandItem();
        // The extended item property must read 1.0 while the holder has a whip out.
        assertEquals(1.0F, ItemProperties.getProperty(held.getItem(), extended).call(held, null, local, 0));
    }

    @Test
    void candlashLeavesItsTrailAtTheTipOfTheDrawnWhip() {
        Main game = crack("candlash", "minecraft:skeleton", 4);
        game.perform("tick 3");
        // Rendering after three ticks and then ticking once must leave exactly one Candlash trail
        // particle counted in the client level.
        game.perform("render");
        game.perform("tick 1");
        assertEquals(1, Minecraft.getInstance().level.particleCounts.getOrDefault(ModParticles.CANDLASH_TRAIL.get(), 0));
    }

    @Test
    void aWhipNeedsAFullAttackChargeAndTheOffHandCracksNothing() {
        Main game = new Main();
        game.perform("give celestisynth_enhanced:candlash");
        // Used right after being given, with no charge ticks, so no whip may appear.
        game.perform("use");
        assertTrue(all(game, Whip.class).isEmpty());
        // Empties the main hand so the later give lands only in the off hand; even a full charge
        // there cracks nothing.
        game.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        game.perform("give celestisynth_enhanced:candlash offhand");
        game.perform("tick 20");
        game.perform("use");
        assertTrue(all(game, Whip.class).isEmpty());
    }

    @Test
    void theElectricEelWhipThrowsOneWhipAtATime() {
        Main game = crack("electric_eel", "minecraft:warden", 8);
        // A second use while the first whip is still out must not add another.
        game.perform("use");
        assertEquals(1, all(game, ElectricEelWhip.class).size());
    }

    @Test
    void eatingTheElectricEelWhipElectrifiesTheEaterAtLevelFour() {
        Main game = new Main();
        game.perform("give celestisynth_enhanced:electric_eel");
        // Sneaking turns use into eating: 170 ticks of use end with Electrified amplifier 3 (level
        // four) on the player and no whip thrown.
        game.perform("sneak on");
        game.perform("use 170");
        assertEquals(3, amplifier(game.player, ModEffects.ELECTRIFIED.get()));
        assertTrue(all(game, ElectricEelWhip.class).isEmpty());
    }

    @Test
    void aPlayerHitOnAnOmenedTargetSpendsTheOmenOnADominatorPhantom() {
        Main game = crack("dominator_whip", "minecraft:warden", 3);
        // Forty ticks covers all four strikes and leaves Omen at level I; one player-attack hit
        // then spends it and spawns a single phantom.
        game.perform("tick 40");
        LivingEntity warden = target(game);
        assertEquals(0, amplifier(warden, ModEffects.OMEN.get()));
        warden.hurt(game.level.damageSources().playerAttack(game.player), 1.0F);
        assertEquals(-1, amplifier(warden, ModEffects.OMEN.get()));
        assertEquals(1, all(game, DominatorPhantom.class).size());
    }

    @Test
    void coldsnapLeavesNoSecondCloudWithinItsEightSecondCooldown() {
        Main game = crack("coldsnap", "minecraft:warden", 3);
        LivingEntity warden = target(game);
        // Twenty-five ticks covers the first strike and a fresh charge; the second crack still
        // hurts the warden, but the cloud count stays at one inside the eight-second cooldown.
        game.perform("tick 25");
        float afterFirst = warden.getHealth();
        game.perform("use");
        game.perform("tick 5");
        assertTrue(warden.getHealth() < afterFirst);
        assertEquals(1, all(game, PermafrostCloud.class).size());
    }
}
