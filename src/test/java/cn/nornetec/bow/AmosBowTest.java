/*
 * Tests the Amos bow with Iron's Spells present. game() prepares each world with cleared
 * cooldowns, the bow, one off-hand arrow and a motionless target, and the lookup helpers search
 * only inside AROUND. Each test releases a draw of some length, with or without sneaking, and
 * checks what was fired, spent or hurt.
 */
package cn.nornetec.bow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.common.ForgeCommonEvents;
import cn.nornetec.item.bow.AmosBowItem;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The Amos bow with Iron's Spells present (IronSpellCompat): draw, overdraw, and the sneak skills on release. */
class AmosBowTest {
    private static final AABB AROUND = new AABB(-40, 0, -40, 40, 120, 100);

    /** A new world with the bow, one arrow in the off hand and a target dz blocks ahead. */
    static Main game(String target, int dz) {
        // Cleared before the world is built, so no cooldown from an earlier test carries into this
        // one.
        clearSkillCooldowns();
        Main game = new Main();
        game.perform("give celestisynth_enhanced:amos_bow");
        game.perform("give minecraft:arrow offhand");
        game.perform("summon " + target + " 0 0 " + dz);
        all(game, Mob.class).forEach(m -> m.setNoAi(true)); // a dummy: a monster would fight back
        // Twenty ticks let the summoned target settle before any test acts.
        game.perform("tick 20");
        return game;
    }

    /** The sneak-cast cooldowns are kept per player UUID against the server tick: a new world's Dev would inherit them. */
    static void clearSkillCooldowns() {
        try {
            Field field = AmosBowItem.class.getDeclaredField("SKILL_COOLDOWNS");
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing or changed field fails the test as an AssertionError rather than a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    static <T extends Entity> List<T> all(Main game, Class<T> type) {
        // Unlike the boss test's helper, this one includes subclasses, so all(game, Entity.class)
        // returns every live entity in the box.
        return game.level.getEntitiesOfClass(type, AROUND, e -> !e.isRemoved());
    }

    private static long icicles(Main game) {
        return all(game, Entity.class).stream()
                .filter(e -> new ResourceLocation("irons_spellbooks", "icicle").equals(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()))).count();
    }

    static LivingEntity target(Main game) {
        // Takes the first living entity other than the player or a goat, so each test must leave
        // only one such target.
        return game.level.getEntitiesOfClass(LivingEntity.class, AROUND, e -> e != game.player && !(e instanceof Goat)).get(0);
    }

    @Test
    void sneakTapDropsADecoyGoatStepsBackAndThrowsASnowball() {
        Main game = game("minecraft:skeleton", 5);
        assertTrue(ForgeCommonEvents.IRONS);
        game.perform("sneak on");
        game.perform("use 2");
        assertEquals(1, all(game, Goat.class).size());
        game.perform("tick 10");
        assertEquals(20.0F - 5.0F, target(game).getHealth());
        // The sneak tap also carries the player back behind z -3.
        assertTrue(game.player.getZ() < -3.0);
        game.perform("tick 100");
        assertTrue(all(game, Goat.class).isEmpty());
    }

    @Test
    void theDecoyGoatDrawsAMonsterHuntingThePlayer() {
        Main game = game("minecraft:skeleton", 5);
        Mob skeleton = (Mob) target(game);
        skeleton.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY); // bare-handed: it strikes
        skeleton.setNoAi(false);
        // Waits up to 200 ticks for the skeleton to pick the player. The goat must then pull it
        // away within 30 ticks and take a hit.
        for (int i = 0; i < 200 && skeleton.getTarget() == null; i++) game.perform("tick 1");
        assertEquals(game.player, skeleton.getTarget());
        game.perform("sneak on");
        game.perform("use 2");
        Goat goat = all(game, Goat.class).get(0);
        game.perform("tick 30");
        assertEquals(goat, skeleton.getTarget());
        assertTrue(goat.getHealth() < goat.getMaxHealth());
    }

    @Test
    void fullDrawShootsAnArrowWithTheBowBonusAndSpendsIt() {
        Main game = game("minecraft:warden", 30);
        game.perform("use 25");
        AbstractArrow arrow = all(game, AbstractArrow.class).get(0);
        // A full draw gives the arrow base of 2.0 plus ARROW_BONUS_DAMAGE, a critical arrow and an
        // empty off hand.
        assertEquals(2.0 + AmosBowItem.ARROW_BONUS_DAMAGE, arrow.getBaseDamage());
        assertTrue(arrow.isCritArrow());
        assertTrue(game.player.getOffhandItem().isEmpty());
    }

    @Test
    void aDrawBelowTenthPowerFiresNothing() {
        Main game = game("minecraft:warden", 30);
        game.perform("use 2");
        assertTrue(all(game, AbstractArrow.class).isEmpty());
        // A draw of 2 spawns no arrow, and the single arrow stays in the off hand.
        assertEquals(1, game.player.getOffhandItem().getCount());
    }

    @Test
    void overdrawFiresAFrostwaveIcicleThatHitsThenBursts() {
        Main game = game("minecraft:warden", 5);
        game.perform("use 32");
        assertEquals(1, icicles(game));
        assertTrue(game.player.getOffhandItem().isEmpty());
        game.perform("tick 30");
        // After 30 ticks, the warden has taken 12 from the icicle and 18 from its burst, leaving
        // 470 of 500.
        assertEquals(500.0F - 12.0F - 18.0F, target(game).getHealth());
    }

    @Test
    void sneakCastsHaveTheirOwnCooldownsThenFallBackToAShot() {
        Main game = game("minecraft:warden", 40);
        game.perform("sneak on");
        game.perform("use 2");
        // The second tap falls inside the goat cast's cooldown, so there is still just one goat.
        game.perform("use 2");
        assertEquals(1, all(game, Goat.class).size());
        game.perform("use 35");
        assertEquals(1, icicles(game));
        // The sneak overdraw casts the icicle without spending the arrow. Repeating it during that
        // cast's cooldown fires an ordinary shot, which does spend the arrow.
        assertEquals(1, game.player.getOffhandItem().getCount());
        game.perform("use 35");
        assertTrue(game.player.getOffhandItem().isEmpty());
    }

    @Test
    void powerRaisesSkillDamageByTenPercentPerLevel() {
        Main game = game("minecraft:skeleton", 5);
        CompoundTag power = new CompoundTag();
        power.putString("id", "minecraft:power");
        power.putShort("lvl", (short) 2);
        ListTag list = new ListTag();
        list.add(power);
        ItemStack bow = game.player.getMainHandItem();
        // Power 2 is written straight into the stack's Enchantments tag.
        bow.getOrCreateTag().put("Enchantments", list);
        game.perform("sneak on");
        game.perform("use 2");
        game.perform("tick 10");
        // Ten percent per level at level 2 is a factor of 1.2, so the snowball's 5 becomes 6 and
        // the skeleton ends at 14.
        assertEquals(20.0F - 5.0F * 1.2F, target(game).getHealth(), 1.0E-4F);
    }
}
