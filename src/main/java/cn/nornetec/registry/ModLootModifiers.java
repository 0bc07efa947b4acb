/*
 * Registers AddItemWithChanceModifier.CODEC as a global loot modifier codec under the id
 * celestisynth_enhanced:add_item_with_chance, so loot modifier data can name that type.
 */
package cn.nornetec.registry;

import cn.nornetec.common.loot.AddItemWithChanceModifier;

import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

// 功能：注册自定义战利品修改器序列化器（如 AddItemWithChanceModifier）
// 机制：使用 DeferredRegister 绑定到 GLOBAL_LOOT_MODIFIER_SERIALIZERS 注册表
// 可修改：可在此增加新的 LootModifier codec RegistryObject 注册
public class ModLootModifiers {

    /**
     * Nothing is registered until this register is attached to the mod event bus.
     */
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIER_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "celestisynth_enhanced");

    /**
     * The supplier returns the existing static codec instead of building one.
     */
    public static final RegistryObject<Codec<? extends IGlobalLootModifier>> ADD_ITEM_WITH_CHANCE =
            LOOT_MODIFIER_SERIALIZERS.register("add_item_with_chance", () -> AddItemWithChanceModifier.CODEC);

}
