/*
 * Whip item that adds main-hand attack modifiers, stacks a MARKED effect on hit and can scatter
 * ConstellationMeteor projectiles. doPostHurtEffects raises the mark by one layer per hit, up to
 * three, and refreshes its duration each time. spawnMeteorWave is static, takes the caller's level
 * and player, and places six meteors along the player's line of sight, with damage tied to the
 * attribute the damage modifier adds to. createWhip returns a Constellation entity for each swing.
 */
package cn.nornetec.item.combat;

import cn.nornetec.entity.attack.Constellation;
import cn.nornetec.entity.attack.Whip;
import cn.nornetec.entity.projectile.ConstellationMeteor;
import cn.nornetec.registry.ModEffects;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.phys.Vec3;

public class ConstellationWhipItem extends WhipItem {
    private static final UUID CONSTELLATION_ATTACK_DAMAGE_MODIFIER = Item.f_41374_;
    private static final UUID CONSTELLATION_ATTACK_SPEED_MODIFIER = Item.f_41375_;
    private static final int MARK_DURATION_TICKS = 200;
    private static final int MARK_MAX_LAYERS = 3;
    private static final int METEOR_COUNT = 6;

    public ConstellationWhipItem(Tier tier, Properties properties) {
        super(tier, properties);
    }

    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
            // The main hand gets +9 on one attribute and -2.8 on the other, both as ADDITION.
            // Every other slot defers to the parent.
            builder.put(Attributes.f_22281_, new AttributeModifier(CONSTELLATION_ATTACK_DAMAGE_MODIFIER, "Weapon modifier", 9.0, AttributeModifier.Operation.ADDITION));
            builder.put(Attributes.f_22283_, new AttributeModifier(CONSTELLATION_ATTACK_SPEED_MODIFIER, "Weapon modifier", -2.8, AttributeModifier.Operation.ADDITION));
            return builder.build();
        } else {
            return super.m_7167_(slot);
        }
    }

    public void doPostHurtEffects(@Nullable Whip whip, Entity target) {
        if (target instanceof LivingEntity living) {
            MobEffectInstance markInstance = living.m_21124_(ModEffects.MARKED.get());
            int newAmplifier;
            // Layers are amplifier + 1: no mark gives 1 layer, amplifier 0 gives 2, and amplifier
            // 1 or 2 gives 3 (amplifier 2). After the third hit, further hits only refresh the
            // 200-tick duration. Non-living targets get nothing.
            if (markInstance != null) {
                newAmplifier = Math.min(markInstance.m_19564_() + 2, MARK_MAX_LAYERS);
            } else {
                newAmplifier = 1;
            }

            living.m_7292_(new MobEffectInstance(ModEffects.MARKED.get(), MARK_DURATION_TICKS, newAmplifier - 1, false, false));
        }

    }

    public static void spawnMeteorWave(Level level, @Nullable Player player, ItemStack stack) {
        // Does nothing for a null player or on a client level.
        if (player != null && !level.f_46443_ && level instanceof ServerLevel serverLevel) {
            // 25% of the player's current value for the attribute the damage modifier targets, so
            // 12 gives 3.
            float meteorDamage = (float)(player.m_21133_(Attributes.f_22281_) * 0.25);
            Vec3 eyePos = player.m_146892_();
            Vec3 lookDir = player.m_20252_(1.0F);

            for(int i = 0; i < METEOR_COUNT; ++i) {
                // t falls in [0.3, 1.0), so meteors start 3.9 to 13 blocks from the eyes along the
                // look direction.
                double t = 0.3 + level.f_46441_.m_188500_() * 0.7;
                Vec3 spawnPos = eyePos.m_82549_(lookDir.m_82490_(t * 13.0));
                ConstellationMeteor meteor = new ConstellationMeteor(serverLevel, player, meteorDamage);
                meteor.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
                // Each component falls in [-0.5, 0.5). The vector is passed with 0.4 and 0.2 to
                // m_6686_, giving each meteor its own random heading.
                Vec3 randomDir = new Vec3(level.f_46441_.m_188501_() - 0.5, level.f_46441_.m_188501_() - 0.5, level.f_46441_.m_188501_() - 0.5);
                meteor.m_6686_(randomDir.f_82479_, randomDir.f_82480_, randomDir.f_82481_, 0.4F, 0.2F);
                serverLevel.m_7967_(meteor);
            }

        }
    }

    public Whip createWhip(Level level, Player owner, ItemStack weapon, float damageScale) {
        return new Constellation(level, owner, weapon, damageScale);
    }
}
