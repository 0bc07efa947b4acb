// Stand-in for Forge's EntityJoinLevelEvent: posted by Level.addFreshEntity; cancel = not added.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class EntityJoinLevelEvent extends EntityEvent {
    private final Level level;

    public EntityJoinLevelEvent(Entity entity, Level level) {
        super(entity);
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    /** The stand-in world loads no chunk from disk: every entity joins fresh. */
    public boolean loadedFromDisk() {
        return false;
    }
}
