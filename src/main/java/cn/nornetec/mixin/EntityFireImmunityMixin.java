/*
 * Turns a true result from Entity.isInvulnerableTo back to false for living entities that
 * EnhancedEffects reports as scorched, when the damage source carries the tag tested in the code.
 */
package cn.nornetec.mixin;

import cn.nornetec.common.effect.EnhancedEffects;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 焦灼火焰免疫破除：带焦灼效果的生物对火焰类伤害不再无敌。
 */
@Mixin(Entity.class)
public abstract class EntityFireImmunityMixin {

    @Inject(method = "isInvulnerableTo", at = @At("RETURN"), cancellable = true)
    private void celestisynthEnhancedScorchBypassFireImmunity(DamageSource source, CallbackInfoReturnable<Boolean> cir) {
        // Only a true result with a tagged source is changed. Untagged damage keeps its
        // invulnerability, even on scorched targets.
        if (!cir.getReturnValueZ() || !source.m_269533_(DamageTypeTags.f_268745_)) {
            return;
        }
        // The cast through Object is needed to test the mixin target for LivingEntity; non-living
        // entities are never changed.
        if ((Object) this instanceof LivingEntity living && EnhancedEffects.hasScorch(living)) {
            cir.setReturnValue(false);
        }
    }
}
