// Stand-in for Minecraft's OwnableEntity: an entity with an owner found by UUID.
package net.minecraft.world.entity;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public interface OwnableEntity {
    @Nullable
    UUID m_21805_();

    @Nullable
    default UUID getOwnerUUID() { return m_21805_(); }

    Level m_9236_();

    @Nullable
    default LivingEntity m_269323_() {
        UUID id = getOwnerUUID();
        if (id == null) return null;
        Level level = m_9236_();
        if (level.getPlayerByUUID(id) != null) return level.getPlayerByUUID(id);
        return level instanceof ServerLevel server && server.getEntity(id) instanceof LivingEntity living ? living : null;
    }

    @Nullable
    default LivingEntity getOwner() { return m_269323_(); }
}
