// Stand-in for Celestisynth's CSDamageSources: skill hits as player-attack damage caused by the holder.
package org.thecelestialworkshop.celestisynth.common.registry;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;

public class CSDamageSources {
    private final RegistryAccess access;

    public CSDamageSources(RegistryAccess access) {
        this.access = access;
    }

    public DamageSource basicPlayerAttack(LivingEntity holder) {
        return new DamageSource(access.m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_268464_), holder, holder);
    }

    public DamageSource basicPlayerAttackWithoutKB(LivingEntity holder) {
        return basicPlayerAttack(holder);
    }

    public DamageSource rapidPlayerAttack(LivingEntity holder) {
        return basicPlayerAttack(holder);
    }

    public DamageSource rapidPlayerAttackWithoutKB(LivingEntity holder) {
        return basicPlayerAttack(holder);
    }
}
