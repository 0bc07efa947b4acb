// Stand-in for GeckoLib's GeoItem: an animatable item (one shared animatable for all its stacks).
package software.bernie.geckolib.animatable;

public interface GeoItem extends SingletonGeoAnimatable {
}
