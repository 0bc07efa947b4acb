// Stand-in for Minecraft's TamableAnimal: an animal with an owner UUID and a tame flag.
package net.minecraft.world.entity;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    @Nullable private UUID ownerUUID;
    /**
     * Plain fields here; the public class keeps the tame and sitting flags in synced entity data,
     * so they reach clients.
     */
    private boolean tame, orderedToSit;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Nullable
    @Override
    public UUID m_21805_() { return ownerUUID; }
    public void setOwnerUUID(@Nullable UUID id) { ownerUUID = id; }
    public boolean isTame() { return tame; }
    public boolean m_21824_() { return isTame(); }
    public void setTame(boolean b) { tame = b; }
    public void tame(Player player) {
        setTame(true);
        setOwnerUUID(player.getUUID());
    }
    public boolean isOwnedBy(LivingEntity e) { return e.getUUID().equals(ownerUUID); }
    public boolean isOrderedToSit() { return orderedToSit; }
    public void setOrderedToSit(boolean b) { orderedToSit = b; }

    /** The client's copy shows a taming try: hearts for 7 (tamed), smoke for 6 (not this time). */
    @Override
    public void m_7822_(byte id) {
        if (id != 7 && id != 6) {
            super.m_7822_(id);
            return;
        }
        for (int i = 0; i < 7; i++) {
            level().addParticle(id == 7 ? ParticleTypes.HEART : ParticleTypes.SMOKE, getRandomX(1.0), getRandomY() + 0.5,
                    getRandomZ(1.0), random.nextGaussian() * 0.02, random.nextGaussian() * 0.02, random.nextGaussian() * 0.02);
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
        tag.putBoolean("Sitting", orderedToSit);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.hasUUID("Owner")) {
            ownerUUID = tag.getUUID("Owner");
            tame = true;
        }
        orderedToSit = tag.getBoolean("Sitting");
    }
}
