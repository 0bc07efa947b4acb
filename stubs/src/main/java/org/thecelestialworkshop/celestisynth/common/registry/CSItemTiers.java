// Stand-in for Celestisynth's CSItemTiers: the celestial tool tier.
package org.thecelestialworkshop.celestisynth.common.registry;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

public enum CSItemTiers implements Tier {
    CELESTIAL(2031, 9F, 4F, 4, 20);

    private final int uses;
    private final float speed;
    private final float damage;
    private final int level;
    private final int enchantmentValue;

    CSItemTiers(int uses, float speed, float damage, int level, int enchantmentValue) {
        this.uses = uses;
        this.speed = speed;
        this.damage = damage;
        this.level = level;
        this.enchantmentValue = enchantmentValue;
    }

    public int m_6609_() {
        return uses;
    }

    public float m_6624_() {
        return speed;
    }

    public float m_6631_() {
        return damage;
    }

    public int m_6604_() {
        return level;
    }

    public int m_6601_() {
        return enchantmentValue;
    }

    public Ingredient m_6282_() {
        return Ingredient.f_43901_;
    }
}
