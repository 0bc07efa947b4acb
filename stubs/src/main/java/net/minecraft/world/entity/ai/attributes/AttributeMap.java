// Stand-in for Minecraft's AttributeMap: the attribute instances of one living entity.
package net.minecraft.world.entity.ai.attributes;

import com.google.common.collect.Multimap;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    /** Plain: an attribute the type's supplier lacks gets an instance at its default value when first asked for. */
    @Nullable
    public AttributeInstance getInstance(Attribute attribute) {
        if (attribute == null) return null;
        return attributes.computeIfAbsent(attribute, a -> {
            AttributeInstance inst = supplier.createInstance(i -> { }, a);
            return inst != null ? inst : new AttributeInstance(a, i -> { });
        });
    }
    @Nullable
    public boolean hasAttribute(Attribute attribute) { return attributes.containsKey(attribute) || supplier.hasAttribute(attribute); }
    public boolean hasModifier(Attribute attribute, UUID id) { return getInstance(attribute).getModifier(id) != null; }
    public double getValue(Attribute attribute) { return getInstance(attribute).getValue(); }
    public double getBaseValue(Attribute attribute) { return getInstance(attribute).getBaseValue(); }
    public double getModifierValue(Attribute attribute, UUID id) { return getInstance(attribute).getModifier(id).getAmount(); }
    /**
     * This stub returns every instance created so far, unlike the public AttributeMap, which
     * returns only changed syncable ones.
     */
    public Collection<AttributeInstance> getSyncableAttributes() { return attributes.values(); }

    public void removeAttributeModifiers(Multimap<Attribute, AttributeModifier> modifiers) {
        modifiers.asMap().forEach((attribute, list) -> {
            AttributeInstance inst = getInstance(attribute);
            list.forEach(inst::removeModifier);
        });
    }
    public void addTransientAttributeModifiers(Multimap<Attribute, AttributeModifier> modifiers) {
        modifiers.forEach((attribute, modifier) -> {
            AttributeInstance inst = getInstance(attribute);
            inst.removeModifier(modifier);
            inst.addTransientModifier(modifier);
        });
    }
}
