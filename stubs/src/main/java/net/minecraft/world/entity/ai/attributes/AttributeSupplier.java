// Stand-in for Minecraft's AttributeSupplier: the default attribute values of an entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import javax.annotation.Nullable;

public class AttributeSupplier {
    private final Map<Attribute, AttributeInstance> instances;

    public AttributeSupplier(Map<Attribute, AttributeInstance> instances) {
        this.instances = Map.copyOf(instances);
    }

    private AttributeInstance getAttributeInstance(Attribute attribute) {
        AttributeInstance inst = instances.get(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute.getDescriptionId());
        return inst;
    }

    public double getValue(Attribute attribute) { return getAttributeInstance(attribute).getValue(); }
    public double getBaseValue(Attribute attribute) { return getAttributeInstance(attribute).getBaseValue(); }
    public boolean hasAttribute(Attribute attribute) { return instances.containsKey(attribute); }

    @Nullable
    public AttributeInstance createInstance(Consumer<AttributeInstance> onDirty, Attribute attribute) {
        AttributeInstance template = instances.get(attribute);
        if (template == null) return null;
        AttributeInstance inst = new AttributeInstance(attribute, onDirty);
        inst.replaceFrom(template);
        return inst;
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final Map<Attribute, AttributeInstance> builder = new HashMap<>();

        public Builder() {
        }

        public Builder(AttributeSupplier from) {
            builder.putAll(from.instances);
        }

        private AttributeInstance create(Attribute attribute) {
            // This stub never freezes built instances; the public builder makes them throw once
            // build() has run.
            AttributeInstance inst = new AttributeInstance(attribute, i -> { });
            builder.put(attribute, inst);
            return inst;
        }

        public Builder add(Attribute attribute) {
            create(attribute);
            return this;
        }
        public Builder add(Attribute attribute, double value) {
            create(attribute).setBaseValue(value);
            return this;
        }
        public Builder m_22268_(Attribute attribute, double value) { return add(attribute, value); }
        public boolean hasAttribute(Attribute attribute) { return builder.containsKey(attribute); }
        public AttributeSupplier build() { return new AttributeSupplier(builder); }
        public AttributeSupplier m_22265_() { return build(); }
    }
}
