// Stand-in for Forge's ExistingFileHelper: a file exists when it is on the resource path or was generated in this run.
package net.minecraftforge.common.data;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class ExistingFileHelper {
    private final Set<String> generated = new HashSet<>();

    /** Whether assets/<namespace>/<prefix>/<path><suffix> is on the resource path or generated. */
    public boolean exists(ResourceLocation loc, String prefix, String suffix) {
        String file = file(loc, prefix, suffix);
        return generated.contains(file) || ExistingFileHelper.class.getClassLoader().getResource(file) != null;
    }

    /** Counts a file a provider writes as existing from now on. */
    public void trackGenerated(ResourceLocation loc, String prefix, String suffix) {
        generated.add(file(loc, prefix, suffix));
    }

    private static String file(ResourceLocation loc, String prefix, String suffix) {
        // Always assets/; Forge's helper picks assets or data from a PackType.
        return "assets/" + loc.getNamespace() + "/" + prefix + "/" + loc.getPath() + suffix;
    }
}
