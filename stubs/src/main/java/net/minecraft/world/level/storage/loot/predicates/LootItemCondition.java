// Stand-in for Minecraft's LootItemCondition: a test on a loot roll, read from the loot-modifier JSON.
package net.minecraft.world.level.storage.loot.predicates;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.world.level.storage.loot.LootContext;

@FunctionalInterface
public interface LootItemCondition extends Predicate<LootContext> {
    /** Reads forge:loot_table_id, minecraft:any_of, minecraft:killed_by_player and minecraft:random_chance; other kinds hold always. */
    Codec<LootItemCondition> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, LootItemCondition value) {
            // Encoding always fails in this stub, whereas Minecraft's condition codec can also
            // write conditions.
            return DataResult.error(() -> "Loot conditions are read only");
        }

        @Override
        public <T> DataResult<LootItemCondition> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                String kind = map.containsKey("condition") ? ops.getStringValue(map.get("condition")).result().orElse("") : "";
                switch (kind) {
                    case "forge:loot_table_id": {
                        String id = ops.getStringValue(map.get("loot_table_id")).result().orElse("");
                        return DataResult.success(ctx -> id.equals(String.valueOf(ctx.getQueriedLootTableId())));
                    }
                    case "minecraft:any_of":
                    case "minecraft:alternative": {
                        List<LootItemCondition> terms = new ArrayList<>();
                        for (T term : ops.getList(map.get("terms")).result().orElse(List.of())) {
                            parse(ops, term).result().ifPresent(terms::add);
                        }
                        return DataResult.success(ctx -> terms.stream().anyMatch(t -> t.test(ctx)));
                    }
                    case "minecraft:killed_by_player":
                        return DataResult.success(ctx -> ctx.getKillerPlayer() != null);
                    case "minecraft:random_chance": {
                        float chance = ops.getNumberValue(map.get("chance")).result().map(Number::floatValue).orElse(1.0F);
                        return DataResult.success(ctx -> ctx.getRandom().nextFloat() < chance);
                    }
                    // Any other kind passes every roll in this stub, even one that is not defined,
                    // whereas Minecraft's codec rejects an unknown condition type.
                    default:
                        return DataResult.success(ctx -> true);
                }
            });
        }
    };
}
