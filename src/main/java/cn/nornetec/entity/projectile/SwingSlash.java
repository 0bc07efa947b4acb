/*
 * A short-lived slash that follows its caster's eye position and facing every tick. On the server
 * it plays a sound at tick 7, strikes once at tick 11 unless it is visual-only, and removes itself
 * after SWING_DURATION_HOR ticks. On the client it emits particles on even ticks. The stage
 * travels through synced entity data. A copy restored from saved data removes itself on its first
 * tick, so a slash never resumes after a reload.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.client.particle.providers.FlatParticleData;
import cn.nornetec.item.combat.EsEntityUtil;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModParticles;
import cn.nornetec.registry.ModSounds;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class SwingSlash extends Entity {

    /**
     * Set only by load. It makes the next tick remove the entity.
     */
    private boolean loadedFromDisk = false;

    private static final String TAG_STAGE = "stage";
    private static final String TAG_DAMAGE = "damage";
    private static final String TAG_OWNER = "owner";

    /**
     * Synced so that client copies can read the stage. It is registered with a default of 0 in
     * m_8097_.
     */
    private static final EntityDataAccessor<Integer> DATA_STAGE =
            SynchedEntityData.m_135353_(SwingSlash.class, EntityDataSerializers.f_135028_);

    public static final int SWING_DURATION_HOR = 24;

    /**
     * A target is hit when it is within 4 blocks horizontally of this entity, measured to its
     * edge, and within ±80 degrees of the slash's facing angle.
     */
    private static final float SWING_RANGE = 4.0F;
    private static final float SWING_ARC = 160.0F;

    /**
     * Assigned only by spawn or by a server-side load. When it is null, the follow step and damage
     * are both skipped.
     */
    private LivingEntity owner;
    private float damage = 1.0F;
    private boolean visualOnly = false;

    public SwingSlash(EntityType<? extends SwingSlash> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    public static void spawn(Player player, int stage, float damage) {
        spawn(player, stage, damage, true);
    }

    /**
     * Runs on the server only. When playerSource is false the slash is visual-only and never calls
     * dealDamage. It starts at the caster's eye height with the caster's two angles.
     */
    public static void spawn(LivingEntity caster, int stage, float damage, boolean playerSource) {
        if (caster.m_9236_().f_46443_) return;
        SwingSlash slash = new SwingSlash(ModEntities.SWING_SLASH.get(), caster.m_9236_());
        slash.owner = caster;
        slash.damage = damage;
        slash.setStage(stage);
        slash.visualOnly = !playerSource;
        slash.m_19890_(caster.m_20185_(), caster.m_20186_() + (double) caster.m_20192_(),
                caster.m_20189_(), caster.m_146908_(), caster.m_146909_());
        caster.m_9236_().m_7967_(slash);
    }

    public int getStage() {
        return this.f_19804_.m_135370_(DATA_STAGE);
    }

    public void setStage(int stage) {
        this.f_19804_.m_135381_(DATA_STAGE, stage);
    }

    public boolean isVisualOnly() {
        return visualOnly;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_STAGE, 0);
    }

    @Override
    public void m_8119_() {
        if (loadedFromDisk) {
            this.m_146870_();
            return;
        }
        super.m_8119_();

        // The slash dies with its owner. Otherwise it snaps to the owner's eye position and
        // facing, so the arc tracks the caster's turning.
        if (this.owner != null) {
            if (!this.owner.m_6084_()) {
                this.m_146870_();
                return;
            }
            this.m_19890_(this.owner.m_20185_(), this.owner.m_20186_() + (double) this.owner.m_20192_(),
                    this.owner.m_20189_(), this.owner.m_146908_(), this.owner.m_146909_());
        }

        if (!this.m_9236_().f_46443_) {
            if (this.f_19797_ == 7) {
                this.m_5496_(ModSounds.SWIFT_SLICE.get(), 0.7F, 1.1F);
            }
            if (!this.visualOnly && this.f_19797_ == 11) {
                this.dealDamage();
            }
            // Removal happens once the tick count passes 24, that is, on tick 25.
            if (this.f_19797_ > SwingSlash.SWING_DURATION_HOR) {
                this.m_146870_();
            }
        } else {
            if (this.f_19797_ % 2 == 0) {
                // Each particle carries this entity's id and angles based on the slash's facing,
                // with random jitter of ±15 degrees.
                float yawDeg = this.m_146908_();
                FlatParticleData<?> data = new FlatParticleData<>(ModParticles.SOLARIS_SPIN_SOUL.get(),
                        Mth.m_216267_(this.f_19796_, 3.0F, 4.5F),
                        this.f_19796_.m_216332_(-10, 10),
                        yawDeg - 90.0F + (float) this.f_19796_.m_216332_(-15, 15),
                        (float) this.f_19796_.m_216332_(-15, 15),
                        0.0F, 0.0F, 0.0F,
                        Integer.valueOf(this.m_19879_()));
                this.m_9236_().m_7106_(data, this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0, 0.0, 0.0);
            }
        }
    }

    /**
     * Runs once per slash. It scans living targets within 5 blocks of the bounding box, then
     * filters them by distance and angle, damages them, and applies knockback.
     */
    private void dealDamage() {
        if (this.owner == null || !this.owner.m_6084_() || this.m_9236_().f_46443_) return;
        boolean hit = false;
        final float R = 5.0f;
        java.util.List<LivingEntity> targets = this.m_9236_().m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(R),
                e -> e.m_6084_() && e.m_6087_() && e != this.owner && EsEntityUtil.shouldHarm(this.owner, e));
        for (LivingEntity target : targets) {
            // The bearing comes from atan2(dz, dx) in degrees, minus 90 to line up with the facing
            // angle. For example, a target straight at +z gives 90 - 90 = 0.
            float entityAngle = (float) ((Math.atan2(
                    target.m_20189_() - this.m_20189_(),
                    target.m_20185_() - this.m_20185_()) * (180.0 / Math.PI) - 90.0) % 360.0);
            float attackingAngle = this.m_146908_() % 360.0f;
            if (entityAngle < 0.0f) entityAngle += 360.0f;
            if (attackingAngle < 0.0f) attackingAngle += 360.0f;
            // relative ranges from -360 to 360, so the outer bounds catch wraparound. For example,
            // entityAngle 10 and attackingAngle 350 give -340, which is at most -280 and so is
            // accepted, a true difference of 20°.
            float relative = entityAngle - attackingAngle;
            // Horizontal distance minus half of target.m_20205_(), so a wider target counts as
            // closer.
            float dist = (float) Math.sqrt(
                    (target.m_20189_() - this.m_20189_()) * (target.m_20189_() - this.m_20189_()) +
                    (target.m_20185_() - this.m_20185_()) * (target.m_20185_() - this.m_20185_()))
                    - target.m_20205_() / 2.0f;
            if (dist <= SWING_RANGE &&
                    ((relative <= SWING_ARC / 2.0f && relative >= -SWING_ARC / 2.0f)
                    || relative >= 360.0f - SWING_ARC / 2.0f || relative <= -360.0f + SWING_ARC / 2.0f)) {
                target.f_19802_ = 0;
                boolean damaged;
                // Player owners and non-player owners use different damage-source builders.
                // Knockback applies only when the damage call reports success.
                if (this.owner instanceof Player playerOwner) {
                    damaged = target.m_6469_(this.m_269291_().m_269075_(playerOwner), this.damage);
                } else {
                    damaged = target.m_6469_(this.m_269291_().m_269333_(this.owner), this.damage);
                }
                if (damaged) {
                    hit = true;
                    // Knockback is the owner's attribute plus 1 when m_20142_() is true, applied
                    // at 0.6×. An attribute of 0 with the bonus gives 0.6.
                    float knockback = (float) this.owner.m_21133_(
                            net.minecraft.world.entity.ai.attributes.Attributes.f_22282_)
                            + (this.owner.m_20142_() ? 1.0f : 0.0f);
                    if (knockback > 0.0f) {
                        target.m_147240_(knockback * 0.5f * 1.2f,
                                Mth.m_14031_(this.owner.m_146908_() * ((float) Math.PI / 180)),
                                -Mth.m_14089_(this.owner.m_146908_() * ((float) Math.PI / 180)));
                    }
                }
            }
        }
        // The sound plays once per swing, however many targets were hit.
        if (hit) {
            this.owner.m_9236_().m_6263_(null, this.owner.m_20185_(), this.owner.m_20186_(),
                    this.owner.m_20189_(), ModSounds.MEATY_SLASH.get(),
                    net.minecraft.sounds.SoundSource.PLAYERS, 0.3f, 0.5f);
        }
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    protected net.minecraft.world.entity.Entity.MovementEmission m_142319_() {
        return net.minecraft.world.entity.Entity.MovementEmission.NONE;
    }

    /**
     * The owner is stored by UUID only when one is present.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_(TAG_STAGE, this.getStage());
        tag.m_128350_(TAG_DAMAGE, this.damage);
        if (this.owner != null) {
            tag.m_128362_(TAG_OWNER, this.owner.m_20148_());
        }
    }

    /**
     * Marks the entity for removal on its next tick. The owner is looked up by UUID on the server
     * only, and stays null if it is not found or is not living.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        this.loadedFromDisk = true;
        this.setStage(tag.m_128451_(TAG_STAGE));
        this.damage = tag.m_128457_(TAG_DAMAGE);
        if (tag.m_128403_(TAG_OWNER) && this.m_9236_() instanceof ServerLevel serverLevel) {
            net.minecraft.world.entity.Entity ownerEntity = serverLevel.m_8791_(tag.m_128342_(TAG_OWNER));
            if (ownerEntity instanceof LivingEntity) {
                this.owner = (LivingEntity) ownerEntity;
            }
        }
    }

    @Override
    public boolean m_142391_() {
        return false;
    }
}
