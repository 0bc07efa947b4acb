/*
 * Drives a scripted game client through text commands to check the halibut bow tiers against fixed
 * tick counts, so each assertion depends on exactly when each command runs. Every test builds a
 * fresh world with game(), which gives the bow and can summon an AI-less target on the z axis. The
 * entity helpers then read that world through the fixed box AROUND, and said() searches the chat
 * the player received. Results are read as health, item damage values, cooldowns, tag counters,
 * played sounds and entity counts.
 */
package cn.nornetec.bow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.common.HalibutSkillNetwork;
import cn.nornetec.entity.attack.HalibutCompanionFish;
import cn.nornetec.entity.attack.HalibutFishSwarm;
import cn.nornetec.entity.attack.SeaDomain;
import cn.nornetec.entity.projectile.EnhancedRainfallLaser;
import cn.nornetec.entity.projectile.HalibutArrow;
import cn.nornetec.registry.ModItems;

import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The halibut bows: hold-to-shoot, the sprint and sneak skills, the companions of T3+, the laser of T4+, the echo wave of T5. */
class BowTest {
    /**
     * Box 80 blocks wide and 120 tall around the origin column. Every entity query in this class
     * uses it, so a target summoned at dz must lie within 40 blocks to be seen.
     */
    private static final AABB AROUND = new AABB(-40, 0, -40, 40, 120, 40);

    /**
     * A null target skips the summon. The 20 ticks at the end pass before the test's first
     * command, so the tests count their ticks from there.
     */
    private static Main game(String bow, String target, int dz) {
        Main game = new Main();
        game.perform("give celestisynth_enhanced:" + bow);
        if (target != null) game.perform("summon " + target + " 0 0 " + dz);
        all(game, Mob.class).forEach(m -> m.setNoAi(true)); // a dummy: a monster would fight back
        game.perform("tick 20");
        return game;
    }

    /**
     * Removed entities are filtered out, so a projectile or companion that has left the world no
     * longer counts.
     */
    private static <T extends Entity> List<T> all(Main game, Class<T> type) {
        return game.level.getEntitiesOfClass(type, AROUND, e -> !e.isRemoved());
    }

    /**
     * Takes the first living entity other than the player; get(0) throws on an empty list, so only
     * tests that summoned a target call this.
     */
    private static LivingEntity target(Main game) {
        return game.level.getEntitiesOfClass(LivingEntity.class, AROUND, e -> e != game.player).get(0);
    }

    /**
     * Substring match over every chat message received so far, not just the latest.
     */
    private static boolean said(Main game, String text) {
        return game.player.getMessages().stream().anyMatch(m -> m.getString().contains(text));
    }

    @Test
    void halibutShootsEveryTwentyTicksWhileHeldThenCoolsDown() {
        // The skeleton starts with 20 health, five blocks ahead.
        Main game = game("halibut", "minecraft:skeleton", 5);
        game.perform("use 45");
        game.perform("tick 10");
        // Holding for 45 ticks at one shot per 20 ticks fires three arrows of 4 each: 20 - 12
        // leaves 8 health, and each shot costs one durability, giving damage value 3.
        assertEquals(20.0F - 3 * 4.0F, target(game).getHealth());
        assertEquals(3, game.player.getMainHandItem().getDamageValue());
        assertTrue(game.player.getCooldowns().isOnCooldown(ModItems.HALIBUT.get()));
    }

    @Test
    void drawnTheHalibutIsHeldBlockingAndTiltedByItsOwnHandTransformLetGoVanillaPlacesIt() {
        Main game = game("halibut", null, 0);
        game.perform("key use on");
        game.perform("tick 3");
        game.perform("render");
        // Takes the first main-hand line of the render output. While drawn, the bow must be in the
        // BLOCK pose with a nonzero turn applied by EsUseHandTransform; after release the same
        // offset is expected with the ITEM pose and no turn.
        String hand = game.said.stream().filter(l -> l.startsWith("main hand ")).findFirst().orElseThrow();
        assertTrue(hand.startsWith("main hand celestisynth_enhanced:halibut: arm pose BLOCK, first person at (0.56, -0.52, -0.72) turned ")
                && hand.endsWith("° by EsUseHandTransform") && !hand.contains("turned 0.0°"), hand);
        game.perform("key use off");
        game.perform("render");
        assertTrue(game.said.contains("main hand celestisynth_enhanced:halibut: arm pose ITEM, first person at (0.56, -0.52, -0.72) turned 0.0° by vanilla's placement"),
                String.valueOf(game.said));
    }

    @Test
    void theHalibutBreaksOnItsLastShot() {
        Main game = game("halibut", null, 0);
        // Damage 498 puts the bow at the end of its durability, so a shot during the hold must
        // break it and empty the main hand.
        game.player.getMainHandItem().setDamageValue(498);
        game.perform("use 45");
        assertTrue(game.player.getMainHandItem().isEmpty());
    }

    @Test
    void quickChargeShortensTheIntervalByOneTickPerLevel() {
        Main game = game("halibut", null, 0);
        // Quick Charge is written straight into the stack's Enchantments list as an id and a short
        // level.
        CompoundTag quickCharge = new CompoundTag();
        quickCharge.putString("id", "minecraft:quick_charge");
        quickCharge.putShort("lvl", (short) 3);
        ListTag list = new ListTag();
        list.add(quickCharge);
        game.player.getMainHandItem().getOrCreateTag().put("Enchantments", list);
        // Level 3 takes three ticks off the 20-tick interval. Thirty-six ticks of holding then
        // reach a third shot (damage value 3), which the normal interval would not.
        game.perform("use 36");
        assertEquals(3, game.player.getMainHandItem().getDamageValue());
    }

    @Test
    void t1SprintUseCastsFishPhantomThatStrikesWhenItExpiresAndThenCoolsDown() {
        Main game = game("halibut_t1", "minecraft:skeleton", 2);
        game.perform("sprint on");
        game.perform("use");
        // Only one swarm exists, and the player is made invisible while it lasts.
        assertEquals(1, all(game, HalibutFishSwarm.class).size());
        assertTrue(game.player.hasEffect(MobEffects.INVISIBILITY));
        game.perform("tick 40");
        // The phantom does nothing for its first 40 ticks and strikes on the next tick: 5 times 3
        // takes 15, leaving the skeleton at 5.
        assertEquals(20.0F, target(game).getHealth());
        game.perform("tick 1");
        assertEquals(20.0F - 5.0F * 3.0F, target(game).getHealth());
        // A second sprint use during the cooldown only posts the cooldown message and adds no
        // swarm.
        game.perform("use");
        assertTrue(said(game, "鱼形幻影冷却中"));
        assertEquals(1, all(game, HalibutFishSwarm.class).size());
    }

    @Test
    void t1FishPhantomTakesThirtyPercentOfAMonstersStrike() {
        Main game = game("halibut_t1", "minecraft:skeleton", 2);
        game.perform("sprint on");
        game.perform("use");
        target(game).setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY); // bare-handed: a strike of 2
        game.perform("tick 1");
        ((Mob) target(game)).doHurtTarget(game.player);
        // The player keeps 30 percent off the strike: 2 × 0.7 = 1.4 taken, leaving 18.6.
        assertEquals(20.0F - 2.0F * 0.7F, game.player.getHealth(), 1e-4);
    }

    @Test
    void t2SneakUseOpensOneSeaDomainPerCooldown() {
        Main game = game("halibut_t2", null, 0);
        game.perform("sneak on");
        game.perform("use");
        game.perform("tick 5");
        // The second sneaking use comes five ticks later, inside the cooldown. It opens no second
        // domain, and the bow is not drawn either.
        game.perform("use");
        assertEquals(1, all(game, SeaDomain.class).size());
        assertTrue(said(game, "海域领域冷却中"));
        assertFalse(game.player.isUsingItem());
    }

    @Test
    void aSkillTriggerOlderThanTwentyTicksIsIgnored() {
        Main game = game("halibut_t1", null, 0);
        // Sends skill trigger 0 directly, as a client key press would, then lets 21 ticks pass.
        // The stale trigger must not fire the skill, so the short use shoots a plain arrow.
        HalibutSkillNetwork.sendSkill(0);
        game.perform("tick 21");
        game.perform("use 2");
        assertTrue(all(game, HalibutFishSwarm.class).isEmpty());
        assertEquals(1, all(game, HalibutArrow.class).size());
    }

    @Test
    void companionsFollowTheBowTierAndLeaveWithIt() {
        Main game = game("halibut_t3", null, 0);
        // T3 keeps two companions. Giving T4 grows them to four with slots 0 to 3, each used once,
        // and the plain halibut removes them all within ten ticks.
        assertEquals(2, all(game, HalibutCompanionFish.class).size());
        game.perform("give celestisynth_enhanced:halibut_t4");
        game.perform("tick 10");
        List<HalibutCompanionFish> fish = all(game, HalibutCompanionFish.class);
        assertEquals(4, fish.size());
        assertEquals(List.of(0, 1, 2, 3), fish.stream().map(HalibutCompanionFish::getSlot).sorted().toList());
        game.perform("give celestisynth_enhanced:halibut");
        game.perform("tick 10");
        assertTrue(all(game, HalibutCompanionFish.class).isEmpty());
    }

    @Test
    void t4ShootsALaserInsteadOfAnArrow() {
        Main game = game("halibut_t4", null, 0);
        game.perform("use 2");
        // The T4 shot spawns exactly one laser and no arrow.
        assertEquals(1, all(game, EnhancedRainfallLaser.class).size());
        assertTrue(all(game, HalibutArrow.class).isEmpty());
    }

    @Test
    void t5SendsAnEchoWaveOnEveryFifthShot() {
        Main game = game("halibut_t5", "minecraft:warden", 4);
        // The first hold stays under five shots, so the sound counted as the echo wave has not
        // played yet.
        game.perform("use 32");
        assertEquals(0, game.level.playedSounds.stream().filter(s -> s == SoundEvents.f_215771_).count());
        game.perform("tick 30");
        game.perform("use 2");
        // After the short second use, the counter kept in the stack's tag reads 5, and the sound
        // has played exactly once.
        assertEquals(5, game.player.getMainHandItem().getTag().getInt("halibut_t5_shot_count"));
        assertEquals(1, game.level.playedSounds.stream().filter(s -> s == SoundEvents.f_215771_).count());
    }
}
