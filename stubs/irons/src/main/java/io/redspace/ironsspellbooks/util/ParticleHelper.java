// Stand-in for Iron's Spells' ParticleHelper: shared particle options.
package io.redspace.ironsspellbooks.util;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;

public final class ParticleHelper {
    public static final ParticleOptions SNOWFLAKE = ParticleTypes.f_175821_;

    private ParticleHelper() {
    }
}
