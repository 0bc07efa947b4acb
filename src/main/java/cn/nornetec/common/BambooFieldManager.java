package cn.nornetec.common;

import cn.nornetec.entity.projectile.BambooPillar;
import cn.nornetec.item.BambooItem;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Tracks all active Bamboo fields and exposes their effects:
 * - A player pet in a field is not killed by a single hit while above 1 HP; it is kept at 1 HP.
 * - Any player/player-pet taking damage inside a field has a 50% chance to
 *   negate the damage.
 * - Players dealing damage while in a field get 1.5× damage.
 * - When a player or player pet in a field hits a target, the target also takes
 *   an extra hit of 75% of the owner's attack damage, at most once per 10 ticks per owner.
 * - Passive (no field): pets of a player holding Bamboo deal 1.25×
 *   damage and take 0.7× damage.
 */
public final class BambooFieldManager {

    public static final double PASSIVE_PET_DAMAGE_MULT = 1.25D;
    public static final double PASSIVE_PET_INCOMING_MULT = 0.7D;

    public static final double FIELD_EXTRA_DAMAGE_RATIO = 0.75D;
    public static final double FIELD_DAMAGE_IMMUNE_CHANCE = 0.50D;
    public static final float FIELD_CRIT_DAMAGE_MULT = 1.5F;

    private static final long EXTRA_DAMAGE_CD_TICKS = 10L;

    public static final class FieldData {
        public final double x;
        public final double y;
        public final double z;
        public final double radius;
        public long expireTick;

        FieldData(double x, double y, double z, double radius, long expireTick) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.radius = radius;
            this.expireTick = expireTick;
        }
    }

    private static final Map<UUID, FieldData> FIELDS = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> EXTRA_DAMAGE_CD = new ConcurrentHashMap<>();
    // Paralyze/freeze durations for entities: uuid -> expireTick
    private static final Map<UUID, Long> PARALYZED = new ConcurrentHashMap<>();

    private BambooFieldManager() {}

    /**
     * Summon a Bamboo field at the player's position: a ring of bamboo pillars
     * with staggered heights and scattered leaves around the perimeter.
     * All safety/passive systems key off {@link FieldData}.
     */
    public static void summonField(Player player, double radius, int durationTicks) {
        // Runs only when this flag is false, matching the server-only field state and visuals.
        if (player.m_9236_().f_46443_) return;
        double x = player.m_20185_();
        double y = player.m_20186_();
        double z = player.m_20189_();
        // One field per player UUID: summoning again replaces the previous field data. Pillars
        // that were already spawned are not removed here.
        FIELDS.put(player.m_20148_(),
                new FieldData(x, y, z, radius, player.m_9236_().m_46467_() + durationTicks));
        spawnFieldVisual(player.m_9236_(), x, y, z, radius, durationTicks);
    }

    /** Builds the circular wall of bamboo + leaf accents. Server-only. */
    private static void spawnFieldVisual(Level level, double x, double y, double z, double radius,
                                         int durationTicks) {
        // One marker per 2.5 blocks of circumference, never fewer than 24. Radius 8 gives
        // ceil(20.1) = 21, so 24; radius 15 gives ceil(37.7) = 38.
        int markers = (int) Math.max(24, Math.ceil(Math.PI * 2D * radius / 2.5D));
        for (int i = 0; i < markers; i++) {
            // Even spacing plus a random shift of up to ±0.25 rad, so the ring looks uneven.
            double angle = (Math.PI * 2D) * i / markers + (level.f_46441_.m_188500_() - 0.5D) * 0.5D;
            // Pillars stand between 0.88× and 1.18× the radius, around the edge rather than
            // exactly on it.
            double r = radius * (0.88D + level.f_46441_.m_188500_() * 0.30D);
            double bx = x + Math.cos(angle) * r;
            double bz = z + Math.sin(angle) * r;
            int height = 3 + level.f_46441_.m_188503_(3); // 3-5
            BambooPillar.spawn(level, bx, y, bz, height, durationTicks);
            if (level.f_46441_.m_188501_() < 0.4F) {
                BambooPillar.spawnLeaves(level,
                        bx + (level.f_46441_.m_188500_() - 0.5D) * 0.6D,
                        y + height - 0.5D + level.f_46441_.m_188500_(),
                        bz + (level.f_46441_.m_188500_() - 0.5D) * 0.6D,
                        durationTicks);
            }
        }
        if (level instanceof ServerLevel sl) {
            // Three bursts per marker, at least 50. For example, 24 markers give 72.
            int particles = Math.max(50, markers * 3);
            for (int i = 0; i < particles; i++) {
                double angle = sl.f_46441_.m_188500_() * Math.PI * 2.0D;
                double r = radius + (sl.f_46441_.m_188500_() - 0.5D) * 1.5D;
                double px = x + Math.cos(angle) * r;
                double py = y + sl.f_46441_.m_188500_() * 3.0D;
                double pz = z + Math.sin(angle) * r;
                sl.m_8767_(ParticleTypes.f_123748_, px, py, pz, 3, 0.25D, 0.25D, 0.25D, 0.0D);
                sl.m_8767_(ParticleTypes.f_123749_, px, py, pz, 2, 0.2D, 0.2D, 0.2D, 0.02D);
            }
        }
    }

    /**
     * Distance is checked in three dimensions, so an entity far above or below the centre is
     * outside. Any player's field counts.
     */
    public static boolean isInField(Entity entity) {
        // Only entities inside a field's sphere are affected.
        for (FieldData f : FIELDS.values()) {
            double dx = entity.m_20185_() - f.x;
            double dy = entity.m_20186_() - f.y;
            double dz = entity.m_20189_() - f.z;
            if (dx * dx + dy * dy + dz * dz <= f.radius * f.radius) return true;
        }
        return false;
    }

    public static void tick(Level level) {
        if (level.f_46443_ || (level.m_46467_() % 1L) != 0L) return;
        long now = level.m_46467_();
        Iterator<Map.Entry<UUID, FieldData>> it = FIELDS.entrySet().iterator();
        while (it.hasNext()) {
            // A field is gone on the tick its expireTick is reached (summon tick + duration).
            if (it.next().getValue().expireTick <= now) it.remove();
        }
        // Cooldown entries are pruned only once the map passes 512. Stale entries below that size
        // stay, which is harmless because each is checked against the time anyway.
        if (EXTRA_DAMAGE_CD.size() > 512) {
            Iterator<Map.Entry<UUID, Long>> cdIt = EXTRA_DAMAGE_CD.entrySet().iterator();
            while (cdIt.hasNext()) {
                // Only entries older than the 10-tick cooldown are dropped. Newer ones still block
                // the extra hit.
                if (now - cdIt.next().getValue() > EXTRA_DAMAGE_CD_TICKS) cdIt.remove();
            }
        }
        Iterator<Map.Entry<UUID, Long>> pIt = PARALYZED.entrySet().iterator();
        while (pIt.hasNext()) {
            Map.Entry<UUID, Long> entry = pIt.next();
            // Paralysis ends on its expire tick. Until then the entity's velocity is zeroed every
            // tick.
            if (now >= entry.getValue()) {
                pIt.remove();
                continue;
            }
            LivingEntity e = findEntity(entry.getKey());
            // Entities that cannot be found or are no longer alive keep their entry until it
            // expires.
            if (e != null && e.m_6084_()) {
                e.m_20334_(0.0D, 0.0D, 0.0D);
                e.f_19864_ = true;
            }
        }
    }

    public static void paralyze(Level level, LivingEntity target, int ticks) {
        if (level.f_46443_) return;
        // Re-paralyzing overwrites the expiry rather than adding to it.
        PARALYZED.put(target.m_20148_(), level.m_46467_() + ticks);
    }

    private static LivingEntity findEntity(UUID uuid) {
        // We walk all levels because we don't track the dimension at the call site.
        for (ServerLevel level : ServerLifecycleHooks.getCurrentServer().m_129785_()) {
            Entity e = level.m_8791_(uuid);
            if (e instanceof LivingEntity living) return living;
        }
        return null;
    }

    /**
     * Damage-taking safety net: if the victim is in a field and is a player/player
     * pet, 50% dodge. If a player pet would die and a field is active, pin it at
     * 1 HP instead.
     */
    public static void onEntityHurt(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        Level level = victim.m_9236_();
        if (level.f_46443_) return;

        boolean inField = isInField(victim);

        if (inField && isPlayerOrPlayerPet(victim)) {
            // A cancelled event returns at once, so a dodged hit skips the 1 HP clamp and the
            // passive reduction.
            if (level.f_46441_.m_188500_() < FIELD_DAMAGE_IMMUNE_CHANCE) {
                event.setCanceled(true);
                return;
            }
        }

        // Pets in a field are kept at 1 HP instead of dying.
        if (inField && isPlayerPet(victim) && victim.m_21223_() > 1.0F
                && event.getAmount() >= victim.m_21223_()) {
            event.setAmount(victim.m_21223_() - 1.0F);
        }

        // Passive for pets: 0.7× incoming damage when owner holds Bamboo.
        if (isPlayerPet(victim) && ownerHoldsBamboo(victim)) {
            event.setAmount(event.getAmount() * (float) PASSIVE_PET_INCOMING_MULT);
        }
    }

    /** Damage dealer side: field bonus (1.5× for players) + extra attack damage + passive pets. */
    public static void onEntityDealsDamage(LivingHurtEvent event) {
        Entity source = event.getSource().m_7639_();
        Level level = event.getEntity().m_9236_();
        if (level.f_46443_ || !(source instanceof LivingEntity attacker)) return;

        float bonusMult = 1.0F;
        boolean fieldBonus = isInField(attacker) && isPlayerOrPlayerPet(attacker);
        boolean passiveBonus = isPlayerPet(attacker) && ownerHoldsBamboo(attacker);
        // Bonuses do not stack for pets in a field. A pet gets only 1.25× (and only with a
        // Bamboo-holding owner), while a player gets 1.5×.
        if (!fieldBonus && !passiveBonus) return;

        if (passiveBonus) bonusMult *= (float) PASSIVE_PET_DAMAGE_MULT;
        if (fieldBonus && attacker instanceof Player) bonusMult *= FIELD_CRIT_DAMAGE_MULT;

        if (fieldBonus) {
            // The cooldown is keyed by the owner, so a player and all of their pets share one
            // extra hit per 10 ticks.
            Player owner = ownerOf(attacker);
            if (owner != null) {
                long now = level.m_46467_();
                Long last = EXTRA_DAMAGE_CD.get(owner.m_20148_());
                if (last == null || now - last >= EXTRA_DAMAGE_CD_TICKS) {
                    // Stored before the extra hit is dealt. A damage event raised by that hit for
                    // the same owner within the window finds the cooldown set and adds no second
                    // hit.
                    EXTRA_DAMAGE_CD.put(owner.m_20148_(), now);
                    // The extra hit is 75% of the owner's attack. For example, attack 8 gives 6,
                    // whoever in the field landed the original hit.
                    float attack = (float) owner.m_21133_(Attributes.f_22281_);
                    LivingEntity target = event.getEntity();
                    // Cleared so the extra hit is not absorbed by invulnerability from the hit
                    // that triggered it.
                    target.f_19802_ = 0;
                    target.m_6469_(target.m_269291_().m_269075_(owner), attack * (float) FIELD_EXTRA_DAMAGE_RATIO);
                }
            }
        }

        // Applied last, so the extra hit above is computed from the owner's attack, not from this
        // event's amount.
        event.setAmount(event.getAmount() * bonusMult);
    }

    private static boolean isPlayerOrPlayerPet(LivingEntity e) {
        return e instanceof Player || isPlayerPet(e);
    }

    private static boolean isPlayerPet(LivingEntity e) {
        return e instanceof OwnableEntity ownable && ownable.m_269323_() instanceof Player;
    }

    private static Player ownerOf(LivingEntity e) {
        if (e instanceof Player p) return p;
        if (e instanceof OwnableEntity ownable && ownable.m_269323_() instanceof Player p) return p;
        return null;
    }

    private static boolean ownerHoldsBamboo(LivingEntity pet) {
        if (!(pet instanceof OwnableEntity ownable) || !(ownable.m_269323_() instanceof Player owner)) return false;
        // Any held stack counts, in either hand.
        for (ItemStack stack : owner.m_6167_()) {
            if (stack.m_41720_() instanceof BambooItem) return true;
        }
        return false;
    }
}
