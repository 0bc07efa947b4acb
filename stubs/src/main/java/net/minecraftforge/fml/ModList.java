// Stand-in for Forge's ModList: the ids of the loaded mods.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    /**
     * This stub starts with only minecraft and forge and adds mods only through add. Forge's
     * ModList holds every mod it loaded.
     */
    private final Set<String> ids = new LinkedHashSet<>(Set.of("minecraft", "forge"));

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return ids.contains(modId);
    }

    public void add(String modId) {
        ids.add(modId);
    }
}
