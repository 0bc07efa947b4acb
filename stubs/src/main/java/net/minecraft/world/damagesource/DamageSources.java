// Stand-in for Minecraft's DamageSources: the factories of common damage sources, from the damage-type registry.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;

public class DamageSources {
    public final Registry<DamageType> damageTypes;
    private final DamageSource fall;

    public DamageSources(RegistryAccess registries) {
        this.damageTypes = registries.registryOrThrow(Registries.DAMAGE_TYPE);
        this.fall = source(DamageTypes.FALL);
    }

    public final DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(damageTypes.getHolderOrThrow(key)); }

    public final DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) {
        return new DamageSource(damageTypes.getHolderOrThrow(key), entity);
    }

    public final DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(damageTypes.getHolderOrThrow(key), direct, causing);
    }

    /**
     * generic, magic, onFire, lightningBolt, fellOutOfWorld and genericKill build a new source on
     * every call, while vanilla hands out one cached instance for each, so identity checks against
     * them fail here; only fall is cached.
     */
    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource m_269264_() { return generic(); }
    public DamageSource magic() { return source(DamageTypes.MAGIC); }
    public DamageSource m_269425_() { return magic(); }
    public DamageSource fall() { return fall; }
    public DamageSource m_268989_() { return fall(); }
    public DamageSource fellOutOfWorld() { return source(DamageTypes.FELL_OUT_OF_WORLD); }
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource m_269549_() { return onFire(); }
    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }
    public DamageSource m_269548_() { return lightningBolt(); }
    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource m_269333_(LivingEntity mob) { return mobAttack(mob); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource m_269075_(Player player) { return playerAttack(player); }
    public DamageSource sonicBoom(Entity attacker) { return source(DamageTypes.SONIC_BOOM, attacker); }
    public DamageSource m_269285_(Entity attacker) { return sonicBoom(attacker); }
    public DamageSource arrow(AbstractArrow arrow, @Nullable Entity shooter) { return source(DamageTypes.ARROW, arrow, shooter); }
    public DamageSource m_269418_(AbstractArrow arrow, @Nullable Entity shooter) { return arrow(arrow, shooter); }
    public DamageSource thrown(Entity projectile, @Nullable Entity thrower) { return source(DamageTypes.THROWN, projectile, thrower); }
    public DamageSource m_269525_(Entity projectile, @Nullable Entity thrower) { return thrown(projectile, thrower); }
    public DamageSource indirectMagic(Entity direct, @Nullable Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, direct, causing); }
    public DamageSource m_269104_(Entity direct, @Nullable Entity causing) { return indirectMagic(direct, causing); }

    /**
     * Vanilla picks player_explosion whenever both entities are non-null, whatever their kind;
     * this stub picks it only when the causing entity is a Player.
     */
    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) {
        return source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }

    public DamageSource m_269036_(@Nullable Entity direct, @Nullable Entity causing) { return explosion(direct, causing); }
}
