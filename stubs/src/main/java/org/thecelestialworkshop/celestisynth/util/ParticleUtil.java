// Stand-in for Celestisynth's ParticleUtil: particles sent from the server (added directly on a client level).
package org.thecelestialworkshop.celestisynth.util;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class ParticleUtil {
    /** count 0: one particle moving by (dx, dy, dz); otherwise count particles spread by (dx, dy, dz). */
    public static void sendParticles(Level level, ParticleOptions type, double x, double y, double z,
                                     int count, double dx, double dy, double dz) {
        if (level instanceof ServerLevel server) {
            server.m_8767_(type, x, y, z, count, dx, dy, dz, count == 0 ? 1.0 : 0.0);
        } else if (level.f_46443_) {
            level.m_7106_(type, x, y, z, dx, dy, dz);
        }
    }

    public static void sendParticle(Level level, ParticleOptions type, double x, double y, double z,
                                    double vx, double vy, double vz) {
        sendParticles(level, type, x, y, z, 0, vx, vy, vz);
    }
}
