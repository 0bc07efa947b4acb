// Stand-in for Curios' ICuriosItemHandler: an entity's worn curios and its slot modifiers.
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotResult;

public interface ICuriosItemHandler {
    Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter);

    List<SlotResult> findCurios(Predicate<ItemStack> filter);

    Multimap<String, AttributeModifier> getModifiers();

    void addPermanentSlotModifiers(Multimap<String, AttributeModifier> modifiers);
}
