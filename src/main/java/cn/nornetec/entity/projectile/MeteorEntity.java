/*
 * Flies a meteor entity in a straight line from its spawn point to a target point and then applies
 * an area effect there. Movement and visuals are server-side: on the first update it spawns a ring
 * display above the target and seven block-display parts that follow the meteor each update. When
 * the remaining distance fits in one step, explode damages and petrifies non-player living
 * entities inside radius. It then discards the parts and draws particle rings. All spawned
 * displays are owned here and discarded on explosion, at fixed ages, or when the meteor itself is
 * removed.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.client.particle.BlastwaveParticleOptions;
import cn.nornetec.common.FxEntityTracker;
import cn.nornetec.registry.ModEffects;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModItems;
import cn.nornetec.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** 陨石实体：飞向目标点后爆炸，半径内非玩家生物受到伤害并获得石化效果。 */
public class MeteorEntity extends Entity {
    /**
     * Set only by reading saved data, so a meteor restored from a save discards itself on its
     * first update instead of resuming its fall.
     */
    private boolean loadedFromDisk = false;

    private static final String TAG_AGE = "age";
    private static final String TAG_TARGET_X = "target_x";
    private static final String TAG_TARGET_Y = "target_y";
    private static final String TAG_TARGET_Z = "target_z";
    private static final String TAG_RADIUS = "radius";
    private static final String TAG_DEBUFF = "debuff";

    /**
     * Distance moved per update, and also the snap threshold: once the target is this close the
     * meteor jumps onto it and explodes.
     */
    private static final double FALL_SPEED = 1.2;

    private int age = 0;
    /**
     * Point the meteor travels to and explodes at; spawnCircle places the ring display 0.5 above
     * it.
     */
    private Vec3 target = Vec3.f_82478_;
    /**
     * Used twice in explode: to grow the search box and as the spherical cutoff compared against
     * squared distance.
     */
    private double radius = 4.0;
    /**
     * Passed as the duration of the PETRIFIED effect given to each entity hit.
     */
    private int debuffDuration = 160;
    private boolean exploded = false;
    /**
     * Stays 0 when no shooter is given, in which case explode skips damage and only applies the
     * effect.
     */
    private float damage = 0.0F;
    private UUID ownerUuid = null;
    /**
     * Owned display parts, filled once by spawnMeteorVisual (seven entries), repositioned while
     * falling, and emptied by explode or removal.
     */
    private final List<Display.BlockDisplay> meteorParts = new ArrayList<>();
    private Display.ItemDisplay circle;

    public MeteorEntity(EntityType<? extends MeteorEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    /**
     * Damage is derived from the shooter as atk * 2 + armor; for example atk 10 and armor 4 give
     * 24. A null shooter leaves both the owner and the damage unset.
     */
    public MeteorEntity(Level level, double startX, double startY, double startZ, double targetX, double targetY, double targetZ, Player shooter, double radius, int debuffDuration) {
        super(ModEntities.METEOR.get(), level);
        this.m_6034_(startX, startY, startZ);
        this.target = new Vec3(targetX, targetY, targetZ);
        this.radius = radius;
        this.debuffDuration = debuffDuration;
        if (shooter != null) {
            this.ownerUuid = shooter.m_20148_();
            double atk = shooter.m_21133_(Attributes.f_22281_);
            double armor = shooter.m_21133_(Attributes.f_22284_);
            this.damage = (float) (atk * 2.0 + armor * 1.0);
        }
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        // Runs before the superclass update, so a restored meteor does nothing else at all.
        if (this.loadedFromDisk) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
        // Returns early when f_46443_ is set; everything after relies on this for the ServerLevel
        // cast.
        if (this.m_9236_().f_46443_) return;
        this.age++;
        ServerLevel level = (ServerLevel) this.m_9236_();

        // Age is incremented first, so this block runs exactly once, on the first server update.
        if (this.age == 1) {
            this.spawnCircle(level);
            this.spawnMeteorVisual(level);
            level.m_8767_(new DustParticleOptions(new Vector3f(0.0F, 0.0F, 0.0F), 15.0F), this.m_20185_(), this.m_20186_(), this.m_20189_(), 400, 5.0, 2.0, 5.0, 0.0);
        }
        if (circle != null && !circle.m_213877_()) {
            circle.m_146922_(circle.m_146908_() - 2.0F);
        }
        // The ring is discarded at age 40 whether or not the meteor has landed yet.
        if (circle != null && !circle.m_213877_() && this.age >= 40) {
            circle.m_146870_();
        }

        // Example: starting 30 blocks from the target, 24 steps of 1.2 cover 28.8. The 25th update
        // then finds 1.2 remaining, which is not above FALL_SPEED, so it snaps and explodes.
        if (!exploded) {
            Vec3 to = target.m_82546_(this.m_20182_());
            double dist = to.m_82553_();
            if (dist <= FALL_SPEED) {
                this.m_6034_(target.f_82479_, target.f_82480_, target.f_82481_);
                this.explode(level);
            } else {
                Vec3 move = to.m_82541_().m_82490_(FALL_SPEED);
                this.m_6034_(this.m_20185_() + move.f_82479_, this.m_20186_() + move.f_82480_, this.m_20189_() + move.f_82481_);
            }
            // After explode the list is empty, so this loop does nothing on the landing update.
            for (Display.BlockDisplay part : meteorParts) {
                if (part != null && !part.m_213877_()) {
                    part.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
                }
            }
            // Because the difference vector was taken before moving, the trail particles sit about
            // one block behind along the direction of travel.
            Vec3 fwd = to.m_82541_();
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123744_, this.m_20185_() - fwd.f_82479_, this.m_20186_() - fwd.f_82480_, this.m_20189_() - fwd.f_82481_, 3, 0.2, 0.2, 0.2, 0.0);
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 10, 1.0, 1.0, 1.0, 0.05);
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123756_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 5, 1.0, 1.0, 1.0, 0.05);
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 5, 0.5, 0.5, 0.5, 0.1);
            level.m_8767_(new DustParticleOptions(new Vector3f(1.0F, 0.718F, 0.0F), 2.0F), this.m_20185_(), this.m_20186_(), this.m_20189_(), 30, 2.0, 2.0, 2.0, 0.05);
        }
        // Removal waits until age 20, so a meteor that lands sooner lingers with no movement or
        // particles until then.
        if (this.exploded && this.age >= 20) {
            this.m_146870_();
        }
    }

    /**
     * Places the ring at the target rather than at the meteor; it is scaled 18 by 18 by 1.
     */
    private void spawnCircle(ServerLevel level) {
        circle = new Display.ItemDisplay(EntityType.f_268643_, level);
        circle.m_6034_(target.f_82479_, target.f_82480_ + 0.5, target.f_82481_);
        circle.m_20088_().m_135381_(Display.ItemDisplay.f_268601_, ItemDisplayContext.NONE.m_269462_());
        circle.m_20088_().m_135381_(Display.ItemDisplay.f_268455_, new ItemStack(ModItems.VORTEX_METEOR_CIRCLE_FX.get()));
        circle.m_20088_().m_135381_(Display.f_268489_, new Vector3f(18.0F, 18.0F, 1.0F));
        circle.m_146922_(0.0F);
        circle.m_146926_(90.0F);
        level.m_7967_(circle);
    }

    /**
     * Each part is placed at the meteor's position with a translation equal to minus half its
     * scale, which centers the shape on the meteor. Each is registered with FxEntityTracker using
     * 200.
     */
    private void spawnMeteorVisual(ServerLevel level) {
        Display.BlockDisplay core = new Display.BlockDisplay(EntityType.f_268573_, level);
        core.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
        core.m_20088_().m_135381_(Display.BlockDisplay.f_268543_, Blocks.f_50493_.m_49966_());
        core.m_20088_().m_135381_(Display.f_268489_, new Vector3f(3.0F, 3.0F, 3.0F));
        core.m_20088_().m_135381_(Display.f_268598_, new Vector3f(-1.5F, -1.5F, -1.5F));
        level.m_7967_(core);
        FxEntityTracker.track(core, 200);
        meteorParts.add(core);

        // Example: scale {3, 7, 1.5} pairs with translation {-1.5, -3.5, -0.75}, half of each
        // axis. The three bars are the same shape rotated across the axes.
        float[][] scales = {{3.0F, 7.0F, 1.5F}, {7.0F, 1.5F, 3.0F}, {1.5F, 3.0F, 7.0F}};
        float[][] trans = {{-1.5F, -3.5F, -0.75F}, {-3.5F, -0.75F, -1.5F}, {-0.75F, -1.5F, -3.5F}};
        for (int i = 0; i < 3; i++) {
            Display.BlockDisplay part = new Display.BlockDisplay(EntityType.f_268573_, level);
            part.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
            part.m_20088_().m_135381_(Display.BlockDisplay.f_268543_, Blocks.f_50502_.m_49966_());
            part.m_20088_().m_135381_(Display.f_268489_, new Vector3f(scales[i][0], scales[i][1], scales[i][2]));
            part.m_20088_().m_135381_(Display.f_268598_, new Vector3f(trans[i][0], trans[i][1], trans[i][2]));
            level.m_7967_(part);
            FxEntityTracker.track(part, 200);
            meteorParts.add(part);
        }

        // Three flat 5 by 5 by 1 plates, one facing each axis, again centered by half-scale
        // translations.
        float[][] scales2 = {{5.0F, 5.0F, 1.0F}, {1.0F, 5.0F, 5.0F}, {5.0F, 1.0F, 5.0F}};
        float[][] trans2 = {{-2.5F, -2.5F, -0.5F}, {-0.5F, -2.5F, -2.5F}, {-2.5F, -0.5F, -2.5F}};
        for (int i = 0; i < 3; i++) {
            Display.BlockDisplay part = new Display.BlockDisplay(EntityType.f_268573_, level);
            part.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
            part.m_20088_().m_135381_(Display.BlockDisplay.f_268543_, Blocks.f_50530_.m_49966_());
            part.m_20088_().m_135381_(Display.f_268489_, new Vector3f(scales2[i][0], scales2[i][1], scales2[i][2]));
            part.m_20088_().m_135381_(Display.f_268598_, new Vector3f(trans2[i][0], trans2[i][1], trans2[i][2]));
            level.m_7967_(part);
            FxEntityTracker.track(part, 200);
            meteorParts.add(part);
        }
    }

    /**
     * Sets exploded first, so the falling branch in the update never runs again even though this
     * entity stays alive until age 20.
     */
    private void explode(ServerLevel level) {
        this.exploded = true;
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123747_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 50, 5.0, 10.0, 5.0, 0.0);
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123756_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 100, 5.0, 5.0, 5.0, 0.0);
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 300, 5.0, 5.0, 5.0, 0.1);
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123744_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 300, 5.0, 5.0, 5.0, 0.1);
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123812_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 30, 5.0, 5.0, 5.0, 0.0);
        level.m_8767_(new BlastwaveParticleOptions(new Vector3f(1.0F, 0.82F, 0.15F), 28.0F, 24), this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), ModSounds.VORTEX_BIG_EXPLOSION.get(), SoundSource.BLOCKS, 4.5F, 0.7F);
        this.spawnRangeCircle(level, this.m_20186_() + 1.0);

        // When the owner cannot be found in this level, the other damage source below is used
        // instead.
        Player owner = ownerUuid != null ? level.m_46003_(ownerUuid) : null;
        // The box reaches radius along each axis, and the squared-distance test then trims it to a
        // sphere. With radius 4, an entity offset by (3, 3, 0) is in the box but at 18 > 16 is
        // skipped. Players are never selected.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(radius), entity -> entity.m_6084_() && !(entity instanceof Player));
        for (LivingEntity target : targets) {
            if (target.m_20280_(this) <= radius * radius) {
                target.f_19802_ = 0;
                // With no shooter, damage is 0, so only the effect is applied.
                if (damage > 0.0F) {
                    target.m_6469_(owner != null ? target.m_269291_().m_269075_(owner) : target.m_269291_().m_269264_(), damage);
                }
                target.m_7292_(new MobEffectInstance(ModEffects.PETRIFIED.get(), debuffDuration, 0, false, false, true));
            }
        }
        // Clearing the list lets the update loop and the removal override skip these parts later.
        for (Display.BlockDisplay part : meteorParts) {
            if (part != null && !part.m_213877_()) {
                part.m_146870_();
            }
        }
        meteorParts.clear();
    }

    /**
     * Draws 36 points at 10-degree steps on a fixed 3-block ring at height y, unrelated to the
     * radius field. The ring is drawn in two identical passes.
     */
    private void spawnRangeCircle(ServerLevel level, double y) {
        int points = 36;
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < points; i++) {
                double angle = Math.toRadians(i * 10.0);
                double dx = Math.cos(angle) * 3.0;
                double dz = Math.sin(angle) * 3.0;
                level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_175828_, this.m_20185_() + dx, y, this.m_20189_() + dz, 2, 0.05, 0.05, 0.05, 0.0);
            }
        }
    }

    /**
     * Discards every owned part and the ring before delegating, so removal for any RemovalReason
     * leaves no display entities behind.
     */
    @Override
    public void m_142687_(RemovalReason reason) {
        for (Display.BlockDisplay part : this.meteorParts) {
            if (part != null && !part.m_213877_()) {
                part.m_146870_();
            }
        }
        this.meteorParts.clear();
        if (this.circle != null && !this.circle.m_213877_()) {
            this.circle.m_146870_();
        }
        super.m_142687_(reason);
    }

    /**
     * Reads the same keys written below, including the "exploded" literal. Setting loadedFromDisk
     * means the restored values are never used to continue the flight.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        this.loadedFromDisk = true;
        this.age = tag.m_128451_(TAG_AGE);
        this.target = new Vec3(tag.m_128459_(TAG_TARGET_X), tag.m_128459_(TAG_TARGET_Y), tag.m_128459_(TAG_TARGET_Z));
        this.radius = tag.m_128459_(TAG_RADIUS);
        this.debuffDuration = tag.m_128451_(TAG_DEBUFF);
        this.exploded = tag.m_128471_("exploded");
    }

    /**
     * Writes the fields read above. ownerUuid, damage and the display parts are not stored.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_(TAG_AGE, age);
        tag.m_128347_(TAG_TARGET_X, target.f_82479_);
        tag.m_128347_(TAG_TARGET_Y, target.f_82480_);
        tag.m_128347_(TAG_TARGET_Z, target.f_82481_);
        tag.m_128347_(TAG_RADIUS, radius);
        tag.m_128405_(TAG_DEBUFF, debuffDuration);
        tag.m_128379_("exploded", exploded);
    }

    @Override
    public boolean m_142391_() { return false; }
}
