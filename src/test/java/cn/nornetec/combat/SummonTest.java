/*
 * Covers the two summons and the rules they share: each summon costs health and a summon slot, the
 * slot maximum starts from the config and can be changed by command, and sneak with use dismisses.
 * Each test drives a fresh harness game through verbs. It then inspects the live entities of a
 * type in a box 120 blocks wide, the player's health and cooldowns, and the last chat message.
 * Terraprisma swords and the dragon's segments count against the same SummonSlots total.
 */
package cn.nornetec.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.common.SummonSlots;
import cn.nornetec.config.ModConfig;
import cn.nornetec.entity.StardustDragonEntity;
import cn.nornetec.entity.TerraprismaEntity;
import cn.nornetec.entity.projectile.MiniStardustCellEntity;
import cn.nornetec.registry.ModItems;

import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The summons (Terraprisma, the Stardust Dragon) and the summon slots they share. */
class SummonTest {
    private static final AABB AROUND = new AABB(-60, 0, -60, 60, 120, 60);

    private static Main holding(String item) {
        Main game = new Main();
        game.perform("give celestisynth_enhanced:" + item);
        return game;
    }

    private static <T extends Entity> List<T> all(Main game, Class<T> type) {
        return game.level.getEntitiesOfClass(type, AROUND, e -> !e.isRemoved());
    }

    /**
     * Text of the newest message the player received, or empty when there is none, so a missing
     * refusal fails the equality check instead of throwing.
     */
    private static String lastMessage(Main game) {
        List<Component> messages = game.player.getMessages();
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }

    @Test
    void terraprismaCostsAFifthOfHealthAndKillsAHostileMob() {
        Main game = holding("terraprisma");
        game.perform("summon minecraft:skeleton 0 0 6");
        all(game, Skeleton.class).forEach(m -> m.setNoAi(true)); // a dummy: a monster would fight back
        game.perform("use");
        TerraprismaEntity sword = all(game, TerraprismaEntity.class).get(0);
        assertEquals(game.player.getUUID(), sword.getOwnerUUID());
        // 20 health less a fifth (4) leaves 16.
        assertEquals(16.0F, game.player.getHealth(), 1.0E-4);
        assertTrue(game.player.getCooldowns().isOnCooldown(ModItems.TERRAPRISMA.get()));
        Skeleton skeleton = all(game, Skeleton.class).get(0);
        game.perform("tick 60");
        assertFalse(skeleton.isAlive());
        // Sneak with use dismisses the sword instead of summoning another.
        game.perform("sneak on");
        game.perform("use");
        assertTrue(all(game, TerraprismaEntity.class).isEmpty());
    }

    @Test
    void stardustDragonSpawnsThreeSegmentsBitesGrowsAndIsDismissedWithSneak() {
        Main game = holding("stardust_dragon_staff");
        game.perform("summon minecraft:warden 0 0 6");
        all(game, Warden.class).forEach(m -> m.setNoAi(true));
        game.perform("use");
        // The first use spawns three segments; a second use adds one, and every segment then
        // reports 4 as the dragon's total.
        assertEquals(3, all(game, StardustDragonEntity.class).size());
        assertEquals(16.0F, game.player.getHealth(), 1.0E-4);
        Warden warden = all(game, Warden.class).get(0);
        game.perform("tick 10");
        assertEquals(warden.getMaxHealth() - 8.0F, warden.getHealth(), 1.0E-3);
        game.perform("use");
        List<StardustDragonEntity> segments = all(game, StardustDragonEntity.class);
        assertEquals(4, segments.size());
        segments.forEach(s -> assertEquals(4, s.getTotalSegments()));
        // Two uses, two slots: the first summon and the added segment each hold one.
        assertEquals(2, SummonSlots.getOccupied(game.level, game.player));
        game.perform("sneak on");
        game.perform("use");
        assertTrue(all(game, StardustDragonEntity.class).isEmpty());
    }

    @Test
    void theStardustGuardianChestplateRaisesTheDragonsBiteOnce() {
        Main game = holding("stardust_dragon_staff");
        game.perform("equip celestisynth_enhanced:stardust_guardian_chestplate");
        game.perform("summon minecraft:warden 0 0 6");
        game.perform("use");
        game.perform("tick 10");
        Warden warden = all(game, Warden.class).get(0);
        // The chestplate multiplies the 8-damage bite by 1.12, a loss of 8.96; applying it twice
        // would give about 10.04, so the tolerance catches a double raise.
        assertEquals(warden.getMaxHealth() - 8.0F * 1.12F, warden.getHealth(), 1.0E-3);
    }

    // ---- the rules: slots, health cost ----

    @Test
    void aMiniStardustCellHomesOnTheNearestMobAndStopsInIt() {
        Main game = new Main();
        game.perform("summon minecraft:skeleton 0 0 10");
        all(game, Skeleton.class).get(0).setNoAi(true); // a dummy: it would walk to the player
        game.perform("summon celestisynth_enhanced:mini_stardust_cell 0 1 6");
        game.perform("tick 10");
        // Skeletons start at 20 health, so 16 means the cell dealt 4 when it reached the mob, and
        // the empty list shows the cell is gone after the hit.
        assertEquals(16.0F, all(game, Skeleton.class).get(0).getHealth());
        assertTrue(all(game, MiniStardustCellEntity.class).isEmpty());
    }

    @Test
    void theSlotsDefaultToTheConfigAndRefuseASummonBeyondThemWithAMessage() {
        Main game = holding("terraprisma");
        assertEquals(ModConfig.DEFAULT_SUMMON_SLOTS.get(), SummonSlots.getMax(game.player));
        // Each paid use takes a fifth of 20: 20, 16, 12. The third use is refused at 2/2 slots and
        // costs nothing, so 12 remains.
        game.perform("use");
        game.perform("tick 12");
        game.perform("use");
        game.perform("tick 12");
        game.perform("use");
        assertEquals(2, all(game, TerraprismaEntity.class).size());
        assertEquals("仆从栏位不足（2/2）", lastMessage(game));
        assertEquals(12.0F, game.player.getHealth(), 1.0E-4);
    }

    @Test
    void theCommandChangesTheMaximumAndTheSlotsAreSharedWithTheDragon() {
        Main game = holding("terraprisma");
        game.perform("use");
        game.perform("give celestisynth_enhanced:stardust_dragon_staff");
        game.perform("use");
        game.perform("use");
        assertEquals(3, all(game, StardustDragonEntity.class).size());
        // Before the command, the second staff use was refused because the sword and the dragon
        // already held both default slots, so the segments stayed at 3. With the maximum at 3, the
        // next use grows the dragon to 4.
        game.perform("/ceae pucong set Dev 3");
        assertEquals(3, SummonSlots.getMax(game.player));
        game.perform("use");
        assertEquals(4, all(game, StardustDragonEntity.class).size());
        assertEquals(3, SummonSlots.getOccupied(game.level, game.player));
    }

    @Test
    void noSummonWhenHealthIsAtOrBelowItsCost() {
        Main game = holding("terraprisma");
        // 4 equals the cost, a fifth of 20, and a summon is refused at or below the cost, so no
        // health is taken.
        game.player.setHealth(4.0F);
        game.perform("use");
        assertTrue(all(game, TerraprismaEntity.class).isEmpty());
        assertEquals("生命值不足", lastMessage(game));
        assertEquals(4.0F, game.player.getHealth(), 1.0E-4);
    }
}
