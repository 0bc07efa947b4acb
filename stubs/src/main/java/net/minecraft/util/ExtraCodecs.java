// Stand-in for Minecraft's ExtraCodecs: the extra codecs the mod uses (a Vector3f as a list of three floats).
package net.minecraft.util;

import com.mojang.serialization.Codec;
import java.util.List;
import org.joml.Vector3f;

public class ExtraCodecs {
    public static final Codec<Vector3f> VECTOR3F = Codec.FLOAT.listOf().xmap(
            l -> new Vector3f(l.get(0), l.get(1), l.get(2)), v -> List.of(v.x(), v.y(), v.z()));
    public static final Codec<Vector3f> f_252432_ = VECTOR3F;
}
