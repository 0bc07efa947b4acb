/*
 * A whip entity that reaches 12 blocks past the interaction range and has a 10-tick lifespan,
 * passed to Whip through getLifespan and getWhipRange. On the client, each tick drains the queued
 * tip positions into trail particles and fills gaps between consecutive points. An entity restored
 * from a save is discarded on its first tick.
 */
package cn.nornetec.entity.attack;

import cn.nornetec.item.combat.EsMathUtil;
import cn.nornetec.registry.ModEntities;
import cn.nornetec.registry.ModParticles;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Nullable;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Kaleidoscope extends Whip {

    // 存档加载标记：从存档读出的实体在下一次 tick 时直接移除
    private boolean loadedFromDisk = false;
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.loadedFromDisk = true;
    }

    /**
     * A concurrent queue that the client tick empties completely through poll each tick.
     */
    public final ConcurrentLinkedQueue<Vec3> tipPositions;
    /**
     * The last accepted tip point, kept across ticks as the start of gap interpolation.
     */
    private Vec3 lastParticlePos;
    public float lastParticleTick = 0;

    public Kaleidoscope(EntityType<? extends Kaleidoscope> entityType, Level level) {
        super(entityType, level);
        this.tipPositions = new ConcurrentLinkedQueue<>();
    }

    public Kaleidoscope(Level level, Player player,
                               @Nullable ItemStack weaponItem, float rangeMultiplier) {
        super((EntityType) ModEntities.KALEIDOSCOPE.get(), level, player, weaponItem, rangeMultiplier);
        this.tipPositions = new ConcurrentLinkedQueue<>();
    }

    @Override
    public void m_8119_() {
        // 从存档加载的实体直接移除，不执行任何逻辑
        if (this.loadedFromDisk) {
            this.m_146870_();
            return;
        }
        // The parent tick runs before the particle pass.
        super.m_8119_();

        if (this.m_9236_().f_46443_) {
            Vec3 pos;
            while ((pos = this.tipPositions.poll()) != null) {
                // Squared-distance test against 625, i.e. 25 blocks. Points farther away are
                // dropped and do not become lastParticlePos.
                if (this.m_20238_(pos) < 25 * 25) {
                    if (this.getSpawnedTicks() > 1) {
                        SimpleParticleType tipGlow = (SimpleParticleType) ModParticles.KALEIDOSCOPE_TRAIL.get();
                        this.m_9236_().m_7106_(tipGlow,
                                pos.f_82479_, pos.f_82480_, pos.f_82481_,
                                (this.f_19796_.m_188500_() - 0.5D) * 0.2D, 0, (this.f_19796_.m_188500_() - 0.5D) * 0.2D);

                        if (this.lastParticlePos != null) {
                            // One extra particle per 0.4 blocks of gap. For a 2.0 gap that gives
                            // 5, placed at fractions 1/6 to 5/6. A gap under 0.4 gives 0, and a
                            // gap of 8.0 or more gives 20 or more, which the check skips entirely.
                            int extraParticles = (int) (this.lastParticlePos.m_82554_(pos) / 0.4);
                            if (extraParticles > 0 && extraParticles < 20) {
                                for (int i = 0; i < extraParticles; i++) {
                                    Vec3 extraPos = EsMathUtil.lerpVec((float)(i + 1) / (float)(extraParticles + 1),
                                            this.lastParticlePos, pos);
                                    this.m_9236_().m_7106_(tipGlow,
                                            extraPos.f_82479_, extraPos.f_82480_, extraPos.f_82481_,
                                            (this.f_19796_.m_188500_() - 0.5D) * 0.2D, 0, (this.f_19796_.m_188500_() - 0.5D) * 0.2D);
                                }
                            }
                        }
                    }
                    this.lastParticlePos = pos;
                }
            }
        }
    }

    // 10 刻回收、射程追加 12 格
    @Override
    public int getLifespan() {
        return 10;
    }

    @Override
    public float getWhipRange(float interactionRange) {
        // For example, an interaction range of 3.0 gives 15.0.
        return interactionRange + 12.0F;
    }
}
