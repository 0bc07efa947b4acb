// Stand-in for Forge's LootModifierManager: reads the global loot modifiers from data/*/loot_modifiers and applies them.
package net.minecraftforge.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.registries.ForgeRegistries;

public final class LootModifierManager {
    private static List<IGlobalLootModifier> modifiers;

    private LootModifierManager() {
    }

    /** Runs every global loot modifier over the loot a table generated. */
    public static ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> loot, LootContext context) {
        for (IGlobalLootModifier modifier : getModifiers()) {
            loot = modifier.apply(loot, context);
        }
        return loot;
    }

    public static synchronized List<IGlobalLootModifier> getModifiers() {
        // This stub loads the modifiers once from the classpath and keeps them, whereas Forge
        // reads them from the data packs on every reload.
        if (modifiers == null) {
            List<IGlobalLootModifier> loaded = new ArrayList<>();
            try {
                for (URL list : Collections.list(LootModifierManager.class.getClassLoader()
                        .getResources("data/forge/loot_modifiers/global_loot_modifiers.json"))) {
                    // Entries from every global_loot_modifiers.json are appended in this stub,
                    // whereas Forge honours the replace flag.
                    for (JsonElement entry : read(list.openStream()).getAsJsonObject().getAsJsonArray("entries")) {
                        ResourceLocation id = new ResourceLocation(entry.getAsString());
                        loaded.add(load(id));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            modifiers = loaded;
        }
        return modifiers;
    }

    @SuppressWarnings("unchecked")
    private static IGlobalLootModifier load(ResourceLocation id) throws IOException {
        String path = "data/" + id.getNamespace() + "/loot_modifiers/" + id.getPath() + ".json";
        InputStream in = LootModifierManager.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new IOException("missing loot modifier " + path);
        }
        JsonElement json = read(in);
        ResourceLocation type = new ResourceLocation(json.getAsJsonObject().get("type").getAsString());
        Codec<? extends IGlobalLootModifier> codec = ForgeRegistries.byKey(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS).getValue(type);
        if (codec == null) {
            throw new IOException("unknown loot modifier type " + type + " in " + path);
        }
        DataResult<IGlobalLootModifier> result = ((Codec<IGlobalLootModifier>) codec).parse(JsonOps.INSTANCE, json);
        return result.result().orElseThrow(() -> new IOException(path + ": " + result.errorMessage().orElse("")));
    }

    private static JsonElement read(InputStream in) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }
}
