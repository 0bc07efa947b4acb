/*
 * Short-lived visual entity whose height, remaining lifespan and leaves flag are held in synched
 * entity data. The static spawn helpers create it only on the server: they set its position and
 * the three values, then add it to the level. Each server tick lowers the lifespan by one and
 * removes the entity at zero. Reading saved data sets loadedFromDisk, which makes the next tick
 * remove the entity at once.
 */
package cn.nornetec.entity.projectile;

import cn.nornetec.registry.ModEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class BambooPillar extends Entity {
    public BambooPillar(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.f_19811_ = true; // 只是视觉/动画实体
    }

    /**
     * All three values are read through f_19804_, and in this class only the server-side paths
     * write them.
     */
    private static final EntityDataAccessor<Integer> DATA_HEIGHT =
            SynchedEntityData.m_135353_(BambooPillar.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_LIFESPAN =
            SynchedEntityData.m_135353_(BambooPillar.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_LEAVES =
            SynchedEntityData.m_135353_(BambooPillar.class, EntityDataSerializers.f_135035_);

    /**
     * Set only by m_7378_. Once true, the next m_8119_ removes the entity before any other tick
     * work.
     */
    private boolean loadedFromDisk = false;

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_HEIGHT, 2);     // 起始露头
        f_19804_.m_135372_(DATA_LIFESPAN, 40);  // 默认 40 tick
        f_19804_.m_135372_(DATA_LEAVES, false); // 默认无树叶
    }

    /**
     * Plain pillar without leaves. It returns null on the client, or when m_20615_ yields null.
     */
    public static BambooPillar spawn(Level level, double x, double y, double z, int height, int lifespan) {
        return spawn(level, x, y, z, height, lifespan, /*leaves*/ false);
    }

    public static BambooPillar spawnLeaves(Level level, double x, double y, double z, int lifespan) {
        // 初始高度=1
        return spawn(level, x, y, z, 1, lifespan, /*leaves*/ true);
    }

    /**
     * Values are written after m_20615_ and before m_7967_, so the entity enters the level already
     * carrying its height, lifespan and leaves flag.
     */
    private static BambooPillar spawn(Level level, double x, double y, double z, int height, int lifespan, boolean leaves) {
        if (level.f_46443_) return null; // 只在服务端创建
        BambooPillar e = ModEntities.BAMBOO_PILLAR.get().m_20615_(level);
        // This null is passed back as is, so callers must handle null from both this check and the
        // client check.
        if (e == null) return null;

        e.m_6034_(x, y, z);
        e.f_19804_.m_135381_(DATA_HEIGHT, height);
        e.f_19804_.m_135381_(DATA_LIFESPAN, lifespan);
        e.f_19804_.m_135381_(DATA_LEAVES, leaves);

        level.m_7967_(e);
        return e;
    }

    public int getHeight() { return this.f_19804_.m_135370_(DATA_HEIGHT); }

    public boolean isLeaves() {
        return this.f_19804_.m_135370_(DATA_LEAVES);
    }


    @Override
    public void m_8119_() {
        // Placed before super.m_8119_, so a reloaded pillar does no normal tick work at all.
        if (loadedFromDisk) { m_146870_(); return; } // 重进/区块重载不复刷
        super.m_8119_();

        if (!m_9236_().f_46443_) {
            // With the default lifespan of 40, life goes 39, 38 and so on, and the entity is
            // removed on the 40th server tick. A spawn given 0 or less is removed on its first
            // tick.
            int life = this.f_19804_.m_135370_(DATA_LIFESPAN) - 1;
            this.f_19804_.m_135381_(DATA_LIFESPAN, life);
            if (life <= 0) {
                m_146870_();
            }
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // The flag is set first, so whatever values are restored below, the entity is removed on
        // its next tick. Absent keys read as 0 or false.
        loadedFromDisk = true;
        f_19804_.m_135381_(DATA_HEIGHT,   tag.m_128451_("height"));
        f_19804_.m_135381_(DATA_LIFESPAN, tag.m_128451_("lifespan"));
        f_19804_.m_135381_(DATA_LEAVES,   tag.m_128471_("leaves"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Writes the same three keys m_7378_ reads, with lifespan at its current counted-down
        // value.
        tag.m_128405_("height",   f_19804_.m_135370_(DATA_HEIGHT));
        tag.m_128405_("lifespan", f_19804_.m_135370_(DATA_LIFESPAN));
        tag.m_128379_("leaves",   f_19804_.m_135370_(DATA_LEAVES));
    }


    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Sends the standard add-entity packet for this entity.
        return new ClientboundAddEntityPacket(this);
    }

    @Override
    public boolean m_142391_() {
        return false; // 不保存到存档
    }
}
