// Stand-in for Minecraft's AttributeInstance: base value + modifiers of one attribute on one entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import javax.annotation.Nullable;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new HashSet<>();
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.onDirty = onDirty;
        this.baseValue = attribute.getDefaultValue();
    }

    public Attribute getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double v) {
        if (v != baseValue) {
            baseValue = v;
            onDirty.accept(this);
        }
    }
    public void m_22100_(double v) { setBaseValue(v); }

    public Set<AttributeModifier> getModifiers() { return Set.copyOf(modifiers.values()); }
    public Set<AttributeModifier> getModifiers(AttributeModifier.Operation op) {
        Set<AttributeModifier> out = new HashSet<>();
        for (AttributeModifier m : modifiers.values()) {
            if (m.getOperation() == op) out.add(m);
        }
        return out;
    }
    @Nullable
    public AttributeModifier getModifier(UUID id) { return modifiers.get(id); }
    @Nullable
    public AttributeModifier m_22111_(UUID id) { return getModifier(id); }
    public boolean hasModifier(AttributeModifier m) { return modifiers.containsKey(m.getId()); }

    public void addTransientModifier(AttributeModifier m) {
        if (modifiers.putIfAbsent(m.getId(), m) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        onDirty.accept(this);
    }
    public void m_22118_(AttributeModifier m) { addTransientModifier(m); }
    public void addPermanentModifier(AttributeModifier m) {
        addTransientModifier(m);
        permanent.add(m.getId());
    }
    public void m_22125_(AttributeModifier m) { addPermanentModifier(m); }
    public void removeModifier(AttributeModifier m) { removeModifier(m.getId()); }
    public void removeModifier(UUID id) {
        permanent.remove(id);
        if (modifiers.remove(id) != null) onDirty.accept(this);
    }
    public void m_22120_(UUID id) { removeModifier(id); }
    /**
     * Removes the modifier even when it is not permanent, then returns false; Minecraft's version
     * leaves a non-permanent modifier in place and returns false.
     */
    public boolean removePermanentModifier(UUID id) {
        boolean had = permanent.contains(id);
        removeModifier(id);
        return had;
    }
    /**
     * Fires onDirty once even when nothing was present; Minecraft's version removes each modifier
     * in turn, so an empty instance is never marked dirty.
     */
    public void removeModifiers() {
        modifiers.clear();
        permanent.clear();
        onDirty.accept(this);
    }

    public double getValue() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) {
            if (m.getOperation() == AttributeModifier.Operation.ADDITION) base += m.getAmount();
        }
        double value = base;
        for (AttributeModifier m : modifiers.values()) {
            if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_BASE) value += base * m.getAmount();
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0 + m.getAmount();
        }
        return attribute.sanitizeValue(value);
    }
    public double m_22135_() { return getValue(); }

    public void replaceFrom(AttributeInstance other) {
        baseValue = other.baseValue;
        modifiers.clear();
        modifiers.putAll(other.modifiers);
        permanent.clear();
        permanent.addAll(other.permanent);
        onDirty.accept(this);
    }
}
