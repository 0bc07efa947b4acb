/*
 * Defines a trident-based weapon that hands its right-click and swing behaviour to
 * PrimordialJadeHandler on the server. Its main-hand attribute modifiers come from
 * EnhancedWeaponStats.panel(9, 1.4). A right-click branches on m_6144_ between tryActivateBuff and
 * tryLunge, and both branches then put the item on a 5-tick cooldown. While that cooldown runs,
 * right-clicks return at once without reaching the handler. Swings call tryStartSmash before
 * deferring to the parent trident logic.
 */
package cn.nornetec.item.sword;

import cn.nornetec.common.PrimordialJadeHandler;
import cn.nornetec.item.EnhancedWeaponStats;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.Level;

import org.thecelestialworkshop.celestisynth.api.item.CSWeapon;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

/**
 * Primordial Jade Spear (大地创生).
 *
 * A TridentItem whose right-click lunges, sneak + right-click activates the
 * buff (both via {@code PrimordialJadeHandler}), and whose swing starts a smash.
 */
public class PrimordialJadeSpearItem extends TridentItem implements CSWeapon {
    public PrimordialJadeSpearItem(Properties properties) {
        super(properties);
    }

    /**
     * Only the item type is checked, so any stack holding this item matches, whatever its NBT.
     */
    public static boolean isPjws(ItemStack stack) {
        return stack.m_41720_() instanceof PrimordialJadeSpearItem;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            // Only the main hand gets the fixed panel values; every other slot keeps whatever the
            // parent trident returns.
            return EnhancedWeaponStats.panel(9, 1.4);
        } else {
            return super.m_7167_(slot);
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The cooldown gate comes first, so neither handler path runs again within the 5 ticks set
        // below.
        if (player.m_36335_().m_41519_(stack.m_41720_())) {
            return InteractionResultHolder.m_19098_(stack);
        }

        // Handler calls happen only with a server player in a server level; on the client the
        // method falls through to the final return with the same result.
        if (player instanceof ServerPlayer serverPlayer && level instanceof ServerLevel) {
            if (player.m_6144_()) {
                PrimordialJadeHandler.tryActivateBuff(serverPlayer, stack);
                // The cooldown is set whether or not tryActivateBuff actually did anything, so a
                // failed attempt still costs 5 ticks.
                player.m_36335_().m_41524_(stack.m_41720_(), 5);
            } else {
                PrimordialJadeHandler.tryLunge(serverPlayer, stack);
                player.m_36335_().m_41524_(stack.m_41720_(), 5);
            }
            return InteractionResultHolder.m_19096_(stack);
        }

        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * Swinging tries to start the smash.
     */
    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity) {
        if (entity instanceof ServerPlayer serverPlayer) {
            PrimordialJadeHandler.tryStartSmash(serverPlayer, stack);
        }
        // The smash attempt does not change the swing result, which always comes from the parent.
        return super.onEntitySwing(stack, entity);
    }

    @Override
    public int getSkillsAmount() {
        return 2;
    }

    @Override
    public int getPassiveAmount() {
        return 1;
    }

    @Override
    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int attackIndex) {
        // No attack instances are returned for any attackIndex, so the index is ignored.
        return ImmutableList.of();
    }
}
