/*
 * Defines an enhanced Breezebreaker whose five skills all come from this project and whose
 * main-hand stats come from ModConfig. getPossibleAttacks returns new attack objects for each
 * call, m_7167_ swaps in configured modifiers for the main hand only, and onPlayerHurt changes
 * damage that reaches the wielder.
 */
package cn.nornetec.item;

import cn.nornetec.attack.breezebreaker.EnhancedBreezebreakerDualGalestormAttack;
import cn.nornetec.attack.breezebreaker.EnhancedBreezebreakerGalestormAttack;
import cn.nornetec.attack.breezebreaker.EnhancedBreezebreakerWheelAttack;
import cn.nornetec.attack.breezebreaker.EnhancedBreezebreakerWhirlwindAttack;
import cn.nornetec.attack.breezebreaker.EnhancedBreezebreakerWindRoarAttack;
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
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.item.weapons.BreezebreakerItem;

/**
 * Enhanced Breezebreaker with five enhanced skills. The wielder ignores one kind of
 * damage entirely and takes 30% more from everything else.
 */
public class BreezebreakerEnhancedItem extends BreezebreakerItem {
    public BreezebreakerEnhancedItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    @Override
    public String m_5524_() { return "item.celestisynth_enhanced.breezebreaker_enhanced"; }

    @Override
    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int tick) {
        // The five attacks share the same player, stack and tick, and none of the parent's own
        // attacks appear in this list.
        return ImmutableList.of(
            new EnhancedBreezebreakerGalestormAttack(player, stack, tick),
            new EnhancedBreezebreakerDualGalestormAttack(player, stack, tick),
            new EnhancedBreezebreakerWheelAttack(player, stack, tick),
            new EnhancedBreezebreakerWhirlwindAttack(player, stack, tick),
            new EnhancedBreezebreakerWindRoarAttack(player, stack, tick)
        );
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            // Config values are read on every call, so edits apply the next time modifiers are
            // requested. Other slots fall through to the parent.
            return EnhancedWeaponStats.panel(ModConfig.BREEZEBREAKER_ATTACK_DAMAGE.get(), ModConfig.BREEZEBREAKER_ATTACK_SPEED.get());
        }
        return super.m_7167_(slot);
    }

    /**
     * This is a plain method with no override, so it only runs when some caller passes in the hurt
     * event and the held stack; the stack argument is not read.
     */
    public void onPlayerHurt(LivingHurtEvent event, ItemStack stack) {
        // Uses reference equality against the source object obtained from the hurt entity's own
        // m_269291_() table, so only that exact instance matches; cancelling a LivingHurtEvent
        // stops the hit from dealing damage.
        if (event.getSource() == event.getEntity().m_269291_().m_268989_()) {
            event.setCanceled(true);
        } else {
            // Any other source is multiplied by 1.3, so for example an 8.0 hit becomes 10.4.
            event.setAmount(event.getAmount() * 1.3f);
        }
    }
}
