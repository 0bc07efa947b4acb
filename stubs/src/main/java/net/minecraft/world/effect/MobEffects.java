// Stand-in for Minecraft's MobEffects: the vanilla effects the mod names, registered in BuiltInRegistries.MOB_EFFECT.
package net.minecraft.world.effect;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MobEffects {
    public static final MobEffect MOVEMENT_SPEED = register("speed", new MobEffect(MobEffectCategory.BENEFICIAL, 0x7CAFC6)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, id("speed"), 0.2, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect f_19596_ = MOVEMENT_SPEED;
    public static final MobEffect MOVEMENT_SLOWDOWN = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 0x5A6C81)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, id("slowness"), -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect f_19597_ = MOVEMENT_SLOWDOWN;
    public static final MobEffect DIG_SPEED = register("haste", new MobEffect(MobEffectCategory.BENEFICIAL, 0xD9C043)
            .addAttributeModifier(Attributes.ATTACK_SPEED, id("haste"), 0.1, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect f_19598_ = DIG_SPEED;
    public static final MobEffect DIG_SLOWDOWN = register("mining_fatigue", new MobEffect(MobEffectCategory.HARMFUL, 0x4A4217)
            .addAttributeModifier(Attributes.ATTACK_SPEED, id("mining_fatigue"), -0.1, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect f_19599_ = DIG_SLOWDOWN;
    public static final MobEffect DAMAGE_BOOST = register("strength", new MobEffect(MobEffectCategory.BENEFICIAL, 0x932423)
            .addAttributeModifier(Attributes.ATTACK_DAMAGE, id("strength"), 3.0, AttributeModifier.Operation.ADDITION));
    public static final MobEffect f_19600_ = DAMAGE_BOOST;
    public static final MobEffect HEAL = register("instant_health", new MobEffect(MobEffectCategory.BENEFICIAL, 0xF82423) {
        @Override
        public void m_6742_(net.minecraft.world.entity.LivingEntity entity, int amplifier) { entity.heal(4 << amplifier); }

        @Override
        public boolean m_6584_(int duration, int amplifier) { return true; }

        @Override
        public boolean m_8093_() { return true; }
    });
    public static final MobEffect f_19601_ = HEAL;
    public static final MobEffect JUMP = register("jump_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 0x22FF4C));
    public static final MobEffect f_19603_ = JUMP;
    public static final MobEffect REGENERATION = register("regeneration", new MobEffect(MobEffectCategory.BENEFICIAL, 0xCD5CAB) {
        @Override
        public void m_6742_(net.minecraft.world.entity.LivingEntity entity, int amplifier) {
            if (entity.getHealth() < entity.getMaxHealth()) entity.heal(1.0F);
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            int interval = 50 >> amplifier;
            return interval <= 0 || duration % interval == 0;
        }
    });
    public static final MobEffect f_19605_ = REGENERATION;
    public static final MobEffect DAMAGE_RESISTANCE = register("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0x99453A));
    public static final MobEffect f_19606_ = DAMAGE_RESISTANCE;
    public static final MobEffect INVISIBILITY = register("invisibility", new MobEffect(MobEffectCategory.BENEFICIAL, 0x7F8392));
    public static final MobEffect f_19609_ = INVISIBILITY;
    public static final MobEffect WEAKNESS = register("weakness", new MobEffect(MobEffectCategory.HARMFUL, 0x484D48)
            .addAttributeModifier(Attributes.ATTACK_DAMAGE, id("weakness"), -4.0, AttributeModifier.Operation.ADDITION));
    public static final MobEffect f_19613_ = WEAKNESS;
    public static final MobEffect ABSORPTION = register("absorption", new MobEffect(MobEffectCategory.BENEFICIAL, 0x2552A5) {
        @Override
        public void addAttributeModifiers(net.minecraft.world.entity.LivingEntity entity, AttributeMap attributes, int amplifier) {
            entity.setAbsorptionAmount(entity.getAbsorptionAmount() + 4 * (amplifier + 1));
        }

        @Override
        public void removeAttributeModifiers(net.minecraft.world.entity.LivingEntity entity, AttributeMap attributes, int amplifier) {
            entity.setAbsorptionAmount(entity.getAbsorptionAmount() - 4 * (amplifier + 1));
        }
    });
    public static final MobEffect f_19617_ = ABSORPTION;
    public static final MobEffect GLOWING = register("glowing", new MobEffect(MobEffectCategory.NEUTRAL, 0x94A061));
    public static final MobEffect f_19619_ = GLOWING;
    public static final MobEffect SLOW_FALLING = register("slow_falling", new MobEffect(MobEffectCategory.BENEFICIAL, 0xFFEFD1));
    public static final MobEffect f_19591_ = SLOW_FALLING;
    public static final MobEffect DARKNESS = register("darkness", new MobEffect(MobEffectCategory.HARMFUL, 0x292721));
    public static final MobEffect f_216964_ = DARKNESS;

    /**
     * Modifier UUIDs here are name-based UUIDs of "effect." plus the name, not the fixed UUIDs
     * vanilla uses, so they will not match modifiers saved by the real game.
     */
    private static String id(String name) {
        return UUID.nameUUIDFromBytes(("effect." + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static MobEffect register(String id, MobEffect effect) {
        return BuiltInRegistries.MOB_EFFECT.register(new ResourceLocation(id), effect);
    }
}
