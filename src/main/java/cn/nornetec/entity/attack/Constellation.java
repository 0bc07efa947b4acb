/*
 * Extends Whip with a ten-tick lifespan, a reach ten beyond the given interaction range, and a
 * client-side particle trail. Each client tick drains tipPositions, spawning a particle at each
 * nearby point and filling gaps from the previous point by interpolation. An instance read back
 * through m_7378_ removes itself on its next tick instead of running.
 */
package cn.nornetec.entity.attack;

import cn.nornetec.item.combat.EsMathUtil;
import cn.nornetec.registry.ModEntities;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Constellation extends Whip {

    /**
     * Set only by m_7378_, so it is true just for instances rebuilt from saved data; m_8119_ then
     * removes them before any Whip logic runs.
     */
    private boolean loadedFromDisk = false;

    @Override
    public void m_7378_(CompoundTag pCompound) {
        super.m_7378_(pCompound);
        // 从存档读取的实体在下一次 tick 时直接移除
        this.loadedFromDisk = true;
    }

    /**
     * Being a ConcurrentLinkedQueue, it tolerates producers on other threads; the client branch of
     * m_8119_ polls it until empty, so each point is handled once.
     */
    public final ConcurrentLinkedQueue<Vec3> tipPositions = new ConcurrentLinkedQueue<>();

    /**
     * 上一个粒子采样点，用于在两点之间插值补点
     */
    private Vec3 lastParticlePos;

    public float lastParticleTick = 0F;

    public Constellation(EntityType<? extends Constellation> pType, Level pLevel) {
        super(pType, pLevel);
    }
    public Constellation(Level pLevel, Player pShooter, @Nullable ItemStack pSourceWeapon, float damageModifier) {
        super(ModEntities.CONSTELLATION.get(), pLevel, pShooter, pSourceWeapon, damageModifier);

    }

    @Override
    public void m_8119_() {
        if (this.loadedFromDisk) {
            m_146870_();
            return;
        }
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            Vec3 pos;
            while ((pos = this.tipPositions.poll()) != null) {
                // Points that fail the 20.0 * 20.0 test against m_20238_ are dropped without
                // becoming lastParticlePos, so the next gap fill starts from the last accepted
                // point.
                if (this.m_20238_(pos) < 20.0 * 20.0) {
                    // In the first ticks no particle is drawn, but the point is still stored
                    // below, so the first drawn segment already has a start point.
                    if(getSpawnedTicks() > 1) {
                        this.m_9236_().m_7106_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_, pos.f_82481_, (this.f_19796_.m_188500_() - 0.5) * 0.2, 0.0, (this.f_19796_.m_188500_() - 0.5) * 0.2);
                        if (this.lastParticlePos != null) {
                            // One filler per 0.4 of distance: a 2.0 gap gives count 5, placed at
                            // fractions 1/6 through 5/6; gaps of 8.0 or more give 20 or more and
                            // are skipped, as are gaps under 0.4.
                            int count = (int) (this.lastParticlePos.m_82554_(pos) / 0.4);
                            if (count > 0 && count < 20) {
                                for (int i = 0; i < count; i++) {
                                    Vec3 extraPos = EsMathUtil.lerpVec((float) (i + 1) / (float) (count + 1), this.lastParticlePos, pos);
                                    this.m_9236_().m_7106_(ParticleTypes.f_175830_, extraPos.f_82479_, extraPos.f_82480_, extraPos.f_82481_, (this.f_19796_.m_188500_() - 0.5) * 0.2, 0.0, (this.f_19796_.m_188500_() - 0.5) * 0.2);
                                }
                            }
                        }
                    }

                    this.lastParticlePos = pos;
                }
            }
        }
    }

    @Override
    public int getLifespan() {
        return 10;
    }

    @Override
    public float getWhipRange(float interactionRange) {
        return interactionRange + 10.0F;
    }

}
