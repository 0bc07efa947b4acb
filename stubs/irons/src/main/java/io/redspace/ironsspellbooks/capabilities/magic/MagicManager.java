// Stand-in for Iron's Spells' MagicManager: server-side particle spawning.
package io.redspace.ironsspellbooks.capabilities.magic;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public final class MagicManager {
    private MagicManager() {
    }

    /** Sends particles to the clients of a server level; force (long-range) makes no difference here. */
    public static void spawnParticles(Level level, ParticleOptions particle, double x, double y, double z, int count,
                                      double deltaX, double deltaY, double deltaZ, double speed, boolean force) {
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(particle, x, y, z, count, deltaX, deltaY, deltaZ, speed);
        }
    }
}
