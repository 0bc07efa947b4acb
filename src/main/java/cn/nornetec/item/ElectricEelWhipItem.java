/*
 * A single-stack epic weapon with three uses, all driven by player actions. A plain main-hand
 * right-click throws an ElectricEelWhip entity on the server, and findActiveWhip keeps a second
 * throw from happening while a live whip owned by the same player is near them. A Shift
 * right-click starts a 160-tick eat-style use that ends in m_5922_ by granting ELECTRIFIED. A
 * melee hit goes through doPostHurtEffects, which stacks ELECTRIFIED and MARKED on the target and
 * sprays SPARK particles.
 */
package cn.nornetec.item;

import cn.nornetec.entity.ElectricEelWhip;
import cn.nornetec.registry.ModEffects;
import cn.nornetec.registry.ModParticles;
import cn.nornetec.registry.ModSounds;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class ElectricEelWhipItem extends Item {
    /**
     * Both UUIDs come from static fields inherited from Item. EnhancedWeaponStats reads the same
     * two fields, so modifiers built there and here carry equal UUIDs.
     */
    public static final UUID ATTACK_DAMAGE_MODIFIER = Item.f_41374_;
    public static final UUID ATTACK_SPEED_MODIFIER = Item.f_41375_;

    public ElectricEelWhipItem() {
        super(new Item.Properties()
                .m_41487_(1) // 不可堆叠
                .m_41497_(Rarity.EPIC)); // 史诗稀有度
    }

    /**
     * For the main hand this builds a new immutable map with two ADDITION modifiers: +7 on
     * f_22281_ and -2.5 on f_22283_. Every other slot defers to the parent's result.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot pSlot) {
        if (pSlot == EquipmentSlot.MAINHAND) {
            ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();

            // 攻击伤害：+7
            builder.put(Attributes.f_22281_, new AttributeModifier(
                    ATTACK_DAMAGE_MODIFIER,
                    "Weapon modifier",
                    7.0,
                    AttributeModifier.Operation.ADDITION
            ));

            // 攻击速度：-2.5 (基础攻击速度4 - 2.5 = 1.5攻速)
            // 4(默认) + (-2.5) = 1.5攻速
            builder.put(Attributes.f_22283_, new AttributeModifier(
                    ATTACK_SPEED_MODIFIER,
                    "Weapon modifier",
                    -2.5,
                    AttributeModifier.Operation.ADDITION
            ));

            return builder.build();
        }
        return super.m_7167_(pSlot);
    }

    /**
     * When not sneaking, only the server side (f_46443_ false) acts, and only for the main hand. A
     * stack is spent only when findActiveWhip finds no whip: that call spawns a whip bound to this
     * stack, counts the use and takes 1 durability. If a whip is already out, the click does
     * nothing and returns the same holder as a throw. When sneaking, the item starts being used,
     * so m_6164_, m_8105_ and m_5922_ below take over.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level pLevel, Player pPlayer, InteractionHand pUsedHand) {
        ItemStack itemStack = pPlayer.m_21120_(pUsedHand);

        if (!pPlayer.m_6144_()) {
            // 普通右键点击：投掷模式
            if (pUsedHand == InteractionHand.MAIN_HAND && !pLevel.f_46443_) {
                // 只允许主手投掷
                if (findActiveWhip(pPlayer) == null) {
                    ElectricEelWhip whip = new ElectricEelWhip(pLevel, pPlayer, itemStack);
                    pLevel.m_7967_(whip);
                    // The pitch is 1/(r*0.4+0.8) with r in [0,1), so it lands between about 0.83
                    // and 1.25.
                    whip.m_5496_(ModSounds.ELECTRIC_EEL_WHIP.get(), 1.0F, 1.0F / (pPlayer.m_217043_().m_188501_() * 0.4F + 0.8F));

                    pPlayer.m_36246_(Stats.f_12982_.m_12902_(this));
                    itemStack.m_41622_(1, pPlayer, (p) -> p.m_21190_(pUsedHand));
                }
            }
            return InteractionResultHolder.m_19098_(itemStack);
        } else {
            // Shift + 右键：进食动作（强化效果）
            // 设置玩家开始使用物品（进食动作）
            pPlayer.m_6672_(pUsedHand);
            return InteractionResultHolder.m_19096_(itemStack);
        }
    }

    /**
     * 辅助方法：查找玩家当前投掷在世界里的电鳗鞭实体
     */
    public static ElectricEelWhip findActiveWhip(Player player) {
        if (player == null) return null;
        List<ElectricEelWhip> whips = player.m_9236_().m_6443_(ElectricEelWhip.class,
                player.m_20191_().m_82400_(3.0D),
                w -> w.m_6084_() && w.getPlayerOwner() == player);
        return whips.isEmpty() ? null : whips.get(0);
    }

    @Override
    public UseAnim m_6164_(ItemStack pStack) {
        // 对于Shift + 右键的进食效果，使用 EAT 动作
        return UseAnim.EAT;
    }

    @Override
    public int m_8105_(ItemStack pStack) {
        // 进食时间：8 seconds (160 ticks)
        return 160;
    }

    /**
     * The parent finish runs first, and its stack is returned untouched. A first eat grants
     * amplifier 3. An existing ELECTRIFIED rises by one up to 4, e.g. 3 becomes 4 and 4 stays 4.
     * Each finish resets the duration to 600 ticks.
     */
    @Override
    public ItemStack m_5922_(ItemStack pStack, Level pLevel, LivingEntity pLivingEntity) {
        // 进食完成后的效果
        ItemStack result = super.m_5922_(pStack, pLevel, pLivingEntity);

        // 完成进食后给予触电状态效果
        // 强化：如果已有触电效果，等级叠加一级
        MobEffectInstance existingEffect =
                pLivingEntity.m_21124_(ModEffects.ELECTRIFIED.get());
        int amplifier = existingEffect != null ? Math.min(existingEffect.m_19564_() + 1, 4) : 3; // 最高5级（0-4）
        pLivingEntity.m_7292_(new MobEffectInstance(
                ModEffects.ELECTRIFIED.get(),
                600, // 持续时间：30秒（600 ticks）
                amplifier,
                false,
                false
        ));

        return result;
    }

    /**
     * Every melee hit hands only the target to doPostHurtEffects; the attacker is not used.
     */
    @Override
    public boolean m_7579_(ItemStack pStack, LivingEntity pTarget, LivingEntity pAttacker) {
        // 近战攻击时触发后处理效果
        doPostHurtEffects(pTarget);

        return true;
    }

    /**
     * Does nothing unless the entity is in a ServerLevel. ELECTRIFIED starts at amplifier 0 and
     * gains one per hit up to 4, and each hit resets it to 200 ticks.
     */
    public void doPostHurtEffects(LivingEntity livingEntity) {
        if (livingEntity.m_9236_() instanceof ServerLevel serverLevel) {
            // 1. 触电状态叠加：每次+1层 (0-4)
            MobEffectInstance existingEffect =
                    livingEntity.m_21124_(ModEffects.ELECTRIFIED.get());
            int amplifier = existingEffect != null ? Math.min(existingEffect.m_19564_() + 1, 4) : 0;
            livingEntity.m_7292_(new MobEffectInstance(
                    ModEffects.ELECTRIFIED.get(),
                    200,
                    amplifier,
                    false,
                    false
            ));

            // 2. 标记状态叠加：首次1层，之后2层
            MobEffectInstance markEffect =
                    livingEntity.m_21124_(ModEffects.MARKED.get());
            // With no MARKED the layer count is 1, giving amplifier 0. An existing amplifier a
            // gives min(a+2, 2) = 2 layers, so from the second hit on MARKED stays at amplifier 1.
            int markLayers = markEffect != null ? Math.min(markEffect.m_19564_() + 2, 2) : 1;
            livingEntity.m_7292_(new MobEffectInstance(
                    ModEffects.MARKED.get(),
                    200,
                    markLayers - 1,
                    false,
                    false
            ));

            // 3. 击中特效：电子颗粒爆炸
            double x = livingEntity.m_20185_() + (livingEntity.m_217043_().m_188501_() - 0.5D) * livingEntity.m_20205_();
            double y = livingEntity.m_20186_() + livingEntity.m_217043_().m_188501_() * livingEntity.m_20206_();
            double z = livingEntity.m_20189_() + (livingEntity.m_217043_().m_188501_() - 0.5D) * livingEntity.m_20205_();

            // 发射电子颗粒特效
            for (int i = 0; i < 4; i++) {
                serverLevel.m_8767_(
                        (SimpleParticleType) ModParticles.SPARK.get(),
                        x, y, z,
                        1,
                        0.0D, 0.0D, 0.0D, 0.1D);
            }
        }
    }
}
