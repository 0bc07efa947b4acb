// Stand-in for Iron's Spells' DamageSources: spell damage and the friendly-fire check.
package io.redspace.ironsspellbooks.damage;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public final class DamageSources {
    private DamageSources() {
    }

    public static boolean applyDamage(Entity target, float damage, DamageSource source) {
        return damage > 0 && target.m_6469_(source, damage);
    }

    /** True when the two are on the same side (team, owner/pet): spells then spare the target. */
    public static boolean isFriendlyFireBetween(@Nullable Entity attacker, @Nullable Entity target) {
        return attacker != null && target != null && (attacker.m_7307_(target) || target.m_7307_(attacker));
    }
}
