/*
 * Checks the Qinchen sword in scripted games. ready() clears per-player state that the handler and
 * the client keep in static fields, target() summons a 1000-health warden ahead as a dummy, and
 * awakened() writes the awakened flag, points and huishang straight into the held stack. The
 * unawakened tests cover the slams and hurts that earn sparks, and the sneak-use that spends those
 * sparks to transform. The awakened tests cover the stab, the soul-burn charge and the sneak-use
 * strike, each checked against attack damage and the QinchenItem constants. The rendering tests
 * read pose lines from the harness output in game.said.
 */
package cn.nornetec.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.client.QinchenStabState;
import cn.nornetec.common.QinchenHandler;
import cn.nornetec.common.StabAttack;
import cn.nornetec.item.sword.QinchenItem;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** Qinchen: sparks from slams and hits, the transform, then stab, soul-burn charge and 死星天裁 paid in points. */
class QinchenTest {

    private static Main ready() {
        Main game = new Main();
        busyUntil().clear(); // Dev's busy time from an earlier world of this JVM (the map is keyed by the UUID)
        QinchenStabState.reset(); // the client's stab state from an earlier world
        game.perform("give celestisynth_enhanced:qinchen");
        game.perform("tick 20");
        return game;
    }

    @SuppressWarnings("unchecked")
    private static Map<UUID, Long> busyUntil() {
        try {
            Field f = QinchenHandler.class.getDeclaredField("BUSY_UNTIL");
            f.setAccessible(true);
            return (Map<UUID, Long>) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A sturdy target dz blocks ahead. */
    private static LivingEntity target(Main game, double dz) {
        game.perform("summon minecraft:warden 0 0 " + dz);
        // Takes the first warden in a wide box, because each test summons only one.
        Warden e = game.level.getEntitiesOfClass(Warden.class, new AABB(-20, 0, -20, 20, 200, 20), w -> true).get(0);
        e.setNoAi(true); // a dummy: a warden would fight back
        // Max health is raised before health is set, because setHealth is capped at max health.
        e.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        e.setHealth(1000);
        return e;
    }

    /**
     * Returns the held stack itself, so tests can read its points, huishang and cooldown after
     * acting.
     */
    private static ItemStack awakened(Main game, int points, int huishang) {
        ItemStack stack = game.player.getMainHandItem();
        QinchenItem.setAwakened(stack, true);
        QinchenItem.setPoints(stack, points);
        QinchenItem.setHuishang(stack, huishang);
        return stack;
    }

    private static float attack(Main game) {
        return (float) game.player.getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    @Test
    void aFullyChargedSlamHurtsWhatIsAheadAndGivesSparks() {
        Main game = ready();
        LivingEntity warden = target(game, 3);
        game.perform("use 25");
        // A full 25-tick charge deals twice the attack damage. For example, attack 7 leaves 986.
        assertEquals(1000 - attack(game) * 2.0F, warden.getHealth(), 0.01F);
        // The full-charge bonus sparks are added on top of the base slam sparks.
        assertEquals(QinchenItem.SPARK_GAIN_DIPI + QinchenItem.SPARK_BONUS_DIPI_FULL, QinchenItem.getSparks(game.player.getMainHandItem()));
    }

    @Test
    void aSlamReleasedTooEarlyDoesNothing() {
        Main game = ready();
        LivingEntity warden = target(game, 3);
        // Holding for two ticks less than CHARGE_MIN_DIPI releases the slam below its minimum
        // charge.
        game.perform("use " + (QinchenItem.CHARGE_MIN_DIPI - 2));
        assertEquals(1000, warden.getHealth());
        assertEquals(0, QinchenItem.getSparks(game.player.getMainHandItem()));
    }

    @Test
    void beingHurtGivesAtMostTwoSparksPerWindow() {
        Main game = ready();
        // invulnerableTime is reset so that each of the three hurts lands, yet only
        // HURT_WINDOW_MAX of them count within one window.
        for (int i = 0; i < 3; i++) {
            game.player.invulnerableTime = 0;
            game.player.hurt(game.level.damageSources().generic(), 1.0F);
        }
        assertEquals(QinchenItem.HURT_WINDOW_MAX, QinchenItem.getSparks(game.player.getMainHandItem()));
        // After HURT_WINDOW_TICKS ticks a new window opens, so the next hurt earns one more spark.
        game.perform("tick " + QinchenItem.HURT_WINDOW_TICKS);
        game.player.invulnerableTime = 0;
        game.player.hurt(game.level.damageSources().generic(), 1.0F);
        assertEquals(QinchenItem.HURT_WINDOW_MAX + 1, QinchenItem.getSparks(game.player.getMainHandItem()));
    }

    @Test
    void sneakUseTransformsOnlyWithFullSparks() {
        Main game = ready();
        ItemStack stack = game.player.getMainHandItem();
        // With one spark short of SPARK_COST, the sneak-use must not transform the sword.
        QinchenItem.setSparks(stack, QinchenItem.SPARK_COST - 1);
        game.perform("sneak on");
        game.perform("use");
        assertFalse(QinchenItem.isAwakened(stack));
        QinchenItem.setSparks(stack, QinchenItem.SPARK_COST);
        game.perform("use");
        assertTrue(QinchenItem.isAwakened(stack));
        // The transform sets points to POINTS_ON_AWAKEN and spends all the sparks.
        assertEquals(QinchenItem.POINTS_ON_AWAKEN, QinchenItem.getPoints(stack));
        assertEquals(0, QinchenItem.getSparks(stack));
    }

    @Test
    void theAttackKeyStabsSpendingAPointAddingHuishangAndStartingTheCooldown() {
        Main game = ready();
        ItemStack stack = awakened(game, 12, 0);
        LivingEntity warden = target(game, 2);
        game.perform("tick 1"); // the server tells the client the stab is ready
        game.perform("attack");
        assertTrue(warden.getHealth() < 1000);
        // The stab spends one point, taking 12 down to 11.
        assertEquals(11, QinchenItem.getPoints(stack));
        assertEquals(QinchenItem.HUISHANG_XUEJI_END, QinchenItem.getHuishang(stack));
        // The cooldown is read against game time, and the 3-tick margin allows for the ticks that
        // pass after the stab.
        assertTrue(QinchenItem.getCooldown(stack, game.level.getGameTime()) > QinchenItem.CD_XUEJI - 3);
    }

    @Test
    void theStabSwingLastsTheSwordsAttackTimeAndIsDrawnWithTheArmThrustForward() {
        Main game = ready();
        awakened(game, 12, 0);
        target(game, 2);
        game.perform("tick 1");
        game.perform("attack");
        game.perform("tick 6");
        LocalPlayer me = Minecraft.getInstance().player;
        // After 6 ticks, swing progress is 5 divided by the stab's swing length, so the swing is
        // still running at the point where a vanilla swing would have ended.
        assertEquals(5.0F / StabAttack.swingTicksFor(me), me.attackAnim, 1.0E-6F, "a vanilla swing ends after 6 ticks");
        game.perform("render");
        // Gets the model from the player's renderer, to read the arm pose left by the last render.
        PlayerModel<?> model = (PlayerModel<?>) ((LivingEntityRenderer<?, ?>) Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(me)).m_7200_();
        // from 0.2 to 0.4 of the swing the thrust is held: the sword arm raised ahead, 30° + 16° short of level
        assertEquals((float) -Math.PI / 2 + 0.8F - 46.0F * Mth.DEG_TO_RAD, model.f_102811_.f_104203_, 1.0E-5F);
        // In first person, the held sword must have been placed by QinchenUseHandTransform and
        // turned 90 degrees.
        assertTrue(mainHand(game).endsWith(" turned 90.0° by QinchenUseHandTransform"), "first person, the blade pitched level ahead: " + mainHand(game));
    }

    /**
     * Returns the first output line that starts with "main hand ", and throws if there is none.
     */
    private static String mainHand(Main game) {
        return game.said.stream().filter(l -> l.startsWith("main hand ")).findFirst().orElseThrow();
    }

    @Test
    void heldInUseItsArmBlocksAndItsOwnTransformPlacesItInFirstPersonLetGoVanillaDoes() {
        Main game = ready();
        game.perform("key use on");
        game.perform("tick 5");
        game.perform("render");
        // its pose over vanilla's (its use animation is NONE); 0.67 toward the centre after the 4-tick ramp, turned 90°
        assertEquals("main hand celestisynth_enhanced:qinchen: arm pose BLOCK, first person at (-0.27, -0.51, -0.56) turned 90.1° by QinchenUseHandTransform", mainHand(game));
        game.perform("key use off");
        game.perform("render");
        // Once use is released, the stack returns to the ITEM pose and vanilla's first-person
        // placement.
        assertEquals("main hand celestisynth_enhanced:qinchen: arm pose ITEM, first person at (0.56, -0.52, -0.72) turned 0.0° by vanilla's placement", mainHand(game));
    }

    @Test
    void siXingTianCaiStrikesLaterScaledByHuishangThenTheCooldownBlocksIt() {
        Main game = ready();
        ItemStack stack = awakened(game, 12, 8);
        LivingEntity warden = target(game, 6);
        game.perform("sneak on");
        // The sneak-use strike does no damage at once, but it resets huishang to 0 straight away.
        game.perform("use");
        assertEquals(1000, warden.getHealth());
        assertEquals(0, QinchenItem.getHuishang(stack));
        game.perform("tick 21");
        // After 21 ticks the strike lands for 3 times attack damage, scaled by the huishang
        // multiplier for the 8 huishang set earlier.
        assertEquals(1000 - attack(game) * 3.0F * QinchenItem.sixingHuishangMultiplier(8), warden.getHealth(), 0.01F);
        // Points fall from 12 to 9.
        assertEquals(9, QinchenItem.getPoints(stack));
        // A second use during the cooldown leaves the points untouched.
        game.perform("use");
        assertEquals(9, QinchenItem.getPoints(stack), "still cooling down");
    }

    @Test
    void spendingTheLastPointsEndsTheTransform() {
        Main game = ready();
        // Starts with exactly COST_SIXING points, so the strike spends the last of them, and the
        // transform ends.
        ItemStack stack = awakened(game, QinchenItem.COST_SIXING, 5);
        game.perform("sneak on");
        game.perform("use");
        assertFalse(QinchenItem.isAwakened(stack));
    }

    @Test
    void soulBurnChargeCutsDamageTakenAndStacksIntoTheRelease() {
        Main game = ready();
        ItemStack stack = awakened(game, 12, 0);
        LivingEntity warden = target(game, 4);
        // Starts the soul-burn hold by calling use on the stack directly, and the 25 ticks that
        // follow charge it.
        stack.use(game.level, game.player, net.minecraft.world.InteractionHand.MAIN_HAND);
        game.perform("tick 25");
        float before = game.player.getHealth();
        game.player.invulnerableTime = 0;
        game.player.hurt(game.level.damageSources().generic(), 10.0F);
        // While charging, damage taken is cut by the fraction SHIHUN_CHARGE_DR. For example, a
        // fraction of 0.4 turns the 10 damage into 6.
        assertEquals(before - 10.0F * (1 - QinchenItem.SHIHUN_CHARGE_DR), game.player.getHealth(), 0.01F);
        game.player.releaseUsingItem();
        // The release deals 2.5 times attack times 1.1, which is 2.75 times. With attack 10 the
        // warden keeps 972.5.
        assertEquals(1000 - attack(game) * 2.5F * 1.1F, warden.getHealth(), 0.01F);
        // The release takes points from 12 to 10 and sets huishang to HUISHANG_SHIHUN_BASE.
        assertEquals(10, QinchenItem.getPoints(stack));
        assertEquals(QinchenItem.HUISHANG_SHIHUN_BASE, QinchenItem.getHuishang(stack));
    }

    @Test
    void holdingTheSoulBurnWithTooFewPointsSaysSoOnceAndStopsTheHold() {
        Main game = ready();
        // Has one point fewer than COST_SHIHUN. A 10-tick hold must send the not-enough-points
        // message exactly once and end the hold.
        awakened(game, QinchenItem.COST_SHIHUN - 1, 0);
        game.perform("use 10");
        assertEquals(1, game.player.getMessages().stream().filter(m -> m.getString().contains("技能点不足")).count());
        assertFalse(game.player.isUsingItem());
    }

    @Test
    void huishangMultiplierStartsAboveFourAndCapsAtTwoAndAHalf() {
        // These are exact float comparisons, so the multiplier must return exactly 1.0 at 4, 1.25
        // at 5 and 2.5 at 12.
        assertEquals(1.0F, QinchenItem.sixingHuishangMultiplier(4));
        assertEquals(1.25F, QinchenItem.sixingHuishangMultiplier(5));
        assertEquals(2.5F, QinchenItem.sixingHuishangMultiplier(12));
    }
}
