// Stand-in for GeckoLib's Color: an ARGB colour value.
package software.bernie.geckolib.core.object;

public record Color(int argbInt) {
    public static final Color ORANGE = ofRGB(255, 200, 0);
    public static final Color CYAN = ofRGB(0, 255, 255);

    public static Color ofRGB(int red, int green, int blue) {
        return new Color(0xFF000000 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF);
    }
}
