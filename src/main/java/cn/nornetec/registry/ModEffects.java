/*
 * Registers the mod's status effects. Most of them are marker effects that carry only a category
 * and a colour. Petrified and Overclock attach attribute modifiers, two simple effects are
 * anonymous MobEffect subclasses, and Electrified uses its own class. The nested classes are
 * private and are built only through the supplier lambdas or method references given to register.
 */
package cn.nornetec.registry;

import cn.nornetec.common.effect.ElectrifiedEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Effects exist only after MOB_EFFECTS is attached to the mod event bus. Until then, get() on
 * these RegistryObjects fails.
 */
public class ModEffects {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "celestisynth_enhanced");

    public static final RegistryObject<MobEffect> SCORCH = MOB_EFFECTS.register("scorch",
            () -> new LayerDisplayEffect(MobEffectCategory.HARMFUL, 0xFF6A00));

    public static final RegistryObject<MobEffect> TETANUS = MOB_EFFECTS.register("tetanus",
            () -> new LayerDisplayEffect(MobEffectCategory.HARMFUL, 0x88B04B));

    public static final RegistryObject<MobEffect> MOON = MOB_EFFECTS.register("moon_phase",
            () -> new LayerDisplayEffect(MobEffectCategory.HARMFUL, 0xFFD700));

    public static final RegistryObject<MobEffect> PETRIFIED = MOB_EFFECTS.register("petrified",
            PetrifiedEffect::new);

    /**
     * 0xbfff is 0x00BFFF; the leading zeros are left out. OverclockEffect's 0xE5FF is written the
     * same way.
     */
    public static final RegistryObject<MobEffect> FROSTBAN = MOB_EFFECTS.register("frostban",
            () -> new LayerDisplayEffect(MobEffectCategory.HARMFUL, 0xbfff));

    public static final RegistryObject<MobEffect> GHOST_CHAIN = MOB_EFFECTS.register("ghost_chain",
            () -> new LayerDisplayEffect(MobEffectCategory.BENEFICIAL, 0x6A0DAD));

    public static final RegistryObject<MobEffect> LOTUS = MOB_EFFECTS.register("lotus",
            () -> new LayerDisplayEffect(MobEffectCategory.BENEFICIAL, 0xFFB6C1));

    public static final RegistryObject<MobEffect> BLOOM = MOB_EFFECTS.register("bloom",
            () -> new LayerDisplayEffect(MobEffectCategory.BENEFICIAL, 0xE8B4B8));

    public static final RegistryObject<MobEffect> OVERCLOCK = MOB_EFFECTS.register("overclock",
            OverclockEffect::new);

    // 电击状态
    public static final RegistryObject<MobEffect> ELECTRIFIED = MOB_EFFECTS.register("electrified",
            () -> new ElectrifiedEffect(MobEffectCategory.HARMFUL, 0x25B8B0));// 2472112

    // 可燃状态
    public static final RegistryObject<MobEffect> FLAMMABLE = MOB_EFFECTS.register("flammable",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0xD9737C) {});

    // 脆弱状态
    public static final RegistryObject<MobEffect> BRITTLE = MOB_EFFECTS.register("brittle",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0x9BF4F4) {});

    // 千变万夺标记（万花筒）
    public static final RegistryObject<MobEffect> MARKED = MOB_EFFECTS.register("kaleidoscope_mark",
            () -> new LayerDisplayEffect(MobEffectCategory.HARMFUL, 0xE66CFF));

    // 死亡预兆（征服者十字鞭）
    public static final RegistryObject<MobEffect> OMEN = MOB_EFFECTS.register("dominator_omen",
            () -> new LayerDisplayEffect(MobEffectCategory.HARMFUL, 0x25E6C9));

    /**
     * Static registry holder; it is never instantiated.
     */
    private ModEffects() {}

    // ===== 纯层数表征效果 =====
    private static final class LayerDisplayEffect extends MobEffect {
        private LayerDisplayEffect(MobEffectCategory category, int color) {
            super(category, color);
        }
        @Override
        public boolean m_6584_(int duration, int amplifier) { return false; }
        @Override
        public void m_6742_(LivingEntity entity, int amplifier) { }
    }

    // ===== 石化术：属性降低至-100% =====
    private static final class PetrifiedEffect extends MobEffect {
        /**
         * Each modifier needs its own fixed UUID string. The two strings differ so that the
         * movement and attack modifiers stay separate.
         */
        private static final String MOVE_UUID = "d1a2b3c4-5e6f-4a8b-9c0d-1e2f3a4b5c6d";
        private static final String ATK_UUID = "d2a2b3c4-5e6f-4a8b-9c0d-1e2f3a4b5c6d";

        private PetrifiedEffect() {
            super(MobEffectCategory.HARMFUL, 0x8B0000);
            this.m_19472_(Attributes.f_22279_, MOVE_UUID, -1.0,
                    AttributeModifier.Operation.MULTIPLY_TOTAL);
            this.m_19472_(Attributes.f_22281_, ATK_UUID, -1.0,
                    AttributeModifier.Operation.MULTIPLY_TOTAL);
        }

        /**
         * Like LayerDisplayEffect, m_6584_ is false and m_6742_ is empty, so all of the effect
         * comes from the two modifiers.
         */
        @Override
        public boolean m_6584_(int duration, int amplifier) { return false; }
        @Override
        public void m_6742_(LivingEntity entity, int amplifier) { }
    }

    // ===== 超频状态：攻速和伤害叠加 =====
    private static final class OverclockEffect extends MobEffect {
        // 每层攻击力加成（乘算总和）
        private static final double DAMAGE_PER_LAYER = 0.02;
        // 每层攻速加成（加算）
        private static final double SPEED_PER_LAYER = 0.1;

        /**
         * With vanilla scaling by amplifier + 1, amplifier 4 gives a 0.10 MULTIPLY_TOTAL, so
         * damage is multiplied by 1.10, and attack speed rises by 0.5.
         */
        private OverclockEffect() {
            super(MobEffectCategory.BENEFICIAL, 0xE5FF);
            // 乘算类攻击力加成：每层 +2%
            this.m_19472_(Attributes.f_22281_, "4f6f1a2b-9c3d-4e5f-8a7b-1c2d3e4f5a6b",
                    DAMAGE_PER_LAYER, AttributeModifier.Operation.MULTIPLY_TOTAL);
            // 加算类攻速加成：每层 +0.1
            this.m_19472_(Attributes.f_22283_, "8f6f1a2b-9c3d-4e5f-8a7b-1c2d3e4f5a6c",
                    SPEED_PER_LAYER, AttributeModifier.Operation.ADDITION);
        }

        /**
         * Unlike the other nested effects, only m_6584_ is overridden here; m_6742_ keeps the
         * MobEffect default.
         */
        @Override
        public boolean m_6584_(int duration, int amplifier) { return false; }
    }
}
