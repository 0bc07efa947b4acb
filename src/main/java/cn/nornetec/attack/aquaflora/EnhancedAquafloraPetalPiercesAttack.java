/*
 * Replaces the base petal-pierce attack's cooldown and damage with config-driven values. Each hit
 * is split into two ability attacks on the same target: one with the default damage source and one
 * with the magic source. Both are scaled from the holder's attack damage attribute.
 */
package cn.nornetec.attack.aquaflora;

import cn.nornetec.config.ModConfig;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.common.attack.aquaflora.AquafloraPetalPiercesAttack;

/**
 * 树蜜命中附带有机毒效果
 */
public class EnhancedAquafloraPetalPiercesAttack extends AquafloraPetalPiercesAttack {

    public EnhancedAquafloraPetalPiercesAttack(Player player, ItemStack stack, int heldDuration) {
        super(player, stack, heldDuration);
    }

    @Override
    public int getCooldown() {
        // Read from config on every call, so a changed value applies without recreating the
        // attack.
        return ModConfig.AQUAFLORA_CD_PETAL_PIERCES.get();
    }

    /**
     * 覆写攻击逻辑，保持普通伤害并追加毒伤害
     */
    @Override
    public void attributeDependentAttack(LivingEntity holder, LivingEntity target, ItemStack stack, float attackAttributeMultiplier, AttackHurtTypes attackHurtType) {
        // attackAttributeMultiplier is ignored here; both hits scale only by the config ratios.
        // For example, attack 10 with ratios 1.0 and 0.3 gives a 10 damage hit, then a 3 damage
        // magic hit.
        float attack = (float) holder.getAttributeValue(Attributes.ATTACK_DAMAGE);
        float normalRatio = ModConfig.AQUAFLORA_PETAL_NORMAL_RATIO.get().floatValue();
        float poisonRatio = ModConfig.AQUAFLORA_PETAL_POISON_RATIO.get().floatValue();
        // 保持普通伤害
        initiateAbilityAttack(holder, target, attack * normalRatio, null, attackHurtType);
        // 追加有机毒伤害（忽略护甲）
        initiateAbilityAttack(holder, target, attack * poisonRatio, target.damageSources().magic(), attackHurtType);
    }
}
