// Stand-in for Minecraft's PrimedTnt: counts its fuse down, then explodes through the level.
package net.minecraft.world.entity.item;

import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity implements TraceableEntity {
    private int fuse = 80;
    @Nullable private LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    /**
     * Starts at rest; Minecraft's primed TNT gets a small push in a random horizontal direction
     * and 0.2 upward.
     */
    public PrimedTnt(Level level, double x, double y, double z, @Nullable LivingEntity owner) {
        this(EntityType.TNT, level);
        setPos(x, y, z);
        setOldPosAndRot();
        this.owner = owner;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0.0, -0.04, 0.0));
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(onGround() ? 0.5 : 0.98));
        if (--fuse <= 0) {
            discard();
            if (!level().isClientSide) level().explode(this, getX(), getY(0.0625), getZ(), 4.0F, Level.ExplosionInteraction.TNT);
        }
    }

    @Nullable
    @Override
    public Entity m_19749_() { return owner; }
    public void setFuse(int ticks) { fuse = ticks; }
    public void m_32085_(int ticks) { setFuse(ticks); }
    public int getFuse() { return fuse; }

    @Override
    protected void m_7380_(CompoundTag tag) { tag.putShort("Fuse", (short) fuse); }

    @Override
    protected void m_7378_(CompoundTag tag) { fuse = tag.getShort("Fuse"); }
}
