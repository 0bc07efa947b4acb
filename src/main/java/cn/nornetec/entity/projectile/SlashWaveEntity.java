/*
 * Moves a slash in a straight line on the server, stepping a fixed distance along a normalized
 * direction each tick. After each step it damages the living entities inside a cube around its new
 * position and removes itself once its age passes lifetime. The hit set of UUIDs persists across
 * ticks and limits each victim to one hit per wave. When f_46443_ is set, each tick only spawns a
 * particle at the current position. Instances restored from save data are discarded on their first
 * tick.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.entity.RaidenShogunEntity;
import cn.nornetec.registry.ModEntities;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SlashWaveEntity extends Entity {
    private boolean loadedFromDisk = false;
    private static final String TAG_DAMAGE = "damage";
    private static final String TAG_DIR_X  = "dir_x";
    private static final String TAG_DIR_Y  = "dir_y";
    private static final String TAG_DIR_Z  = "dir_z";
    private static final String TAG_SPEED  = "speed";

    private float damage = 15f;
    private Vec3 dir = new Vec3(0, 0, 1);
    private double speed = 1.0;

    private int lifetime = 40; // 2s
    /**
     * Half-width of a cubic hit box, not a sphere radius: 1.2 gives a 2.4-block cube.
     */
    private double hitRadius = 1.2;

    private final Set<UUID> hit = new HashSet<>();
    @Nullable
    private LivingEntity owner;

    public SlashWaveEntity(EntityType<? extends SlashWaveEntity> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    public SlashWaveEntity(Level level, double x, double y, double z,
                           Vec3 dir, float damage, @Nullable LivingEntity owner, double speed) {
        this(ModEntities.SLASH_WAVE.get(), level);
        this.m_6034_(x, y, z);
        // Normalized so that speed alone sets the distance per tick; a squared length at or below
        // 1e-6 falls back to +Z.
        this.dir = dir.m_82556_() > 1.0e-6 ? dir.m_82541_() : new Vec3(0, 0, 1);
        this.damage = damage;
        this.owner = owner;
        this.speed = speed;
    }

    @Override
    protected void m_8097_() {
    }

    public void setLifetime(int ticks) {
        // Clamps to at least 1, so setLifetime(0) stores 1.
        this.lifetime = Math.max(1, ticks);
    }

    public void setHitRadius(double r) {
        this.hitRadius = r;
    }

    @Override
    public void m_8119_() {
        if (loadedFromDisk) {
            this.m_146870_();
            return ;
        }
        super.m_8119_();

        if (m_9236_().f_46443_) {
            m_9236_().m_7106_(ParticleTypes.f_123766_, m_20185_(), m_20186_(), m_20189_(), 0, 0, 0);
            return;
        }

        // The cast relies on the f_46443_ branch above having returned.
        ServerLevel sl = (ServerLevel) m_9236_();

        // Moves before the hit query; at speed 1.0 and the default lifetime of 40 the wave covers
        // roughly 40 blocks.
        this.m_6034_(
                this.m_20185_() + dir.f_82479_ * speed,
                this.m_20186_() + dir.f_82480_ * speed,
                this.m_20189_() + dir.f_82481_ * speed
        );

        double r = hitRadius;
        AABB box = new AABB(m_20185_() - r, m_20186_() - r, m_20189_() - r, m_20185_() + r, m_20186_() + r, m_20189_() + r);

        List<LivingEntity> victims = sl.m_6443_(LivingEntity.class, box, e ->
                e.m_6084_()
                        && e.m_6087_()
                        && !(e instanceof RaidenShogunEntity)
                        && !hit.contains(e.m_20148_())
        );

        for (LivingEntity v : victims) {
            // With an owner, the source is built from owner through m_269333_; otherwise m_269425_
            // supplies it.
            if (owner != null) {
                v.m_6469_(v.m_269291_().m_269333_(owner), damage);
            } else {
                v.m_6469_(v.m_269291_().m_269425_(), damage);
            }
            // Recorded even if m_6469_ rejects the damage, so each entity gets one try per wave.
            hit.add(v.m_20148_());
        }
        if (this.f_19797_ > lifetime) {
            this.m_146870_();
        }
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        loadedFromDisk = true;
        // Reads back damage, direction and speed under the keys m_7380_ writes.
        this.damage = tag.m_128457_(TAG_DAMAGE);
        this.dir = new Vec3(
                tag.m_128459_(TAG_DIR_X),
                tag.m_128459_(TAG_DIR_Y),
                tag.m_128459_(TAG_DIR_Z)
        );
        this.speed = tag.m_128459_(TAG_SPEED);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_(TAG_DAMAGE, this.damage);
        tag.m_128347_(TAG_DIR_X, this.dir.f_82479_);
        tag.m_128347_(TAG_DIR_Y, this.dir.f_82480_);
        tag.m_128347_(TAG_DIR_Z, this.dir.f_82481_);
        tag.m_128347_(TAG_SPEED, this.speed);
    }

    @Override
    public boolean m_142391_() {
        return false;
    }
}
