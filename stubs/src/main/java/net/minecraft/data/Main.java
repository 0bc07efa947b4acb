// Stand-in for Minecraft's data main as Forge's data run starts it: loads the mods, posts GatherDataEvent, runs the providers.
package net.minecraft.data;

import java.io.IOException;
import java.nio.file.Path;
import net.minecraftforge.fml.ModLoader;

public final class Main {
    private Main() {
    }

    /** The one argument is the output folder (Forge's data run: src/generated/resources). */
    public static void main(String[] args) throws IOException {
        Path out = Path.of(args.length > 0 ? args[0] : "src/generated/resources");
        net.minecraft.client.main.Main.loadMods();
        ModLoader.gatherData(out);
    }
}
