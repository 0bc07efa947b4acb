/*
 * Checks the Infinity Sword's blades, volley and prism through text commands, static constants and
 * reflection on private state. ready clears two static maps kept per player so blade timing and
 * prism bonus start fresh in each test. Blade counts are the living InfinityBladeEntity instances
 * in the box. Expected values are built from constants such as BLADE_GAIN_INTERVAL, SWORD_COUNT,
 * BLOCK_REDUCTION and PRISM_BONUS_PER_BLADE rather than fixed numbers.
 */
package cn.nornetec.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.common.InfinitySwordHandler;
import cn.nornetec.entity.projectile.InfinityBladeEntity;
import cn.nornetec.item.InfinitySwordItem;
import cn.nornetec.registry.ModItems;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The Infinity Sword: held, it gains a blade every 1.5 s (up to six); use fires one, sneak-use rings them into a prism
 * that raises damage dealt and lowers damage taken by 10% a blade. */
class InfinitySwordTest {
    private static final AABB WORLD = new AABB(-64, 0, -64, 64, 200, 64);

    private static Main ready() throws ReflectiveOperationException {
        Main game = new Main();
        for (Class<?> c : new Class<?>[] {InfinitySwordItem.class, InfinitySwordHandler.class}) { // keyed by Dev's UUID
            // The ternary picks each class's own map: LAST_GAIN on the item, PRISM_BUFFS on the
            // handler.
            Field f = c.getDeclaredField(c == InfinitySwordItem.class ? "LAST_GAIN" : "PRISM_BUFFS");
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        }
        game.perform("give celestisynth_enhanced:infinity_sword");
        game.perform("tick 20");
        return game;
    }

    private static List<InfinityBladeEntity> blades(Main game) {
        // Only living blades are counted, so blades already spent do not inflate the size.
        return game.level.getEntitiesOfClass(InfinityBladeEntity.class, WORLD, e -> e.isAlive());
    }

    @Test
    void holdingItGainsABladeEveryThirtyTicksUpToSix() throws Exception {
        Main game = ready();
        game.perform("tick " + InfinitySwordItem.BLADE_GAIN_INTERVAL);
        assertEquals(1, blades(game).size());
        // Ten more intervals would make eleven blades, so the count must stop at SWORD_COUNT.
        game.perform("tick " + 10 * InfinitySwordItem.BLADE_GAIN_INTERVAL);
        assertEquals(InfinitySwordItem.SWORD_COUNT, blades(game).size());
    }

    @Test
    void sneakingSwirlsOneIdleBladeAtATime() throws Exception {
        Main game = ready();
        game.perform("tick " + 3 * InfinitySwordItem.BLADE_GAIN_INTERVAL);
        game.perform("sneak on");
        game.perform("tick 5");
        // With three blades held, five sneaking ticks put exactly one of them into the swirl
        // state.
        assertEquals(1, blades(game).stream().filter(b -> b.state() == InfinityBladeEntity.STATE_SWIRL).count());
    }

    @Test
    void aBladeBlocksAMonstersStrikeAndCutsBack() throws Exception {
        Main game = ready();
        game.perform("tick " + InfinitySwordItem.BLADE_GAIN_INTERVAL);
        game.perform("summon minecraft:skeleton 0 0 2");
        Skeleton skeleton = game.level.getEntitiesOfClass(Skeleton.class, WORLD, e -> true).get(0);
        skeleton.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY); // bare-handed: it strikes
        skeleton.setTarget(game.player);
        game.perform("tick 20");
        // The skeleton's 2-damage punch is cut by BLOCK_REDUCTION, so health must be 20 minus the
        // remaining fraction of 2.
        assertEquals(20.0F - 2.0F * (1 - InfinitySwordHandler.BLOCK_REDUCTION), game.player.getHealth(), 1e-4);
        assertTrue(skeleton.getHealth() < 20.0F);
    }

    @Test
    void useFiresABladeAndCoolsDownBriefly() throws Exception {
        Main game = ready();
        game.perform("tick " + InfinitySwordItem.BLADE_GAIN_INTERVAL);
        game.perform("use");
        assertTrue(game.player.getCooldowns().isOnCooldown(ModItems.INFINITY_SWORD.get()));
        // Waiting exactly VOLLEY_COOLDOWN ticks must clear the cooldown.
        game.perform("tick " + InfinitySwordItem.VOLLEY_COOLDOWN);
        assertTrue(!game.player.getCooldowns().isOnCooldown(ModItems.INFINITY_SWORD.get()));
    }

    @Test
    void thePrismScalesDamageByItsBlades() throws Exception {
        Main game = ready();
        game.perform("tick " + 2 * InfinitySwordItem.BLADE_GAIN_INTERVAL);
        // The blade count is read before sneak-use forms the prism, and the bonus is scaled from
        // it.
        int n = blades(game).size();
        game.perform("sneak on");
        game.perform("use");
        assertEquals(n * InfinitySwordHandler.PRISM_BONUS_PER_BLADE, InfinitySwordHandler.prismBonus(game.player.getUUID()), 1e-4);
        game.perform("summon minecraft:warden 0 0 8");
        Warden warden = game.level.getEntitiesOfClass(Warden.class, WORLD, e -> true).get(0);
        warden.setNoAi(true); // a dummy: a warden would fight back
        warden.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        warden.setHealth(1000);
        // A magic hit with no player behind it is not raised, taking 10 to leave 990.
        warden.hurt(game.level.damageSources().magic(), 10);
        warden.invulnerableTime = 0;
        // The hurt cooldown is cleared so the second 10-damage hit, equal to the first, is not
        // ignored. Coming from the player, it is raised by 10% per blade; with 2 blades it deals
        // 12, leaving 978.
        warden.hurt(game.level.damageSources().indirectMagic(game.player, game.player), 10);
        assertEquals(990 - 10 * (1 + n * 0.1F), warden.getHealth(), 0.01);
    }

    @Test
    void thePrismsBladesStrikeAtTheirOwnHeightNotFromTheFloorUp() throws Exception {
        Main game = ready();
        game.perform("tick " + 3 * InfinitySwordItem.BLADE_GAIN_INTERVAL);
        game.perform("summon minecraft:warden 0 0 5");
        game.level.getEntitiesOfClass(Warden.class, WORLD, e -> true).get(0).setNoAi(true);
        game.perform("sneak on");
        game.perform("use");
        game.perform("tick 4");
        // Four ticks after the prism forms, every blade must still be above y 63.
        blades(game).forEach(b -> assertTrue(b.getY() > 63, "blade at y " + b.getY()));
    }

    @Test
    void thePrismsBladesHitWithTheirThrustsBeforeAnySpiralSlash() throws Exception {
        Main game = ready();
        // Waiting SWORD_COUNT intervals fills the sword to its maximum number of blades.
        game.perform("tick " + InfinitySwordItem.SWORD_COUNT * InfinitySwordItem.BLADE_GAIN_INTERVAL);
        game.perform("summon minecraft:warden 0 0 5");
        Warden warden = game.level.getEntitiesOfClass(Warden.class, WORLD, e -> true).get(0);
        warden.setNoAi(true);
        game.perform("sneak on");
        game.perform("use");
        Field slashing = InfinityBladeEntity.class.getDeclaredField("prismSlashing");
        slashing.setAccessible(true);
        // The loop runs until the warden first loses health or the prism's lifetime ends. On every
        // tick before that, no blade may have its prismSlashing flag set.
        for (int t = 0; t < InfinityBladeEntity.PRISM_LIFETIME && warden.getHealth() == warden.getMaxHealth(); t++) {
            for (InfinityBladeEntity blade : blades(game)) assertFalse((boolean) slashing.get(blade), "a slash came first, at tick " + t);
            game.perform("tick 1");
        }
        // Some hit must land within the prism's lifetime.
        assertTrue(warden.getHealth() < warden.getMaxHealth());
    }
}
