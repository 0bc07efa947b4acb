/*
 * A whip item with fixed main-hand stats that marks living targets it hurts. Its attribute
 * override replaces WhipItem's tier-based main-hand values, and other slots fall through to the
 * parent. Melee hits, which WhipItem routes through doPostHurtEffects with a null whip, apply the
 * MARKED effect here instead of the parent's particle burst. The parent's use action calls
 * createWhip to spawn a LeatherWhip entity.
 */
package cn.nornetec.item.combat;

import cn.nornetec.entity.attack.LeatherWhip;
import cn.nornetec.entity.attack.Whip;
import cn.nornetec.registry.ModEffects;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;

public class LeatherWhipItem extends WhipItem {
    /**
     * Shares the UUID that WhipItem uses for its damage modifier, so both classes key that
     * modifier identically.
     */
    private static final UUID LEATHER_ATTACK_DAMAGE_MODIFIER = Item.f_41374_;
    private static final UUID LEATHER_ATTACK_SPEED_MODIFIER = Item.f_41375_;
    private static final int MARK_DURATION_TICKS = 200; // 10 seconds
    private static final int MARK_MAX_LAYERS = 1;

    public LeatherWhipItem(Tier tier, Properties properties) {
        super(tier, properties);
    }

    /**
     * Main-hand values are fixed at 3.0 added damage and -2.6 added speed, whatever the tier;
     * other slots defer to WhipItem.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
            builder.put(Attributes.f_22281_, new AttributeModifier(LEATHER_ATTACK_DAMAGE_MODIFIER, "Weapon modifier", 3.0D, AttributeModifier.Operation.ADDITION));
            builder.put(Attributes.f_22283_, new AttributeModifier(LEATHER_ATTACK_SPEED_MODIFIER, "Weapon modifier", -2.6D, AttributeModifier.Operation.ADDITION));
            return builder.build();
        }
        return super.m_7167_(slot);
    }

    @Override
    public void doPostHurtEffects(@Nullable Whip whip, Entity target) {
        if (target instanceof LivingEntity living) {
            MobEffectInstance currentEffect = living.m_21124_(ModEffects.MARKED.get());
            // With no existing mark the level is 1; otherwise it is the old amplifier plus 2,
            // capped at MARK_MAX_LAYERS. With the cap at 1, an existing amplifier of 0 gives
            // min(2, 1) = 1, so the new instance again has amplifier 0 for 200 ticks.
            int currentAmplifier = currentEffect != null ? Math.min(currentEffect.m_19564_() + 2, MARK_MAX_LAYERS) : 1;
            living.m_7292_(new MobEffectInstance(ModEffects.MARKED.get(),
                                MARK_DURATION_TICKS,
                                currentAmplifier - 1, // Amplifier is 0-indexed
                                false, // isAmbient
                                false // showParticles
                ));
        }
    }

    @Override
    public Whip createWhip(Level level, Player player, ItemStack itemstack, float pullProgress) {
        return new LeatherWhip(level, player, itemstack, pullProgress);
    }
}
