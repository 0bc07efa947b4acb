/*
 * Checks 归妖存真 through text commands and direct calls to the static charge and cooldown accessors
 * on GuiyaoCunzhengItem. Charge and cooldown are stored on the held ItemStack, so tests read and
 * set them there. The slashing helper decides whether a slash animation is running by comparing a
 * stored end tick with the level's game time. The damage-charge test depends on the order of its
 * hits and on resetting the hurt cooldown between them.
 */
package cn.nornetec.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.common.GuiyaoCunzhengHandler;
import cn.nornetec.entity.projectile.BlackHoleEntity;
import cn.nornetec.entity.projectile.GhostClawProjectile;
import cn.nornetec.item.sword.GuiyaoCunzhengItem;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** 归妖存真: use throws a ghost claw on a 10 s cooldown, damage dealt charges it, sneak-use at 100 charge opens a black hole. */
class GuiyaoCunzhengTest {
    private static final AABB WORLD = new AABB(-40, 0, -40, 40, 200, 40);

    private static Main ready() {
        Main game = new Main();
        game.perform("give celestisynth_enhanced:guiyao_cunzheng");
        game.perform("tick 20");
        return game;
    }

    private static int count(Main game, Class<? extends Entity> type) {
        return game.level.getEntitiesOfClass(type, WORLD, e -> true).size();
    }

    @Test
    void useThrowsAGhostClawThenWaitsForTheCooldown() {
        Main game = ready();
        game.perform("use");
        assertEquals(1, count(game, GhostClawProjectile.class));
        // Cooldown ticks are stored on the stack. More than 190 left right after use fits a
        // 200-tick, ten-second cooldown.
        assertTrue(GuiyaoCunzhengItem.getCooldownLeft(game.player.getMainHandItem()) > 190);
        game.perform("use");
        // A second use during the cooldown must not throw another claw.
        assertEquals(1, count(game, GhostClawProjectile.class));
    }

    private static Warden dummy(Main game) {
        game.perform("summon minecraft:warden 0 0 2");
        Warden warden = game.level.getEntitiesOfClass(Warden.class, WORLD, e -> true).get(0);
        warden.setNoAi(true); // a dummy: a warden would fight back
        return warden;
    }

    private static boolean slashing(Main game) {
        // A slash is running while the stored gycz_anim_until tick lies after the current game
        // time. Reading it presumes the stack already carries a tag.
        return game.player.getMainHandItem().getTag().getLong("gycz_anim_until") > game.level.getGameTime();
    }

    @Test
    void aFullyChargedHitStartsASlash() {
        Main game = ready();
        dummy(game);
        game.perform("attack");
        assertTrue(slashing(game));
    }

    @Test
    void holdingTheAttackKeySlashesUntilItIsReleased() {
        Main game = ready();
        Warden warden = dummy(game);
        game.perform("key attack on");
        game.perform("tick 20");
        // Holding attack for 20 ticks must have hurt the warden at least once.
        assertTrue(warden.getHealth() < warden.getMaxHealth());
        game.perform("key attack off");
        game.perform("tick 40");
        // Forty ticks after release, the stored end tick has passed.
        assertTrue(!slashing(game));
    }

    @Test
    void damageDealtChargesAQuarterOfItUpToTwentyFivePerSecond() {
        Main game = ready();
        game.perform("summon minecraft:warden 0 0 2");
        Warden warden = game.level.getEntitiesOfClass(Warden.class, WORLD, e -> true).get(0);
        warden.setNoAi(true); // a dummy: a warden would fight back
        warden.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        warden.setHealth(1000);
        ItemStack stack = game.player.getMainHandItem();
        warden.hurt(game.level.damageSources().playerAttack(game.player), 40);
        // A quarter of 40 damage gives 10 charge.
        assertEquals(10, GuiyaoCunzhengItem.getCharge(stack));
        warden.invulnerableTime = 0;
        warden.hurt(game.level.damageSources().playerAttack(game.player), 200);
        // A quarter of 200 is 50, but the per-second window caps this gain at 25 in total, so
        // charge reads 25 rather than 60.
        assertEquals(25, GuiyaoCunzhengItem.getCharge(stack), "the window allows 25");
        // Twenty ticks open a new window, so the next 40 damage adds 10 more, for 35.
        game.perform("tick 20");
        warden.invulnerableTime = 0;
        warden.hurt(game.level.damageSources().playerAttack(game.player), 40);
        assertEquals(35, GuiyaoCunzhengItem.getCharge(stack));
    }

    @Test
    void sneakUseOpensABlackHoleOnlyAtAHundredChargeAndSpendsIt() {
        Main game = ready();
        ItemStack stack = game.player.getMainHandItem();
        // At 99 the charge is one short of the threshold.
        GuiyaoCunzhengItem.setCharge(stack, 99);
        game.perform("sneak on");
        game.perform("use");
        assertEquals(0, count(game, BlackHoleEntity.class));
        GuiyaoCunzhengItem.setCharge(stack, 150);
        game.perform("use");
        assertEquals(1, count(game, BlackHoleEntity.class));
        // Charge of 150 opens the hole and drops to 0, so all of it is spent, not just 100.
        assertEquals(0, GuiyaoCunzhengItem.getCharge(stack));
    }

    @Test
    void theSneakingHeavySlashCutsANarrowUprightBandAhead() {
        Main game = ready();
        game.perform("summon minecraft:skeleton 0 0 3");
        // Both skeletons stand at z 3, one at x 0 and one at x 3. A narrow band ahead should reach
        // only the first.
        game.perform("summon minecraft:skeleton 3 0 3");
        game.level.getEntitiesOfClass(Skeleton.class, WORLD, e -> true).forEach(s -> s.setNoAi(true)); // dummies stay put
        game.perform("sneak on");
        game.perform("swing");
        game.perform("tick 30");
        for (Skeleton s : game.level.getEntitiesOfClass(Skeleton.class, WORLD, e -> true)) {
            // A skeleton must be hurt exactly when it stands at x below 1.
            assertEquals(s.getX() < 1, s.getHealth() < s.getMaxHealth(), "skeleton at x " + s.getX());
        }
    }

    @Test
    void overchargeAboveAHundredScalesDamage() {
        assertEquals(1.0F, GuiyaoCunzhengHandler.overChargeMultiplier(100));
        // At these two points the multiplier is charge divided by 100: 100 gives 1.0 and 150 gives
        // 1.5.
        assertEquals(1.5F, GuiyaoCunzhengHandler.overChargeMultiplier(150));
    }
}
