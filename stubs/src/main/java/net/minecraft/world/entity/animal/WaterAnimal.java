// Stand-in for Minecraft's WaterAnimal: a creature living in water (no gravity in water is not modelled).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * There is no getMobType override here. Minecraft's water animals report MobType.WATER.
 */
public abstract class WaterAnimal extends PathfinderMob {
    protected WaterAnimal(EntityType<? extends WaterAnimal> type, Level level) {
        super(type, level);
    }
}
