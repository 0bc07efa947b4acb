/*
 * Tool tiers for the mod's weapons, each listing mining level, durability, speed, damage bonus and
 * enchantability.
 */
package cn.nornetec.item.combat;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

public enum EsItemTiers implements Tier {
	/* 深层银 */
	DEEPSILVER(2, 800, 12.0F, 2.0F, 10),
	/* 魔偶钢 */
	GOLEM_STEEL(3, 1000, 7.5F, 3.0F, 22),
	/* 黄琥珀 */
	AMARAMBER(2, 250, 6.0F, 2.0F, 14),
	/* 触手骨刺 */
	TENTACLE_SPIKE(2, 200, 6.0F, 1.5F, 14);

	private final int level;

	private final int uses;

	private final float speed;

	private final float damage;

	private final int enchantmentValue;

	/**
	 * Argument order is level, uses, speed, damage, enchantment value. For example, GOLEM_STEEL is
	 * level 3 with 1000 uses, speed 7.5, damage 3.0 and enchantability 22.
	 */
	private EsItemTiers(int pLevel, int pUses, float pSpeed, float pDamage, int pEnchantmentValue) {
		this.level = pLevel;
		this.uses = pUses;
		this.speed = pSpeed;
		this.damage = pDamage;
		this.enchantmentValue = pEnchantmentValue;
	}

	@Override
	public int m_6609_() {
		return this.uses;
	}

	@Override
	public float m_6624_() {
		return this.speed;
	}

	@Override
	public float m_6631_() {
		return this.damage;
	}

	@Override
	public int m_6604_() {
		return this.level;
	}

	@Override
	public int m_6601_() {
		return this.enchantmentValue;
	}

	@Override
	public Ingredient m_6282_() {
		// All four tiers share Ingredient.f_43901_ as their repair ingredient.
		return Ingredient.f_43901_;
	}
}
