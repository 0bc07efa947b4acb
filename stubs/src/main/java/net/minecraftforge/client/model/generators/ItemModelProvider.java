// Stand-in for Forge's ItemModelProvider: collects item models in registerModels, run() writes them as JSON.
package net.minecraftforge.client.model.generators;

import com.google.gson.GsonBuilder;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

public abstract class ItemModelProvider implements DataProvider {
    protected final PackOutput output;
    protected final String modid;
    protected final ExistingFileHelper existingFileHelper;
    protected final Map<ResourceLocation, ItemModelBuilder> generatedModels = new LinkedHashMap<>();

    public ItemModelProvider(PackOutput output, String modid, ExistingFileHelper existingFileHelper) {
        this.output = output;
        this.modid = modid;
        this.existingFileHelper = existingFileHelper;
    }

    protected abstract void registerModels();

    public ItemModelBuilder getBuilder(String path) {
        ResourceLocation id = path.contains(":") ? new ResourceLocation(path) : new ResourceLocation(modid, path);
        ResourceLocation location = id.getPath().contains("/") ? id : new ResourceLocation(id.getNamespace(), "item/" + id.getPath());
        existingFileHelper.trackGenerated(location, "models", ".json");
        return generatedModels.computeIfAbsent(location, loc -> new ItemModelBuilder(loc, existingFileHelper));
    }

    /** Runs registerModels and writes (and prints) each model to assets/<namespace>/models/<path>.json under the output folder. */
    @Override
    public void run() throws IOException {
        generatedModels.clear();
        registerModels();
        for (Map.Entry<ResourceLocation, ItemModelBuilder> e : generatedModels.entrySet()) {
            // This stub writes straight to the file without the data generator's cache, so
            // unchanged models are written again, whereas Forge saves through that cache.
            Path file = output.getOutputFolder().resolve("assets/" + e.getKey().getNamespace() + "/models/" + e.getKey().getPath() + ".json");
            Files.createDirectories(file.getParent());
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(e.getValue().toJson()));
            System.out.println("wrote " + file);
        }
    }

    @Override
    public String getName() {
        return "Item Models: " + modid;
    }
}
