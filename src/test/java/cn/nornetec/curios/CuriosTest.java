/*
 * Equips or gives curio items to a fresh game's player through Main.perform, then reads guardians,
 * wardens, summon slots, health and Curios modifiers to check what each curio does. Every warden
 * is summoned with its AI off, and every lookup searches the AROUND box, which runs from height 0
 * to 120.
 */
package cn.nornetec.curios;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.common.StarlightBonus;
import cn.nornetec.common.SummonSlots;
import cn.nornetec.entity.StardustGuardianEntity;
import cn.nornetec.item.curios.StardustGuardianLeggingsItem;
import cn.nornetec.registry.ModEffects;

import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import top.theillusivec4.curios.api.CuriosApi;

import org.junit.jupiter.api.Test;

/** The curios: the Stardust Guardian set, the Omen Charm, the Sculk Megaphone, and Ownerless Starlight's slot. */
class CuriosTest {
    private static final AABB AROUND = new AABB(-40, 0, -40, 40, 120, 40);

    private static List<StardustGuardianEntity> guardians(Main game) {
        return game.level.getEntitiesOfClass(StardustGuardianEntity.class, AROUND, e -> !e.isRemoved());
    }

    private static Warden warden(Main game) {
        // Unlike guardians, this lookup does not filter out removed entities, and it throws when
        // the box holds no warden.
        return game.level.getEntitiesOfClass(Warden.class, AROUND, e -> true).get(0);
    }

    @Test
    void theFullGuardianSetKeepsOneGuardianThatFightsAndLeavesWithAPiece() {
        Main game = new Main();
        game.perform("equip celestisynth_enhanced:stardust_guardian_helmet");
        game.perform("equip celestisynth_enhanced:stardust_guardian_chestplate");
        game.perform("equip celestisynth_enhanced:stardust_guardian_leggings");
        game.perform("summon minecraft:warden 0 0 4");
        warden(game).setNoAi(true); // a dummy: a warden would fight back
        game.perform("tick 60");
        assertEquals(1, guardians(game).size());
        // The single guardian's m_21805_ must equal the player's UUID.
        assertEquals(game.player.getUUID(), guardians(game).get(0).m_21805_());
        assertTrue(warden(game).getHealth() < 500.0F);
        // Shrinking the equipped leggings stack to zero breaks the set without an unequip command;
        // 20 ticks later the guardian must be gone.
        CuriosApi.getCuriosInventory(game.player).orElseThrow()
                .findFirstCurio(s -> s.getItem() instanceof StardustGuardianLeggingsItem).orElseThrow().stack().setCount(0);
        game.perform("tick 20");
        assertTrue(guardians(game).isEmpty());
    }

    @Test
    void eachGuardianPieceAddsItsSlotsAndMinionDamage() {
        Main game = new Main();
        int base = SummonSlots.getMax(game.player);
        game.perform("equip celestisynth_enhanced:stardust_guardian_chestplate");
        // The chestplate alone adds 2 slots, and all three pieces add 4 over the base.
        assertEquals(base + 2, SummonSlots.getMax(game.player));
        game.perform("equip celestisynth_enhanced:stardust_guardian_helmet");
        game.perform("equip celestisynth_enhanced:stardust_guardian_leggings");
        assertEquals(base + 4, SummonSlots.getMax(game.player));
        game.player.hurt(game.level.damageSources().mobAttack(game.player), 4.0F);
        // Worked: 4 × (1 − 0.12) = 3.52 taken, leaving 16.48.
        assertEquals(20.0F - 4.0F * (1 - 3.0F / 25), game.player.getHealth(), 1.0E-3, "its 5 armor less 4 / 2 takes 12% of a 4 hit");
        // Twenty ticks let the full set spawn its guardian, which then serves as the damage
        // source.
        game.perform("tick 20");
        StardustGuardianEntity minion = guardians(game).get(0);
        game.perform("summon minecraft:warden 0 0 8");
        warden(game).setNoAi(true);
        warden(game).hurt(game.level.damageSources().mobAttack(minion), 10.0F);
        // Worked: the set multiplies minion damage by 1.30, so 10 becomes 13 and the warden is
        // left at 487.
        assertEquals(500.0F - 10.0F * 1.30F, warden(game).getHealth(), 1.0E-3F);
    }

    @Test
    void theOmenCharmMarksEverySeventhHit() {
        Main game = new Main();
        game.perform("equip celestisynth_enhanced:omen_charm");
        game.perform("summon minecraft:warden 0 0 2");
        warden(game).setNoAi(true);
        Warden warden = warden(game);
        for (int hit = 1; hit <= 7; hit++) {
            assertFalse(warden.hasEffect(ModEffects.OMEN.get()), "before hit " + hit);
            // Each pass waits 20 ticks for a full charge and moves the warden back to 2 blocks,
            // since a hit can knock it out of reach; Omen must be missing before each of the seven
            // hits and last 200 ticks after the seventh.
            game.perform("tick 20");
            warden.moveTo(0.0, 64.0, 2.0, 0.0F, 0.0F);
            game.perform("attack");
        }
        assertTrue(warden.hasEffect(ModEffects.OMEN.get()));
        assertEquals(200, warden.getEffect(ModEffects.OMEN.get()).getDuration());
    }

    @Test
    void theSculkMegaphoneShortensTheKatanaSlashAndMakesItHitHarder() {
        Main game = new Main();
        game.perform("give celestisynth_enhanced:sculk_katana");
        game.perform("summon minecraft:warden 0 0 9");
        warden(game).setNoAi(true);
        game.perform("tick 20");
        game.perform("swing");
        float plain = 500.0F - warden(game).getHealth();
        assertTrue(plain > 0.0F);
        game.perform("equip celestisynth_enhanced:sculk_megaphone");
        game.perform("tick 30");
        // With the megaphone on, a swing at 9 blocks no longer reaches, so health stays at 500
        // minus the first hit.
        game.perform("swing");
        assertEquals(500.0F - plain, warden(game).getHealth());
        warden(game).moveTo(0.0, 64.0, 4.0, 0.0F, 0.0F);
        game.perform("tick 30");
        // Worked: at 4 blocks the slash reaches and deals 1.3 times the plain damage, so a plain
        // 10 becomes 13.
        game.perform("swing");
        assertEquals(500.0F - plain - plain * 1.3F, warden(game).getHealth(), 1.0E-3F);
    }

    @Test
    void ownerlessStarlightGivesOnceAHealthBonusAndACurioSlotThatLoginDoesNotDouble() {
        Main game = new Main();
        game.perform("give celestisynth_enhanced:ownerless_starlight");
        // Forty ticks of use consume it, raising max health from 20 to 24 and adding one curio
        // slot modifier of 1.0.
        game.perform("use 40");
        assertTrue(StarlightBonus.hasConsumed(game.player));
        assertTrue(game.player.getMainHandItem().isEmpty());
        assertEquals(24.0F, game.player.getMaxHealth());
        assertEquals(1.0, CuriosApi.getCuriosInventory(game.player).orElseThrow().getModifiers().get("curio").iterator().next().getAmount());
        // Posting the login event directly must not apply either bonus a second time.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(game.player));
        assertEquals(24.0F, game.player.getMaxHealth());
        assertEquals(1, CuriosApi.getCuriosInventory(game.player).orElseThrow().getModifiers().size());
        // A second one is not consumed: the stack stays at 1 and max health at 24.
        game.perform("give celestisynth_enhanced:ownerless_starlight");
        game.perform("use 40");
        assertEquals(1, game.player.getMainHandItem().getCount());
        assertEquals(24.0F, game.player.getMaxHealth());
    }
}
