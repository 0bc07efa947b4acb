// Stand-in for Celestisynth's CSWeaponUtil: look angles, area queries and skill damage helpers.
package org.thecelestialworkshop.celestisynth.api.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.RegistryObject;

import org.thecelestialworkshop.celestisynth.common.registry.CSAttributes;
import org.thecelestialworkshop.celestisynth.common.registry.CSDamageSources;

public interface CSWeaponUtil {
    default double calculateXLook(Entity entity) {
        return -Math.sin(Math.toRadians(entity.m_146908_()));
    }

    default double calculateZLook(Entity entity) {
        return Math.cos(Math.toRadians(entity.m_146908_()));
    }

    default double calculateYLook(Entity entity) {
        return calculateYLook(entity, 1);
    }

    default double calculateYLook(Entity entity, double multiplier) {
        return -Math.sin(Math.toRadians(entity.m_146909_())) * multiplier;
    }

    default List<Entity> iterateEntities(Level level, AABB box) {
        return level.m_45976_(Entity.class, box);
    }

    default AABB createAABB(BlockPos pos, double range) {
        return new AABB(pos.m_123341_() - range, pos.m_123342_() - range, pos.m_123343_() - range,
                pos.m_123341_() + range, pos.m_123342_() + range, pos.m_123343_() + range);
    }

    /** The y of the first solid block at or below pos (up to 8 down), else the block under pos. */
    default int getFloorPositionUnderPlayerYLevel(Level level, BlockPos pos) {
        for (int y = pos.m_123342_(); y > pos.m_123342_() - 8; y--) {
            if (!level.m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) {
                return y;
            }
        }
        return pos.m_123342_() - 1;
    }

    default void setDeltaPlayer(Player player, double x, double y, double z) {
        player.m_20334_(x, y, z);
        player.f_19864_ = true;
    }

    default void chantMessage(Player player, String key, int delay, int color) {
        if (!player.m_9236_().f_46443_) {
            player.m_5661_(Component.m_237115_("item.celestisynth." + key + "_chant"), true);
        }
    }

    default boolean checkDualWield(Player player, Class<? extends Item> type) {
        return type.isInstance(player.m_21205_().m_41720_()) && type.isInstance(player.m_21206_().m_41720_());
    }

    default void useAndDamageItem(ItemStack stack, Level level, Player player, int amount) {
        if (!level.f_46443_) {
            stack.m_41622_(amount, player, p -> {});
        }
    }

    default float calculateAttributeDependentDamage(LivingEntity holder, ItemStack stack, float attackAttributeMultiplier) {
        return (float) holder.m_21133_(Attributes.f_22281_) * attackAttributeMultiplier;
    }

    default void attributeDependentAttack(LivingEntity holder, LivingEntity target, ItemStack stack,
                                          float attackAttributeMultiplier, AttackHurtTypes attackHurtType) {
        initiateAbilityAttack(holder, target, calculateAttributeDependentDamage(holder, stack, attackAttributeMultiplier), attackHurtType);
    }

    default void initiateAbilityAttack(LivingEntity holder, LivingEntity mark, float amount, AttackHurtTypes attackHurtType) {
        initiateAbilityAttack(holder, mark, amount, null, attackHurtType);
    }

    default void initiateAbilityAttack(LivingEntity holder, LivingEntity mark, float amount, @Nullable DamageSource source,
                                       AttackHurtTypes attackHurtType) {
        if (amount == 0) {
            return;
        }
        if (holder == null) {
            mark.f_19802_ = 0;
            mark.m_6469_(source != null ? source : mark.m_269291_().m_269425_(), amount);
            return;
        }
        if (source == null) {
            CSDamageSources sources = new CSDamageSources(mark.m_9236_().m_9598_());
            source = switch (attackHurtType) {
                case REGULAR -> sources.basicPlayerAttack(holder);
                case NO_KB -> sources.basicPlayerAttackWithoutKB(holder);
                case RAPID -> sources.rapidPlayerAttack(holder);
                case RAPID_NO_KB -> sources.rapidPlayerAttackWithoutKB(holder);
            };
        }
        double value = amount * attributeOr(holder, CSAttributes.CELESTIAL_DAMAGE)
                / attributeOr(mark, CSAttributes.CELESTIAL_DAMAGE_REDUCTION);
        AttributeInstance kb = attackHurtType.doKnockback() ? null : mark.m_21051_(Attributes.f_22278_);
        double oldKb = kb == null ? 0 : kb.m_22135_();
        if (kb != null) {
            kb.m_22100_(1000);
        }
        if (attackHurtType.isRapid()) {
            mark.f_19802_ = 0;
        }
        mark.m_6469_(source, (float) value);
        if (kb != null) {
            kb.m_22100_(oldKb);
        }
    }

    private static double attributeOr(LivingEntity entity, RegistryObject<Attribute> attribute) {
        AttributeInstance instance = attribute.isPresent() ? entity.m_21051_(attribute.get()) : null;
        return instance == null || instance.m_22135_() <= 0 ? 1 : instance.m_22135_();
    }
}
