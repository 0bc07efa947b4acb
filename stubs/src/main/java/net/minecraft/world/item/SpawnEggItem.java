// Stand-in for Minecraft's SpawnEggItem: an egg for an entity type, findable by that type.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class SpawnEggItem extends Item {
    private static final List<SpawnEggItem> EGGS = new ArrayList<>();
    @Nullable
    private final EntityType<? extends Mob> defaultType;

    public SpawnEggItem(@Nullable EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Properties properties) {
        super(properties);
        this.defaultType = type;
        EGGS.add(this);
    }

    /** The egg's entity type; Forge's deferred eggs answer it late. */
    @Nullable
    public EntityType<?> getType() { return defaultType; }

    @Nullable
    public static SpawnEggItem byId(@Nullable EntityType<?> type) {
        for (SpawnEggItem egg : EGGS) {
            if (type != null && egg.getType() == type) return egg;
        }
        return null;
    }

    @Nullable
    public static SpawnEggItem m_43213_(@Nullable EntityType<?> type) { return byId(type); }
}
