/*
 * Holds resource keys for four damage types in the damage-type registry. Each key's ID comes from
 * create, which passes the name through CelestisynthEnhancementMod.prefix.
 */
package cn.nornetec.registry;

import cn.nornetec.CelestisynthEnhancementMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

public final class ModDamageTypes {
    public static final ResourceKey<DamageType> SOUL_ABSORB = create("soul_absorb");
    public static final ResourceKey<DamageType> GYCZ_BLACK_HOLE = create("gycz_black_hole");
    public static final ResourceKey<DamageType> YONGLIU_WATER = create("yongliu_water");
    public static final ResourceKey<DamageType> LDJJ_ATTACK = create("ldjj_attack");

    /**
     * Only builds a key from the registry and the prefixed location; it does not register a damage
     * type.
     */
    private static ResourceKey<DamageType> create(String name) {
        return ResourceKey.m_135785_(Registries.f_268580_, CelestisynthEnhancementMod.prefix(name));
    }

    private ModDamageTypes() {}
}
