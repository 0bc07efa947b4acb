/*
 * A PoltergeistItem variant with its own translation key, its own two-attack list, and main-hand
 * attribute values read from ModConfig. getPossibleAttacks builds new attack objects for the given
 * player and stack on every call and ignores useDuration. Any slot other than the main hand falls
 * back to the parent's modifiers.
 */
package cn.nornetec.item;

import cn.nornetec.attack.poltergeist.EnhancedPoltergeistBarrierCallAttack;
import cn.nornetec.attack.poltergeist.EnhancedPoltergeistCosmicSteelAttack;
import cn.nornetec.config.ModConfig;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;

import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.item.weapons.PoltergeistItem;

/**
 * Poltergeist 强化版：基础为 PoltergeistItem。
 * 攻击列表为 EnhancedPoltergeistCosmicSteelAttack → EnhancedPoltergeistBarrierCallAttack，
 * 主手攻击力与攻速取自配置。
 */
public class PoltergeistEnhancedItem extends PoltergeistItem {

    public PoltergeistEnhancedItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    @Override
    public String m_5524_() {
        return "item.celestisynth_enhanced.poltergeist_enhanced";
    }

    @Override
    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int useDuration) {
        // The list order is kept as written, with CosmicSteel first and BarrierCall second.
        return ImmutableList.of(
                new EnhancedPoltergeistCosmicSteelAttack(player, stack),
                new EnhancedPoltergeistBarrierCallAttack(player, stack)
        );
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            // Both config values are read on each call, so a changed setting applies the next time
            // modifiers are requested.
            return EnhancedWeaponStats.panel(
                    ModConfig.POLTERGEIST_ATTACK_DAMAGE.get(),
                    ModConfig.POLTERGEIST_ATTACK_SPEED.get()
            );
        }
        return super.m_7167_(slot);
    }
}
