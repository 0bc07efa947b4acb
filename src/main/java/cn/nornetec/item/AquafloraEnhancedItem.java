/*
 * Defines an Aquaflora weapon variant that keeps the parent's behaviour but replaces its skill set
 * and its main-hand stats. getPossibleAttacks builds a fresh list of attack objects on every call,
 * mixing two enhanced attacks with two attacks from the parent weapon. m_7167_ overrides only the
 * main-hand modifiers and passes every other slot to the parent.
 */
package cn.nornetec.item;

import cn.nornetec.attack.aquaflora.EnhancedAquafloraPetalPiercesAttack;
import cn.nornetec.attack.aquaflora.EnhancedAquafloraSlashFrenzyAttack;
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

import org.thecelestialworkshop.celestisynth.common.attack.aquaflora.AquafloraBlastOffAttack;
import org.thecelestialworkshop.celestisynth.common.attack.aquaflora.AquafloraFlowersAwayAttack;
import org.thecelestialworkshop.celestisynth.common.attack.base.WeaponAttackInstance;
import org.thecelestialworkshop.celestisynth.common.item.weapons.AquafloraItem;

public class AquafloraEnhancedItem extends AquafloraItem {
    public AquafloraEnhancedItem(Tier tier, int attackDamageMod, float attackSpeedMod, Item.Properties properties) {
        super(tier, attackDamageMod, attackSpeedMod, properties);
    }

    /**
     * Returns a fixed key string in the celestisynth_enhanced namespace, so this item is told
     * apart from the parent Aquaflora.
     */
    @Override
    public String m_5524_() { return "item.celestisynth_enhanced.aquaflora_enhanced"; }

    @Override
    public ImmutableList<WeaponAttackInstance> getPossibleAttacks(Player player, ItemStack stack, int tick) {
        // All four entries get the same player, stack and tick; the first and third are the
        // enhanced attacks from this project, and the second and fourth are reused unchanged from
        // the parent weapon.
        return ImmutableList.of(
            new EnhancedAquafloraPetalPiercesAttack(player, stack, tick),
            new AquafloraBlastOffAttack(player, stack, tick),
            new EnhancedAquafloraSlashFrenzyAttack(player, stack, tick),
            new AquafloraFlowersAwayAttack(player, stack, tick)
        );
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) {
            // The config values are read again on each call, so changing a setting alters the
            // main-hand damage and speed without rebuilding the item.
            return EnhancedWeaponStats.panel(ModConfig.AQUAFLORA_ATTACK_DAMAGE.get(), ModConfig.AQUAFLORA_ATTACK_SPEED.get());
        }
        return super.m_7167_(slot);
    }
}
