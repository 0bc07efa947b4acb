// Stand-in for Minecraft's Sensing: per-tick cached line-of-sight answers of a mob.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    public void tick() {}
    public boolean hasLineOfSight(Entity e) { return mob.hasLineOfSight(e); }
    public boolean m_148306_(Entity e) { return hasLineOfSight(e); }
}
