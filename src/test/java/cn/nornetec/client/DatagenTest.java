package cn.nornetec.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraftforge.fml.ModLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Data generation: ModItemModelProvider writes the item models it defines. */
class DatagenTest {

    private static JsonObject model(Path out, String item) throws IOException {
        Path file = out.resolve("assets/celestisynth_enhanced/models/item/" + item + ".json");
        assertTrue(Files.exists(file), file.toString());
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    @Test
    void gatherDataWritesTheEnhancedWeaponAndTemplateModels(@TempDir Path out) throws IOException {
        Main.loadMods();
        ModLoader.gatherData(out);
        assertEquals("celestisynth:item/solaris", model(out, "solaris_enhanced").get("parent").getAsString());
        assertEquals("celestisynth:item/crescentia", model(out, "crescentia_enhanced").get("parent").getAsString());
        JsonObject template = model(out, "celestial_forging_template");
        assertEquals("minecraft:item/generated", template.get("parent").getAsString());
        assertEquals("celestisynth_enhanced:item/celestial_forging_template", template.getAsJsonObject("textures").get("layer0").getAsString());
    }
}
