// Stand-in for Celestisynth's SkilledSwordItem: on release the first attack whose condition holds starts (and its cooldown), ticked from inventoryTick.
package org.thecelestialworkshop.celestisynth.common.item.base;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.thecelestialworkshop.celestisynth.api.animation.player.AnimationManager;
import org.thecelestialworkshop.celestisynth.api.item.CSWeapon;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;

public class SkilledSwordItem extends SwordItem implements CSWeapon {
    public SkilledSwordItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player.m_36335_().m_41519_(this) || isAttacking(stack)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player) || isAttacking(stack)) {
            return;
        }
        int held = m_8105_(stack) - timeLeft;
        List<WeaponAttackInstance> attacks = getPossibleAttacks(player, stack, held);
        for (int i = 0; i < attacks.size(); i++) {
            WeaponAttackInstance attack = attacks.get(i);
            if (attack.getCondition()) {
                CompoundTag tag = attack.getTagController();
                tag.m_128405_(WeaponAttackInstance.ATTACK_INDEX, i);
                tag.m_128405_(WeaponAttackInstance.HELD_DURATION, held);
                tag.m_128405_(WeaponAttackInstance.TIMER, 0);
                player.m_36335_().m_41524_(this, attack.getCooldown());
                attack.startUsing();
                if (attack.getAnimation() != null) {
                    AnimationManager.playAnimation(level, attack.getAnimation());
                }
                return;
            }
        }
    }

    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        if (!(entity instanceof Player player) || !isAttacking(stack)) {
            return;
        }
        CompoundTag tag = stack.m_41737_(WeaponAttackInstance.CONTROLLER);
        List<WeaponAttackInstance> attacks = getPossibleAttacks(player, stack, tag.m_128451_(WeaponAttackInstance.HELD_DURATION));
        int index = tag.m_128451_(WeaponAttackInstance.ATTACK_INDEX);
        if (index >= attacks.size()) {
            tag.m_128473_(WeaponAttackInstance.ATTACK_INDEX);
            return;
        }
        WeaponAttackInstance attack = attacks.get(index);
        int timer = tag.m_128451_(WeaponAttackInstance.TIMER) + 1;
        tag.m_128405_(WeaponAttackInstance.TIMER, timer);
        attack.tickAttack();
        if (tag.m_128441_(WeaponAttackInstance.ATTACK_INDEX) && timer >= attack.getAttackStopTime()) {
            attack.baseStop();
        }
    }

    public static boolean isAttacking(ItemStack stack) {
        CompoundTag tag = stack.m_41737_(WeaponAttackInstance.CONTROLLER);
        return tag != null && tag.m_128441_(WeaponAttackInstance.ATTACK_INDEX);
    }
}
