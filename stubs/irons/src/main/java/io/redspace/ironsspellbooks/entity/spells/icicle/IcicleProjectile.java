// Stand-in for Iron's Spells' IcicleProjectile: a fast ice shard that hurts the first thing it hits.
package io.redspace.ironsspellbooks.entity.spells.icicle;

import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;
import io.redspace.ironsspellbooks.registries.EntityRegistry;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class IcicleProjectile extends AbstractMagicProjectile {
    public IcicleProjectile(EntityType<? extends IcicleProjectile> type, Level level) {
        super(type, level);
    }

    public IcicleProjectile(Level level, LivingEntity shooter) {
        this(EntityRegistry.ICICLE_PROJECTILE.get(), level);
        m_5602_(shooter);
    }

    @Override
    public float getSpeed() {
        return 1.75f;
    }
}
