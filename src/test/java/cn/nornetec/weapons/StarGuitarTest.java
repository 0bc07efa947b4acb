/*
 * Checks the Star Guitar in scripted games. ready() clears the item's chainWaveUsedAt map by
 * reflection, gives the guitar and may add one enchantment; target() places a 1000-health warden;
 * notes() counts NoteProjectile entities. Expected damage is attack damage times fixed factors:
 * 0.45 per note, 0.9 for a wave, and 1.5 for strong or Sound Strength waves. Two tests build a
 * plain game and an enchanted game side by side and compare them.
 */
package cn.nornetec.weapons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.nornetec.entity.projectile.NoteProjectile;
import cn.nornetec.item.StarGuitarItem;
import cn.nornetec.registry.ModEnchantments;
import cn.nornetec.registry.ModItems;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** The Star Guitar: playing fires notes and, every few shots, a sound wave; sneak-use sends a chain of waves;
 * its five enchantments change the notes, the interval, the wave rate, strength and reach. */
class StarGuitarTest {

    private static Main ready(Enchantment enchantment, int level) throws ReflectiveOperationException {
        Main game = new Main();
        // The map is held on the registered item object, so its entries carry over between games
        // unless cleared. setAccessible lets the test read it whatever its access.
        Field used = StarGuitarItem.class.getDeclaredField("chainWaveUsedAt"); // keyed by Dev's UUID across worlds
        used.setAccessible(true);
        ((Map<?, ?>) used.get(ModItems.STAR_GUITAR.get())).clear();
        game.perform("give celestisynth_enhanced:star_guitar");
        // A null enchantment leaves the guitar plain.
        if (enchantment != null) game.player.getMainHandItem().enchant(enchantment, level);
        game.perform("tick 20");
        return game;
    }

    private static LivingEntity target(Main game, double dz) {
        game.perform("summon minecraft:warden 0 0 " + dz);
        Warden e = game.level.getEntitiesOfClass(Warden.class, new AABB(-40, 0, -40, 40, 200, 40), w -> true).get(0);
        e.setNoAi(true); // a dummy: a warden would fight back
        e.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        e.setHealth(1000);
        return e;
    }

    private static int notes(Main game) {
        return game.level.getEntitiesOfClass(NoteProjectile.class, new AABB(-40, 0, -40, 40, 200, 40), e -> true).size();
    }

    private static float attack(Main game) {
        return (float) game.player.getAttributeValue(Attributes.ATTACK_DAMAGE);
    }

    @Test
    void playingFiresTwoNotesThatExplodeOnTheTarget() throws Exception {
        Main game = ready(null, 0);
        LivingEntity warden = target(game, 5);
        game.perform("use");
        // The first shot fires two notes, and the wave comes only on a later shot.
        assertEquals(2, notes(game));
        assertEquals(1000, warden.getHealth(), "no wave on the first shot");
        game.perform("tick 12");
        // Each note explodes for 0.45 times attack, so two notes deal 0.9 times attack. For
        // example, attack 10 leaves 991.
        assertEquals(1000 - 2 * attack(game) * 0.45F, warden.getHealth(), 0.01F);
        // The notes are removed once they explode.
        assertEquals(0, notes(game));
    }

    @Test
    void extraNoteAddsANotePerLevel() throws Exception {
        Main game = ready(ModEnchantments.EXTRA_NOTE.get(), 3);
        game.perform("use");
        // Level 3 adds three notes to the base two, giving five.
        assertEquals(5, notes(game));
    }

    @Test
    void urgentSoundShortensTheIntervalBetweenShots() throws Exception {
        Main plain = ready(null, 0);
        // Plays for 11 ticks. Each shot costs one point of durability, so the damage value counts
        // shots.
        plain.perform("use 11");
        Main urgent = ready(ModEnchantments.URGENT_SOUND.get(), 5);
        urgent.perform("use 11");
        assertEquals(2, plain.player.getMainHandItem().getDamageValue(), "shots at 0 and 10 ticks, one durability each");
        // Level 5 shortens the interval between shots from 10 ticks to 5.
        assertEquals(3, urgent.player.getMainHandItem().getDamageValue(), "shots at 0, 5 and 10 ticks");
    }

    @Test
    void shrinkSoundSendsTheWaveSoonerAndSoundStrengthScalesIt() throws Exception {
        Main game = ready(ModEnchantments.SHRINK_SOUND.get(), 4);
        game.player.getMainHandItem().enchant(ModEnchantments.SOUND_STRENGTH.get(), 5);
        LivingEntity warden = target(game, 5);
        game.perform("use");
        // With Shrink Sound 4 the wave comes on the first use and hits at once, for 0.9 times
        // attack times 1.5 from Sound Strength 5. For example, attack 10 gives 13.5.
        assertEquals(1000 - attack(game) * 0.9F * 1.5F, warden.getHealth(), 0.01F);
    }

    @Test
    void soundAmplifyWidensTheWave() throws Exception {
        Main plain = ready(ModEnchantments.SHRINK_SOUND.get(), 4);
        LivingEntity far = target(plain, 9);
        plain.perform("use");
        // Without Sound Amplify, a warden 9 blocks ahead is out of the wave's reach.
        assertEquals(1000, far.getHealth());
        Main amplified = ready(ModEnchantments.SHRINK_SOUND.get(), 4);
        amplified.player.getMainHandItem().enchant(ModEnchantments.SOUND_AMPLIFY.get(), 5);
        LivingEntity reached = target(amplified, 9);
        amplified.perform("use");
        // With Sound Amplify 5 the wave reaches that warden, for the unscaled 0.9 times attack.
        assertEquals(1000 - attack(amplified) * 0.9F, reached.getHealth(), 0.01F);
    }

    @Test
    void sneakUseSendsAChainOfStrongWavesAndAFourSecondCooldown() throws Exception {
        Main game = ready(null, 0);
        LivingEntity warden = target(game, 2);
        game.perform("sneak on");
        game.perform("use");
        // The first wave of the chain hits at once, for 1.35 times attack.
        float wave = attack(game) * 0.9F * 1.5F;
        assertEquals(1000 - wave, warden.getHealth(), 0.01F);
        assertTrue(game.player.getCooldowns().isOnCooldown(ModItems.STAR_GUITAR.get()));
        assertEquals(0, notes(game));
        // 80 ticks, four seconds at 20 ticks a second, is enough for the later waves to land and
        // for the cooldown to end.
        game.perform("tick 80");
        assertTrue(warden.getHealth() < 1000 - wave, "later waves of the chain");
        assertTrue(!game.player.getCooldowns().isOnCooldown(ModItems.STAR_GUITAR.get()));
    }
}
