/*
 * Base class for whip weapons: it sets tier-based main-hand stats and enchantment rules, and turns
 * a fully charged main-hand use into a whip entity that the subclass builds through createWhip. On
 * use, the server side ends the player's previous live whip found by findActiveWhip, damages the
 * stack, spawns the new whip with a swish sound and records the use stat. Melee hits run through
 * m_7579_ into doPostHurtEffects with a null whip; its default spawns a particle burst on the
 * target, and subclasses may override it.
 */
package cn.nornetec.item.combat;

import cn.nornetec.client.particle.ESExplosionParticleOptions;
import cn.nornetec.client.particle.ExplosionShockParticleOptions;
import cn.nornetec.entity.attack.Whip;
import cn.nornetec.registry.ModSounds;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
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
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class WhipItem extends TieredItem {
    private static final UUID ATTACK_DAMAGE_MODIFIER = Item.f_41374_;
    private static final UUID ATTACK_SPEED_MODIFIER = Item.f_41375_;

    public WhipItem(Tier tier, Properties properties) {
        super(tier, properties);
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        // Accepts the weapon, breakable and vanishable categories on top of whatever TieredItem
        // allows.
        return enchantment.f_44672_ == EnchantmentCategory.WEAPON ||
                enchantment.f_44672_ == EnchantmentCategory.BREAKABLE ||
                enchantment.f_44672_ == EnchantmentCategory.VANISHABLE ||
                super.canApplyAtEnchantingTable(stack, enchantment);
    }

    @Override
    public int m_6473_() {
        return this.m_43314_().m_6601_();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
            // Damage scales with the tier: a tier returning 2.0 from m_6631_ gives 4.8 added.
            // Speed is a flat -3.0.
            builder.put(Attributes.f_22281_, new AttributeModifier(ATTACK_DAMAGE_MODIFIER, "Weapon modifier", this.m_43314_().m_6631_() + 2.8F, AttributeModifier.Operation.ADDITION));
            builder.put(Attributes.f_22283_, new AttributeModifier(ATTACK_SPEED_MODIFIER, "Weapon modifier", -3.0D, AttributeModifier.Operation.ADDITION));
            return builder.build();
        }
        return super.m_7167_(slot);
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);
        // Off-hand use and an incomplete charge both return m_19098_ and spawn nothing.
        if (hand == InteractionHand.MAIN_HAND) {
            float pullProgress = player.m_36403_(0.5f);
            // Only a charge of at least 1.0 continues, so createWhip always receives 1.0F and not
            // the measured value.
            if (pullProgress < 1.0F) {
                return InteractionResultHolder.m_19098_(itemstack);
            } else {
                if (!level.f_46443_) {
                    Whip oldWhip = findActiveWhip(player);
                    if (oldWhip != null) {
                        // The older live whip is ended first, so a new swing replaces the player's
                        // previous whip.
                        oldWhip.m_146870_();
                    }
                    itemstack.m_41622_(1, player, (p -> p.m_21166_(EquipmentSlot.MAINHAND)));
                    Whip Whip = createWhip(level, player, itemstack, 1.0F);
                    level.m_7967_(Whip);
                    // Pitch is 1 / (r * 0.4 + 0.8) for r from m_188501_: r = 0 gives 1.25, and r
                    // near 1 gives about 0.83.
                    Whip.m_5496_(ModSounds.WHIP_SWISH.get(), 1.0F, 1.0F / (player.m_217043_().m_188501_() * 0.4F + 0.8F));
                    player.m_36246_(Stats.f_12982_.m_12902_(this));
                }
                // Runs on both sides, outside the branch that is skipped when f_46443_ is set.
                player.m_36334_();
                return InteractionResultHolder.m_19092_(itemstack, level.f_46443_);
            }
        } else {
            return InteractionResultHolder.m_19098_(itemstack);
        }
    }

    public static Whip findActiveWhip(Player player) {
        // Searches a box grown by 20 around the player for live whips it owns. It returns the
        // first in list order, or null when there is none or the player is null.
        if (player == null) return null;
        List<Whip> Whips = player.m_9236_().m_6443_(Whip.class, player.m_20191_().m_82400_(20.0D), whip
                -> whip.m_6084_() && whip.m_19749_() == player);
        return Whips.isEmpty() ? null : Whips.get(0);
    }

    public abstract Whip createWhip(Level level, Player player, ItemStack itemstack, float pullProgress);

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The base result is kept and returned, and the effects are applied after it with no whip
        // entity involved.
        boolean flag = super.m_7579_(stack, target, attacker);
        doPostHurtEffects(null, target);
        return flag;
    }

    @Override
    public boolean canDisableShield(ItemStack stack, ItemStack shield, LivingEntity entity, LivingEntity attacker) {
        return true;
    }

    public void doPostHurtEffects(@Nullable Whip whip, Entity target) {
        if (target.m_9236_() instanceof ServerLevel serverLevel) {
            // Picks a random point inside the target's box: x and z lie within half the width of
            // its position, and y runs from its base up to its full height. For a width of 0.6, a
            // random value of 0.9 offsets x by 0.24.
            double px = target.m_20185_() + (target.m_9236_().f_46441_.m_188501_() - 0.5) * target.m_20205_();
            double py = target.m_20186_() + target.m_9236_().f_46441_.m_188501_() * target.m_20206_();
            double pz = target.m_20189_() + (target.m_9236_().f_46441_.m_188501_() - 0.5) * target.m_20205_();
            serverLevel.m_8767_(ESExplosionParticleOptions.BLAST, px, py, pz,
                    1, 0.2D, 0.2D, 0.2D, 0.0D);
            // Four shock particles sit 0.6 from the blast point along random normalised directions
            // whose y part is never negative.
            for (int i = 0; i < 4; ++i) {
                Vec3 speed = new Vec3(
                        (target.m_9236_().f_46441_.m_188501_() - target.m_9236_().f_46441_.m_188501_()) * 0.1f,
                        target.m_9236_().f_46441_.m_188501_() * 0.05f,
                        (target.m_9236_().f_46441_.m_188501_() - target.m_9236_().f_46441_.m_188501_()) * 0.1f
                ).m_82541_();
                serverLevel.m_8767_(ExplosionShockParticleOptions.BLAST, px + speed.f_82479_ * 0.6D, py + speed.f_82480_ * 0.6D,
                        pz + speed.f_82481_ * 0.6D, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }
    }
}
