// Stand-in for Minecraft's ClientLevel: a client-side level whose particles are made by the client's particle engine.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true);
    }

    public ClientLevel(ResourceKey<Level> dimension) {
        super(true, dimension);
    }

    /** Keeps the game time in step with the server's (one tick a tick), then ticks the entities. */
    @Override
    public void tickEntities() {
        gameTime++;
        super.tickEntities();
    }

    public Iterable<Entity> m_104735_() {
        return getAllEntities();
    }

    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        super.addParticle(options, x, y, z, dx, dy, dz);
        Minecraft.getInstance().f_91061_.createParticle(this, options, x, y, z, dx, dy, dz);
    }
}
