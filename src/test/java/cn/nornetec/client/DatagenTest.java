/*
 * Runs the data generator into a temporary folder and compares its output with the resources the
 * mod ships. The run must write exactly nine files, and each must match, by path and text, a
 * resource on the test classpath. It then spot-checks two models: one whose parent is another
 * mod's item model, and one generated flat item that points at its own texture.
 */
package cn.nornetec.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The data run: ModItemModelProvider writes the item models, and the mod's resources hold the same files. */
class DatagenTest {

    @Test
    void theDataRunWritesTheNineItemModelsTheModShips(@TempDir Path out) throws IOException {
        net.minecraft.data.Main.main(new String[] {out.toString()});
        List<Path> files;
        try (Stream<Path> walk = Files.walk(out)) {
            files = walk.filter(Files::isRegularFile).toList();
        }
        assertEquals(9, files.size(), files.toString());
        for (Path file : files) {
            // The path relative to the output folder, with backslashes turned to slashes, doubles
            // as the classpath resource name, e.g.
            // assets/celestisynth_enhanced/models/item/solaris_enhanced.json.
            String name = out.relativize(file).toString().replace('\\', '/');
            try (InputStream shipped = DatagenTest.class.getClassLoader().getResourceAsStream(name)) {
                assertNotNull(shipped, name + " is not in the mod's resources");
                assertEquals(Files.readString(file), new String(shipped.readAllBytes(), StandardCharsets.UTF_8), name);
            }
        }
        Path models = out.resolve("assets/celestisynth_enhanced/models/item");
        assertEquals("celestisynth:item/solaris", model(models, "solaris_enhanced").get("parent").getAsString());
        JsonObject template = model(models, "celestial_forging_template");
        assertEquals("minecraft:item/generated", template.get("parent").getAsString());
        assertEquals("celestisynth_enhanced:item/celestial_forging_template", template.getAsJsonObject("textures").get("layer0").getAsString());
    }

    /**
     * Parses models/item/<item>.json under the given folder into a JSON object; a missing file
     * throws IOException.
     */
    private static JsonObject model(Path models, String item) throws IOException {
        return JsonParser.parseString(Files.readString(models.resolve(item + ".json"))).getAsJsonObject();
    }
}
