/*
 * Checks the mod's loot modifiers both through real kills in a session and through direct
 * LootModifierManager.apply calls with a built LootContext. murasamasFromWardens kills wardens one
 * at a time and counts murasama drops left in the box at the end. Fixed seeds make each random
 * outcome repeat from run to run. The direct tests rebuild a RandomSource with the same seed to
 * predict the modifier's first roll exactly.
 */
package cn.nornetec.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.registry.ModItems;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.loot.LootModifierManager;

import org.junit.jupiter.api.Test;

/** The mod's global loot modifiers: a warden killed by a player drops the Murasama half the time; chests may give an eorb. */
class LootTest {
    private static final AABB WORLD = new AABB(-40, 0, -40, 40, 200, 40);

    /** Kills n wardens, each by the given means, and counts the murasamas dropped. */
    private static int murasamasFromWardens(Main game, int n, boolean byPlayer) {
        for (int i = 0; i < n; i++) {
            game.perform("summon minecraft:warden 0 0 2");
            // Filtering on full health finds the new warden, because the earlier ones were set to
            // 1 and killed.
            Warden warden = game.level.getEntitiesOfClass(Warden.class, WORLD, w -> w.getHealth() == w.getMaxHealth()).get(0);
            warden.setNoAi(true); // a dummy: a warden would fight back
            warden.setHealth(1);
            // Twenty ticks recharge the player's attack so the kill lands at full strength.
            game.perform("tick 20");
            if (byPlayer) game.perform("attack");
            else warden.hurt(game.level.damageSources().generic(), 5);
            assertTrue(warden.isDeadOrDying());
        }
        // Drops are counted once, after every kill, so the result is a total over all n wardens.
        return game.level.getEntitiesOfClass(ItemEntity.class, WORLD, e -> e.getItem().is(ModItems.MURASAMA.get())).size();
    }

    @Test
    void wardensKilledByThePlayerDropTheMurasamaAboutHalfTheTime() {
        Main game = new Main();
        game.level.random.setSeed(42);
        int drops = murasamasFromWardens(game, 20, true);
        assertTrue(drops > 0 && drops < 20, "dropped " + drops + " of 20");
    }

    @Test
    void theDropOfAWardenKilledAtThePlayersFeetWaitsOutItsPickupDelay() {
        Main game = new Main();
        game.level.random.setSeed(42);
        List<ItemEntity> drops = List.of();
        // The loop stops at the first kill that leaves a murasama, or after 20 tries.
        for (int i = 0; i < 20 && drops.isEmpty(); i++) {
            game.perform("summon minecraft:warden 0 0 1");
            Warden warden = game.level.getEntitiesOfClass(Warden.class, WORLD, w -> w.getHealth() == w.getMaxHealth()).get(0);
            warden.setNoAi(true);
            warden.setHealth(1);
            game.perform("tick 20");
            game.perform("attack");
            drops = game.level.getEntitiesOfClass(ItemEntity.class, WORLD, e -> e.getItem().is(ModItems.MURASAMA.get()));
        }
        game.perform("tick 1");
        // The warden stood one block from the player, yet after a tick the drop must still be in
        // the world.
        assertTrue(drops.get(0).isAlive(), "not taken at once");
    }

    @Test
    void wardensNotKilledByAPlayerDropNothing() {
        Main game = new Main();
        assertEquals(0, murasamasFromWardens(game, 10, false));
    }

    @Test
    void theWardenModifierAddsTheMurasamaExactlyWhenTheRollIsUnderTheChance() {
        Main game = new Main();
        ResourceLocation warden = new ResourceLocation("minecraft", "entities/warden");
        for (long seed = 0; seed < 40; seed++) {
            game.level.random.setSeed(seed);
            ObjectArrayList<ItemStack> loot = LootModifierManager.apply(new ObjectArrayList<>(), new LootContext(game.level, warden, game.player));
            // The expected result comes from the first float of a fresh generator with the same
            // seed compared with 0.5. This relies on the modifier taking that same draw from the
            // level's random.
            boolean expected = RandomSource.create(seed).nextFloat() < 0.5F;
            assertEquals(expected, loot.stream().anyMatch(s -> s.is(ModItems.MURASAMA.get())), "seed " + seed);
        }
    }

    @Test
    void onlyTheNamedTablesGetTheirItems() {
        Main game = new Main();
        game.level.random.setSeed(1);
        List<ItemStack> pig = LootModifierManager.apply(new ObjectArrayList<>(),
                new LootContext(game.level, new ResourceLocation("minecraft", "entities/pig"), game.player));
        // A table the modifiers do not name gets nothing added.
        assertTrue(pig.isEmpty());
        int eorbs = 0;
        for (int i = 0; i < 200; i++) {
            // Chest contexts are built with a null player.
            eorbs += (int) LootModifierManager.apply(new ObjectArrayList<>(), new LootContext(game.level,
                    new ResourceLocation("minecraft", "chests/bastion_treasure"), null)).stream().filter(s -> s.is(ModItems.EORB.get())).count();
        }
        // At 15% over 200 rolls about 30 eorbs are expected, and 10 to 60 allows for variance.
        assertTrue(eorbs > 10 && eorbs < 60, "eorb at 15% from a listed chest: " + eorbs + " of 200");
    }
}
