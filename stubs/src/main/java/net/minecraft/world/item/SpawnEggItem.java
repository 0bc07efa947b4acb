// Stand-in for Minecraft's SpawnEggItem: an egg for an entity type, findable by that type.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_ID = new IdentityHashMap<>();
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(@Nullable EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Properties properties) {
        super(properties);
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
        if (type != null) BY_ID.put(type, this);
    }

    /** For eggs whose type is known only later (Forge's deferred eggs). */
    protected static void registerEgg(EntityType<?> type, SpawnEggItem egg) { BY_ID.put(type, egg); }

    @Nullable
    public static SpawnEggItem byId(@Nullable EntityType<?> type) { return BY_ID.get(type); }

    @Nullable
    public static SpawnEggItem m_43213_(@Nullable EntityType<?> type) { return byId(type); }

    public int getColor(int layer) { return layer == 0 ? backgroundColor : highlightColor; }
}
