// Stand-in for Curios' CuriosApi: per-entity worn curios; equip(...) and tick(...) are driven by the launcher.
package top.theillusivec4.curios.api;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    public static final String CURIO_SLOT = "curio";
    private static final Map<LivingEntity, Inventory> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {
    }

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return Optional.ofNullable(entity).map(CuriosApi::inventory);
    }

    /** Puts a stack in the entity's next curio slot: fires onEquip and applies the item's attribute modifiers. */
    public static SlotContext equip(LivingEntity entity, ItemStack stack) {
        Inventory inventory = inventory(entity);
        // Every stack is appended to one list under the single slot id, with the list size as its
        // index and no limit, unlike Curios, which has separate slot types with set numbers of
        // slots.
        SlotContext context = new SlotContext(CURIO_SLOT, entity, inventory.stacks.size(), false, true);
        inventory.stacks.add(stack);
        if (stack.m_41720_() instanceof ICurioItem curio) {
            curio.onEquip(context, ItemStack.f_41583_, stack);
            UUID uuid = UUID.nameUUIDFromBytes((CURIO_SLOT + context.index()).getBytes(StandardCharsets.UTF_8));
            curio.getAttributeModifiers(context, uuid, stack).forEach((attribute, modifier) -> {
                AttributeInstance instance = entity.m_21051_(attribute);
                if (instance != null) {
                    instance.m_22120_(modifier.m_22209_());
                    instance.m_22118_(modifier);
                }
            });
        }
        return context;
    }

    /** Runs curioTick for every curio the entity wears; the launcher calls it once per player tick. */
    public static void tick(LivingEntity entity) {
        Inventory inventory = INVENTORIES.get(entity);
        if (inventory == null) {
            return;
        }
        for (SlotResult result : inventory.findCurios(stack -> true)) {
            if (result.stack().m_41720_() instanceof ICurioItem curio) {
                curio.curioTick(result.slotContext(), result.stack());
            }
        }
    }

    private static Inventory inventory(LivingEntity entity) {
        return INVENTORIES.computeIfAbsent(entity, Inventory::new);
    }

    private static final class Inventory implements ICuriosItemHandler {
        private final LivingEntity entity;
        private final List<ItemStack> stacks = new ArrayList<>();
        private final Multimap<String, AttributeModifier> modifiers = LinkedHashMultimap.create();

        private Inventory(LivingEntity entity) {
            this.entity = entity;
        }

        @Override
        public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
            return findCurios(filter).stream().findFirst();
        }

        @Override
        public List<SlotResult> findCurios(Predicate<ItemStack> filter) {
            List<SlotResult> results = new ArrayList<>();
            for (int i = 0; i < stacks.size(); i++) {
                ItemStack stack = stacks.get(i);
                if (!stack.m_41619_() && filter.test(stack)) {
                    results.add(new SlotResult(new SlotContext(CURIO_SLOT, entity, i, false, true), stack));
                }
            }
            return results;
        }

        @Override
        public Multimap<String, AttributeModifier> getModifiers() {
            return modifiers;
        }

        @Override
        public void addPermanentSlotModifiers(Multimap<String, AttributeModifier> added) {
            // Only records the modifiers, unlike Curios, where these modifiers change how many
            // slots of each type the entity has.
            modifiers.putAll(added);
        }
    }
}
