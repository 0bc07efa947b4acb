package cn.nornetec.entity.projectile;

import cn.nornetec.registry.ModEntities;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.api.item.CSWeaponUtil;
import org.thecelestialworkshop.celestisynth.common.entity.base.CSEffectEntity;
import org.thecelestialworkshop.celestisynth.common.entity.helper.CSVisualType;
import org.thecelestialworkshop.celestisynth.common.registry.CSParticleTypes;
import org.thecelestialworkshop.celestisynth.common.registry.CSVisualTypes;
import org.thecelestialworkshop.celestisynth.util.ParticleUtil;

/**
 * Breeze Breaker's Breeze Slash.
 * <p>
 * Projectile entity that ticks forward every game tick. On each tick it
 * <ul>
 *   <li>advances its position by {@link #SLASH_SPEED} in the initial horizontal
 *       forward direction,</li>
 *   <li>spawns particle effects (end-rod, cloud and {@code BREEZEBROKEN})
 *       and a column of whirlwind visuals around the slash position,</li>
 *   <li>deals {@link #damage} once to every living entity that this slash
 *       passes within 3.5 blocks of (tracked by entity id to prevent double
 *       hits),</li>
 *   <li>discards itself when it either enters a suffocating block or has
 *       traveled {@link #SLASH_MAX_DISTANCE} blocks.</li>
 * </ul>
 */
public class EnhancedBreezeSlash extends Projectile implements CSWeaponUtil {

    /** Set when loaded from save data; makes the next tick discard this entity. */
    private boolean loadedFromDisk = false;

    /**
     * At 0.75 per tick the slash moves 14 times: 13 moves reach 9.75, and the 14th reaches 10.5
     * and discards it.
     */
    public static final double SLASH_MAX_DISTANCE = 10.0;
    public static final double SLASH_WIDTH = 7.0;
    public static final double SLASH_SPEED = 0.75;

    public float damage;
    /**
     * The zero vector is a marker meaning the direction is not yet known. m_8119_ checks it by
     * identity and by length.
     */
    private Vec3 moveDir = Vec3.f_82478_;
    private double traveled = 0.0;

    /**
     * Entity ids already hit. This makes each entity take damage at most once per slash.
     */
    private final Set<Integer> hitEntityIds = new HashSet<>();

    public EnhancedBreezeSlash(EntityType<? extends EnhancedBreezeSlash> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Spawns a Breeze Slash server-side. Returns the created entity on success
     * or {@code null} when invoked on the client side.
     *
     * @param damageRatio multiplier applied to the player's ATTACK_DAMAGE.
     */
    public static EnhancedBreezeSlash spawnSlash(Player player, float damageRatio) {
        Level level = player.m_9236_();
        if (level.f_46443_) return null;

        Vec3 look = player.m_20154_();
        Vec3 dir = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // When looking almost straight up or down, the horizontal look has length < 0.01, so the
        // direction comes from yaw instead. Yaw 0 gives (0, 0, 1).
        if (dir.m_82556_() < 1e-4) {
            double yaw = Math.toRadians(player.m_146908_());
            dir = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
        } else {
            dir = dir.m_82541_();
        }

        EnhancedBreezeSlash slash = new EnhancedBreezeSlash(
                ModEntities.BREEZE_SLASH.get(), level);
        slash.m_5602_(player);

        double parentAtk = player.m_21133_(Attributes.f_22281_);
        slash.damage = (float) (parentAtk * damageRatio);

        slash.moveDir = dir;
        // Starts 1.5 blocks ahead of the player and 0.8 above its feet.
        slash.m_6034_(
                player.m_20185_() + dir.f_82479_ * 1.5,
                player.m_20186_() + 0.8,
                player.m_20189_() + dir.f_82481_ * 1.5
        );
        // Inverse of the yaw formula above: dir (0,0,1) gives 0°, and dir (-1,0,0) gives 90°.
        slash.m_146922_((float) Math.toDegrees(Math.atan2(-dir.f_82479_, dir.f_82481_)));
        slash.f_19859_ = slash.m_146908_();

        // moveDir is not in any synced data. A copy that starts with the zero marker rebuilds its
        // direction from this velocity at the check in m_8119_.
        slash.m_20256_(dir.m_82490_(SLASH_SPEED));
        level.m_7967_(slash);
        return slash;
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        if (loadedFromDisk) { m_146870_(); return; }

        super.m_8119_();

        // Falls back to velocity. If that is also near zero, the server discards the slash while
        // the client just waits.
        if (moveDir == Vec3.f_82478_ || moveDir.m_82556_() < 0.01) {
            moveDir = m_20184_();
            if (moveDir.m_82556_() < 0.01) {
                if (m_9236_().f_46443_) return;
                m_146870_();
                return;
            }
            moveDir = moveDir.m_82541_();
        }

        // Position is moved directly by SLASH_SPEED along moveDir each tick, independent of
        // super.tick.
        m_6034_(m_20185_() + moveDir.f_82479_ * SLASH_SPEED,
               m_20186_() + moveDir.f_82480_ * SLASH_SPEED,
               m_20189_() + moveDir.f_82481_ * SLASH_SPEED);
        // Nominal distance, not measured movement, so the lifetime is fixed at 14 ticks.
        traveled += SLASH_SPEED;

        if (m_9236_().f_46443_) {
            spawnClientParticles();
        } else {
            spawnServerParticles();
            spawnWhirlwindVisuals();
            damageEntitiesInRange();
        }

        // Only the server removes the slash on hitting a suffocating block. The distance limit
        // below applies on both sides.
        if (!m_9236_().f_46443_
                && m_9236_().m_8055_(m_20183_()).m_60838_(m_9236_(), m_20183_())) {
            m_146870_();
            return;
        }

        if (traveled >= SLASH_MAX_DISTANCE) {
            m_146870_();
        }
    }

    /**
     * Light client-side accent: one end-rod particle per tick plus an occasional
     * cloud puff.
     */
    private void spawnClientParticles() {
        m_9236_().m_7106_(ParticleTypes.f_123810_,
                m_20185_(), m_20186_(), m_20189_(), 0.0, 0.0, 0.0);
        // A cloud puff on roughly 1 tick in 3.
        if (f_19796_.m_188503_(3) == 0) {
            m_9236_().m_7106_(ParticleTypes.f_123796_,
                    m_20185_(), m_20186_(), m_20189_(),
                    (f_19796_.m_188500_() - 0.5) * 0.4,
                    f_19796_.m_188500_() * 0.2,
                    (f_19796_.m_188500_() - 0.5) * 0.4);
        }
    }

    /**
     * Server-side particle streams. All particles are sent to the clients via
     * {@link ParticleUtil#sendParticles} so they render for other players.
     */
    private void spawnServerParticles() {
        if (m_9236_().f_46443_) return;
        ParticleUtil.sendParticles(m_9236_(), ParticleTypes.f_123810_,
                m_20185_(), m_20186_(), m_20189_(), 1, 0.0, 0.0, 0.0);
        if (f_19796_.m_188503_(3) == 0) {
            ParticleUtil.sendParticles(m_9236_(), ParticleTypes.f_123796_,
                    m_20185_(), m_20186_(), m_20189_(), 1,
                    (f_19796_.m_188500_() - 0.5) * 0.4,
                    f_19796_.m_188500_() * 0.2,
                    (f_19796_.m_188500_() - 0.5) * 0.4);
        }
        // BREEZEBROKEN on roughly 1 tick in 4.
        if (f_19796_.m_188503_(4) == 0) {
            ParticleUtil.sendParticles(m_9236_(), CSParticleTypes.BREEZEBROKEN.get(),
                    m_20185_(), m_20186_(), m_20189_(), 1, 0.0, 0.1, 0.0);
        }
    }

    /**
     * Spawn a column of whirlwind visuals at the slash's current position, from
     * y-1 to y+5, using larger variants higher up. Purely decorative; the damage
     * is dealt by {@link #damageEntitiesInRange}.
     */
    private void spawnWhirlwindVisuals() {
        if (m_9236_().f_46443_) return;
        if (!(m_19749_() instanceof LivingEntity owner)) return;
        
        // Seven visuals from yLevel -1 to 5: -1..1 flat, 2..3 medium and 4..5 large.
        for (int yLevel = -1; yLevel < 6; yLevel++) {
            CSVisualType visual;
            if (yLevel <= 1) {
                visual = CSVisualTypes.SOLARIS_AIR_FLAT.get();
            } else if (yLevel <= 3) {
                visual = CSVisualTypes.SOLARIS_AIR_MEDIUM_FLAT.get();
            } else {
                visual = CSVisualTypes.SOLARIS_AIR_LARGE_FLAT.get();
            }
            CSEffectEntity.createInstance(owner, this, visual, 0.0, yLevel, 0.0);
        }
    }

    /**
     * Damage every living entity within 3.5 blocks of the slash center, once
     * per entity (dedup by id). Uses {@link #damage}.
     */
    private void damageEntitiesInRange() {
        double half = 3.5;
        AABB box = new AABB(m_20185_() - half, m_20186_() - half, m_20189_() - half,
                m_20185_() + half, m_20186_() + half, m_20189_() + half);
        List<LivingEntity> victims = m_9236_().m_6443_(LivingEntity.class, box,
                e -> e.m_6084_() && !isFriendlyToOwner(e));
        for (LivingEntity victim : victims) {
            // A victim is skipped on later ticks while still inside the 3.5 half-size box.
            if (hitEntityIds.contains(victim.m_19879_())) continue;
            hitEntityIds.add(victim.m_19879_());
            // Cleared so a recent hit from another source does not cancel this one.
            victim.f_19802_ = 0;
            if (m_19749_() instanceof LivingEntity livingOwner) {
                initiateAbilityAttack(livingOwner, victim, damage, AttackHurtTypes.REGULAR);
            } else {
                victim.m_6469_(victim.m_269291_().m_269425_(), damage);
            }
        }
    }

    private boolean isFriendlyToOwner(Entity target) {
        Entity owner = m_19749_();
        if (owner == null) return false;
        return target.m_7306_(owner) || owner.m_7307_(target) || target.m_7307_(owner)
                || (owner instanceof OwnableEntity ownable && ownable.m_269323_() == target);
    }

    @Override
    public boolean m_142391_() { return false; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Damage", damage);
        tag.m_128347_("Traveled", traveled);
        tag.m_128347_("DirX", moveDir.f_82479_);
        tag.m_128347_("DirY", moveDir.f_82480_);
        tag.m_128347_("DirZ", moveDir.f_82481_);
        // Ids are saved, but a loaded slash discards itself on its first tick.
        int[] ids = new int[hitEntityIds.size()];
        int i = 0;
        for (int id : hitEntityIds) ids[i++] = id;
        tag.m_128385_("HitIds", ids);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // Set before anything else so the next tick discards the entity.
        loadedFromDisk = true;
        super.m_7378_(tag);
        damage = tag.m_128457_("Damage");
        traveled = tag.m_128459_("Traveled");
        moveDir = new Vec3(tag.m_128459_("DirX"), tag.m_128459_("DirY"), tag.m_128459_("DirZ"));
        int[] ids = tag.m_128465_("HitIds");
        hitEntityIds.clear();
        for (int id : ids) hitEntityIds.add(id);
        // Velocity is restored only for a usable direction, so a zero direction stays zero.
        if (moveDir.m_82556_() > 0.01) {
            m_20256_(moveDir.m_82490_(SLASH_SPEED));
        }
    }
}
