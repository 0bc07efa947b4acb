/*
 * A FrostboundItem variant with a fixed translation key and its own pair of attacks. Its main-hand
 * damage and speed are read from ModConfig.
 */
package cn.nornetec.item;

import cn.nornetec.attack.frostbound.EnhancedFrostboundCryogenesisAttack;
import cn.nornetec.attack.frostbound.EnhancedFrostboundDanceAttack;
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
import org.thecelestialworkshop.celestisynth.common.item.weapons.FrostboundItem;

public class FrostboundEnhancedItem extends FrostboundItem {

    public FrostboundEnhancedItem(Tier pTier, int pAttackDamageModifier, float pAttackSpeedModifier, Item.Properties pProperties) {
        super(pTier, pAttackDamageModifier, pAttackSpeedModifier, pProperties);
    }

    /**
     * Returns one fixed key string, so every stack of this item shares a single name entry.
     */
    @Override
    public String m_5524_() {
        return "item.celestisynth_enhanced.frostbound_enhanced";
    }

    /**
     * Builds both enhanced attacks fresh for this player and stack on every call, whatever
     * combosLeft is.
     */
    @Override
    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int combosLeft) {
        return ImmutableList.of(
                new EnhancedFrostboundDanceAttack(player, stack),
                new EnhancedFrostboundCryogenesisAttack(player, stack)
        );
    }

    /**
     * The configured values are read on each call and passed to EnhancedWeaponStats.panel, so they
     * become the displayed totals. The damage and speed given to the constructor do not shape this
     * main-hand map, and other slots fall back to FrostboundItem.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            return EnhancedWeaponStats.panel(ModConfig.FROSTBOUND_ATTACK_DAMAGE.get(), ModConfig.FROSTBOUND_ATTACK_SPEED.get());
        }
        return super.m_7167_(slot);
    }
}
