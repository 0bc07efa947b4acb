/*
 * Runs a timed, stationary area effect that the owning player starts. spawn creates one entity at
 * the player's position, and each server tick advances a shared age counter that triggers fixed
 * events. At age 10 it bursts particles and spawns an item-display ring. At age 35 it deals damage
 * and knockback inside a 24-block sphere and swaps the ring's item. From then on the ring is
 * scaled and lowered along a piecewise curve until the entity removes itself after age 83, and
 * removing it also discards the ring. Entities loaded from a save discard themselves instead of
 * resuming.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.item.sword.SwordUtils;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModItems;
import cn.nornetec.registry.ModSounds;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class YongliuUltimateEntity extends Entity {
    /**
     * Set only by the tag-loading method; checked first in the tick so a restored instance never
     * reaches the effect logic.
     */
    private boolean loadedFromDisk = false;
    private static final String TAG_AGE = "age";
    private static final String TAG_OWNER = "owner";

    /**
     * The tick increments age before this comparison, so the last tick that runs effects has age
     * 83 and removal happens when age reaches 84.
     */
    private static final int MAX_TICKS = 83;
    /**
     * Used as the half-size of the search box and, squared to 576, as the spherical distance
     * cutoff.
     */
    private static final double BLAST_RADIUS = 24.0;
    private static final float BLAST_DAMAGE = 19.9f;

    // Local (right, forward) offsets of the particle glyph drawn above the blast center
    private static final double[][] JG_POINTS = {{6.8, -1.0}, {6.8, -0.8}, {6.8, -0.6}, {6.8, -0.4}, {6.8, -0.2}, {6.8, 0.0}, {6.8, 0.2}, {6.8, 0.4}, {6.8, 0.6}, {6.8, 0.8}, {6.8, 1.0}, {6.6, -1.0}, {6.6, -0.8}, {6.6, -0.6}, {6.6, -0.4}, {6.6, -0.2}, {6.6, 0.0}, {6.6, 0.6}, {6.6, 0.8}, {6.6, 1.0}, {6.6, 1.2}, {6.6, 1.4}, {6.4, -1.2}, {6.4, -1.0}, {6.4, -0.8}, {6.4, -0.6}, {6.4, -0.4}, {6.4, 1.0}, {6.4, 1.2}, {6.4, 1.4}, {6.4, 1.6}, {6.2, -1.2}, {6.2, -1.0}, {6.2, -0.8}, {6.2, 1.4}, {6.2, 1.6}, {6.0, -1.2}, {6.0, -1.0}, {6.0, 1.4}, {6.0, 1.6}, {5.8, -1.4}, {5.8, -1.2}, {5.8, -1.0}, {5.6, -3.6}, {5.6, -3.4}, {5.6, -3.2}, {5.6, -1.4}, {5.6, -1.2}, {5.4, -3.8}, {5.4, -3.6}, {5.4, -3.4}, {5.4, -3.2}, {5.4, -3.0}, {5.4, -1.6}, {5.4, -1.4}, {5.4, -1.2}, {5.2, -3.8}, {5.2, -3.6}, {5.2, -3.2}, {5.2, -3.0}, {5.2, -2.8}, {5.2, -1.6}, {5.2, -1.4}, {5.2, -1.2}, {5.0, -3.8}, {5.0, -3.6}, {5.0, -3.0}, {5.0, -2.8}, {5.0, -1.8}, {5.0, -1.6}, {5.0, -1.4}, {4.8, -4.0}, {4.8, -3.8}, {4.8, -3.6}, {4.8, -3.0}, {4.8, -2.8}, {4.8, -1.8}, {4.8, -1.6}, {4.6, -4.0}, {4.6, -3.8}, {4.6, -3.0}, {4.6, -2.8}, {4.6, -2.6}, {4.6, -2.0}, {4.6, -1.8}, {4.6, -1.6}, {4.4, -4.0}, {4.4, -3.8}, {4.4, -2.8}, {4.4, -2.6}, {4.4, -2.2}, {4.4, -2.0}, {4.4, -1.8}, {4.2, -4.0}, {4.2, -3.8}, {4.2, -2.8}, {4.2, -2.6}, {4.2, -2.4}, {4.2, -2.2}, {4.2, -2.0}, {4.2, -1.8}, {4.0, -4.2}, {4.0, -4.0}, {4.0, -3.8}, {4.0, -2.6}, {4.0, -2.4}, {4.0, -2.2}, {4.0, -2.0}, {3.8, -4.2}, {3.8, -4.0}, {3.6, -4.2}, {3.6, -4.0}, {3.4, -4.2}, {3.4, -4.0}, {3.2, -4.2}, {3.2, -4.0}, {3.0, -4.2}, {3.0, -4.0}, {2.8, -4.2}, {2.8, -4.0}, {2.6, -4.4}, {2.6, -4.2}, {2.4, -4.4}, {2.4, -4.2}, {2.2, -4.4}, {2.2, -4.2}, {2.0, -4.4}, {2.0, -4.2}, {1.8, -4.4}, {1.8, -4.2}, {1.6, -4.4}, {1.6, -4.2}, {1.4, -4.4}, {1.4, -4.2}, {1.2, -4.4}, {1.2, -4.2}, {1.0, -4.4}, {1.0, -4.2}, {0.8, -4.4}, {0.8, -4.2}, {0.6, -4.4}, {0.6, -4.2}, {0.4, -4.4}, {0.4, -4.2}, {0.2, -4.4}, {0.2, -4.2}, {0.0, -4.4}, {0.0, -4.2}, {-0.2, -4.4}, {-0.2, -4.2}, {-0.4, -4.4}, {-0.4, -4.2}, {-0.6, -4.4}, {-0.6, -4.2}, {-0.8, -4.4}, {-0.8, -4.2}, {-1.0, -4.4}, {-1.0, -4.2}, {-1.2, -4.4}, {-1.2, -4.2}, {-1.4, -4.2}, {-1.4, -4.0}, {-1.6, -4.2}, {-1.6, -4.0}, {-1.8, -4.2}, {-1.8, -4.0}, {-2.0, -4.2}, {-2.0, -4.0}, {-2.2, -4.2}, {-2.2, -4.0}, {-2.2, -2.8}, {-2.2, -2.6}, {-2.2, -2.4}, {-2.2, -2.2}, {-2.2, -2.0}, {-2.4, -4.2}, {-2.4, -4.0}, {-2.4, -2.8}, {-2.4, -2.6}, {-2.4, -2.4}, {-2.4, -2.2}, {-2.4, -2.0}, {-2.4, -1.8}, {-2.6, -4.2}, {-2.6, -4.0}, {-2.6, -3.0}, {-2.6, -2.8}, {-2.6, -2.6}, {-2.6, -2.0}, {-2.6, -1.8}, {-2.6, -1.6}, {-2.8, -4.2}, {-2.8, -4.0}, {-2.8, -3.2}, {-2.8, -3.0}, {-2.8, -2.8}, {-2.8, -1.8}, {-2.8, -1.6}, {-3.0, -4.2}, {-3.0, -4.0}, {-3.0, -3.8}, {-3.0, -3.2}, {-3.0, -3.0}, {-3.0, -1.8}, {-3.0, -1.6}, {-3.2, -4.0}, {-3.2, -3.8}, {-3.2, -3.2}, {-3.2, -3.0}, {-3.2, -1.8}, {-3.2, -1.6}, {-3.4, -4.0}, {-3.4, -3.8}, {-3.4, -3.4}, {-3.4, -3.2}, {-3.4, -3.0}, {-3.4, -1.8}, {-3.4, -1.6}, {-3.4, -1.4}, {-3.6, -4.0}, {-3.6, -3.8}, {-3.6, -3.6}, {-3.6, -3.4}, {-3.6, -3.2}, {-3.6, -1.6}, {-3.6, -1.4}, {-3.8, -3.8}, {-3.8, -3.6}, {-3.8, -3.4}, {-3.8, -3.2}, {-3.8, -1.6}, {-3.8, -1.4}, {-4.0, -3.8}, {-4.0, -3.6}, {-4.0, -3.4}, {-4.0, -1.6}, {-4.0, -1.4}, {-4.0, -1.2}, {-4.2, -1.4}, {-4.2, -1.2}, {-4.4, -1.4}, {-4.4, -1.2}, {-4.6, -1.4}, {-4.6, -1.2}, {-4.6, -1.0}, {-4.8, -1.2}, {-4.8, -1.0}, {-5.0, -1.2}, {-5.0, -1.0}, {-5.2, -1.2}, {-5.2, -1.0}, {-5.2, -0.8}, {-5.4, -1.0}, {-5.4, -0.8}, {-5.4, -0.6}, {-5.6, -1.0}, {-5.6, -0.8}, {-5.6, -0.6}, {-5.8, -0.8}, {-5.8, -0.6}, {-5.8, -0.4}, {-5.8, -0.2}, {-5.8, 4.2}, {-5.8, 4.4}, {-5.8, 4.6}, {-5.8, 4.8}, {-5.8, 5.0}, {-5.8, 6.8}, {-5.8, 7.0}, {-6.0, -0.6}, {-6.0, -0.4}, {-6.0, -0.2}, {-6.0, 0.0}, {-6.0, 0.2}, {-6.0, 0.4}, {-6.0, 4.0}, {-6.0, 4.2}, {-6.0, 4.4}, {-6.0, 4.6}, {-6.0, 4.8}, {-6.0, 5.0}, {-6.0, 5.2}, {-6.0, 6.4}, {-6.0, 6.6}, {-6.0, 6.8}, {-6.0, 7.0}, {-6.2, 0.0}, {-6.2, 0.2}, {-6.2, 0.4}, {-6.2, 0.6}, {-6.2, 0.8}, {-6.2, 3.8}, {-6.2, 4.0}, {-6.2, 4.2}, {-6.2, 5.0}, {-6.2, 5.2}, {-6.2, 5.4}, {-6.2, 6.2}, {-6.2, 6.4}, {-6.2, 6.6}, {-6.2, 6.8}, {-6.4, 0.2}, {-6.4, 0.4}, {-6.4, 0.6}, {-6.4, 0.8}, {-6.4, 1.0}, {-6.4, 1.2}, {-6.4, 1.4}, {-6.4, 1.6}, {-6.4, 3.6}, {-6.4, 3.8}, {-6.4, 4.0}, {-6.4, 5.2}, {-6.4, 5.4}, {-6.4, 5.6}, {-6.4, 5.8}, {-6.4, 6.0}, {-6.4, 6.2}, {-6.4, 6.4}, {-6.6, 0.8}, {-6.6, 1.0}, {-6.6, 1.2}, {-6.6, 1.4}, {-6.6, 1.6}, {-6.6, 1.8}, {-6.6, 2.0}, {-6.6, 2.2}, {-6.6, 2.4}, {-6.6, 2.6}, {-6.6, 2.8}, {-6.6, 3.0}, {-6.6, 3.2}, {-6.6, 3.4}, {-6.6, 3.6}, {-6.6, 3.8}, {-6.6, 5.4}, {-6.6, 5.6}, {-6.6, 5.8}, {-6.6, 6.0}, {-6.6, 6.2}, {-6.8, 1.6}, {-6.8, 1.8}, {-6.8, 2.0}, {-6.8, 2.2}, {-6.8, 2.4}, {-6.8, 2.6}, {-6.8, 2.8}, {-6.8, 3.0}, {-6.8, 3.2}, {-6.8, 3.4}, {-6.8, 3.6}};

    /**
     * Counts ticks since spawn and is the only clock for every staged event in the tick.
     */
    private int age = 0;
    /**
     * Stored as a UUID rather than a Player and resolved again each tick, so saving only has to
     * write the UUID.
     */
    private UUID ownerUuid = null;
    /**
     * Stays null until age 10; every later use also checks that the display has not been removed.
     */
    private Display.ItemDisplay ring = null;

    public YongliuUltimateEntity(EntityType<? extends YongliuUltimateEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    /**
     * With a null owner, ownerUuid stays null and the position is left at its default, so the
     * blast later applies knockback but no damage.
     */
    public YongliuUltimateEntity(Level level, Player owner) {
        super(ModEntities.YONGLIU_ULTIMATE.get(), level);
        this.m_20242_(true);
        if (owner != null) {
            this.ownerUuid = owner.m_20148_();
            this.m_6034_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
        }
    }

    /**
     * Does nothing when the level flag is set, so the entity is only added on the side that later
     * casts its level to ServerLevel.
     */
    public static void spawn(Level level, Player owner) {
        if (level.f_46443_) {
            return;
        }
        YongliuUltimateEntity e = new YongliuUltimateEntity(level, owner);
        level.m_7967_(e);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        // Instances restored from a save are discarded instead of replaying the effect
        if (this.loadedFromDisk) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }

        ServerLevel level = (ServerLevel) this.m_9236_();
        // Null when the owner is offline or not in this level; boom then skips damage, sound and
        // droplets for that tick.
        Player owner = this.ownerUuid != null ? level.m_46003_(this.ownerUuid) : null;

        this.age++;
        if (this.age > MAX_TICKS) {
            this.m_146870_();
            return;
        }

        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();

        // These equality checks fire at most once each because age only increases by one per tick.
        if (this.age == 10) {
            this.burst(level, x, y, z);
            this.spawnRing(level);
        }

        if (this.ring != null && !this.ring.m_213877_() && this.age >= 12 && this.age <= 91) {
            // Spins the ring by 2.25 degrees per tick, from 0 at age 12 to 51.75 degrees at age 35
            // and 159.75 degrees at age 83.
            float deg = (this.age - 12) * 2.25f;
            this.ring.m_20088_().m_135381_(Display.f_268713_, new Quaternionf().rotationZ((float) Math.toRadians(deg)));
        }

        // boom runs before the scaling block below, so on age 35 that block immediately writes
        // scale 0 and height 0.5 again, matching what boom set.
        if (this.age == 35) {
            this.boom(level, owner, x, y, z);
        }

        if (this.ring != null && !this.ring.m_213877_() && this.age >= 35) {
            double s = dzfzScale(this.age);
            this.ring.m_20088_().m_135381_(Display.f_268489_, new Vector3f((float) s, (float) s, 0.01f));
            // Holds 0.5 up to age 62, then falls 0.075 per tick, to -1.0 at age 83.
            double ty = this.age < 63
                    ? 0.5
                    : 0.5 - 1.5 * (this.age - 63) / 20.0;
            this.ring.m_20088_().m_135381_(Display.f_268598_, new Vector3f(0.0f, (float) ty, 0.0f));
        }
    }

    /**
     * Piecewise-linear ring size with knots at 36 (0), 47 (17), 53 (25) and 63 (32), then slower
     * growth to 36 at age 83; for example, age 50 gives 17 + 8*3/6 = 21.
     */
    private static double dzfzScale(int age) {
        if (age <= 36) return 0.0;
        if (age <= 47) return 17.0 * (age - 36) / 11.0;
        if (age <= 53) return 17.0 + 8.0 * (age - 47) / 6.0;
        if (age <= 63) return 25.0 + 7.0 * (age - 53) / 10.0;
        return 32.0 + 4.0 * (age - 63) / 20.0;
    }

    /**
     * Two dust bursts with start and end colours swapped, then three larger particle clouds, then
     * the glyph drawn one particle per point at a fixed height of y + 4.5.
     */
    private void burst(ServerLevel level, double x, double y, double z) {
        level.m_8767_(new DustColorTransitionOptions(
                new Vector3f(0.0f, 0.184f, 1.0f), new Vector3f(0.0f, 0.816f, 1.0f), 3.0f),
                x, y, z, 160, 4.0, 0.0, 4.0, 0.0);
        level.m_8767_(new DustColorTransitionOptions(
                new Vector3f(0.0f, 0.816f, 1.0f), new Vector3f(0.0f, 0.184f, 1.0f), 3.0f),
                x, y, z, 160, 4.0, 0.0, 4.0, 0.0);
        level.m_8767_(ParticleTypes.f_123776_, x, y + 1.0, z, 300, 5.0, 3.0, 5.0, 0.0);
        level.m_8767_(ParticleTypes.f_123803_, x, y + 1.0, z, 300, 5.0, 3.0, 5.0, 0.0);
        level.m_8767_(ParticleTypes.f_123747_, x, y + 1.0, z, 300, 4.0, 2.0, 4.0, 0.0);

        // Builds a right axis (cos, sin) and a forward axis (-sin, cos) rotated 70 degrees in the
        // XZ plane, so the glyph's facing is fixed regardless of owner or entity rotation.
        float yaw70 = (float) Math.toRadians(70.0);
        double rx = Math.cos(yaw70), rz = Math.sin(yaw70);
        double fx = -Math.sin(yaw70), fz = Math.cos(yaw70);
        for (double[] p : JG_POINTS) {
            double lx = p[0];
            // Shifts each point 2 units back before rotating; for example, {6.8, -1.0} becomes
            // (6.8, -3.0) and lands about (+5.15, +5.36) from the centre in x and z.
            double lz = p[1] - 2.0;
            level.m_8767_(new DustColorTransitionOptions(
                    new Vector3f(0.0f, 0.067f, 1.0f), new Vector3f(0.0f, 1.0f, 0.984f), 2.0f),
                    x + rx * lx + fx * lz, y + 4.5, z + rz * lx + fz * lz, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private void spawnRing(ServerLevel level) {
        Display.ItemDisplay r = new Display.ItemDisplay(EntityType.f_268643_, level);
        r.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
        r.m_20088_().m_135381_(Display.ItemDisplay.f_268601_, ItemDisplayContext.NONE.m_269462_());
        r.m_20088_().m_135381_(Display.ItemDisplay.f_268455_, new ItemStack(ModItems.WS_GLDQ.get()));
        r.m_20088_().m_135381_(Display.f_268489_, new Vector3f(6.0f, 6.0f, 0.01f));
        r.m_20088_().m_135381_(Display.f_268598_, new Vector3f(0.0f, 4.0f, 0.0f));
        r.m_20088_().m_135381_(Display.f_268693_, new Quaternionf().rotationX((float) Math.toRadians(90.0)));
        r.m_20088_().m_135381_(Display.f_268599_, 0xF000F0);
        level.m_7967_(r);
        this.ring = r;
    }

    /**
     * Switches the ring to the second item with zero scale so the tick's curve can grow it from
     * nothing, then hits targets, plays sound, spawns droplets and draws particle columns.
     */
    private void boom(ServerLevel level, Player owner, double x, double y, double z) {
        if (this.ring != null && !this.ring.m_213877_()) {
            this.ring.m_20088_().m_135381_(Display.ItemDisplay.f_268455_, new ItemStack(ModItems.WS_DZFZ.get()));
            this.ring.m_20088_().m_135381_(Display.f_268489_, new Vector3f(0.0f, 0.0f, 0.01f));
            this.ring.m_20088_().m_135381_(Display.f_268598_, new Vector3f(0.0f, 0.5f, 0.0f));
        }

        // The box is a 48-block cube; the filter drops the owner, armor stands and any
        // OwnableEntity whose owner value is non-null.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class,
                new AABB(x - BLAST_RADIUS, y - BLAST_RADIUS, z - BLAST_RADIUS,
                        x + BLAST_RADIUS, y + BLAST_RADIUS, z + BLAST_RADIUS),
                (e) -> e.m_6084_() && e != owner && !(e instanceof ArmorStand)
                        && !(e instanceof OwnableEntity oe && oe.m_21805_() != null));
        boolean dealt = false;
        for (LivingEntity t : targets) {
            // Trims the cube to a sphere by comparing squared distances, so a corner target about
            // 41.6 blocks away is skipped.
            if (t.m_20275_(x, y, z) > BLAST_RADIUS * BLAST_RADIUS) continue;
            // Players are not pushed; any other target gets its unit direction from the centre
            // times 1.3 plus 0.7 upward, for example (1.3, 0.7, 0) for a target due east.
            if (!(t instanceof Player)) {
                Vec3 away = t.m_20182_().m_82492_(x, y, z).m_82541_();
                t.m_20334_(away.f_82479_ * 1.3, away.f_82480_ * 1.3 + 0.7, away.f_82481_ * 1.3);
                t.f_19812_ = true;
            }
            // Zeroed on every sphere target before the damage call, even when there is no owner
            // and no damage follows.
            t.f_19802_ = 0;
            // Damage scales with the owner's own value times 1.2; a value of 20 gives 24.
            if (owner != null) {
                t.m_6469_(SwordUtils.waterDamage(owner), owner.m_21233_() * 1.2f);
                dealt = true;
            }
        }
        // The sound plays once per blast, and only if at least one target was hit.
        if (dealt && owner != null) {
            level.m_6263_(null, x, y, z, ModSounds.YONGLIU_DAMAGE.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
        }
        if (owner != null) {
            YongliuDropletEntity.spawnRing(level, owner, x, y, z);
        }
        // Draws 20 vertical strands of 6 particles spaced 0.2 apart at random spots within ±10
        // blocks horizontally and 5 to 16 blocks above the centre.
        for (int i = 0; i < 20; i++) {
            double px = x + (level.f_46441_.m_188500_() * 20.0 - 10.0);
            double pz = z + (level.f_46441_.m_188500_() * 20.0 - 10.0);
            double py = y + 5.0 + level.f_46441_.m_188500_() * 11.0;
            for (int k = 0; k <= 5; k++) {
                level.m_8767_(ParticleTypes.f_123745_, px, py + k * 0.2, pz, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        level.m_8767_(ParticleTypes.f_123804_, x, y + 1.0, z, 300, 5.0, 3.0, 5.0, 0.0);
    }

    /**
     * Removes the ring together with this entity on the server so the display does not outlive the
     * effect.
     */
    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        if (!this.m_9236_().f_46443_ && this.ring != null && !this.ring.m_213877_()) {
            this.ring.m_146870_();
        }
        super.m_142687_(reason);
    }

    /**
     * Restores age and owner for completeness, but the flag makes the next tick discard the entity
     * before either is used.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        this.loadedFromDisk = true;
        this.age = tag.m_128451_(TAG_AGE);
        if (tag.m_128403_(TAG_OWNER)) {
            this.ownerUuid = tag.m_128342_(TAG_OWNER);
        }
    }

    /**
     * The owner key is written only when present, which is why loading checks for it before
     * reading.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_(TAG_AGE, this.age);
        if (this.ownerUuid != null) {
            tag.m_128362_(TAG_OWNER, this.ownerUuid);
        }
    }

    @Override
    public boolean m_142391_() {
        return false;
    }
}
