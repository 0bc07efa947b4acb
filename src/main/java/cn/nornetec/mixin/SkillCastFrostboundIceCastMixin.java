/*
 * Replaces the weapon-attack routine for the Frostbound ice cast. Without a holder, it deals the
 * raw multiplier through the source from m_269291_().m_269425_(). With a holder, it picks a damage
 * source by hurt type, scales the multiplier by the holder's and target's celestial attributes,
 * and then adds a second hit.
 */
package cn.nornetec.mixin;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.spongepowered.asm.mixin.Mixin;
import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.api.item.CSWeaponUtil;
import org.thecelestialworkshop.celestisynth.common.entity.skillcast.SkillCastFrostboundIceCast;
import org.thecelestialworkshop.celestisynth.common.registry.CSAttributes;
import org.thecelestialworkshop.celestisynth.common.registry.CSDamageSources;

/**
 * 寒瓷生冰术附加额外伤害。
 */
@Mixin(value = SkillCastFrostboundIceCast.class, remap = false)
public abstract class SkillCastFrostboundIceCastMixin implements CSWeaponUtil {
    /**
     * 有持有者时，在常规技能伤害后于服务端对存活目标追加 12 + 6% 最大生命值的伤害。
     */
    @Override
    public void initiateAbilityAttack(LivingEntity holder, LivingEntity mark, float mult, AttackHurtTypes attackHurtType) {
        // The holderless branch skips the attribute scaling and never adds the extra hit.
        if (holder == null) {
            if (mult != 0) {
                mark.f_19802_ = 0;
                mark.m_6469_(mark.m_269291_().m_269425_(), (mult));
            }
        } else {
            // A zero multiplier skips only the scaled hit. The extra hit below still runs for a
            // holder.
            if (mult != 0) {
                CSDamageSources damageSources = new CSDamageSources(mark.m_9236_().m_9598_());
                // The switch lists all four AttackHurtTypes constants, and each one maps to its
                // own player-attack source built for the holder.
                DamageSource src = switch (attackHurtType) {
                    case REGULAR -> damageSources.basicPlayerAttack(holder);
                    case NO_KB -> damageSources.basicPlayerAttackWithoutKB(holder);
                    case RAPID -> damageSources.rapidPlayerAttack(holder);
                    case RAPID_NO_KB -> damageSources.rapidPlayerAttackWithoutKB(holder);
                };
                // For example, mult 10 with holder CELESTIAL_DAMAGE 1.5 and target
                // CELESTIAL_DAMAGE_REDUCTION 1.2 gives 12.5.
                double targetValue = (mult * holder.m_21133_(CSAttributes.CELESTIAL_DAMAGE.get()) / mark.m_21133_(CSAttributes.CELESTIAL_DAMAGE_REDUCTION.get()));
                // For hurt types without knockback, the target's f_22278_ base is raised to 1000
                // just for this hit and then set back to its prior value. If the target lacks that
                // attribute, the hit lands unchanged.
                if (!attackHurtType.doKnockback()) {
                    AttributeInstance kbAttribute = mark.m_21051_(Attributes.f_22278_);
                    double preKb = kbAttribute == null ? 0 : kbAttribute.m_22135_();
                    if (kbAttribute != null) {
                        kbAttribute.m_22100_(1000);
                    }
                    // Only rapid types clear f_19802_ before the hit; the other types leave it as
                    // it is.
                    if (attackHurtType.isRapid()) {
                        mark.f_19802_ = 0;
                    }
                    mark.m_6469_(src, (float) targetValue);
                    if (kbAttribute != null) {
                        kbAttribute.m_22100_(preKb);
                    }
                } else {
                    if (attackHurtType.isRapid()) {
                        mark.f_19802_ = 0;
                    }
                    mark.m_6469_(src, (float) targetValue);
                }
            }
            if (!mark.m_9236_().f_46443_ && mark.m_6084_()) {
                mark.f_19802_ = 0;
                // The bonus scales with m_21233_, so a value of 100 adds 12 + 6 = 18. It goes
                // through the same source as the holderless branch.
                mark.m_6469_(mark.m_269291_().m_269425_(), 12.0F + mark.m_21233_() * 0.06F);
            }
        }
    }
}
