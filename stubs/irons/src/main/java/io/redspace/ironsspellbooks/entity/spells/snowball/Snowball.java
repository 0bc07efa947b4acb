// Stand-in for Iron's Spells' Snowball: a thrown magic snowball that hurts the first thing it hits.
package io.redspace.ironsspellbooks.entity.spells.snowball;

import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;
import io.redspace.ironsspellbooks.registries.EntityRegistry;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Snowball extends AbstractMagicProjectile {
    public Snowball(EntityType<? extends Snowball> type, Level level) {
        super(type, level);
    }

    public Snowball(Level level, LivingEntity shooter) {
        this(EntityRegistry.SNOWBALL.get(), level);
        m_5602_(shooter);
    }

    @Override
    public float getSpeed() {
        return 1.2f;
    }
}
