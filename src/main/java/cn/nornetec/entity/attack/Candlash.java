/*
 * A whip with a 10-tick life and a reach bonus of 6 blocks that also makes a particle trail. Each
 * client tick it drains the tip positions queued in tipPositions and turns them into trail
 * particles, so that queue is the only state shared between rendering and ticking.
 */
package cn.nornetec.entity.attack;

import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModParticles;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Nullable;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Candlash extends Whip {
    /** 渲染器记下的鞭梢位置，客户端 tick 时在此生成烛焰拖尾粒子。 */
    public final ConcurrentLinkedQueue<Vec3> tipPositions = new ConcurrentLinkedQueue<>();
    public float lastParticleTick = 0;

    public Candlash(EntityType<? extends Candlash> type, Level level) {
        super(type, level);
    }

    public Candlash(Level level, Player owner, @Nullable ItemStack weapon, float damageScale) {
        super(ModEntities.CANDLASH.get(), level, owner, weapon, damageScale);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            Vec3 pos;
            // This drains the whole queue every tick, so positions never pile up. While the synced
            // counter is still 0 or 1, queued positions are dropped without spawning particles.
            while ((pos = this.tipPositions.poll()) != null) {
                if (this.getSpawnedTicks() > 1) {
                    this.m_9236_().m_7106_((SimpleParticleType) ModParticles.CANDLASH_TRAIL.get(),
                            pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.0D, 0.0D, 0.0D);
                }
            }
        }
    }

    @Override
    public int getLifespan() {
        // Under the base rule of striking at half the lifespan, this whip strikes when its counter
        // reaches 5 and is removed at 10.
        return 10;
    }

    @Override
    public float getWhipRange(float interactionRange) {
        // Example: an entity reach of 4.5 gives a 10.5-block lash.
        return interactionRange + 6.0F;
    }
}
