/*
 * Checks the Yongliu blade and tome by scripting a game through Main.perform: taps, held uses,
 * sneaking, the attack key and a render pass. It then counts live spell entities in a 128-block
 * box, reads effects and health, and searches chat messages and the harness's said text. ready()
 * clears the player's static skill state before giving the item, so cooldowns and charges from an
 * earlier test cannot carry over.
 */
package cn.nornetec.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.entity.projectile.YongliuBeamEntity;
import cn.nornetec.entity.projectile.YongliuCascadeEntity;
import cn.nornetec.entity.projectile.YongliuUltimateEntity;
import cn.nornetec.item.sword.YongliuBladeItem;

import net.minecraft.client.main.Main;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** 永流 blade and tome: a tap (E) casts the cascade on a cooldown, holding charges the beam (blade),
 * sneak-use (Q) roots what is around and calls the ultimate. */
class YongliuTest {
    private static final AABB WORLD = new AABB(-64, 0, -64, 64, 200, 64);

    private static Main ready(String item) {
        Main game = new Main();
        YongliuBladeItem.onLogout(game.player.getUUID()); // Dev's skill state from an earlier world of this JVM
        game.perform("give celestisynth_enhanced:" + item);
        game.perform("tick 20");
        return game;
    }

    private static int count(Main game, Class<? extends Entity> type) {
        return game.level.getEntitiesOfClass(type, WORLD, e -> !e.isRemoved()).size();
    }

    @Test
    void aTapCastsTheCascadeOnceInItsCooldown() {
        Main game = ready("yongliu_blade");
        // A two-tick use counts as a tap. The second tap falls inside the cooldown, so no second
        // cascade appears, and the last chat message mentions E.
        game.perform("use 2");
        assertEquals(1, count(game, YongliuCascadeEntity.class));
        game.perform("use 2");
        assertEquals(1, count(game, YongliuCascadeEntity.class));
        assertTrue(game.player.getMessages().get(game.player.getMessages().size() - 1).getString().contains("E"));
    }

    @Test
    void holdingTheBladeChargesTheBeamAndReleasingEndsIt() {
        Main game = ready("yongliu_blade");
        // After 80 held ticks the use is released, so the beam must already be gone, while the
        // charge message must have been sent during the hold.
        game.perform("use 80");
        assertEquals(0, count(game, YongliuBeamEntity.class), "the beam stops on release");
        assertTrue(game.player.getMessages().stream().anyMatch(m -> m.getString().contains("蓄力完成")));
    }

    @Test
    void sneakUseRootsWhatIsAroundAndCallsTheUltimate() {
        Main game = ready("yongliu_tome");
        game.perform("summon minecraft:warden 0 0 10");
        Warden warden = game.level.getEntitiesOfClass(Warden.class, WORLD, e -> true).get(0);
        warden.setNoAi(true); // a dummy: a warden would fight back
        game.perform("sneak on");
        game.perform("use");
        // Slowness at amplifier 254 roots the warden 10 blocks away; the caster must not be rooted
        // as well.
        assertEquals(254, warden.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(1, count(game, YongliuUltimateEntity.class));
        assertFalse(game.player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
    }

    @Test
    void theTomeTapCastsTheCascade() {
        Main game = ready("yongliu_tome");
        game.perform("use");
        assertEquals(1, count(game, YongliuCascadeEntity.class));
    }

    @Test
    void theTomeIsDrawnWithItsThreeDModelInHandAndItsFlatOneInTheHotbar() {
        Main game = ready("yongliu_tome");
        game.perform("render");
        String tome = "celestisynth_enhanced:yongliu_tome_";
        // The render pass must draw the 3d model in both right-hand views and the 2d model in the
        // GUI. On failure the message prints the harness's whole output.
        assertTrue(game.said.contains("items drawn {FIRST_PERSON_RIGHT_HAND " + tome + "3d#inventory=1, GUI " + tome + "2d#inventory=1, "
                + "THIRD_PERSON_RIGHT_HAND " + tome + "3d#inventory=1}"), String.valueOf(game.said));
    }

    @Test
    void aSwingStrikesTheEnemyInTheCrosshairBeforeANearerOneBeside() {
        Main game = ready("yongliu_blade");
        // The skeleton at z 10 is straight ahead. The one at (4, 0, 2) is nearer, about 4.5 blocks
        // against 10, but off to the side, so only the far one may be hurt.
        game.perform("summon minecraft:skeleton 0 0 10");
        game.perform("summon minecraft:skeleton 4 0 2");
        game.perform("swing");
        for (Skeleton s : game.level.getEntitiesOfClass(Skeleton.class, WORLD, e -> true)) {
            assertEquals(s.getZ() > 5, s.getHealth() < s.getMaxHealth(), "skeleton at z " + s.getZ());
        }
    }

    @Test
    void holdingTheAttackKeyWithTheTomeChargesTheBeamLettingGoEndsItAndItChargesAgain() {
        Main game = ready("yongliu_tome");
        // Two rounds check that charging starts again after the key is released; the 2 ticks after
        // release give the beam time to be removed.
        for (int hold = 0; hold < 2; hold++) {
            game.perform("key attack on");
            game.perform("tick 80");
            assertEquals(1, count(game, YongliuBeamEntity.class), "hold " + hold);
            assertTrue(game.player.getMessages().stream().anyMatch(m -> m.getString().contains("蓄力完成")));
            game.perform("key attack off");
            game.perform("tick 2");
            assertEquals(0, count(game, YongliuBeamEntity.class));
        }
    }
}
