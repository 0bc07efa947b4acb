// Stand-in for Celestisynth's RainfallSerenityItem: a bow whose shot goes through customArrow; sneak-use hides the player (shiftSkill).
package org.thecelestialworkshop.celestisynth.common.item.weapons;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.thecelestialworkshop.celestisynth.api.animation.player.AnimationManager;
import org.thecelestialworkshop.celestisynth.api.item.CSWeapon;
import org.thecelestialworkshop.celestisynth.common.registry.CSPlayerAnimations;
import org.thecelestialworkshop.celestisynth.common.registry.CSSoundEvents;

public class RainfallSerenityItem extends BowItem implements CSWeapon {
    public RainfallSerenityItem(Properties properties) {
        super(properties);
    }

    public float getDrawSpeed(LivingEntity entity, ItemStack stack) {
        return 20F;
    }

    public float getPowerForTime(LivingEntity entity, ItemStack stack, int usedTicks) {
        float charge = usedTicks / getDrawSpeed(entity, stack);
        return Math.min(1F, (charge * charge + charge * 2F) / 3F);
    }

    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        CompoundTag tag = stack.m_41698_("csController");
        if (tag.m_128471_("cs.hasAnimationBegun")) {
            tag.m_128379_("cs.hasAnimationBegun", false);
            AnimationManager.playAnimation(level, CSPlayerAnimations.CLEAR.get());
        }
        if (!(entity instanceof Player player)) {
            return;
        }
        float power = getPowerForTime(player, stack, m_8105_(stack) - timeLeft);
        if (power < 0.1F) {
            return;
        }
        if (!level.f_46443_) {
            ItemStack ammo = new ItemStack(Items.f_42412_);
            AbstractArrow arrow = customArrow(((ArrowItem) Items.f_42412_).m_6394_(level, ammo, player));
            arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0F, power * 3F, 1F);
            level.m_7967_(arrow);
            stack.m_41622_(1, player, p -> p.m_21190_(player.m_7655_()));
        }
        releaseUsingEffect(stack, level, player, timeLeft);
    }

    public void releaseUsingEffect(ItemStack stack, Level level, LivingEntity player, int timeLeft) {
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), CSSoundEvents.LASER_SHOOT.get(),
                SoundSource.PLAYERS, 1F, 1F);
    }

    /** No damage: invisibility and Speed IV for 5 s, and every mob targeting the player within 32 blocks loses its target. */
    public void shiftSkill(Level level, Player player) {
        if (level.f_46443_) {
            return;
        }
        player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 100, 0));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 100, 3));
        for (Mob mob : level.m_6443_(Mob.class, player.m_20191_().m_82400_(32), m -> m.m_5448_() == player)) {
            mob.m_6710_(null);
        }
    }
}
