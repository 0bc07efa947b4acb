/*
 * Drops a sword straight down from its spawn point by fallSpeed each update until it reaches
 * targetY, then lands with sound, particles and area damage. In explode mode the landing uses a
 * radius of 5 and always removes the sword; otherwise the radius is 4, and the sword is removed
 * unless track is set. A tracking sword then slides 0.6 blocks per update toward the nearest
 * eligible living entity, following the terrain, and strikes it on contact. Damage is credited to
 * owner when one was given, and a sword read from NBT removes itself on its next update.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.entity.RaidenShogunEntity;
import cn.nornetec.registry.ModEntities;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 巨剑实体。
 * 从空中下落到目标高度后落地造成范围伤害；
 * 可选择落地时爆炸，或落地后贴地追踪最近的生物。
 */
public class GiantSwordEntity extends Entity {
    private boolean loadedFromDisk = false;

    private static final String TAG_DAMAGE = "damage";
    private static final String TAG_TARGET_X = "target_x";
    private static final String TAG_TARGET_Y = "target_y";
    private static final String TAG_TARGET_Z = "target_z";
    private static final String TAG_TRACK = "track";
    private static final String TAG_EXPLODE = "explode";

    /**
     * The full constructor overwrites this; 50 applies only to swords built through the
     * type-and-level constructor.
     */
    private float damage = 50.0f;
    /**
     * targetY decides when the fall ends and the height the sword snaps to on landing.
     */
    private double targetX, targetY, targetZ;
    private boolean track = false;
    private boolean explodeOnLand = false;
    /**
     * False while falling; once land sets it, m_8119_ takes the tracking branch if track is set
     * and otherwise does nothing more.
     */
    private boolean landed = false;
    private double fallSpeed = 1.4;

    /**
     * Not written to NBT; when null, damage uses the m_269425_ source instead of an owner-credited
     * one.
     */
    @Nullable
    private LivingEntity owner;

    public GiantSwordEntity(EntityType<? extends GiantSwordEntity> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    public GiantSwordEntity(Level level, double x, double y, double z,
                            double targetX, double targetY, double targetZ,
                            float damage, @Nullable LivingEntity owner) {
        this(ModEntities.GIANT_SWORD.get(), level);
        this.m_6034_(x, y, z);
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
        this.damage = damage;
        this.owner = owner;
    }

    public void setTrack(boolean track) { this.track = track; }

    @Nullable
    public LivingEntity getOwner() { return owner; }

    public void setExplodeOnLand(boolean explodeOnLand) { this.explodeOnLand = explodeOnLand; }

    @Override protected void m_8097_() {}

    @Override
    public void m_8119_() {
        // 从磁盘加载的巨剑直接移除。
        if (loadedFromDisk) { this.m_146870_(); return; }
        super.m_8119_();
        if (m_9236_().f_46443_) {
            // When f_46443_ holds, only a trailing particle is spawned; movement and damage happen
            // below on the ServerLevel.
            m_9236_().m_7106_(ParticleTypes.f_175830_, m_20185_(), m_20186_(), m_20189_(), 0, -0.1, 0);
            return;
        }
        ServerLevel level = (ServerLevel) m_9236_();

        if (!landed) {
            // 下降到目标高度
            m_6034_(m_20185_(), m_20186_() - fallSpeed, m_20189_());
            // Example: 20 above targetY, after 14 steps the sword is 0.4 above (still over 0.1)
            // and on the 15th it is 1.0 below, so it lands and land snaps it back to targetY. Once
            // f_19797_ passes 300 it lands wherever it is.
            if (m_20186_() <= targetY + 0.1 || f_19797_ > 300) {
                land(level);
            }
        } else if (track) {
            // 追踪模式：追向最近的生物
            LivingEntity t = findNearestTarget(level);
            // Gives up with no damage when no target is found or f_19797_ passes 220.
            if (t == null || !t.m_6084_() || f_19797_ > 220) {
                m_146870_();
                return;
            }
            // Aims 0.5 above the target's position, the same offset the sword keeps above the
            // heightmap, so on level ground the gap can close below 0.5.
            Vec3 to = t.m_20182_().m_82520_(0, 0.5, 0).m_82546_(m_20182_());
            double dist = to.m_82553_();
            if (dist > 0.5) {
                Vec3 dir = to.m_82541_();
                // Moves only along x and z of the unit direction; y is replaced below, so a target
                // well above or below keeps dist over 0.5.
                m_6034_(m_20185_() + dir.f_82479_ * 0.6,
                        m_20186_(),
                        m_20189_() + dir.f_82481_ * 0.6);
            } else {
                // On contact the target takes the full damage, and the sword is removed after that
                // one hit.
                damageTarget(t, damage);
                m_146870_();
                return;
            }
            // 跟随高度（维持地面贴附）
            double groundY = m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(m_20185_()), (int) Math.floor(m_20189_()));
            m_6034_(m_20185_(), groundY + 0.5, m_20189_());
        }
    }

    private void land(ServerLevel level) {
        landed = true;
        // Snaps to targetY because the last step can overshoot it by up to fallSpeed.
        m_6034_(m_20185_(), targetY, m_20189_());
        level.m_8767_(ParticleTypes.f_123747_, m_20185_(), targetY + 1, m_20189_(), 1, 0, 0, 0, 0);
        level.m_5594_(null, m_20183_(),
                SoundEvents.f_11913_,
                SoundSource.HOSTILE, 2.0f, 0.5f);
        // Explode mode ignores track: the sword is always removed here.
        if (explodeOnLand) {
            // 爆炸版本：更大范围的伤害
            level.m_8767_(ParticleTypes.f_175830_, m_20185_(), targetY + 1, m_20189_(),
                    50, 5, 2, 5, 0.4);
            hurtAoe(level, 5.0);
            m_146870_();
            return;
        }
        // A normal landing hits within 4; a tracking sword stays, so a target hit here can be hit
        // again by the contact strike.
        hurtAoe(level, 4.0);
        if (!track) {
            // 普通巨剑：落地造成范围伤害后立即消失
            m_146870_();
        }
    }

    private void hurtAoe(ServerLevel level, double radius) {
        // The box spans radius on x and z but a fixed ±3 on y around the sword, and the test is
        // the box itself, not a circle; RaidenShogunEntity is always spared and m_6087_ must hold.
        level.m_6443_(LivingEntity.class,
                new AABB(m_20185_() - radius, m_20186_() - 3, m_20189_() - radius,
                         m_20185_() + radius, m_20186_() + 3, m_20189_() + radius),
                e -> e.m_6084_() && e.m_6087_() && !(e instanceof RaidenShogunEntity))
                .forEach(v -> damageTarget(v, damage));
    }

    private void damageTarget(LivingEntity v, float dmg) {
        // Owner-credited source when an owner exists, otherwise the plain m_269425_ source.
        if (owner != null) v.m_6469_(v.m_269291_().m_269333_(owner), dmg);
        else v.m_6469_(v.m_269291_().m_269425_(), dmg);
    }

    @Nullable
    private LivingEntity findNearestTarget(ServerLevel level) {
        LivingEntity best = null;
        // A candidate counts only if its m_20280_ value is below this starting bound; on ties the
        // first one found is kept.
        double bestDist = 10000;
        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                m_20191_().m_82400_(40),
                x -> x.m_6084_() && x.m_6087_() && !(x instanceof RaidenShogunEntity))) {
            double d = e.m_20280_(this);
            if (d < bestDist) { bestDist = d; best = e; }
        }
        return best;
    }

    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6094_() { return false; }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Makes the next update remove the sword; the other fields are still restored, and owner
        // stays null.
        loadedFromDisk = true;
        damage = tag.m_128457_(TAG_DAMAGE);
        targetX = tag.m_128459_(TAG_TARGET_X);
        targetY = tag.m_128459_(TAG_TARGET_Y);
        targetZ = tag.m_128459_(TAG_TARGET_Z);
        track = tag.m_128471_(TAG_TRACK);
        explodeOnLand = tag.m_128471_(TAG_EXPLODE);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_(TAG_DAMAGE, damage);
        tag.m_128347_(TAG_TARGET_X, targetX);
        tag.m_128347_(TAG_TARGET_Y, targetY);
        tag.m_128347_(TAG_TARGET_Z, targetZ);
        tag.m_128379_(TAG_TRACK, track);
        tag.m_128379_(TAG_EXPLODE, explodeOnLand);
    }

    @Override
    public boolean m_142391_() { return false; }
}
