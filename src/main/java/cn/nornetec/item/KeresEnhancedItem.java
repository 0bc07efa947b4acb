/*
 * Extends the Keres weapon with three enhanced attacks, a main-hand attribute panel built from
 * config values, and its own translation key. A static helper reports whether a player is
 * currently using one of these items.
 */
package cn.nornetec.item;

import cn.nornetec.attack.keres.EnhancedKeresRendAttack;
import cn.nornetec.attack.keres.EnhancedKeresSlashAttack;
import cn.nornetec.attack.keres.EnhancedKeresSmashAttack;
import cn.nornetec.config.ModConfig;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;

import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.item.weapons.KeresItem;

/**
 * Keres variant with enhanced slash / rend / smash attacks and main-hand
 * stats taken from the config.
 */
public class KeresEnhancedItem extends KeresItem {
    public KeresEnhancedItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    /**
     * Returns a fixed translation key for this item.
     */
    @Override
    public String m_5524_() {
        return "item.celestisynth_enhanced.keres_enhanced";
    }

    /**
     * Builds new attack instances on every call, in the order slash, rend, smash, each given the
     * player, the stack and the dur argument.
     */
    @Override
    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int dur) {
        return ImmutableList.of(
                new EnhancedKeresSlashAttack(player, stack, dur),
                new EnhancedKeresRendAttack(player, stack, dur),
                new EnhancedKeresSmashAttack(player, stack, dur)
        );
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Only the main hand uses the config values, which are read on each call, so a changed
        // value applies to the next query. Other slots fall back to the parent's modifiers.
        if (slot == EquipmentSlot.MAINHAND) {
            return EnhancedWeaponStats.panel(
                    ModConfig.KERES_ATTACK_DAMAGE.get(),
                    ModConfig.KERES_ATTACK_SPEED.get());
        }
        return super.m_7167_(slot);
    }

    /**
     * True if this player is currently using (charging) a Keres.
     */
    public static boolean isCharging(Player player) {
        // True only when the use item is non-empty, is a KeresEnhancedItem (not the base Keres)
        // and the player is using an item.
        ItemStack useItem = player.m_21211_();
        return !useItem.m_41619_()
                && useItem.m_41720_() instanceof KeresEnhancedItem
                && player.m_6117_();
    }

}
