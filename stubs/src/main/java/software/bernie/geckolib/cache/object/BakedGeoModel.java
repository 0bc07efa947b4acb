// Stand-in for GeckoLib's BakedGeoModel: the top-level bones of a model (empty unless a caller adds bones).
package software.bernie.geckolib.cache.object;

import java.util.List;

public record BakedGeoModel(List<GeoBone> topLevelBones) {
}
