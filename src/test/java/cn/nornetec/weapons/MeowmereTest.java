/*
 * Checks the Meowmere sword through scripted swings, attacks and ticks, and finds fired cats by
 * searching a fixed box around the origin for CatProjectile entities. The tests cover the cat a
 * swing fires and the item cooldown it starts, the cooldown length worked out from attack speed,
 * how a cat is removed after bouncing or falling, the damage a cat deals after a sword hit, and
 * the chance that taming a cat drops a Meowmere.
 */
package cn.nornetec.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.entity.projectile.CatProjectile;
import cn.nornetec.item.MeowmereSwordItem;
import cn.nornetec.registry.ModItems;

import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The Meowmere fires a cat on a swing or a hit, once per cooldown; the cat hurts each target once; taming a cat now and
 * then drops one. */
class MeowmereTest {

    private static Main ready() {
        Main game = new Main();
        game.perform("give celestisynth_enhanced:meowmere");
        game.perform("tick 20");
        return game;
    }

    /**
     * The box spans -64 to 64 on x and z and 0 to 200 on y, so a cat outside it is not counted.
     */
    private static List<CatProjectile> cats(Main game) {
        return game.level.getEntitiesOfClass(CatProjectile.class, new AABB(-64, 0, -64, 64, 200, 64), e -> true);
    }

    @Test
    void swingingAtTheAirFiresACatAndStartsTheCooldown() {
        Main game = ready();
        game.perform("swing");
        game.perform("tick 1");
        assertEquals(1, cats(game).size());
        assertTrue(cats(game).get(0).getDeltaMovement().z > 0.9, "the cat flies along the look (+Z)");
        assertTrue(game.player.getCooldowns().isOnCooldown(ModItems.MEOWMERE.get()));
    }

    @Test
    void aSwingDuringTheCooldownFiresNothing() {
        Main game = ready();
        game.perform("swing");
        game.perform("swing");
        game.perform("tick 1");
        assertEquals(1, cats(game).size());
        int cooldown = MeowmereSwordItem.getAttackCooldown(game.player);
        // The expected cooldown is 20 divided by attack speed, truncated, minus one, and never
        // below 5. For example, attack speed 1.6 gives 12.5, truncated to 12, then 11 ticks.
        assertEquals(Math.max(5, (int) (20.0 / game.player.getAttributeValue(Attributes.ATTACK_SPEED)) - 1), cooldown);
        // Waiting exactly that many ticks is enough for the item cooldown to clear.
        game.perform("tick " + cooldown);
        assertTrue(!game.player.getCooldowns().isOnCooldown(ModItems.MEOWMERE.get()));
    }

    @Test
    void aCatPastItsBouncesFallsOutOfTheWorldAndIsGone() {
        Main game = ready();
        game.perform("swing");
        game.perform("tick 1");
        CatProjectile cat = cats(game).get(0);
        game.perform("tick 200");
        assertTrue(cat.isRemoved(), "at y " + cat.getY());
    }

    @Test
    void aCatBouncingUnderACeilingIsGoneAtItsFifthBounce() {
        Main game = ready();
        // Lays a stone layer at y 67 over 33 by 33 blocks around the origin, so the cat bounces
        // between it and the ground.
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) game.level.setBlock(new BlockPos(x, 67, z), Blocks.STONE.defaultBlockState(), 3);
        }
        game.perform("look 0 45");
        game.perform("swing");
        game.perform("tick 1");
        CatProjectile cat = cats(game).get(0);
        // Ticks one at a time, for at most 200 ticks, and stops as soon as the cat is removed, so
        // its Y is read where it vanished.
        for (int t = 0; t < 200 && !cat.isRemoved(); t++) game.perform("tick 1");
        assertTrue(cat.isRemoved());
        assertTrue(cat.getY() > 63, "gone at y " + cat.getY() + ", not after falling through the floor");
    }

    @Test
    void aHitSendsACatThatHurtsTheTargetOnceByTheRule() {
        Main game = ready();
        game.perform("summon minecraft:skeleton 0 0 2");
        Skeleton skeleton = game.level.getEntitiesOfClass(Skeleton.class, new AABB(-5, 60, -5, 5, 70, 5), e -> true).get(0);
        skeleton.setNoAi(true); // a dummy: it would fight back
        game.perform("attack");
        float afterSword = skeleton.getHealth();
        assertEquals(1, cats(game).size());
        game.perform("tick 10");
        // The expected cat damage is 1.25 times the player's attack damage. For example, attack 8
        // gives 10, and the result is floored at zero.
        float cat = 1.25F * (float) game.player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        assertEquals(Math.max(0, afterSword - cat), skeleton.getHealth(), 0.01F);
    }

    @Test
    void fishFedToCatsTamesThemAndATameNowAndThenDropsAMeowmere() {
        Main game = new Main();
        game.perform("look 0 30");
        List<ItemEntity> drops = List.of();
        // The loop ends at the first cat whose taming drops a Meowmere.
        for (int cats = 0; cats < 300 && drops.isEmpty(); cats++) { // 5% a tame: none in 300 is 2 in 10 million
            game.perform("summon minecraft:cat 0 0 2");
            // Filters for the untamed cat, so the newly summoned one is picked.
            Cat cat = game.level.getEntitiesOfClass(Cat.class, new AABB(-5, 60, -5, 5, 70, 5), c -> !c.isTame()).get(0);
            // Gives and uses up to 40 cod on each cat, and stops once the cat is tamed.
            for (int fed = 0; fed < 40 && !cat.isTame(); fed++) {
                game.perform("give minecraft:cod");
                game.perform("use");
            }
            assertTrue(cat.isTame(), "a cat takes one fish in three");
            // Looks only near the spawn point, and only for item entities holding a Meowmere.
            drops = game.level.getEntitiesOfClass(ItemEntity.class, new AABB(-5, 60, -5, 5, 70, 5),
                    e -> e.getItem().is(ModItems.MEOWMERE.get()));
            cat.discard(); // room for the next one
            game.perform("tick 1");
        }
        assertFalse(drops.isEmpty());
    }
}
