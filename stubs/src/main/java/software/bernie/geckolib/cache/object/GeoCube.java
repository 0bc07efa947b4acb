// Stand-in for GeckoLib's GeoCube: the quads of one cube.
package software.bernie.geckolib.cache.object;

public record GeoCube(GeoQuad[] quads) {
}
