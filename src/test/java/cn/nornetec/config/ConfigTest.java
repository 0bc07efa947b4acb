package cn.nornetec.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

/** The COMMON config a user edits: config/celestisynth_enhanced-common.toml in the game directory, read as the mods load.
 * Run by a surefire execution of its own (its own JVM and game directory), so the file is there before they load. */
class ConfigTest {

    @Test
    void theWeaponsUseTheFilesValuesOneOutOfRangeTakesItsBoundAndTheMissingAreWritten() throws IOException {
        Path file = Path.of("config", "celestisynth_enhanced-common.toml");
        Files.createDirectories(file.getParent());
        // 20.0 for solaris is in range and used as is. 5000.0 for aquaflora is past the bound and
        // read as 2048.0. Keys absent from this file are written back with their defaults.
        Files.writeString(file, "[solaris]\n\tattack_damage = 20.0\n[aquaflora]\n\tattack_damage = 5000.0\n");
        try {
            // The game is created only after the file exists, because the config is read as the
            // mods load.
            Main game = new Main();
            game.perform("give celestisynth_enhanced:solaris_enhanced");
            game.perform("tick 1");
            assertEquals(20.0, game.player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
            game.perform("give celestisynth_enhanced:aquaflora_enhanced");
            game.perform("tick 1");
            assertEquals(2048.0, game.player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
            String written = Files.readString(file);
            assertTrue(written.contains("attack_damage = 2048.0"), written);
            // charge_damage_reduction is not in the file written above, so finding it proves
            // defaults are filled in.
            assertTrue(written.contains("charge_damage_reduction = 0.85"), written);
        } finally {
            Files.delete(file); // the next run in this game directory starts from the defaults
        }
    }
}
