/*
 * Keres rend attack that takes its cooldown from KERES_CD_REND and triples the base damage with a
 * fixed factor rather than a config multiplier.
 */
package cn.nornetec.attack.keres;

import cn.nornetec.config.ModConfig;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.common.attack.keres.KeresRendAttack;

public class EnhancedKeresRendAttack extends KeresRendAttack {
    public EnhancedKeresRendAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    public int getCooldown() {
        return ModConfig.KERES_CD_REND.get();
    }

    @Override
    public float calculateAttributeDependentDamage(LivingEntity holder, ItemStack stack, float attackAttributeMultiplier) {
        // For example, a base damage of 10 becomes 30, whatever the config holds.
        return super.calculateAttributeDependentDamage(holder, stack, attackAttributeMultiplier) * 3F;
    }
}
