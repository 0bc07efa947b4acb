// Stand-in for Iron's Spells' EntityRegistry: entity types of the spell entities, made and registered on first use.
package io.redspace.ironsspellbooks.registries;

import com.google.common.base.Suppliers;

import io.redspace.ironsspellbooks.entity.spells.BlizzardAoe;
import io.redspace.ironsspellbooks.entity.spells.icicle.IcicleProjectile;
import io.redspace.ironsspellbooks.entity.spells.snowball.Snowball;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class EntityRegistry {
    public static final Supplier<EntityType<BlizzardAoe>> BLIZZARD_AOE = type("blizzard_aoe", BlizzardAoe::new, 1f, 1f);
    public static final Supplier<EntityType<IcicleProjectile>> ICICLE_PROJECTILE =
            type("icicle", IcicleProjectile::new, 0.3f, 0.3f);
    public static final Supplier<EntityType<Snowball>> SNOWBALL = type("snowball", Snowball::new, 0.5f, 0.5f);

    private EntityRegistry() {
    }

    /**
     * Each type is built and registered on its first get(), unlike Iron's Spells, which registers
     * entity types through a Forge deferred register at mod load.
     */
    private static <T extends Entity> Supplier<EntityType<T>> type(String name, EntityType.EntityFactory<T> factory,
                                                                    float width, float height) {
        return Suppliers.memoize(() -> Registry.register(BuiltInRegistries.ENTITY_TYPE, new ResourceLocation(
                "irons_spellbooks", name), EntityType.Builder.m_20704_(factory, MobCategory.MISC)
                .m_20699_(width, height).m_20712_("irons_spellbooks:" + name)));
    }
}
