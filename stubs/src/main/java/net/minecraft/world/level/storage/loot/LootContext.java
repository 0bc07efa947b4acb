// Stand-in for Minecraft's LootContext: the level, random source, queried table id and killer player of one loot roll.
package net.minecraft.world.level.storage.loot;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

public class LootContext {
    private final ServerLevel level;
    private final RandomSource random;
    private final ResourceLocation queriedLootTableId;
    @Nullable
    private final Player killerPlayer;

    /**
     * Minecraft builds this from loot parameters and reads the killer through getParamOrNull. Here
     * level, table id and killer are plain constructor arguments.
     */
    public LootContext(ServerLevel level, ResourceLocation queriedLootTableId, @Nullable Player killerPlayer) {
        this.level = level;
        this.random = level.getRandom();
        this.queriedLootTableId = queriedLootTableId;
        this.killerPlayer = killerPlayer;
    }

    public ServerLevel getLevel() { return level; }
    public RandomSource getRandom() { return random; }
    public RandomSource m_230907_() { return getRandom(); }
    public ResourceLocation getQueriedLootTableId() { return queriedLootTableId; }
    @Nullable
    public Player getKillerPlayer() { return killerPlayer; }
}
