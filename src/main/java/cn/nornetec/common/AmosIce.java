/*
 * Sends every Amos skill call to one of two implementations, picked on each call by the static
 * flag ForgeCommonEvents.IRONS: IronSpellCompat when it is true, AmosIceNative otherwise. Each
 * method reads the flag again rather than caching it, so tick, tracking, spawn and impact calls
 * all reach the same backend while the flag stays unchanged. trackIcicle is the only entry with no
 * native branch. freezeDamage is built here and shared by the native effects.
 */
package cn.nornetec.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

/**
 * Amos 技能公共入口。{@code ForgeCommonEvents.IRONS} 为真时整套技能分发到
 * {@link IronSpellCompat}；否则全部委托 {@link AmosIceNative}。
 */
public final class AmosIce {

    /**
     * Called with the server tick counter. The native branch ignores serverTick and reads the tick
     * from each decoy owner's server instead.
     */
    public static void tick(long serverTick) {
        if (ForgeCommonEvents.IRONS) {
            IronSpellCompat.tickAll(serverTick);
        } else {
            AmosIceNative.tick(serverTick);
        }
    }

    /** 只在 Iron's 分支下追踪冰锥；原生分支无需追踪。 */
    public static void trackIcicle(Object icicle) {
        if (ForgeCommonEvents.IRONS) {
            IronSpellCompat.trackAmosIcicle(icicle);
        }
    }

    /** 把一只诱饵山羊登记进生命周期追踪。 */
    public static void trackDecoyGoat(ServerLevel level,
            Goat goat,
            ServerPlayer owner) {
        if (ForgeCommonEvents.IRONS) {
            IronSpellCompat.trackDecoyGoat(level, goat, owner);
        } else {
            AmosIceNative.trackDecoyGoat(level, goat, owner);
        }
    }

    public static void onSnowballImpact(ProjectileImpactEvent event) {
        if (ForgeCommonEvents.IRONS) {
            IronSpellCompat.onAmosSnowballImpact(event);
        } else {
            AmosIceNative.onSnowballImpact(event);
        }
    }

    /**
     * In the native branch this reaches an empty handler, because spike hits are resolved through
     * AmosIceNative.onSpikeImpact instead.
     */
    public static void onIcicleImpact(ProjectileImpactEvent event) {
        if (ForgeCommonEvents.IRONS) {
            IronSpellCompat.onAmosIcicleImpact(event);
        } else {
            AmosIceNative.onIcicleImpact(event);
        }
    }

    public static void spawnFrostwaveIcicle(Level level, Player player, float damage, float frostwaveDamage, float speedMult) {
        if (ForgeCommonEvents.IRONS) {
            IronSpellCompat.spawnFrostwaveIcicle(level, player, damage, frostwaveDamage, speedMult);
        } else {
            AmosIceNative.spawnFrostwaveIcicle(level, player, damage, frostwaveDamage, speedMult);
        }
    }

    public static void spawnBlizzardIcicle(Level level, Player player, float damage, float radius, int duration, float speedMult, float powerMult) {
        if (ForgeCommonEvents.IRONS) {
            IronSpellCompat.spawnBlizzardIcicle(level, player, damage, radius, duration, speedMult, powerMult);
        } else {
            AmosIceNative.spawnBlizzardIcicle(level, player, damage, radius, duration, speedMult, powerMult);
        }
    }

    /**
     * damageTag is the persistent-data key the damage is stored under. The native impact hook only
     * reads the key amos_snowball_damage, so a snowball stored under any other tag deals no damage
     * there.
     */
    public static void spawnSkillSnowball(Level level, Player player, String damageTag, float damage) {
        if (ForgeCommonEvents.IRONS) {
            IronSpellCompat.spawnSkillSnowball(level, player, damageTag, damage);
        } else {
            AmosIceNative.spawnSkillSnowball(level, player, damageTag, damage);
        }
    }

    /** 以冰冻伤害类型拼出 {@code DamageSource}。 */
    public static DamageSource freezeDamage(ServerLevel level, Entity source, Entity owner) {
        // Looks up DamageTypes.f_268444_ in the level's damage-type registry and passes source as
        // the direct entity and owner as the causing entity. Native effects pass the projectile as
        // source, except decoy blasts, which pass the player as both.
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(DamageTypes.f_268444_), source, owner);
    }

    private AmosIce() {
    }
}
