// Stand-in for Minecraft's AttributeModifier: an id, a name, an amount and how it applies.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;

public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(String name, double amount, Operation operation) {
        this(UUID.randomUUID(), name, amount, operation);
    }

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID getId() { return id; }
    public UUID m_22209_() { return getId(); }
    public String getName() { return name; }
    public double getAmount() { return amount; }
    public Operation getOperation() { return operation; }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", name);
        tag.putDouble("Amount", amount);
        tag.putInt("Operation", operation.toValue());
        tag.putUUID("UUID", id);
        return tag;
    }

    /**
     * An operation number outside 0 to 2 throws here; the public class catches the failure and
     * returns null.
     */
    public static AttributeModifier load(CompoundTag tag) {
        return new AttributeModifier(tag.getUUID("UUID"), tag.getString("Name"), tag.getDouble("Amount"), Operation.fromValue(tag.getInt("Operation")));
    }

    @Override
    public boolean equals(Object o) { return o instanceof AttributeModifier m && id.equals(m.id); }

    @Override
    public int hashCode() { return id.hashCode(); }

    @Override
    public String toString() { return "AttributeModifier{amount=" + amount + ", operation=" + operation + ", name='" + name + "', id=" + id + "}"; }

    public enum Operation {
        ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL;

        public int toValue() { return ordinal(); }
        public static Operation fromValue(int v) { return values()[v]; }
    }
}
