package cn.nornetec.entity.projectile;

import cn.nornetec.entity.fx.FxDisplayEntity;
import cn.nornetec.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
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

import org.joml.Quaternionf;
import org.thecelestialworkshop.celestisynth.api.item.AttackHurtTypes;
import org.thecelestialworkshop.celestisynth.api.item.CSWeaponUtil;
import org.thecelestialworkshop.celestisynth.common.entity.base.CSEffectEntity;
import org.thecelestialworkshop.celestisynth.common.entity.helper.CSVisualType;
import org.thecelestialworkshop.celestisynth.common.registry.CSSoundEvents;
import org.thecelestialworkshop.celestisynth.common.registry.CSVisualTypes;
import org.thecelestialworkshop.celestisynth.util.ParticleUtil;

/**
 * EnhancedBreezeRoarSlash - a stationary area slash.
 * <p>
 * Every tick, every non-friendly living entity inside a cube of half-size 11
 * around this entity has its velocity zeroed. Every
 * {@link #SLASH_INTERVAL_TICKS} ticks, up to {@link #SLASH_COUNT} times, the
 * cube is damaged by {@link #SLASH_DAMAGE_RATIO} x ATTACK_DAMAGE, new zj_white
 * slash lines are spawned somewhere in the cube and a swing sound plays.
 * {@link #FINAL_DELAY_TICKS} ticks after the last slash the final damage
 * ({@link #FINAL_DAMAGE_RATIO} x ATTACK_DAMAGE) is applied with a burst of
 * visuals, the lines are removed and this entity discards itself.
 * <p>
 * Entities loaded from save data discard themselves on their first tick.
 */
public class EnhancedBreezeRoarSlash extends Projectile implements CSWeaponUtil {

    /** Set when loaded from save data; makes the next tick discard this entity. */
    private boolean loadedFromDisk = false;

    /** How many slashes deal damage before the final hit. */
    public static final int SLASH_COUNT = 10;
    /** Ticks between two slashes. */
    public static final int SLASH_INTERVAL_TICKS = 2;
    /** Ticks between the last slash and the final hit. */
    public static final int FINAL_DELAY_TICKS = 10;
    /** Edge length of the damage cube. */
    public static final double AOE_SIZE = 22.0;

    /** Model used for the slash lines. */
    private static final String ZJ_MODEL = "celestisynth_enhanced:servant/raiden_fx/zj_white";
    /** Number of lines spawned per slash. */
    private static final int ZJ_LINES_PER_HIT = 2;
    /** Width of a line at full scale. */
    private static final float  ZJ_WIDTH  = 25.0F;
    /** Height of a line at full scale. */
    private static final float  ZJ_HEIGHT = 15.0F;
    /** Range of per-line scatter on the sideways axis. */
    private static final double ZJ_RX = 20.0;
    /** Range of per-line scatter on the vertical axis. */
    private static final double ZJ_RY = 14.0;
    /** Range of per-line scatter on the forward axis. */
    private static final double ZJ_RZ = 20.0;
    /** Number of end-rod steps in the ray fired from each line. */
    private static final int ZJ_RAY_LEN = 160;

    /** Active slash lines, spawned on the server. */
    private final List<FxDisplayEntity> slashLines = new ArrayList<>();
    /** lifeTicks value at which each slashLines.get(i) was spawned, so the
     *  line can grow to full size on the very next tick (age 1). */
    private final List<Integer> slashLineBorn = new ArrayList<>();

    /** Damage ratio per slash hit. */
    public static final float SLASH_DAMAGE_RATIO = 1.0f;
    /** Damage ratio for the final hit. */
    public static final float FINAL_DAMAGE_RATIO = 5.0f;

    /**
     * Used only by the final hit, and only when the owner is not a LivingEntity. Without a living
     * owner the per-slash hits deal 0.
     */
    public float damage;

    /** Captured forward direction -- used to place the slash lines. */
    private Vec3 forwardDir = new Vec3(0.0, 0.0, 1.0);

    /**
     * Schedule: slash k (1-based) fires once lifeTicks >= k * SLASH_INTERVAL_TICKS, so at ticks 2,
     * 4, ..., 20. The final hit fires at tick 10 * 2 + 10 = 30.
     */
    private int lifeTicks = 0;
    private int slashesDone = 0;

    public EnhancedBreezeRoarSlash(EntityType<? extends EnhancedBreezeRoarSlash> entityType, Level level) {
        super(entityType, level);
    }

    public static void spawn(Player player, Vec3 center, Vec3 forward, float damage) {
        Level level = player.m_9236_();
        // Only the server creates the entity.
        if (level.f_46443_) return;

        EnhancedBreezeRoarSlash slash = new EnhancedBreezeRoarSlash(
                ModEntities.BREEZE_ROAR_SLASH.get(), level);
        slash.m_5602_(player);
        slash.damage = damage;
        // Stored as given, not normalized. spawnSlashLine normalizes it and falls back to +Z when
        // its length is near zero.
        slash.forwardDir = forward;
        slash.m_6034_(center.f_82479_, center.f_82480_, center.f_82481_);
        level.m_7967_(slash);
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        // slashLines is not written to save data, so a reloaded slash has no lines to grow or
        // clear. Discarding before super.tick ends the sequence at once.
        if (loadedFromDisk) { m_146870_(); return; }

        super.m_8119_();
        // Counted on both sides before the client returns, but the schedule below only runs on the
        // server.
        lifeTicks++;

        if (m_9236_().f_46443_) return;

        // Re-apply root every tick.
        rootEntitiesInRange();

        // Damage + zj_white slash line spawn every SLASH_INTERVAL_TICKS.
        if (slashesDone < SLASH_COUNT && lifeTicks >= (slashesDone + 1) * SLASH_INTERVAL_TICKS) {
            spawnSlashLine();
            dealSlashDamage();
            slashesDone++;
            // Per-hit swing sound.
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                    CSSoundEvents.SWORD_SWING.get(), SoundSource.PLAYERS, 0.25F, 1.3F);
        }

        // Grow each line to full size over 3 ticks, starting one tick after it spawned.
        for (int i = 0; i < slashLines.size(); i++) {
            FxDisplayEntity line = slashLines.get(i);
            // Dead lines stay in the list so that index i still matches slashLineBorn.get(i).
            if (!line.m_6084_()) continue;
            int age = lifeTicks - slashLineBorn.get(i);
            // Lines are spawned with the last three transform values set to ZJ_WIDTH, 0, 0. At age
            // 1 they are set to ZJ_WIDTH, ZJ_HEIGHT, 0 and interpolated over 3 ticks.
            if (age == 1) {
                line.setInterpDuration(3);
                line.setScale(ZJ_WIDTH, ZJ_HEIGHT, 0.0F);
            }
        }

        // Final AOE
        int finalTick = SLASH_COUNT * SLASH_INTERVAL_TICKS + FINAL_DELAY_TICKS;
        // Requires all SLASH_COUNT slashes first, so the final hit can never come before slash 10,
        // even if lifeTicks is already past 30.
        if (slashesDone >= SLASH_COUNT && lifeTicks >= finalTick) {
            dealFinalDamage();
            unrootEntitiesInRange();
            clearSlashLines();
            // Discarding runs m_142687_, which calls clearSlashLines again. The lists are already
            // empty by then.
            m_146870_();
        }
    }

    /** Zero velocity and mark for a velocity update every non-friendly living entity in a half-size 11 cube. */
    private void rootEntitiesInRange() {
        // 11 is AOE_SIZE / 2. The same literal half-size is repeated in the unroot, slash and
        // final-damage boxes.
        double half = 11.0;
        AABB box = new AABB(m_20185_() - half, m_20186_() - half, m_20189_() - half,
                m_20185_() + half, m_20186_() + half, m_20189_() + half);
        List<LivingEntity> affected = m_9236_().m_6443_(LivingEntity.class, box,
                e -> e.m_6084_() && !isFriendlyToOwner(e));
        for (LivingEntity e : affected) {
            // Velocity is zeroed again every tick because a single reset would let movement resume
            // on the next tick.
            e.m_20334_(0.0, 0.0, 0.0);
            e.f_19864_ = true;
        }
    }

    /** On the final hit, mark every affected entity for a velocity update once more. */
    private void unrootEntitiesInRange() {
        double half = 11.0;
        AABB box = new AABB(m_20185_() - half, m_20186_() - half, m_20189_() - half,
                m_20185_() + half, m_20186_() + half, m_20189_() + half);
        List<LivingEntity> affected = m_9236_().m_6443_(LivingEntity.class, box,
                e -> e.m_6084_() && !isFriendlyToOwner(e));
        for (LivingEntity e : affected) {
            e.f_19864_ = true;
        }
    }

    /**
     * Spawn ZJ_LINES_PER_HIT zj_white slashes at THIS hit. Each spawns a NEW
     * FxDisplayEntity at a random point around this entity with a random yaw and
     * rotation. The previous hit's slashes stay where they were placed.
     * <p>
     * After each spawn an end-rod ray fires from the slash origin in a random
     * direction. All particles are sent from the SERVER side to the clients.
     */
    private void spawnSlashLine() {
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        // A zero or near-zero forward would make normalizing meaningless, so +Z is used instead.
        Vec3 fwd = forwardDir.m_82556_() < 1.0e-6 ? new Vec3(0, 0, 1) : forwardDir.m_82541_();
        // Horizontal perpendicular of fwd, e.g. fwd (0,0,1) gives right (1,0,0). For a purely
        // vertical fwd this is (0,0,0) and the sideways scatter vanishes.
        Vec3 right = new Vec3(fwd.f_82481_, 0.0, -fwd.f_82479_);
        for (int n = 0; n < ZJ_LINES_PER_HIT; n++) {
            // Offsets lie in [-10, 10) sideways, [-7, 7) vertically and [-10, 10) forward.
            double rx = (f_19796_.m_188500_() - 0.5) * ZJ_RX;
            double ry = (f_19796_.m_188500_() - 0.5) * ZJ_RY;
            double rz = (f_19796_.m_188500_() - 0.5) * ZJ_RZ;
            Vec3 at = m_20182_().m_82549_(fwd.m_82490_(rz)).m_82549_(right.m_82490_(rx)).m_82520_(0.0, ry, 0.0);
            FxDisplayEntity line = FxDisplayEntity.spawn(sl, ZJ_MODEL, at.f_82479_, at.f_82480_, at.f_82481_);
            float yaw = f_19796_.m_188501_() * 360.0F;
            line.m_146922_(yaw);
            // The previous yaw is set too, so the first rendered frame does not interpolate from
            // 0.
            line.f_19859_ = yaw;
            line.setGlow(true);
            line.setTransformQ(0, 0, 0,
                    new Quaternionf().rotationXYZ(
                            (float) (f_19796_.m_188500_() * Math.PI * 2.0),
                            (float) (f_19796_.m_188500_() * Math.PI * 2.0),
                            (float) ((f_19796_.m_188500_() - 0.5) * Math.PI)),
                    ZJ_WIDTH, 0.0F, 0.0F);
            // slashLines and slashLineBorn must always be appended and cleared together to stay
            // index-aligned.
            slashLines.add(line);
            slashLineBorn.add(lifeTicks);
            // 160 steps of 0.05 gives 8 blocks of directed travel, plus per-step random scatter.
            sendRandomRay(sl, at, ZJ_RAY_LEN);
        }
        // One particle puff per slash event, centered on the parent so it reads
        // as one impact rather than one per line.
        ParticleUtil.sendParticles(m_9236_(), ParticleTypes.f_123810_, m_20185_(), m_20186_(), m_20189_(),
                4, 0.0, 0.0, 0.0);
    }

    /** Clear all active slash lines. */
    private void clearSlashLines() {
        for (FxDisplayEntity line : slashLines) {
            if (line.m_6084_()) line.m_146870_();
        }
        // Both lists are cleared together to keep them index-aligned.
        slashLines.clear();
        slashLineBorn.clear();
    }

    /**
     * Fire a ray of END_ROD particles (one per step, with slight jitter) from
     * {@code origin} in a random direction. Step length and {@code len} control
     * how far the ray reaches.
     */
    private void sendRandomRay(ServerLevel level, Vec3 origin, int len) {
        double yaw = f_19796_.m_188500_() * Math.PI * 2.0;
        double pitch = (f_19796_.m_188500_() - 0.5) * Math.PI;
        // Unit vector: yaw 0, pitch 0 gives (0, 0, 1). Pitch is limited to [-90°, 90°).
        double dx = -Math.sin(yaw) * Math.cos(pitch);
        double dy = Math.sin(pitch);
        double dz =  Math.cos(yaw) * Math.cos(pitch);
        double step = 0.05;
        double jitter = 0.18;
        double x = origin.f_82479_, y = origin.f_82480_, z = origin.f_82481_;
        for (int i = 0; i < len; i++) {
            // Jitter adds up to ±0.09 per axis per step, larger than the 0.05 step itself, so the
            // ray wanders visibly.
            x += dx * step + (f_19796_.m_188500_() - 0.5) * jitter;
            y += dy * step + (f_19796_.m_188500_() - 0.5) * jitter;
            z += dz * step + (f_19796_.m_188500_() - 0.5) * jitter;
            level.m_8767_(ParticleTypes.f_123810_,
                    x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Lines are only tracked on the server. They are cleared on any removal so they never
        // outlive this entity.
        if (!m_9236_().f_46443_) {
            clearSlashLines();
        }
        super.m_142687_(reason);
    }

    /**
     * Scatter {@code count} slash visuals through the whole cube volume at
     * random spherical positions on the server.
     */
    private void spawnScatteredSlashVisuals(int count) {
        // Without a living owner no visuals are created.
        if (!(m_19749_() instanceof LivingEntity owner)) return;
        double radius = 11.0;
        for (int s = 0; s < count; s++) {
            CSVisualType visual = f_19796_.m_188499_()
                    ? CSVisualTypes.BREEZEBREAKER_SLASH.get()
                    : CSVisualTypes.BREEZEBREAKER_SLASH_INVERTED.get();
            // Random point inside sphere r=radius, uniform distribution.
            double theta = f_19796_.m_188500_() * Math.PI * 2.0;
            // Uniform cos(phi) in [-1, 1] plus a cube-root radius spreads points evenly by volume.
            // For example, u = 0.125 gives r = 5.5.
            double cosPhi = 2.0 * f_19796_.m_188500_() - 1.0;
            double sinPhi = Math.sqrt(1.0 - cosPhi * cosPhi);
            double r = radius * Math.cbrt(f_19796_.m_188500_());
            // Jitter of 2.2 horizontally and 3.3 vertically can push points past the radius-11
            // sphere.
            double jitter = radius * 0.2;
            double px = this.m_20185_() + r * sinPhi * Math.cos(theta) + (f_19796_.m_188500_() - 0.5) * jitter;
            double py = this.m_20186_() + r * cosPhi                    + (f_19796_.m_188500_() - 0.5) * (jitter * 1.5);
            double pz = this.m_20189_() + r * sinPhi * Math.sin(theta)   + (f_19796_.m_188500_() - 0.5) * jitter;
            // Locked at a fixed position with no parent entity.
            CSEffectEntity.createInstanceLockedPos(owner, null, visual, px, py, pz);
        }
    }

    /** Deal one slash hit to every non-friendly living entity in the cube. */
    private void dealSlashDamage() {
        double half = 11.0;
        AABB box = new AABB(m_20185_() - half, m_20186_() - half, m_20189_() - half,
                m_20185_() + half, m_20186_() + half, m_20189_() + half);
        // Without a living owner the damage is 0 and the fallback branch below hurts with 0.
        LivingEntity owner = m_19749_() instanceof LivingEntity o ? o : null;
        float dmg = owner == null ? 0f : (float) (owner.m_21133_(Attributes.f_22281_) * SLASH_DAMAGE_RATIO);
        List<LivingEntity> targets = m_9236_().m_6443_(LivingEntity.class, box,
                e -> e.m_6084_() && !isFriendlyToOwner(e));
        for (LivingEntity target : targets) {
            // Cleared before every hit so hits only 2 ticks apart are not swallowed by the
            // target's hurt cooldown.
            target.f_19802_ = 0;
            if (owner != null) {
                // No-knockback hit type, matching the root applied each tick.
                initiateAbilityAttack(owner, target, dmg, null, AttackHurtTypes.RAPID_NO_KB);
            } else {
                target.m_6469_(target.m_269291_().m_269425_(), dmg);
            }
        }
    }

    /**
     * Final AOE damage: FINAL_DAMAGE_RATIO x ATTACK_DAMAGE over the half-size 11
     * cube, with scattered slash visuals, particles and an impact sound.
     */
    private void dealFinalDamage() {
        if (m_9236_().f_46443_) return;
        double half = 11.0;
        AABB box = new AABB(m_20185_() - half, m_20186_() - half, m_20189_() - half,
                m_20185_() + half, m_20186_() + half, m_20189_() + half);
        // Dense scattered slashes around the cube to fill it visually.
        spawnScatteredSlashVisuals(30);
        // Particle burst at impact.
        ParticleUtil.sendParticles(m_9236_(), ParticleTypes.f_123810_,
                m_20185_(), m_20186_(), m_20189_(), 40, 0.0, 0.0, 0.0);
        ParticleUtil.sendParticles(m_9236_(), ParticleTypes.f_123796_,
                m_20185_(), m_20186_(), m_20189_(), 30, 0.0, 0.0, 0.0);
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                CSSoundEvents.IMPACT_HIT.get(), SoundSource.PLAYERS, 1.0F, 0.8F);
        LivingEntity owner = m_19749_() instanceof LivingEntity o ? o : null;
        // The damage field is used only when there is no living owner. Otherwise the value is 5 x
        // the owner's current ATTACK_DAMAGE.
        float dmg = owner == null ? damage : (float) (owner.m_21133_(Attributes.f_22281_) * FINAL_DAMAGE_RATIO);
        List<LivingEntity> targets = m_9236_().m_6443_(LivingEntity.class, box,
                e -> e.m_6084_() && !isFriendlyToOwner(e));
        for (LivingEntity target : targets) {
            target.f_19802_ = 0;
            // The final hit always goes straight to hurt with this source, even when an owner
            // exists, unlike the slash hits.
            target.m_6469_(target.m_269291_().m_269425_(), dmg);
        }
    }

    private boolean isFriendlyToOwner(Entity target) {
        Entity owner = m_19749_();
        // With no owner nothing counts as friendly, so every living entity in range is affected.
        if (owner == null) return false;
        // Excludes the owner itself, allies in either direction, and the entity that owns the
        // owner.
        return target.m_7306_(owner) || owner.m_7307_(target) || target.m_7307_(owner)
                || (owner instanceof OwnableEntity ownable && ownable.m_269323_() == target);
    }

    @Override
    public boolean m_142391_() { return false; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Damage", damage);
        tag.m_128347_("FwdX", forwardDir.f_82479_);
        tag.m_128347_("FwdY", forwardDir.f_82480_);
        tag.m_128347_("FwdZ", forwardDir.f_82481_);
        tag.m_128405_("LifeTicks", lifeTicks);
        tag.m_128405_("SlashesDone", slashesDone);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // Set before anything else so the next tick discards the entity even if later reads fail.
        loadedFromDisk = true;
        super.m_7378_(tag);
        damage = tag.m_128457_("Damage");
        forwardDir = new Vec3(tag.m_128459_("FwdX"), tag.m_128459_("FwdY"), tag.m_128459_("FwdZ"));
        lifeTicks = tag.m_128451_("LifeTicks");
        slashesDone = tag.m_128451_("SlashesDone");
    }
}
