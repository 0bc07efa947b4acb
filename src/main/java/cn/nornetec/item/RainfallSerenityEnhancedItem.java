/*
 * An enhanced RainfallSerenityItem whose fired arrows are replaced by EnhancedRainfallLaser
 * projectiles that carry the draw charge and a power-enchantment bonus. A plain right-click starts
 * the aiming use and its animation. A sneaking right-click runs shiftSkill once and puts the item
 * on a cooldown set in config. Releasing the draw adds a shooting visual and a ring of small
 * particles. Main-hand attack values come from ModConfig, and other slots fall back to the parent.
 */
package cn.nornetec.item;

import cn.nornetec.config.ModConfig;
import cn.nornetec.entity.projectile.EnhancedRainfallLaser;

import com.google.common.collect.Multimap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.ForgeEventFactory;

import org.thecelestialworkshop.celestisynth.api.animation.player.AnimationManager;
import org.thecelestialworkshop.celestisynth.common.entity.base.CSEffectEntity;
import org.thecelestialworkshop.celestisynth.common.item.weapons.RainfallSerenityItem;
import org.thecelestialworkshop.celestisynth.common.registry.CSParticleTypes;
import org.thecelestialworkshop.celestisynth.common.registry.CSPlayerAnimations;
import org.thecelestialworkshop.celestisynth.common.registry.CSVisualTypes;
import org.thecelestialworkshop.celestisynth.util.ParticleUtil;

/**
 * 降宁（强化版）：继承 RainfallSerenityItem。
 *  - 射出的箭替换为蓄力激光 EnhancedRainfallLaser。
 *  - 右键开始瞄准。
 *  - 潜行+右键在冷却外释放一次 shift 技能并进入冷却。
 */
public class RainfallSerenityEnhancedItem extends RainfallSerenityItem {

    public RainfallSerenityEnhancedItem(Properties properties) {
        super(properties);
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if(slot == EquipmentSlot.MAINHAND) {
            return EnhancedWeaponStats.panel(
                    ModConfig.RAINFALL_ATTACK_DAMAGE.get(),
                    ModConfig.RAINFALL_ATTACK_SPEED.get()
            );
        }
        return super.m_7167_(slot);
    }

    @Override
    public int m_6473_() {
        return 15;
    }

    @Override
    public int getSkillsAmount() {
        return 3;
    }

    @Override
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        // Returning false lets the dropped-item entity's normal update continue.
        return false;
    }

    @Override
    public AbstractArrow customArrow(AbstractArrow arrow) {
        EnhancedRainfallLaser laser;
        // A LivingEntity owner is passed to the laser's constructor; any other owner falls back to
        // the constructor that takes the arrow's coordinates.
        if(arrow.m_19749_() instanceof LivingEntity owner) {
            laser = new EnhancedRainfallLaser(arrow.m_9236_(), owner);
        } else {
            laser = new EnhancedRainfallLaser(arrow.m_9236_(), arrow.m_20185_(), arrow.m_20186_(), arrow.m_20189_());
        }
        // The owner and position are copied again after construction, so the laser starts where
        // the arrow was whichever constructor ran.
        laser.m_5602_(arrow.m_19749_());
        laser.m_6034_(arrow.m_20185_(), arrow.m_20186_(),arrow.m_20189_());
        laser.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
        laser.m_36767_((byte)127);

        // These defaults, full charge 1 and no bonus, stay in place when the owner is not a player
        // or the item in use is not this one.
        float drawCharge = 1;
        float powerBonus = 0;

        if(arrow.m_19749_() instanceof Player player) {
            ItemStack useItem = player.m_21211_();
            if(!useItem.m_41619_() && useItem.m_41720_() == this) {
                // Ticks held so far are the total use duration minus the ticks left; for example,
                // a duration of 100 with 80 left gives 20.
                int usedTicks = useItem.m_41779_() - player.m_21212_();
                drawCharge = getPowerForTime(player, useItem, usedTicks);
            }

            // The level is read from the stack in use even when that stack is another item; the
            // empty stack is used only when nothing is in use.
            int powerLevel = EnchantmentHelper.m_44843_(
                    Enchantments.f_44988_,
                    useItem.m_41619_() ? ItemStack.f_41583_ : useItem);

            if(powerLevel > 0) {
                // Level 1 gives 1.0 and level 3 gives 2.0.
                powerBonus = (powerLevel * 0.5f + 0.5f);
            }
        }
        laser.setDrawCharge(drawCharge);
        laser.setPowerBonus(powerBonus);
        return laser;
    }

    @Override
    public float getDrawSpeed(LivingEntity entity, ItemStack stack) {
        int quickCharge = EnchantmentHelper.m_44843_(
                Enchantments.f_44960_, stack);
        // With no quick-charge level the result is 28; level 1 gives 14 and level 3 gives 7.
        return 28F / (quickCharge * 1F + 1F);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack heldStack = player.m_21120_(hand);
        CompoundTag elementData = heldStack.m_41698_("csController");

        // A non-null result from the Forge arrow-nock event ends handling with that result, before
        // any aiming or skill runs.
        InteractionResultHolder<ItemStack> ret = ForgeEventFactory.onArrowNock(heldStack, level, player, hand, true);
        if (ret != null) return ret;

        if(!player.m_6144_()) {
            player.m_6672_(hand);
            elementData.m_128379_("cs.hasAnimationBegun", true);
            // The main hand plays the right-side aim animation and the off hand plays the
            // left-side one.
            if (hand == InteractionHand.MAIN_HAND){
                AnimationManager.playAnimation(
                        level, CSPlayerAnimations.ANIM_RAINFALL_AIM_RIGHT.get());
            } else {
                AnimationManager.playAnimation(
                        level, CSPlayerAnimations.ANIM_RAINFALL_AIM_LEFT.get());
            }
            return InteractionResultHolder.m_19096_(heldStack);
        }

        // shiftSkill runs before the cooldown is set, and the cooldown length is read from config
        // on each use; while the item is cooling down, the use is refused and no skill runs.
        if (!player.m_36335_().m_41519_(this)) {
            shiftSkill(level, player);
            player.m_36335_().m_41524_(this, ModConfig.RAINFALL_SHIFT_SKILL_COOLDOWN.get());
            return InteractionResultHolder.m_19090_(heldStack);
        } else {
            return InteractionResultHolder.m_19100_(heldStack);
        }
    }

    @Override
    public void releaseUsingEffect(ItemStack stack, Level level, LivingEntity player, int timeLeft) {
        // The parent's release handling runs first. The extra visual is then placed using the look
        // helpers, with the first and third offsets doubled and 0.5 added to the second.
        super.releaseUsingEffect(stack, level, player, timeLeft);
        CSEffectEntity.createInstance(
                player, null,
                CSVisualTypes.RAINFALL_SHOOT.get(),
                calculateXLook(player) * 2,
                0.5 + calculateYLook(player, 5) * 1,
                calculateZLook(player) * 2);

        // Twenty particles, each at a random angle on a circle of random radius up to 0.5 around
        // the shooter, at a random height between 0.5 and 1.5 above its second coordinate, all
        // given speed values of 0, 0.05 and 0.
        for (int i = 0; i < 20; i++) {
            double angle = level.m_213780_().m_188500_() * Math.PI * 2;
            double offset = level.m_213780_().m_188500_() * 0.5;
            ParticleUtil.sendParticles(
                    level,
                    CSParticleTypes.RAINFALL_ENERGY_SMALL.get(),
                    player.m_20185_() + Math.cos(angle) * offset,
                    player.m_20186_() + 0.5 + level.m_213780_().m_188500_() * 1.0,
                    player.m_20189_() + Math.sin(angle) * offset,
                    0, 0.0, 0.05, 0.0);
        }
    }
}
