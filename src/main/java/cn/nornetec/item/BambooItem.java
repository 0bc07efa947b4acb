/*
 * Defines a sword with four skills and one passive, fixed main-hand stats and an extra tooltip
 * line. getPossibleAttacks supplies the four Bamboo attacks for the current player, stack and
 * tick. m_8105_ returns 72000 and m_6164_ returns the BOW animation for this item. m_7167_ uses
 * hard-coded numbers instead of config values.
 */
package cn.nornetec.item;

import cn.nornetec.attack.bamboo.BambooFieldAttack;
import cn.nornetec.attack.bamboo.BambooRushAttack;
import cn.nornetec.attack.bamboo.BambooSlashAttack;
import cn.nornetec.attack.bamboo.BambooStanceAttack;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.item.base.SkilledSwordItem;

public class BambooItem extends SkilledSwordItem {
    public BambooItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    @Override
    public String m_5524_() { return "item.celestisynth_enhanced.bamboo"; }

    @Override
    public int m_8105_(ItemStack stack) { return 72000; }

    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.BOW; }

    @Override
    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int tick) {
        // Order of creation is Rush, Slash, Stance, then Field, and each call builds new instances
        // from the arguments given.
        return ImmutableList.of(
            new BambooRushAttack(player, stack, tick),
            new BambooSlashAttack(player, stack, tick),
            new BambooStanceAttack(player, stack, tick),
            new BambooFieldAttack(player, stack, tick)
        );
    }

    /**
     * Matches the four entries that getPossibleAttacks returns.
     */
    @Override
    public int getSkillsAmount() { return 4; }
    @Override
    public int getPassiveAmount() { return 1; }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            // Unlike the enhanced items, which read ModConfig, these numbers are literals (damage
            // 11, speed 1.8), so changing them needs a code edit. Every slot other than main hand
            // keeps the parent's modifiers.
            return EnhancedWeaponStats.panel(11D, 1.8D);
        }
        return super.m_7167_(slot);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        // The parent's lines are added first, so the fixed text line comes after them in the
        // tooltip.
        super.m_7373_(stack, level, tooltipComponents, isAdvanced);
        tooltipComponents.add(Component.m_237113_("一斩，足矣"));
    }
}
