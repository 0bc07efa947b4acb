// Stand-in for Celestisynth's CSVisualTypes: the visual effects the mod names, each with its lifespan.
package org.thecelestialworkshop.celestisynth.common.registry;

import java.util.function.Supplier;

import org.thecelestialworkshop.celestisynth.common.entity.helper.CSVisualType;

public class CSVisualTypes {
    public static final Supplier<CSVisualType> AQUAFLORA_ASSASSINATE = visual("aquaflora_assassinate", 15);
    public static final Supplier<CSVisualType> AQUAFLORA_DASH = visual("aquaflora_dash", 10);
    public static final Supplier<CSVisualType> BREEZEBREAKER_SLASH = visual("breezebreaker_slash", 12);
    public static final Supplier<CSVisualType> BREEZEBREAKER_SLASH_INVERTED = visual("breezebreaker_slash_inverted", 12);
    public static final Supplier<CSVisualType> BREEZEBREAKER_WHEEL = visual("breezebreaker_wheel", 15);
    public static final Supplier<CSVisualType> BREEZEBREAKER_WHEEL_IMPACT = visual("breezebreaker_wheel_impact", 10);
    public static final Supplier<CSVisualType> RAINFALL_RAIN = visual("rainfall_rain", 40);
    public static final Supplier<CSVisualType> RAINFALL_SHOOT = visual("rainfall_shoot", 8);
    public static final Supplier<CSVisualType> SOLARIS_AIR = visual("solaris_air", 8);
    public static final Supplier<CSVisualType> SOLARIS_AIR_FLAT = visual("solaris_air_flat", 8);
    public static final Supplier<CSVisualType> SOLARIS_AIR_LARGE = visual("solaris_air_large", 8);
    public static final Supplier<CSVisualType> SOLARIS_AIR_LARGE_FLAT = visual("solaris_air_large_flat", 8);
    public static final Supplier<CSVisualType> SOLARIS_AIR_MEDIUM_FLAT = visual("solaris_air_medium_flat", 8);
    public static final Supplier<CSVisualType> SOLARIS_BLITZ = visual("solaris_blitz", 10);
    public static final Supplier<CSVisualType> SOLARIS_BLITZ_SOUL = visual("solaris_blitz_soul", 10);

    private static Supplier<CSVisualType> visual(String name, int lifespan) {
        CSVisualType type = new CSVisualType(name, lifespan);
        return () -> type;
    }
}
