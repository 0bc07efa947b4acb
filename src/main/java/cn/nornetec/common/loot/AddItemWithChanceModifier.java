/*
 * A global loot modifier. Once its conditions pass, it rolls the loot context's random number once
 * and appends one stack of the configured item when the roll is below chance. CODEC builds it from
 * the conditions, an item id string and a float chance.
 */
package cn.nornetec.common.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.ForgeRegistries;

// 功能：条件满足时按 chance 的概率往战利品里加一个 item（数据见 data/celestisynth_enhanced/loot_modifiers）
public class AddItemWithChanceModifier extends LootModifier {
    /**
     * Items are stored as registry id strings; decoding looks the id up in the Forge item
     * registry, and encoding writes the item's registry key back out.
     */
    private static final Codec<Item> ITEM_CODEC = Codec.STRING.xmap(
            id -> ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(id)),
            item -> ForgeRegistries.ITEMS.getKey(item).toString());

    public static final Codec<AddItemWithChanceModifier> CODEC = RecordCodecBuilder.create(instance -> codecStart(instance)
            .and(ITEM_CODEC.fieldOf("item").forGetter(m -> m.item))
            .and(Codec.FLOAT.fieldOf("chance").forGetter(m -> m.chance))
            .apply(instance, AddItemWithChanceModifier::new));

    private final Item item;
    private final float chance;

    public AddItemWithChanceModifier(LootItemCondition[] conditions, Item item, float chance) {
        super(conditions);
        this.item = item;
        this.chance = chance;
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        // nextFloat lies in [0, 1), so a chance of 0.25 adds the item on about a quarter of rolls,
        // 0 or less never does, and 1 or more always does.
        if (context.m_230907_().m_188501_() < chance) {
            generatedLoot.add(new ItemStack(item));
        }
        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        // Returns the same codec that builds the modifier.
        return CODEC;
    }
}
