/*
 * Extends the dance skill with a cooldown from config, config-scaled damage, a longer mob effect
 * when the skill starts, and an extra hit on each attacked target that scales with the target's
 * maximum health.
 */
package cn.nornetec.attack.frostbound;

import cn.nornetec.config.ModConfig;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.frostbound.FrostboundDanceAttack;

public class EnhancedFrostboundDanceAttack extends FrostboundDanceAttack {

    public EnhancedFrostboundDanceAttack(Player player, ItemStack stack) {
        super(player, stack);
    }

    public int getCooldown() {
        return ModConfig.FROSTBOUND_CD_DANCE.get();
    }

    @Override
    public float calculateAttributeDependentDamage(LivingEntity holder, ItemStack stack, float attackAttributeMultiplier) {
        return super.calculateAttributeDependentDamage(holder, stack, attackAttributeMultiplier) * ModConfig.FROSTBOUND_SKILL_MULT.get().floatValue();
    }

    @Override
    public void startUsing() {
        super.startUsing();
        // This runs after the base start logic and applies the effect for 60 ticks at amplifier 2.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 2));
    }

    public void attributeDependentAttack(LivingEntity holder, LivingEntity target, ItemStack stack, float attackAttributeMultiplier, AttackHurtTypes attackHurtType) {
        // The main hit goes through the overridden damage method, so FROSTBOUND_SKILL_MULT
        // applies.
        initiateAbilityAttack(holder, target, calculateAttributeDependentDamage(holder, stack, attackAttributeMultiplier), attackHurtType);
        if (!target.m_9236_().f_46443_ && target.m_6084_()) {
            // The invulnerability timer is cleared so that the hit just dealt does not block the
            // bonus hit below.
            target.f_19802_ = 0;
            // The bonus is 2% of maximum health, so a target with 20 max health takes 0.4 extra.
            target.m_6469_(target.m_269291_().m_269264_(), target.m_21233_() * 0.02F);
        }
    }
}
