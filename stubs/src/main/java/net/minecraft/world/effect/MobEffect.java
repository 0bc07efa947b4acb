// Stand-in for Minecraft's MobEffect: category, colour, attribute modifiers and the per-tick hook.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();
    private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public void m_6742_(LivingEntity entity, int amplifier) {}
    public void applyEffectTick(LivingEntity entity, int amplifier) { m_6742_(entity, amplifier); }
    public boolean m_6584_(int duration, int amplifier) { return false; }
    public boolean isDurationEffectTick(int duration, int amplifier) { return m_6584_(duration, amplifier); }
    public boolean m_8093_() { return false; }
    public boolean isInstantenous() { return m_8093_(); }

    public MobEffectCategory getCategory() { return category; }
    public int getColor() { return color; }
    public boolean isBeneficial() { return category == MobEffectCategory.BENEFICIAL; }

    /**
     * An unregistered effect gives effect.unregistered and is not cached, where vanilla caches
     * effect.unregistered_sadface.
     */
    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(this);
            if (id == null) return "effect.unregistered";
            descriptionId = "effect." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public Component getDisplayName() { return Component.translatable(getDescriptionId()); }

    public MobEffect addAttributeModifier(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        // Every modifier is named effect here, where vanilla names it after the effect's
        // description id.
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), "effect", amount, operation));
        return this;
    }

    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        return addAttributeModifier(attribute, uuid, amount, operation);
    }

    public Map<Attribute, AttributeModifier> getAttributeModifiers() { return attributeModifiers; }

    public double getAttributeModifierValue(int amplifier, AttributeModifier modifier) { return modifier.getAmount() * (amplifier + 1); }

    /** Puts this effect's modifiers, scaled by the amplifier, on the entity's attributes. */
    public void addAttributeModifiers(LivingEntity entity, AttributeMap attributes, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : attributeModifiers.entrySet()) {
            AttributeInstance inst = attributes.getInstance(e.getKey());
            if (inst == null) continue;
            AttributeModifier m = e.getValue();
            inst.removeModifier(m);
            inst.addPermanentModifier(new AttributeModifier(m.getId(), getDescriptionId() + " " + amplifier,
                    getAttributeModifierValue(amplifier, m), m.getOperation()));
        }
    }

    public void removeAttributeModifiers(LivingEntity entity, AttributeMap attributes, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : attributeModifiers.entrySet()) {
            AttributeInstance inst = attributes.getInstance(e.getKey());
            if (inst != null) inst.removeModifier(e.getValue());
        }
    }
}
