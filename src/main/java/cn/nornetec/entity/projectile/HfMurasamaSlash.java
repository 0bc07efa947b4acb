/*
 * Slash-wave projectile that a player spawns on the server. Each tick it moves itself a fixed
 * SPEED along a stored direction by setting its position, until it has covered MAX_DISTANCE or the
 * server finds a solid-rendering block at its position. Each server tick it damages living
 * entities inside a cube of HIT_WIDTH around it, recording their ids so each entity is hit at most
 * once per slash. Two synced flags choose the item returned for rendering and the particle styles;
 * the client side only draws particles. A slash restored from saved data discards itself on its
 * first tick.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.client.particle.providers.FlatParticleData;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModItems;
import cn.nornetec.registry.ModParticles;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** 村正斩击波：沿水平方向直线飞行，对路径上的实体各造成一次伤害。 */
public class HfMurasamaSlash extends Projectile implements ItemSupplier {

    /**
     * Set when state is read back from a save, so a reloaded slash never resumes flying.
     */
    private boolean loadedFromDisk = false;

    /**
     * MAX_DISTANCE is in blocks. At SPEED 0.9 per tick, the slash reaches 12.6 on its fourteenth
     * tick and is removed then. HIT_WIDTH is the edge length of the damage cube.
     */
    public static final double MAX_DISTANCE = 12.0;
    public static final double SPEED = 0.9;
    public static final double HIT_WIDTH = 2.2;

    private static final EntityDataAccessor<Boolean> DATA_IS_ARK =
            SynchedEntityData.m_135353_(HfMurasamaSlash.class, EntityDataSerializers.f_135035_);

    /**
     * Set once at spawn from the owner's attack damage attribute times the ratio; each hit deals
     * this full value.
     */
    public float damage;
    /**
     * A zero value means the direction is not yet known, and tick then derives it from the
     * velocity.
     */
    private Vec3 moveDir = Vec3.f_82478_;
    private double traveled = 0.0;
    /**
     * Ids of entities already damaged, which keeps it to one hit per entity.
     */
    private final Set<Integer> hitEntityIds = new HashSet<>();
    /**
     * A random base tilt between -20 and 20 degrees, chosen per instance and not synced.
     */
    private float swayAngle = f_19796_.m_188501_() * 40.0F - 20.0F;

    public HfMurasamaSlash(EntityType<? extends HfMurasamaSlash> entityType, Level level) {
        super((EntityType) entityType, level);
    }

    private static final EntityDataAccessor<Boolean> DATA_IS_ANCIENT =
            SynchedEntityData.m_135353_(HfMurasamaSlash.class, EntityDataSerializers.f_135035_);

    /**
     * The ancient flag takes priority over the ark flag; with neither set, the Murasama item is
     * returned.
     */
    public ItemStack m_7846_() {
        if (this.f_19804_.m_135370_(DATA_IS_ANCIENT)) return new ItemStack(ModItems.ANCIENT_ARK.get());
        return this.f_19804_.m_135370_(DATA_IS_ARK)
                ? new ItemStack(ModItems.ARK_OF_THE_COSMOS.get())
                : new ItemStack(ModItems.HF_MURASAMA.get());
    }

    public boolean isArkSlash() { return this.f_19804_.m_135370_(DATA_IS_ARK); }
    public boolean isAncientArkSlash() { return this.f_19804_.m_135370_(DATA_IS_ANCIENT); }

    public void setAncientArkSlash(boolean ancient) { this.f_19804_.m_135381_(DATA_IS_ANCIENT, ancient); }

    /**
     * Swings ±12 degrees around the base tilt with a period of about 63 ticks (2π/0.1);
     * partialTick smooths the motion between frames.
     */
    public float getSwayAngle(float partialTick) {
        double t = (f_19797_ + partialTick) * 0.1;
        return swayAngle + (float)(Math.sin(t) * 12.0);
    }

    public static HfMurasamaSlash spawnSlash(Player player, float damageRatio) {
        return spawnSlash(player, damageRatio, false);
    }

    public static HfMurasamaSlash spawnArkSlash(Player player, float damageRatio) {
        return spawnSlash(player, damageRatio, true);
    }

    /**
     * Only the server creates slashes; on the client this returns null. The look vector is
     * flattened to horizontal. When the player looks almost straight up or down it is near zero,
     * so the direction comes from yaw instead (yaw 0 gives (0,0,1)). The slash starts 1.2 blocks
     * ahead of the player and 1.3 above the feet. Its velocity is what a client copy, whose
     * moveDir starts at zero, derives its direction from.
     */
    private static HfMurasamaSlash spawnSlash(Player player, float damageRatio, boolean isArk) {
        Level level = player.m_9236_();
        if (level.f_46443_) return null;
        Vec3 look = player.m_20154_();
        Vec3 dir = new Vec3(look.f_82479_, 0, look.f_82481_);
        if (dir.m_82556_() < 1e-4) {
            double yaw = Math.toRadians(player.m_146908_());
            dir = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
        } else dir = dir.m_82541_();

        HfMurasamaSlash slash = new HfMurasamaSlash(ModEntities.HF_MURASAMA_SLASH.get(), level);
        slash.m_5602_(player);
        slash.damage = (float)(player.m_21133_(Attributes.f_22281_) * damageRatio);
        slash.f_19804_.m_135381_(DATA_IS_ARK, isArk);
        slash.moveDir = dir;
        slash.m_6034_(player.m_20185_() + dir.f_82479_ * 1.2, player.m_20186_() + 1.3, player.m_20189_() + dir.f_82481_ * 1.2);
        slash.m_146922_((float)Math.toDegrees(Math.atan2(-dir.f_82479_, dir.f_82481_)));
        slash.f_19859_ = slash.m_146908_();
        slash.m_20256_(dir.m_82490_(SPEED));
        level.m_7967_(slash);
        return slash;
    }

    /**
     * Both flags start false; the spawn path or the setters change them afterward.
     */
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_IS_ARK, false);
        this.f_19804_.m_135372_(DATA_IS_ANCIENT, false);
    }

    @Override
    public void m_8119_() {
        // A reloaded slash is removed before it moves.
        if (loadedFromDisk) { m_146870_(); return; }
        super.m_8119_();
        // Recovers the direction from velocity when it is unknown. If there is no usable velocity,
        // the server discards the slash while the client waits.
        if (moveDir == Vec3.f_82478_ || moveDir.m_82556_() < 0.01) {
            moveDir = m_20184_();
            if (moveDir.m_82556_() < 0.01) {
                if (m_9236_().f_46443_) return;
                m_146870_(); return;
            }
            moveDir = moveDir.m_82541_();
        }
        // The position is set directly each tick, so entities never stop the slash; only the block
        // check below or the distance limit ends it.
        m_6034_(m_20185_() + moveDir.f_82479_ * SPEED, m_20186_() + moveDir.f_82480_ * SPEED, m_20189_() + moveDir.f_82481_ * SPEED);
        traveled += SPEED;
        if (m_9236_().f_46443_) spawnClientParticles();
        else { spawnServerParticles(); damageEntitiesInRange(); }
        if (!m_9236_().f_46443_ && m_9236_().m_8055_(m_20183_()).m_60838_(m_9236_(), m_20183_())) { m_146870_(); return; }
        if (traveled >= MAX_DISTANCE) m_146870_();
    }

    /**
     * Ark slashes emit only one ender particle per tick. Other slashes add, on even ticks, a flat
     * particle that carries this entity's id and a yaw taken from the horizontal velocity (0 when
     * nearly still), plus a small particle every tick.
     */
    private void spawnClientParticles() {
        if (isArkSlash()) {
            m_9236_().m_7106_(ModParticles.UNSTABLE_ENDER.get(), m_20185_(), m_20186_(), m_20189_(), (f_19796_.m_188500_()-0.5)*0.2, (f_19796_.m_188500_()-0.5)*0.2, (f_19796_.m_188500_()-0.5)*0.2);
            return;
        }
        if (f_19797_ % 2 == 0) {
            double vx = m_20184_().f_82479_, vz = m_20184_().f_82481_;
            double vLen = Math.sqrt(vx*vx+vz*vz);
            float moveYaw = 0f;
            if (vLen > 1e-4) moveYaw = (float)Math.toDegrees(Math.atan2(vx, vz));
            FlatParticleData<?> data = new FlatParticleData<>(
                    (ParticleType) ModParticles.HF_MEOWRASAMA_SLASH.get(),
                    Mth.m_216267_(f_19796_, 2.5f, 4.0f),
                    f_19796_.m_216332_(-15, 15),
                    moveYaw - 90.0f + f_19796_.m_216332_(-20, 20),
                    f_19796_.m_216332_(-15, 15),
                    0f, 0f, 0f, Integer.valueOf(m_19879_()));
            m_9236_().m_7106_(data, m_20185_(), m_20186_(), m_20189_(), 0, 0, 0);
        }
        m_9236_().m_7106_(ModParticles.MURASAMA_A.get(), m_20185_(), m_20186_(), m_20189_(), (f_19796_.m_188500_()-0.5)*0.2, (f_19796_.m_188500_()-0.5)*0.2, (f_19796_.m_188500_()-0.5)*0.2);
    }

    /**
     * Sends one particle to clients on about half of server ticks.
     */
    private void spawnServerParticles() {
        if (m_9236_().f_46443_) return;
        if (f_19796_.m_188503_(2) == 0) {
            ((ServerLevel)m_9236_()).m_8767_(isArkSlash() ? (SimpleParticleType)ModParticles.UNSTABLE_ENDER.get() : (SimpleParticleType)ModParticles.MURASAMA_A.get(), m_20185_(), m_20186_(), m_20189_(), 1, 0.1, 0.1, 0.1, 0.02);
        }
    }

    /**
     * The damage cube is centered on the slash, 1.1 blocks each way. Invulnerability frames are
     * cleared first, so the hit lands even on a target that was just hurt. The damage source
     * depends on whether the owner is a player, another living entity, or absent.
     */
    private void damageEntitiesInRange() {
        double half = HIT_WIDTH / 2.0;
        AABB box = new AABB(m_20185_() - half, m_20186_() - half, m_20189_() - half, m_20185_() + half, m_20186_() + half, m_20189_() + half);
        for (LivingEntity target : m_9236_().m_6443_(LivingEntity.class, box, e -> e.m_6084_() && !isFriendlyToOwner(e))) {
            if (hitEntityIds.contains(target.m_19879_())) continue;
            hitEntityIds.add(target.m_19879_());
            target.f_19802_ = 0;
            if (m_19749_() instanceof Player playerOwner)
                target.m_6469_(target.m_269291_().m_269075_(playerOwner), damage);
            else if (m_19749_() instanceof LivingEntity livingOwner)
                target.m_6469_(target.m_269291_().m_269104_(this, livingOwner), damage);
            else
                target.m_6469_(target.m_269291_().m_269425_(), damage);
            if (m_9236_() instanceof ServerLevel srv)
                srv.m_8767_(isArkSlash() ? (SimpleParticleType)ModParticles.PARRY.get() : (SimpleParticleType)ModParticles.MURASAMA_A.get(), target.m_20185_(), target.m_20227_(0.5), target.m_20189_(), 4, 0.3, 0.3, 0.3, 0.05);
        }
    }

    /**
     * With no owner, nothing is friendly. Otherwise, the target is friendly if it is the owner, is
     * allied with the owner in either direction, or is the owner's own owner when the owner is
     * ownable.
     */
    private boolean isFriendlyToOwner(Entity target) {
        Entity owner = m_19749_(); if (owner == null) return false;
        return target.m_7306_(owner) || owner.m_7307_(target) || target.m_7307_(owner)
                || (owner instanceof OwnableEntity ownable && ownable.m_269323_() == target);
    }

    /**
     * Hit ids are stored as an int array.
     */
    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Damage", damage);
        tag.m_128347_("Traveled", traveled);
        tag.m_128347_("DirX", moveDir.f_82479_); tag.m_128347_("DirY", moveDir.f_82480_); tag.m_128347_("DirZ", moveDir.f_82481_);
        int[] ids = new int[hitEntityIds.size()]; int i=0;
        for (int id : hitEntityIds) ids[i++] = id;
        tag.m_128385_("HitIds", ids);
    }

    @Override public void m_7378_(CompoundTag tag) {
        loadedFromDisk = true;
        super.m_7378_(tag);
        damage = tag.m_128457_("Damage");
        traveled = tag.m_128459_("Traveled");
        moveDir = new Vec3(tag.m_128459_("DirX"), tag.m_128459_("DirY"), tag.m_128459_("DirZ"));
        int[] ids = tag.m_128465_("HitIds"); hitEntityIds.clear();
        for (int id : ids) hitEntityIds.add(id);
        // Velocity is rebuilt from the saved direction only when that direction is non-zero.
        if (moveDir.m_82556_() > 0.01) m_20256_(moveDir.m_82490_(SPEED));
    }

    @Override public boolean m_142391_() { return false; }
}
