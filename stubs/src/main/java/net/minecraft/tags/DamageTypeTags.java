// Stand-in for Minecraft's DamageTypeTags: the damage type tags the mod tests, bound to their vanilla members.
package net.minecraft.tags;

import java.util.List;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public class DamageTypeTags {
    public static final TagKey<DamageType> IS_FIRE = create("is_fire",
            "in_fire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball");
    public static final TagKey<DamageType> f_268745_ = IS_FIRE;
    public static final TagKey<DamageType> IS_FREEZING = create("is_freezing", "freeze");
    public static final TagKey<DamageType> f_268419_ = IS_FREEZING;
    public static final TagKey<DamageType> IS_PROJECTILE = create("is_projectile",
            "arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball", "wither_skull", "thrown");
    public static final TagKey<DamageType> f_268524_ = IS_PROJECTILE;
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = create("bypasses_invulnerability", "out_of_world", "generic_kill");
    public static final TagKey<DamageType> f_268738_ = BYPASSES_INVULNERABILITY;
    public static final TagKey<DamageType> BYPASSES_ARMOR = create("bypasses_armor", "on_fire", "in_wall", "cramming", "drown",
            "fly_into_wall", "generic", "wither", "dragon_breath", "starve", "fall", "freeze", "stalagmite", "magic",
            "indirect_magic", "out_of_world", "generic_kill", "sonic_boom", "outside_border");
    public static final TagKey<DamageType> BYPASSES_RESISTANCE = create("bypasses_resistance", "out_of_world", "generic_kill");

    /**
     * Members are fixed here when the class loads; in Minecraft they come from data pack tag files
     * and can change on reload.
     */
    private static TagKey<DamageType> create(String name, String... members) {
        TagKey<DamageType> tag = TagKey.create(Registries.DAMAGE_TYPE, new ResourceLocation("minecraft", name));
        new RegistryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                .bindTag(tag, List.of(members).stream().map(m -> new ResourceLocation("minecraft", m)).toList());
        return tag;
    }
}
